package com.brivitra.bedside.utilities;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.Settings;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.types.ValueProvider;
import com.google.gson.annotations.Expose;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 *         utilities for handling Reflection
 */
public class ReflectionUtils
{
    /**
     * Caches getAccessibleMethods results by MethodParams. Its toString gives the class name.
     */
    private static CacheCow<MethodParams,Method[]> methodCache = CacheRegistry.getOrCreate("GetMethods", CacheTypeEnum.StaticData, null);

    /**
     * @param source a given class
     * @param fieldName  name of a public field of the given class
     * @return the field, unless it is filtered out because it lacks the <code>@KeepForBindingOrReflection</code> or <code>@Expose</code> annotation.
     * @throws NoSuchFieldException
     * throws NoSuchFieldException if field name is not found or the field is filtered out
     */
    public static Field getAccessibleField(Class<?> source, String fieldName) throws NoSuchFieldException {
        // getField finds only public fields, including inherited ones.
        final Field result = source.getField(fieldName);
        // Filtering applies only in debuggable builds. In other builds any public field is
        // returned.
        if(isFieldFiltered(result)) {
            ErrorUtils.logWarning(source, fieldName, "Could not access this field via reflection. Do you need to add the KeepForBindingOrReflection attribute?");
            throw new NoSuchFieldException();
        }

        return result;
    }

    /**
     * @param source a given class
     * @param methodName the name of the given method
     * @param parameterTypes a parameter list for methodName
     * @return the method, unless it is filtered out because it lacks the <code>@KeepForBindingOrReflection</code> or <code>@Expose</code> annotation.
     * @throws NoSuchMethodException if the method name is not found, method's parameters don't match or the method is filtered out
     */
    public static Method getAccessibleMethod(Class<?> source, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        // getMethod finds only public methods, including inherited ones, with exactly these
        // parameter types.
        final Method result = source.getMethod(methodName, parameterTypes);

        if(isMethodFiltered(result)) {
            ErrorUtils.logWarning(source, methodName, "Could not access this method via reflection. Do you need to add the KeepForBindingOrReflection attribute?");
            throw new NoSuchMethodException();
        }

        return result;
    }

    /**
     * @param source the given class
     * @return retrieves methods exposed by the given class
     *
     * note that when debuggable, methods that are filtered out are not returned
     */
    public static Method[] getAccessibleMethods(Class<?> source) {
        // Results are computed once per class and then served from the cache. In debuggable builds
        // the cache holds the filtered array.
        MethodParams key = new MethodParams(source);
        Method[] result = methodCache.getCached(key);
        if(result == null) {
            result = source.getMethods();
            if(Settings.isDebuggable()) {
                List<Method> accessibleMethods = new ArrayList<>(result.length);
                for (Method m : result) {
                    if(!isMethodFiltered(m)) {
                        accessibleMethods.add(m);
                    }
                }

                // Logs only when at least one method was dropped.
                if(accessibleMethods.size() != result.length) {
                    ErrorUtils.logDebug(ReflectionUtils.class, "Some of the methods contained within " + source + " have been filtered out due to obfuscation. If you are experiencing unexpected behavior due to a new binding change, verify that your target method has the KeepForBindingOrReflection attribute.");
                }

                result = accessibleMethods.toArray(new Method[accessibleMethods.size()]);
            }

            methodCache.cacheResult(result, key);
        }

        return result;
    }

    private static boolean hasExposeAnnotation(AccessibleObject accessibleObject) {
        return accessibleObject.isAnnotationPresent(Expose.class);
    }

    private static boolean hasKeepAnnotation(AccessibleObject accessibleObject) { return accessibleObject.isAnnotationPresent(KeepForBindingOrReflection.class); }

    private static boolean isFieldFiltered(Field field) {
        boolean result = false;

        // A field without either annotation is still allowed if its declaring class is under
        // uimodels or data, or is an R inner class such as a name containing ".R$".
        if(Settings.isDebuggable() && !hasKeepAnnotation(field) && !hasExposeAnnotation(field)) {
            // If the field is from a certain set of namespaces, then we will allow them
            String fieldFullName = field.getDeclaringClass().getName();
            if(!fieldFullName.startsWith("com.brivitra.bedside.uimodels.") && !fieldFullName.startsWith("com.brivitra.bedside.data.") && !fieldFullName.contains(".R$")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * @param method a give methods
     * @return returns true if the method is filtered out, i.e. it is neither kept via KeepForBindingOrReflection or Expose nor otherwise allowed
     */
    private static boolean isMethodFiltered(Method method) {
        boolean result = false;

        // Checks run in this order: superclass annotations, direct interfaces, toString, View
        // getters and setters, then Fragment or Activity View handlers. Anything left over is
        // filtered.
        if(Settings.isDebuggable() && !hasKeepAnnotation(method) && !hasExposeAnnotation(method)) {
            // Check to see if our super classes have a match
            Class<?> superClass = method.getDeclaringClass().getSuperclass();
            // Only a KeepForBindingOrReflection annotation on an inherited match counts here.
            // Expose on the ancestor does not.
            while (superClass != null) {
                Method match = null;

                try {
                    // A missing method in an ancestor is ignored and the walk continues upward.
                    match = superClass.getMethod(method.getName(), method.getParameterTypes());
                } catch (SecurityException se) {

                } catch (NoSuchMethodException nme) {

                }

                if(match != null && hasKeepAnnotation(match)) {
                    return false;
                }

                superClass = superClass.getSuperclass();
            }

            // Check to see if any of our interfaces have a match
            Class[] interfaces = method.getDeclaringClass().getInterfaces();

            // Only the interfaces the declaring class implements directly are checked, not their
            // superinterfaces.
            for(int i = 0; i < interfaces.length; i++) {
                Method match = null;

                try {
                    match = interfaces[i].getMethod(method.getName(), method.getParameterTypes());
                } catch (SecurityException se) {

                } catch (NoSuchMethodException nme) {

                }

                if(match != null && hasKeepAnnotation(match)) {
                    return false;
                }
            }

            // We know to allow this method because it's a standard Object method
            if(method.getName().equals("toString") && method.getParameterTypes().length == 0) {
                // toString with no parameters is always allowed.
                return false;
            }

            // Special rules for UI classes to reduce noise
            if(View.class.isAssignableFrom(method.getDeclaringClass())) {
                // Allow all "get" methods, because they are safe to call
                if (method.getName().startsWith("get")) {
                    // On View subclasses every method whose name starts with "get" passes.
                    return false;
                }

                // Also if it's a void setter, then we will allow it
                if(method.getName().startsWith("set") && method.getReturnType().equals(void.class)) {
                    // A setter passes only if it returns void.
                    return false;
                }
            }

            // Special rules for fragment and activity classes to reduce noise
            if(Fragment.class.isAssignableFrom(method.getDeclaringClass()) || Activity.class.isAssignableFrom(method.getDeclaringClass())) {
                // Methods that take View as their first argument are allowed because we use them for UI event handling
                Class[] parameterTypes = method.getParameterTypes();
                // The first parameter must be a View or a subclass of View.
                if (parameterTypes != null && parameterTypes.length > 0 && View.class.isAssignableFrom(parameterTypes[0])) {
                    return false;
                }
            }

            // Reached only in debuggable builds when no rule above allowed the method.
            result = true;
        }

        return result;
    }

    /**
     * cache key for the methods of a class
     */
    private static class MethodParams implements ValueProvider
    {
        private Class <?> targetClass;

        public MethodParams (Class <?> targetClass)
        {
            this.targetClass = targetClass;
        }


        /**
         * Returns null; this key carries no value of its own.
         */
        @Override
        public Object getValue()
        {
            return null;
        }

        /**
         * Gives the class's string form, such as "class com.brivitra.bedside.Settings".
         */
        @Override
        public String toString()
        {
            return targetClass.toString ();
        }
    }
}

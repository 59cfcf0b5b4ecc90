package com.brivitra.bedside.binding.objects;

import com.brivitra.bedside.enums.DateFormattingTypeEnum;
import com.brivitra.bedside.utilities.ErrorUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Binding property provides a single value that corresponds to a field, method, or constant source.
 */
public class BindableProperty {

    private Field field;
    private Method method;
    private Object target;
    private DateFormattingTypeEnum dateFormat;

    //If a literal is being bound, its value is stored directly in this field
    private Object literalValue;

    /**
     * Defaults to false; BasicBinding.getBoolean applies it by XOR.
     */
    private boolean negated;

    /**
     * Instantiates a new bindable property with field annotation
     * @param field Field to retrieve value from
     * @param target Target object to use with field get
     */
    public BindableProperty(Field field, Object target) {
        this.field = field;
        this.target = target;
    }

    /**
     * Instantiates a new bindable property with method annotation
     * @param method Method to retrieve value from
     * @param target Target object to use with method invoke
     */
    public BindableProperty(Method method, Object target) {
        this.method = method;
        this.target = target;
    }

    /**
     * Instantiates a literal binding with a specified value
     * @param literalValue Literal value for binding
     */
    public BindableProperty(Object literalValue) {
        // A null literal acts as no source: field and method are also null, so getValue and
        // getValueType log and return null.
        this.literalValue = literalValue;
    }

    /**
     * Retrieves the date format for the property
     * @return Date format for property
     */
    public DateFormattingTypeEnum getDateFormat() {
        return dateFormat;
    }

    /**
     * Retrieves the target of the field or method
     */
    public Object getTarget() {
        return target;
    }

    /**
     * Gets the value of the property and returns as an object
     */
    public Object getValue() {
        //If there is a literal value, return this first
        if (literalValue != null)
            return literalValue;

        try {
            if (field != null) {
                // A null target is valid only for static fields and methods.
                return field.get(target);
            } else if (method != null) {
                // The null argument array invokes the method with no arguments, so it must declare
                // no parameters.
                return method.invoke(target, null);
            }

            ErrorUtils.logError(getClass(), "getValueType", "Both field and method were null");
            return null;
        } catch (Exception ex) {
            // Any reflection failure, including an exception thrown by the invoked method, is
            // logged and turned into null instead of propagating.
            ErrorUtils.logError(getClass(), "getValueType", "Error getting property value: " + ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Gets the class of the property value
     */
    public Class<?> getValueType() {
        //If there is a literal value return its type
        if (literalValue != null)
            return literalValue.getClass();

        try {
            // Field and method sources report their declared type, which may be a primitive such
            // as int.class. A literal reports its boxed runtime class, for example Integer for 5.
            // Callers therefore compare against both forms.
            if (field != null) {
                return field.getType();
            } else if (method != null) {
                return method.getReturnType();
            }

            ErrorUtils.logError(getClass(), "getValueType", "Both field and method were null");
            return null;
        } catch (Exception ex) {
            ErrorUtils.logError(getClass(), "getValueType", "Error getting property value class: " + ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Indicates whether binding requires negation
     */
    public boolean isNegated() {
        return negated;
    }

    /**
     * Sets the date format for a property
     */
    public void setDateFormat(DateFormattingTypeEnum dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Sets if the property is negated
     */
    public void setNegated(boolean negated) {
        this.negated = negated;
    }
}

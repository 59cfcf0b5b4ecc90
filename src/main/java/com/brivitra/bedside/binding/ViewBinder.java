package com.brivitra.bedside.binding;

import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.binding.objects.BackgroundBinding;
import com.brivitra.bedside.binding.objects.BasicBinding;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableProperty;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.binding.objects.ColorBinding;
import com.brivitra.bedside.binding.objects.ImageBinding;
import com.brivitra.bedside.binding.objects.ListBinding;
import com.brivitra.bedside.binding.objects.TextBinding;
import com.brivitra.bedside.enums.DateFormattingTypeEnum;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.interfaces.types.ImageSource;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Represents a static class that can be used to bind data to a set of views.
 */
public class ViewBinder {

    /**
     * The handler.
     */
    private static Handler handler = new Handler();

    /**
     * The refresh scheduled boolean.
     */
    private static boolean refreshScheduled = false;

    /**
     * The bindings.
     */
    private static HashMap<View, UpdatableBinding> bindings = new HashMap<View, UpdatableBinding>();

    /**
     * The refresh runnable.
     */
    private static Runnable refreshRunnable;

    /**
     * Package-level access to the registry of views whose text is refreshed on a timer.
     */
    static HashMap getBindings() {
        return bindings;
    }

    /**
     * Runs one refresh pass; r is what gets reposted while registered bindings remain.
     */
    static void runRefresh(Runnable r) {
        refreshAll(r);
    }

    /**
     * Registers a binding.
     *
     * @param binding The binding.
     */
    private static void registerBinding(final UpdatableBinding binding) {

        // If we aren't already bound to this view
        if (!bindings.containsKey(binding.view)) {

            // Add a detach listener to the view
            binding.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                    // Locked because refreshAll iterates the map under the same lock. Removing the
                    // view on detach stops its refresh and lets the loop end once none remain.
                    synchronized (bindings) {
                        bindings.remove(v);
                        v.removeOnAttachStateChangeListener(this);
                    }
                }
            });
        }

        // Add the binding to the bindings collection
        synchronized (bindings) {
            // A view has at most one timed binding. Rebinding replaces the entry, and the
            // containsKey check above keeps a second detach listener from being added.
            bindings.put(binding.view, binding);
        }

        // This will just refresh the bindings on a scheduled interval
        if (refreshScheduled) {
            return;
        }

        // Only one refresh loop runs at a time. refreshAll clears this flag when the map empties,
        // so the next registration starts a new loop. The runnable is created once and passes
        // itself so refreshAll can repost it.
        refreshScheduled = true;
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    refreshAll(this);
                }
            };
        }
        // The handler is created when this class loads, so posts run on that thread's looper. The
        // first post refreshes immediately.
        handler.post(refreshRunnable);
    }

    /**
     * Binds object to the view.
     *
     * @param view The view.
     * @param object The object.
     * @param activity The BedsideActivity.
     */
    public static void bind(View view, Object object, BedsideActivity activity) {
        bindView(view, object, null, activity);
    }

    /**
     * Binds the object to the view.
     *
     * @param view The view.
     * @param object The object.
     * @param target The target.
     * @param activity The BedsideActivity.
     */
    public static void bindView(View view, Object object, Object target, BedsideActivity activity) {

        if (view == null) {
            return;
        }

        // The activity is handed to aware views before any of their bindings run.
        if (view instanceof BedsideActivityAware) {
            ((BedsideActivityAware) view).setActivity(activity);
        }

        // Children are bound before the view's own bindings, all with the same object and target.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Bind the children unless this is a list view, whose contents are cleared instead
            if (!(view instanceof BindingTarget) || StringUtils.isBlank(((BindingTarget) view).getBindings().list)) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    bindView(group.getChildAt(i), object, target, activity);
                }
            } else if (!(view instanceof AdapterView)) {
                // A list container is emptied here and refilled by bindList below. AdapterView is
                // excluded because it does not support removeAllViews and manages its own
                // children.
                group.removeAllViews();
            }
        }

        // Bind anything else
        if (view instanceof BindingTarget) {
            // Each binding runs only when its expression is non-blank, in this fixed order, so
            // template and list content are built after the simpler properties are set.
            Bindings bindings = ((BindingTarget) view).getBindings();
            if (!StringUtils.isBlank(bindings.textColor)) {
                bindTextColor(view, bindings.textColor, object);
            }
            if (!StringUtils.isBlank(bindings.text)) {
                bindText(view, bindings.text, object);
            }
            if (!StringUtils.isBlank(bindings.visibility)) {
                bindVisibility(view, bindings.visibility, object);
            }
            if (!StringUtils.isBlank(bindings.clickable)) {
                bindClickable(view, bindings.clickable, object);
            }
            if (!StringUtils.isBlank(bindings.background)) {
                bindBackground(view, bindings.background, object);
            }
            if (!StringUtils.isBlank(bindings.tag)) {
                bindTag(view, bindings.tag, object);
            }
            if (!StringUtils.isBlank(bindings.image)) {
                bindImage(view, bindings.image, object);
            }
            if (!StringUtils.isBlank(bindings.checked)) {
                bindChecked(view, bindings.checked, object);
            }
            if (!StringUtils.isBlank(bindings.property)) {
                bindProperty(view, bindings.property, object);
            }
            if (!StringUtils.isBlank(bindings.template)) {
                bindTemplate(view, bindings.template, object, target, bindings.templateViewModel);
            }
            if (!StringUtils.isBlank(bindings.list)) {
                bindList(view, bindings.list, object, target);
            }
            if (!StringUtils.isBlank(bindings.onClick)) {
                bindEvent(BindableEventTypeEnum.CLICK, view, bindings.onClick, object, target);
            }
            if (!StringUtils.isBlank(bindings.onLongClick)) {
                bindEvent(BindableEventTypeEnum.LONG_CLICK, view, bindings.onLongClick, object, target);
            }
            if (!StringUtils.isBlank(bindings.opacity)) {
                bindAlpha(view, bindings.opacity, object);
            }
        }
    }

    /**
     * Binds the alpha.
     *
     * @param view The view.
     * @param binding The binding.
     * @param object The object.
     */
    private static void bindAlpha(View view, String binding, Object object) {

        // The value is applied only when the binding resolves to a property; otherwise the view's
        // alpha is left unchanged.
        BasicBinding alphaBinding = new BasicBinding(object, binding);
        if (alphaBinding.hasProperty()) {
            ((BindingTarget) view).setBoundAlpha(alphaBinding.getFloat());
        }
    }

    /**
     * Binds the background.
     *
     * @param view The view.
     * @param binding The binding.
     * @param object The object.
     */
    private static void bindBackground(View view, String binding, Object object) {

        BackgroundBinding backgroundBinding = new BackgroundBinding(object, binding);
        if (backgroundBinding.hasProperty()) {

            BindableBackground bb = backgroundBinding.getBackground();
            ((BindingTarget) view).setBoundBackground(bb);
        }
    }

    /**
     * Binds the checked.
     *
     * @param view The view.
     * @param binding The binding.
     * @param object The object.
     */
    private static void bindChecked(View view, String binding, Object object) {
        BasicBinding checkedBinding = new BasicBinding(object, binding);
        if (checkedBinding.hasProperty()) {
            Boolean value = checkedBinding.getBoolean();
            if (value != null) {
                ((BindingTarget) view).setBoundChecked(value);
            }
        }
    }

    /**
     * Binds whether the view is clickable.
     *
     * @param view The view.
     * @param binding The binding.
     * @param object The object.
     */
    private static void bindClickable(View view, String binding, Object object) {
        BasicBinding clickableBinding = new BasicBinding(object, binding);
        Boolean value = clickableBinding.hasProperty() ? clickableBinding.getBoolean() : null;
        if (value != null) {
            ((BindingTarget) view).setBoundClickable(value);
        }
    }

    /**
     * Binds click events.
     *
     * @param type The bindable event type.
     * @param view The view.
     * @param binding The binding.
     * @param object The object.
     * @param target The target.
     */
    private static void bindEvent(BindableEventTypeEnum type, View view, String binding, Object object, Object target) {

        // Looks on the target for a method named by the binding that takes (View, T). T starts as
        // the object's class and walks up its superclasses until a match is found or the hierarchy
        // ends.
        Method m = null;
        if (object != null) {
            Class<?> objectType = object.getClass();
            while (m == null) {
                try {
                    m = com.brivitra.bedside.utilities.ReflectionUtils.getAccessibleMethod(target.getClass(), binding, View.class, objectType);
                } catch (NoSuchMethodException e) {
                    objectType = objectType.getSuperclass();
                    if (objectType == null) {
                        break;
                    }
                } catch (SecurityException e) {
                    break;
                }
            }
        }

        // If no method takes the view and the object, try a method that only takes the view
        if (m == null) {
            // A null object, or no two-argument match, falls back to a method taking only the
            // View; if that is also missing, the event is not bound.
            try {
                m = com.brivitra.bedside.utilities.ReflectionUtils.getAccessibleMethod(target.getClass(), binding, View.class);
            } catch (NoSuchMethodException e) {
                System.err.println("Unable to find method: " + e.getMessage());
                return;
            } catch (SecurityException e) {
                System.err.println("Unable to find method: " + e.getMessage());
                return;
            }
        }

        // Pass the invocation to the bindable view
        if (type == BindableEventTypeEnum.CLICK) {

            ((BindingTarget) view).bindClickHandler(m, target, object);
        } else if (type == BindableEventTypeEnum.LONG_CLICK) {

            ((BindingTarget) view).bindLongClickHandler(m, target, object);
        }
    }

    /**
     * Binds the image.
     *
     * @param view The view.
     * @param binding The binding.
     * @param object The object.
     */
    private static void bindImage(View view, String binding, Object object) {

        ImageBinding imageBinding;
        // Image sources also receive the view itself, unlike plain objects.
        if (object instanceof ImageSource) {
            imageBinding = new ImageBinding((ImageSource) object, binding, (BindingTarget) view);
        } else {
            imageBinding = new ImageBinding(object, binding);
        }

        if (imageBinding.hasProperty()) {
            BindableImage bindableImage = imageBinding.getImage();
            ((BindingTarget) view).setBoundImage(bindableImage);
        }
    }

    /**
     * Binds the list.
     *
     * @param view The view.
     * @param binding The binding.
     * @param object The object.
     * @param target The target.
     */
    @SuppressWarnings("unchecked")
    private static void bindList(View view, String binding, Object object, Object target) {

        // No list data means nothing is bound; the container was already emptied by bindView.
        if (!StringUtils.isBlank(binding) && (object == null)) {
            return;
        }

        // Bind the list
        ListBinding listBinding = new ListBinding(object, binding);
        if (listBinding.hasProperty()) {
            // The property's value is cast to ArrayList, so a bound list property must hold one.
            // The first resource is the header template and the second the item template.
            ArrayList list = (ArrayList) listBinding.getProperty().getValue();

            // Find the templates
            BindableResource headerResource = listBinding.getFirstResource();
            BindableResource template = listBinding.getSecondResource();

            // Ask the view to carry out the duties of binding the resource
            ((BindingTarget) view).bindResourceList(list, headerResource, template, target);
        }
    }

    /**
     * Binds the property.
     *
     * @param view The view.
     * @param binding The binding.
     * @param object The object.
     */
    private static void bindProperty(View view, String binding, Object object) {

        // Collect functions
        String[] functions = binding.split(";");
        // Functions are separated by ";" and each looks like name(arg, !arg). Example:
        // "setRange(min, !hidden)" calls setRange on the view with the value of min and the
        // negation of hidden.
        for (String function : functions) {

            if (StringUtils.isBlank(function)) {
                continue;
            }
            function = function.trim();

            String name = "";
            String tokenstring = "";
            // The text after "(" minus its last character becomes the argument list, so each
            // function must end with ")". Without "(" the name stays empty, no method matches and
            // binding stops.
            int idx = function.indexOf("(");
            if (idx > 0) {
                name = function.substring(0, idx);
                tokenstring = function.substring(name.length() + 1, function.length() - 1).trim();
            }

            String[] tokens = new String[0];
            if (tokenstring.length() > 0) {
                tokens = tokenstring.split(",");
            }

            // Collect the appropriate properties
            BindableProperty[] properties = new BindableProperty[tokens.length];
            for (int i = 0; i < tokens.length; i++) {

                // Find the property
                String token = tokens[i];
                token = token.trim();

                // Get the negated flag
                boolean negated = false;
                // A leading "!" negates the property; its value must then be a Boolean, since it
                // is cast when invoking.
                if (token.startsWith("!")) {
                    negated = true;
                    token = token.substring(1);
                }
                BindableProperty property = BindingUtils.findProperty(object, token);
                // A missing property abandons this and all later functions in the binding, not
                // just this one.
                if (property == null) {
                    ErrorUtils.logDebug(ViewBinder.class, "Unable to find property (" + tokens[i] + ")");
                    return;
                }
                if (negated) {
                    property.setNegated(true);
                }
                properties[i] = property;
            }

            // Now we have the values.  See if we can find a method that works
            Method method = null;
            Method[] methods = com.brivitra.bedside.utilities.ReflectionUtils.getAccessibleMethods(view.getClass());
            for (Method m : methods) {

                // If the method isn't right, just continue
                if (!StringUtils.equalsNullSafe(m.getName(), name)) {
                    continue;
                }

                // Skip methods with a different number of parameters
                Class<?>[] cls = m.getParameterTypes();
                if (cls.length != tokens.length) {
                    continue;
                }

                // For each of those parameters, capture the correct type
                boolean valid = true;
                // Methods are matched by name and argument count, then by type. Primitive
                // parameters need the exact primitive value type; other parameters use isInstance,
                // so a null value never matches them.
                for (int i = 0; i < properties.length; i++) {

                    // Get the property
                    BindableProperty property = properties[i];

                    // A primitive parameter must match the property's type exactly
                    if (cls[i].isPrimitive()) {
                        if (!cls[i].equals(property.getValueType())) {
                            valid = false;
                            break;
                        }
                    } else if (!cls[i].isInstance(property.getValue())) {
                        valid = false;
                        break;
                    }
                }
                if (valid) {
                    method = m;
                    break;
                }
            }

            // No matching method also stops the remaining functions.
            if (method == null) {
                ErrorUtils.logDebug(ViewBinder.class, "Unable to find property with the correct parameters (" + name + ")");
                return;
            }

            // And finally, invoke the method
            Object[] values = new Object[properties.length];
            for (int i = 0; i < properties.length; i++) {
                values[i] = properties[i].getValue();
                if (properties[i].isNegated()) {
                    values[i] = !((Boolean) values[i]);
                }
            }
            // An exception from the invoked method is logged, and binding continues with the next
            // function.
            try {
                method.invoke(view, values);
            } catch (Exception e) {
                ErrorUtils.logException(ViewBinder.class, "doPropertyBind", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the tag.
     *
     * @param view The view.
     * @param binding The binding.
     * @param object The object.
     */
    private static void bindTag(View view, String binding, Object object) {
        BasicBinding tagBinding = new BasicBinding(object, binding);
        if (tagBinding.hasProperty()) {
            ((BindingTarget) view).setBoundTag(tagBinding.getProperty().getValue());
        }
    }

    /**
     * Binds the template.
     *
     * @param view The view.
     * @param binding The binding.
     * @param object The object.
     * @param target The target.
     * @param viewModelProperty The view model property.
     */
    private static void bindTemplate(View view, String binding, Object object, Object target, String viewModelProperty) {
        // There are three forms. "prop|rule|rule" picks a template via RuleEvaluator. A value
        // starting with "/" is a resource reference. Anything else names an int property holding
        // the resource id.
        int identifier = 0;

        // If we have rules to parse
        if (binding.contains("|")) {
            // The first segment is the property; each remaining segment is a rule in
            // "operator~value~result" form, whose result must itself parse as a resource.
            String[] templateTokens = binding.split("\\|");
            String propertyToken = templateTokens[0];
            String[] rules = Arrays.copyOfRange(templateTokens, 1, templateTokens.length);

            // Find the property
            BindableProperty property = BindingUtils.findProperty(object, propertyToken);
            if (property == null) {
                return;
            }

            // Evaluate the rules to get the identifier
            String value = RuleEvaluator.evaluate(property, rules);
            if (value == null) {
                ErrorUtils.logDebug(ViewBinder.class, "Rule evaluated to null for template bind (" + binding + ")");
                return;
            }

            BindableResource resource = BindingUtils.parseResource(value);
            if (resource == null) {
                ErrorUtils.logDebug(ViewBinder.class, "Null template for template bind (" + binding + ")");
                return;
            }
            identifier = resource.getResourceId();
        } else if (binding.startsWith("/")) {
            BindableResource resource = BindingUtils.parseResource(binding);
            if (resource == null) {
                ErrorUtils.logDebug(ViewBinder.class, "Null template for template bind (" + binding + ")");
                return;
            }
            identifier = resource.getResourceId();
        } else {
            BindableProperty idProperty = BindingUtils.findProperty(object, binding);
            if (idProperty == null) {
                ErrorUtils.logDebug(ViewBinder.class, "Unable to find property (" + binding + ")");
                return;
            }
            if (idProperty.getValueType() != int.class) {
                ErrorUtils.logDebug(ViewBinder.class, "Property was not an int value (" + binding + ")");
                return;
            }

            // Get the identifier
            identifier = (int) idProperty.getValue();
        }

        // Only templates without rules are skipped for a zero identifier
        if (identifier == 0 && !binding.contains("|")) {
            return;
        }

        // We need to grab the view model property if we have one
        if (!StringUtils.isBlank(viewModelProperty)) {

            // When a view model property is named, the template is bound to its value instead of
            // the object; if that property cannot be found, the object is used as is.
            BindableProperty vmProperty = BindingUtils.findProperty(object, viewModelProperty);
            if (vmProperty != null) {
                object = vmProperty.getValue();
            }
        }

        // Finally, apply the template to the view
        ((BindingTarget) view).applyBinding(identifier, object, target);
    }

    /**
     * Binds the text.
     *
     * @param view The view.
     * @param binding The binding.
     * @param object The object.
     */
    private static void bindText(View view, String binding, Object object) {

        // Ignore a null data
        if (object == null) {
            return;
        }

        // Tokenized ("|") and resource ("/") bindings are formatted from their properties
        boolean replaceValues = (binding.contains("|") || binding.startsWith("/"));

        Object bindableText = null;
        String listName = null;

        // Get or define the list
        ArrayList<BindableProperty> bindableProperties;

        if (replaceValues) {
            TextBinding.TextBindTokenizedValues values = new TextBinding.TextBindTokenizedValues(binding);

            // If the format is actually a resource
            listName = values.name;
            // The format name may itself be a resource reference, which is replaced by its
            // user-facing text before formatting.
            if (listName.startsWith("/")) {
                BindableResource resource = BindingUtils.parseResource(listName);

                // If we didn't get a resource back, don't do anything
                if (resource == null) {
                    return;
                }

                // Get the resource
                listName = StringUtils.formatResourceForUser(resource.getResourceId());
            }

            // Create our list
            bindableProperties = new ArrayList<BindableProperty>(values.tokens.size());

            boolean relativeDate = false;
            for (int i = 0; i < values.tokens.size(); i++) {
                TextBinding.Token token = values.tokens.get(i);
                // A token with no property adds a null placeholder so later tokens keep their
                // positions; formatText renders it as empty.
                BindableProperty property = BindingUtils.findProperty(object, token.text);
                if (property == null) {
                    bindableProperties.add(null);
                } else {
                    DateFormattingTypeEnum format = DateFormattingTypeEnum.fromString(token.format);
                    property.setDateFormat(format);
                    bindableProperties.add(property);
                    if (property.getValueType() == Date.class && isRelative(format)) {
                        relativeDate = true;
                    }
                }
            }

            // If we have a relative date, add the binding
            if (relativeDate) {
                // A relative date in any token puts the whole formatted text on the timed refresh,
                // reusing the same property list.
                UpdatableBinding binding2 = new UpdatableBinding(view, listName, bindableProperties);
                registerBinding(binding2);
            }
            bindableText = formatText(view, listName, bindableProperties);
        } else {

            // A single property, optionally followed by "/" and a date format
            String property = binding;
            String format = null;
            // A "/" after the first character splits the property name from a date format. The
            // name "this" binds the object itself.
            int formatIndex = binding.indexOf("/");
            if (formatIndex > 0) {
                format = binding.substring(formatIndex + 1, binding.length());
                property = binding.substring(0, formatIndex);
            }

            // If the name isn't identical to this, find the property
            if (!StringUtils.equalsNullSafe(property, "this")) {
                BindableProperty bindableProperty = BindingUtils.findProperty(object, property);
                if (bindableProperty == null) {
                    return;
                }
                object = bindableProperty.getValue();
            }

            // Spannable text is passed through so its styling survives; other non-date values are
            // converted to strings.
            if (object instanceof SpannableString) {
                bindableText = object;
            } else if (object instanceof Date) {
                UpdatableBinding binding2 = new UpdatableBinding(view, (Date) object, format);
                // Only dates with a relative format are registered for refresh; other dates are
                // formatted once.
                if (isRelative(binding2.properties.get(0).getDateFormat())) {
                    registerBinding(binding2);
                }
                bindableText = formatText(binding2.view, binding2.format, binding2.properties);
            } else {
                bindableText = StringUtils.getStringValue(object);
            }
        }

        // A null result leaves the view's current text untouched.
        if (bindableText == null) {
            return;
        }

        // Bind the text property (overridden functionality)
        ((BindingTarget) view).setBoundText(bindableText);
    }

    /**
     * Binds the text color.
     *
     * @param view The view.
     * @param binding The binding.
     * @param object The object.
     */
    private static void bindTextColor(View view, String binding, Object object) {
        ColorBinding colorBinding = new ColorBinding(object, binding);
        if (colorBinding.hasProperty()) {
            BindableColor bindableColor = colorBinding.getColor();
            ((BindingTarget) view).setBoundTextColor(bindableColor);
        }
    }

    /**
     * Binds the visibility.
     *
     * @param view The view.
     * @param binding The binding.
     * @param object The object.
     */
    private static void bindVisibility(View view, String binding, Object object) {
        BasicBinding visibilityBinding = new BasicBinding(object, binding);
        // False hides the view with GONE, so it also gives up its layout space. A null value
        // leaves the visibility unchanged.
        Boolean value = visibilityBinding.hasProperty() ? visibilityBinding.getBoolean() : null;
        if (value != null) {
            ((BindingTarget) view).setBoundVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Checks if a DateFormattingTypeEnum is relative to now.
     * @param format The DateFormattingTypeEnum.
     * @return Returns if the DateFormattingTypeEnum is relative to now.
     */
    private static boolean isRelative(DateFormattingTypeEnum format) {
        return format == DateFormattingTypeEnum.DATE_RELATIVE || format == DateFormattingTypeEnum.TIME_RELATIVE;
    }

    /**
     * Formats the Text with the BindableProperties.
     *
     * @param view The view.
     * @param text The text to format.
     * @param properties The BindableProperties.
     *
     * @return Returns a formatted string.
     */
    private static String formatText(View view, String text, ArrayList<BindableProperty> properties) {

        ArrayList<CharSequence> objectValues = new ArrayList<CharSequence>(properties.size());
        for (int i = 0; i < properties.size(); i++) {

            // Get the property
            BindableProperty property = properties.get(i);
            // Missing properties become empty strings so the values stay aligned with the
            // placeholders in the text.
            if (property == null) {
                objectValues.add("");
                continue;
            }

            // Add the value (an empty string for a missing date)
            Object val = property.getValue();
            String formatted = "";
            // A null date formats as empty. A format other than the four named types falls back to
            // the default locale's date-time format.
            if (property.getValueType() == Date.class) {
                if (val != null) {
                    Date date = (Date) val;

                    if (property.getDateFormat() == DateFormattingTypeEnum.DATE_NORMAL) {
                        formatted = DateUtil.formatDate(date, DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR);
                    } else if (property.getDateFormat() == DateFormattingTypeEnum.DATE_RELATIVE) {
                        formatted = DateUtils.formatRecentDate(date);
                    } else if (property.getDateFormat() == DateFormattingTypeEnum.TIME_NORMAL) {
                        formatted = DateUtil.formatDate(date, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
                    } else if (property.getDateFormat() == DateFormattingTypeEnum.TIME_RELATIVE) {
                        formatted = DateUtils.formatRelativeTime(date);
                    } else {
                        formatted = DateFormat.getDateTimeInstance().format((Date) val);
                    }
                }
            } else {
                formatted = StringUtils.getStringValue(val);
            }
            objectValues.add(formatted);
        }
        return StringUtils.formatWithList(text, objectValues);
    }

    /**
     * Refreshes the text of all registered bindings and reschedules itself while any remain.
     */
    private static void refreshAll(Runnable r) {

        // Holding the lock shared with the detach listener keeps removals from changing the map
        // mid-iteration.
        synchronized (bindings) {

            for (UpdatableBinding binding : bindings.values()) {
                String formatted = formatText(binding.view, binding.format, binding.properties);
                ((BindingTarget) binding.view).setBoundText(formatted);
            }

            // Remove the scheduled refresh if there are no bindings left in the collection.
            if (bindings.size() == 0) {
                refreshScheduled = false;
            } else {
                // Reposts every 5000 ms (5 seconds) while any binding remains; an empty map clears
                // the flag and ends the loop.
                handler.postDelayed(r, 5000);
            }
        }
    }

    /**
     * Represents the type of event that we can bind to.
     */
    private enum BindableEventTypeEnum {

        /**
         * Indicates that the event is a click event.
         */
        CLICK,

        /**
         * Indicates that the event is a long click event.
         */
        LONG_CLICK
    }
}

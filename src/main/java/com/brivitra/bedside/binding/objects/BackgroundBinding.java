package com.brivitra.bedside.binding.objects;

import com.brivitra.bedside.utilities.ColorUtils;
import com.brivitra.bedside.utilities.ErrorUtils;

/**
 * Generates a background from a property
 */
public class BackgroundBinding extends BasicBinding {

    /**
     * Cached once created, but a null result is not kept, so each getBackground call re-reads the
     * property and may log again.
     */
    private BindableBackground background;

    public BackgroundBinding(Object source, String attributeValue) {
        super(source, attributeValue);
    }

    /**
     * Gets the background from the property if specified; if not will be null
     */
    private BindableBackground createBackground()
    {
        //No binding
        if (property == null)
            return null;

        // An int or Integer value is taken as a resource id. A String must start with '#'; it goes
        // through ColorUtils.expandShortHex, then Color.parseColor. A null value of either type
        // yields no background.
        BindableBackground backgroundBinding = null;

        if ((property.getValue() == null) && ((property.getValueType() == int.class) || (property.getValueType() == Integer.class) || (property.getValueType() == String.class)))
            return null;

        //Type is an integer or a string (if prefixed with '#'); else log an error
        if ((property.getValueType() == int.class) || (property.getValueType() == Integer.class))
            backgroundBinding = new BindableBackground(((Integer)property.getValue()).intValue());
        else if ((property.getValueType() == String.class) && (((String)property.getValue()).startsWith("#"))) {
            try {
                backgroundBinding = new BindableBackground(ColorUtils.expandShortHex((String)property.getValue()));
            } catch (IllegalArgumentException e) {
                String reason = String.format("Color value was not valid (%1$s): %2$s", property.getValue(), e.getMessage());
                ErrorUtils.logError(getClass(), "getBackgroundFromProperty", reason);
            }
        }
        else {
            String reason = String.format("Property type was not valid (%1$s : %2$s).  Integer or String type prefixed with '#' expected", property.getValueType().toString(), String.valueOf(property.getValue()));
            ErrorUtils.logError(getClass(), "getBackgroundFromProperty", reason);
        }

        //Otherwise, returned parsed background
        return backgroundBinding;
    }

    /**
     * Gets the binding
     */
    public BindableBackground getBackground() {
        //Create background if not created
        if (background == null)
            background = createBackground();

        return background;
    }
}

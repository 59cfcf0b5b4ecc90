package com.brivitra.bedside.binding.objects;

import com.brivitra.bedside.utilities.ColorUtils;
import com.brivitra.bedside.utilities.ErrorUtils;

/**
 * Generates a color from a property
 */
public class ColorBinding extends BasicBinding {

    /**
     * Cached after the first non-null result. A null result is not kept, so each getColor call
     * re-reads the property and may log again.
     */
    private BindableColor color;

    /**
     * Instantiates a new color binding
     * @param source Source object for binding
     * @param attributeValue String specifying binding key
     */
    public ColorBinding(Object source, String attributeValue) {
        super(source, attributeValue);
    }

    /**
     * Gets the color from the property if specified; if not will be null
     * @return Color of the property
     */
    private BindableColor createColor() {
        //No binding
        if (property == null)
            return null;

        // An int or Integer value is taken as a resource id. A String must start with '#'.
        // A null value of either type yields no color.
        BindableColor colorBinding = null;

        if ((property.getValue() == null) && ((property.getValueType() == int.class) || (property.getValueType() == Integer.class) || (property.getValueType() == String.class)))
            return null;

        //Type is an integer or a string (if prefixed with '#'); else log an error
        if ((property.getValueType() == int.class) || (property.getValueType() == Integer.class))
            colorBinding = new BindableColor(((Integer)property.getValue()).intValue());
        else if ((property.getValueType() == String.class) && (((String)property.getValue()).startsWith("#"))) {
            try {
                colorBinding = new BindableColor(ColorUtils.expandShortHex((String)property.getValue()));
            } catch (IllegalArgumentException e) {
                String reason = String.format("Color value was not valid (%1$s): %2$s", property.getValue(), e.getMessage());
                ErrorUtils.logError(getClass(), "getColorFromProperty", reason);
            }
        }
        else {
            String reason = String.format("Property type was not valid (%1$s : %2$s).  Integer or String type prefixed with '#' expected", property.getValueType().toString(), String.valueOf(property.getValue()));
            ErrorUtils.logError(getClass(), "getColorFromProperty", reason);
        }

        //Otherwise, returned parsed color
        return colorBinding;
    }

    /**
     * Gets the binding
     * @return Color to be used for the property
     */
    public BindableColor getColor() {
        //Create color if not created
        if (color == null)
            color = createColor();

        return color;
    }
}

package com.brivitra.bedside.binding.objects;

import android.graphics.Color;

/**
 * Represents a bindable color
 */
public class BindableColor {

    /**
     * Color type
     */
    public ColorTypeEnum type;

    /**
     * Resource ID (for stock colors)
     */
    public int resourceId;

    /**
     * Color from the color codes
     */
    public int color;

    /**
     * Constructs a bindable color from a resource ID
     */
    public BindableColor(int resourceId) {
        type = ColorTypeEnum.UNKNOWN;
        // Only resourceId is meaningful here; color stays 0, so callers must branch on type.
        this.resourceId = resourceId;
        type = ColorTypeEnum.RESOURCE;
    }

    /**
     * Constructs a bindable color from a string color code
     */
    public BindableColor(String code) {
        type = ColorTypeEnum.UNKNOWN;
        // Color.parseColor throws IllegalArgumentException for a code it cannot parse, and the
        // exception propagates from this constructor.
        color = Color.parseColor(code);
        type = ColorTypeEnum.COLOR;
    }

    /**
     * Color type enumeration
     */
    public enum ColorTypeEnum {
        COLOR,
        RESOURCE,
        UNKNOWN
    }
}

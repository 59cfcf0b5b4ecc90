package com.brivitra.bedside.binding.objects;

import android.graphics.Color;

/**
 * A background type that can be used for binding
 */
public class BindableBackground {

    /**
     * Background type for binding
     */
    public BackgroundTypeEnum type;

    /**
     * Resource ID (for stock backgrounds)
     */
    public int resourceId;

    /**
     * Color from the color codes
     */
    public int color;

    /**
     * Constructs a bindable background from a resource ID
     */
    public BindableBackground(int resourceId) {
        type = BackgroundTypeEnum.UNKNOWN;
        // Only resourceId is set; color stays 0, so readers must branch on type.
        this.resourceId = resourceId;
        type = BackgroundTypeEnum.RESOURCE;
    }

    /**
     * Constructs a bindable background from a string color code
     */
    public BindableBackground(String code) {
        type = BackgroundTypeEnum.UNKNOWN;
        // Color.parseColor throws IllegalArgumentException for an unknown code, and that exception
        // leaves this constructor.
        color = Color.parseColor(code);
        type = BackgroundTypeEnum.COLOR;
    }

    /**
     * Background type enumeration
     */
    public enum BackgroundTypeEnum {
        COLOR,
        RESOURCE,
        UNKNOWN
    }
}

package com.brivitra.bedside.binding;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.brivitra.bedside.R;
import com.brivitra.bedside.utilities.StringUtils;

/**
 * Represents all of the possible bindings on a bindable view.
 */
public class Bindings {

    /**
     * Each field holds the raw binding expression for one attribute, or null when the attribute is
     * absent or blank; ViewBinder skips entries that are null or blank.
     */
    public String tag;
    public String text;
    public String textColor;
    public String visibility;
    public String clickable;
    public String background;
    public String image;
    public String template;
    public String templateViewModel;
    public String checked;
    public String property;
    public String list;
    public String onClick;
    public String onLongClick;
    public String opacity;

    /**
     * Builds a bindings object from a given context object and attributeset
     *
     * @param context The context
     * @param attrs The attributeset
     */
    public Bindings(Context context, AttributeSet attrs) {

        // Get the bindables
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DataBinding);
        // Every attribute must be read before the recycle below, since the TypedArray must not be
        // used after it is returned.
        tag = getAttributeValue(R.styleable.DataBinding_tag, a);
        text = getAttributeValue(R.styleable.DataBinding_text, a);
        textColor = getAttributeValue(R.styleable.DataBinding_textColor, a);
        visibility = getAttributeValue(R.styleable.DataBinding_visibility, a);
        clickable = getAttributeValue(R.styleable.DataBinding_clickable, a);
        background = getAttributeValue(R.styleable.DataBinding_binding_background, a);
        image = getAttributeValue(R.styleable.DataBinding_image, a);
        template = getAttributeValue(R.styleable.DataBinding_template, a);
        templateViewModel = getAttributeValue(R.styleable.DataBinding_templateViewModel, a);
        checked = getAttributeValue(R.styleable.DataBinding_checked, a);
        property = getAttributeValue(R.styleable.DataBinding_property, a);
        list = getAttributeValue(R.styleable.DataBinding_list, a);
        onClick = getAttributeValue(R.styleable.DataBinding_onClick, a);
        onLongClick = getAttributeValue(R.styleable.DataBinding_onLongClick, a);
        opacity = getAttributeValue(R.styleable.DataBinding_opacity, a);
        a.recycle();
    }

    /**
     * Gets the value from the attribute
     * @param index The index
     * @param a The attributes
     * @return The value, or null if it is blank
     */
    public String getAttributeValue(int index, TypedArray a) {

        // Blank values become null so an empty attribute in layout XML behaves the same as a
        // missing one.
        String value = a.getString(index);
        if (StringUtils.isBlank(value)) {
            return null;
        }
        return value;
    }
}

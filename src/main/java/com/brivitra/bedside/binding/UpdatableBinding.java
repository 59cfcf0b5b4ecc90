package com.brivitra.bedside.binding;

import android.view.View;

import com.brivitra.bedside.binding.objects.BindableProperty;
import com.brivitra.bedside.enums.DateFormattingTypeEnum;

import java.util.ArrayList;
import java.util.Date;

/**
 * Represents a binding that updates based on a timestamp loop
 */
class UpdatableBinding {

    /**
     * The view in question
     */
    public View view;

    /**
     * The format
     */
    public String format;

    /**
     * The properties that need to be formatted
     */
    public ArrayList<BindableProperty> properties;

    /**
     * Creates an updatable binding for a single date with the given date format
     *
     * @param view The view
     * @param date The date
     * @param dateFormat The format string
     */
    public UpdatableBinding(View view, Date date, String dateFormat) {

        // The format holds only the first argument placeholder, so the displayed text is the
        // single date formatted with the given date format.
        this.view = view;
        this.format = "%1$s";
        this.properties = new ArrayList<BindableProperty>(1);
        BindableProperty property = new BindableProperty(date);
        property.setDateFormat(DateFormattingTypeEnum.fromString(dateFormat));
        properties.add(property);
    }

    /**
     * Creates an update binding from the provided objects
     *
     * @param view The view
     * @param format The format string
     * @param properties The array of properties against which to format
     */
    public UpdatableBinding(View view, String format, ArrayList<BindableProperty> properties) {

        // The list is stored as given, not copied; entries may be null where a token had no
        // property.
        this.view = view;
        this.format = format;
        this.properties = properties;

    }
}

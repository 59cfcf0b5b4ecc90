package com.brivitra.bedside.uimodels;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

/**
 * A simple descriptor for a category of questions.
 */
@KeepForBindingOrReflection
public class CategoryUIModel {
    public String Abbr;
    public String Title;
    public String Comment;
    public String Number; // Numeric value, held as a string

    /**
     * An int representation of {@link #Number}
     * @return An int representation of {@link #Number}
     */
    public int getNumberValue() {
        // Throws NumberFormatException when Number is null, empty or not a base-10 int; "42" gives
        // 42 and "4 2" throws.
        return Integer.parseInt(Number);
    }

    /**
     * The title used to name this category.
     *
     * @return The title used to name this category.
     */
    @Override
    public String toString() {
        return this.Title;
    }
}

package com.brivitra.bedside.interfaces.types;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

import java.util.ArrayList;

/**
 * Minimum and maximum come both as primitive float and as boxed Float. Only the boxed forms can
 * hold null. usesBoxedBounds and the range getters are not annotated for binding, unlike the list and
 * graph flags.
 */
public interface ChartValues
{
    /**
     * Gets the minimum value.
     */
    float getMinimum();

    /**
     * Gets the minimum of the range, boxed in a {@link Float}.
     */
    Float getMinimumBoxed();

    /**
     * Gets the maximum value.
     */
    float getMaximum();

    /**
     * Gets the maximum of the range, boxed in a {@link Float}.
     */
    Float getMaximumBoxed();

    /**
     * Gets the values to use for displays.
     */
    @KeepForBindingOrReflection
    ArrayList<?> getValuesForList();

    /**
     * Gets a value indicating whether this object has multiple non-graphable values.
     */
    @KeepForBindingOrReflection
    boolean hasMultipleNonGraphable();

    /**
     * Gets a value indicating whether this object is graphable or not.
     */
    @KeepForBindingOrReflection
    boolean isGraphable();

    /**
     * Gets a value indicating whether this object is trendable or not.
     */
    @KeepForBindingOrReflection
    boolean isTrendable();

    /**
     * Returns true if a graph of these values should also span the boxed minimum and maximum.
     *
     * @return Whether the boxed bounds are used
     */
    boolean usesBoxedBounds();
}

package com.brivitra.bedside.interfaces.types;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

/**
 * The annotated getters are read through binding or reflection, so their names must stay stable.
 */
public interface DisplayValue
{
    /**
     * Gets whether or not this value is abnormal.
     */
    boolean isAbnormal();

    /**
     * Gets the value of the {@link DisplayValue}.
     */
    @KeepForBindingOrReflection
    String getDisplayValue();

    /**
     * Gets the instant of the {@link DisplayValue}.
     */
    @KeepForBindingOrReflection
    String getDisplayInstant();

    /**
     * Gets the unit of the {@link DisplayValue}.
     */
    @KeepForBindingOrReflection
    String getDisplayUnit();

    /**
     * Gets the value of the {@link DisplayValue} with its unit.
     */
    @KeepForBindingOrReflection
    String getDisplayValueWithUnit();

    /**
     * Gets a value indicating whether or not this {@link DisplayValue} should be hidden based on value
     */
    @KeepForBindingOrReflection
    default boolean isHiddenValue() {
        // By default every value is shown. Implementations override this to hide a value based on
        // its content.
        return false;
    }
}

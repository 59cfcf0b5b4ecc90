package com.brivitra.bedside.interfaces.types;

import com.brivitra.bedside.BedsideActivity;

/**
 * Implementations receive the hosting BedsideActivity through this setter rather than a
 * constructor.
 */
public interface BedsideActivityAware
{
    /**
     * Sets the activity of the {@link BedsideActivityAware}.
     *
     * @param value The {@link BedsideActivity} of the {@link BedsideActivityAware}.
     */
    void setActivity(BedsideActivity value);
}

package com.brivitra.bedside.interfaces.types;

/**
 * Returns Object, so callers must cast to the type they expect.
 */
public interface ValueProvider
{
    /**
     * Gets the value of this object.
     */
    Object getValue();
}

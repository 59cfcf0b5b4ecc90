package com.brivitra.bedside.interfaces.types;

/**
 * Resolves a boolean value to an integer.
 */
public interface BooleanResolver
{
    /**
     * Gets the resource value for a {@link Boolean}.
     */
    int resolveBackgroundResource(boolean value);
}

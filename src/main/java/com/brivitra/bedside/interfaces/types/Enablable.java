package com.brivitra.bedside.interfaces.types;

/**
 * Indicates that an object is interactable.
 */
public interface Enablable
{
    /**
     * Indicates whether the user should interact with the object.
     */
    boolean isEnabled();
}

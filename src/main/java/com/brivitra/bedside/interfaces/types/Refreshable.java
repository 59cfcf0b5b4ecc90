package com.brivitra.bedside.interfaces.types;

/**
 * An interface implemented by objects which can refresh their content after initialization.
 */
public interface Refreshable
{
    /**
     * Refresh the content of the object.
     */
    void refresh();
}

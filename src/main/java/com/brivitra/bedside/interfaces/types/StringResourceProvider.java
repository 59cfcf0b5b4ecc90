package com.brivitra.bedside.interfaces.types;

public interface StringResourceProvider
{
    /**
     * Returns the int that identifies a string resource.
     */
    int getStringResource();
}

package com.brivitra.bedside.interfaces.types;

/**
 * Only the label is writable; the description has a getter but no setter.
 */
public interface Labeled
{
    /**
     * Gets the label for the object.
     */
    String getLabel();

    /**
     * Sets the label for the object to the specified value.
     *
     * @param value The new value for the object label.
     */
    void setLabel(String value);

    /**
     * Gets the description for the object.
     */
    String getDescription();
}

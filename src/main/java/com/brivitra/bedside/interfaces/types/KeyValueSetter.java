package com.brivitra.bedside.interfaces.types;

public interface KeyValueSetter
{
    /**
     * The value is untyped, so implementations decide how to handle each key's Object.
     */
    void setValue(String key, Object value);
}

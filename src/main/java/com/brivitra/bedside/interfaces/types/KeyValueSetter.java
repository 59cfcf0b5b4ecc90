/*
 * Declares a callback that gets the key and value of an expired item.
 */
package com.brivitra.bedside.interfaces.types;

public interface KeyValueSetter
{
    void onItemExpired(String key, Object value);
}

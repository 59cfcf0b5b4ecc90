/*
 * Holds a name and a value set at construction, and formats them as name=value, or as just the
 * name when the value is null.
 */
package com.brivitra.bedside.data.objects;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

public class BasicNameValuePair {

    private String name;
    private String value;

    public BasicNameValuePair(String name, String value) {

        this.name = name;
        this.value = value;

    }

    @KeepForBindingOrReflection
    public String getName() {
        return name;
    }

    @KeepForBindingOrReflection
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        if (value == null)
            return name;
        return name + "=" + value;
    }

}

/*
 * A name-value pair whose value is the JSON text that Gson produces for the given object.
 */
package com.brivitra.bedside.data.objects;

import com.brivitra.bedside.utilities.GsonUtils;

public class JsonNameValuePair extends BasicNameValuePair {

    public <T> JsonNameValuePair(String name, T object) {
        super(name, GsonUtils.getGson().toJson(object));
    }

}

/*
 * Request data for one bitmap load: the URL, a fallback placeholder resource, and a target object
 * returned through getValue to the callbacks. toString gives the bare URL.
 */
package com.brivitra.bedside.utilities.media;

import com.brivitra.bedside.interfaces.types.ValueProvider;

class BitmapParams implements ValueProvider {
    private String url;
    private int placeholderResId;
    private Object target;

    public BitmapParams(String url, int placeholderResId, Object target) {
        this.url = url;
        this.placeholderResId = placeholderResId;
        this.target = target;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    @Override
    public Object getValue() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}

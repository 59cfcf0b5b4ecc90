package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.interfaces.types.ValueProvider;

/**
 * Parameters identifying a dining data request and carrying a payload.
 */
class DiningParams implements ValueProvider {

    private String prefix;
    private String suffix;
    private Object payload;

    public DiningParams(String prefix, String suffix, Object payload) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.payload = payload;
    }

    @Override
    public Object getValue() {
        return payload;
    }

    @Override
    public String toString() {
        // Prefix and suffix joined by an underscore, e.g. "menu" and "12" give "menu_12". The
        // payload is not part of the text.
        return prefix + "_" + suffix;
    }
}

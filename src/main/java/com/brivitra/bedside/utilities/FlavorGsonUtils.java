package com.brivitra.bedside.utilities;

import com.google.gson.GsonBuilder;

/**
 * Build-flavor hook for Gson. This flavor registers no type adapters of its own.
 */
public class FlavorGsonUtils {
    public static void configure(GsonBuilder builder) {
    }
}

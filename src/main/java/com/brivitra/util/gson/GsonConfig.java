package com.brivitra.util.gson;

/**
 * Configuration passed to {@link OfflineGsonSerializer OfflineGsonSerializers}.
 */
public interface GsonConfig {

}

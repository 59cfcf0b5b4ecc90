package com.brivitra.switchboard;

import com.brivitra.util.gson.OfflineGsonSerializer;
import com.brivitra.util.gson.GsonConfig;

/**
 * A Gson serializer/deserializer for identifiers stored offline.
 */
public class Identifier$OfflineSerializer extends OfflineGsonSerializer<Object> {
    /**
     * The config is passed through, and all behavior comes from OfflineGsonSerializer.
     */
    public Identifier$OfflineSerializer(GsonConfig config) {
        super(config);
    }
}

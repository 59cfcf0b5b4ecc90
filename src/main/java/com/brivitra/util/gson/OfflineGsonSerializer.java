package com.brivitra.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson serializer that records the runtime class name of each serialized object.
 */
public class OfflineGsonSerializer<T> implements JsonSerializer<T>, JsonDeserializer<T> {
    /**
     * The key to get the class name out of JSON.
     */
    public static final String CLASS_META_KEY = "CLASS_META_KEY";
    /**
     * The JSON key indicating the name of an enum.
     */
    public static final String ENUM_NAME_META_KEY = "ENUM_NAME_META_KEY";

    public OfflineGsonSerializer(GsonConfig config) {

    }

    @Override
    public final JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext
        context) {
        JsonElement element;
        // The runtime class drives serialization, not T, so subclass fields are included. src must
        // be non-null.
        Class<?> cls = src.getClass();
        // enums are wrapped in an object under ENUM_NAME_META_KEY
        if(!cls.isEnum()) {
            element = context.serialize(src, cls);
        } else {
            element = new JsonObject();
            element.getAsJsonObject().add(ENUM_NAME_META_KEY, context.serialize(src, cls));
        }
        // The element must be a JSON object. A non-enum serializing to a primitive or array throws
        // here. An enum becomes an object holding its name under ENUM_NAME_META_KEY plus its class
        // name.
        element.getAsJsonObject().addProperty(CLASS_META_KEY, src.getClass().getName());

        return element;
    }

    @Override
    public final T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String className = json.getAsJsonObject().get(CLASS_META_KEY).getAsString();
        try {
            Class<?> cls = Class.forName(className);
            // enums come back from the object they were wrapped in
            return context.deserialize(cls.isEnum() ? json.getAsJsonObject().get(ENUM_NAME_META_KEY) : json, cls);
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }
}

/*
 * Produces Gson instances that share one configuration. Date is written and read as /Date(millis)/
 * strings, with a yyyy-MM-dd'T'HH:mm:ssZ fallback when reading. AdjustedLocalDate is read with a
 * time-zone shift, and HTML escaping is off. createGsonFor lets a class that implements
 * GsonConfigurer add its own adapters on top of that base builder. Two public adapters are also
 * provided: one maps arrays of key/value objects to maps and converts each entry with a fresh
 * default Gson, and the other reads colour strings into ints.
 */
package com.brivitra.patientengagement.core.utilities;

import android.graphics.Color;

import com.brivitra.patientengagement.core.model.AdjustedLocalDate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Utility for generating consistently configured {@link Gson} instances.</p>
 *
 * <p>To use a custom JsonSerializer or JsonDeserializer with a class:</p>
 *
 * <ul>
 * <li>Update your class to implement {@link GsonConfigurer}</li>
 * <li>Implement the configure method, registering the custom JsonSerializer and/or JsonDeserializer</li>
 * <li>Call {@link #createGsonFor} with your class.</li>
 * </ul>
 */
public class GsonUtil {
    /**
     * JsonDeserializer implementation - refer to createGsonBuilder.
     */
    private static class DateDeserializer implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return deserializeDate(json);
        }
    }

    /**
     * JsonSerializer implementation - refer to createGsonBuilder.
     */
    private static class DateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            // Writes the epoch milliseconds with no offset, so 1000 becomes "/Date(1000)/".
            return new JsonPrimitive(String.format("/Date(%s)/", date.getTime()));
        }
    }

    static Date deserializeDate(JsonElement json) {
        return parseDate(json);
    }

    /**
     * Package-visible entry point; when adjustWithTZOffset is false, any offset in the string is
     * ignored.
     */
    static Date deserializeDateAdjusted(JsonElement json, boolean adjustWithTZOffset) {
        return parseDateWithOffset(json, adjustWithTZOffset);
    }

    private static class AdjustedLocalDateDeserializer implements JsonDeserializer<AdjustedLocalDate> {

        @Override
        public AdjustedLocalDate deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) {
            // Unlike plain Date fields, AdjustedLocalDate values are shifted by the offset sent
            // with the string.
            return new AdjustedLocalDate(deserializeDateAdjusted(json, true));
        }
    }

    private static GsonBuilder createGsonBuilder() {
        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        gsonBuilder.registerTypeAdapter(AdjustedLocalDate.class, new AdjustedLocalDateDeserializer());
        // Leaves characters such as < and & as they are in the output instead of writing them as
        // Unicode escapes.
        gsonBuilder.disableHtmlEscaping();
        return gsonBuilder;
    }

    public static class ListToMapAdapter<K, V> implements JsonDeserializer<Map<K, V>>, JsonSerializer<Map<K, V>> {

        @Override
        public Map<K, V> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

            if (json instanceof JsonArray) {

                Map<K, V> deserialized = new HashMap<>();
                for (JsonElement jsonElement : (JsonArray) json) {

                    if (jsonElement instanceof JsonObject) {

                        JsonObject jsonObject = (JsonObject) jsonElement;
                        JsonElement keyElement = jsonObject.get(getKeyFieldName());
                        JsonElement valueElement = jsonObject.get(getValueFieldName());
                        if (keyElement != null && valueElement != null) {
                            Type[] typeArguments = ((ParameterizedType) typeOfT).getActualTypeArguments();
                            // Entries are converted with a new default Gson, so adapters added
                            // through a GsonConfigurer do not apply to keys or values.
                            deserialized.put(GsonUtil.createGson().fromJson(keyElement, typeArguments[0]),
                                             GsonUtil.createGson().fromJson(valueElement, typeArguments[1]));
                        }
                    }
                }

                return deserialized;
            }

            return null;
        }

        /**
         * Subclasses can override both field-name getters to handle objects that use other names.
         */
        public String getKeyFieldName() {
            return "Key";
        }

        public String getValueFieldName() {
            return "Value";
        }

        @Override
        public JsonElement serialize(Map<K, V> src, Type typeOfSrc, JsonSerializationContext fContext) {

            JsonArray outArray = new JsonArray();

            // A null map is written as an empty array rather than JSON null.
            if(src != null) {

                for (K key : src.keySet()) {

                    V val = src.get(key);
                    JsonObject keyValueObj = new JsonObject();
                    keyValueObj.add(getKeyFieldName(), GsonUtil.createGson().toJsonTree(key));
                    keyValueObj.add(getValueFieldName(), GsonUtil.createGson().toJsonTree(val));
                    outArray.add(keyValueObj);
                }
            }

            return outArray;
        }
    }

    public static class ColorJsonAdapter implements JsonDeserializer<Integer> {

        /**
         * Accepts only #RRGGBB, which gets an opaque alpha byte ORed in (#336699 becomes
         * 0xFF336699), or #AARRGGBB, which is kept as given. The int cast keeps the low 32 bits.
         * Any other form throws IllegalArgumentException, and non-hex digits throw
         * NumberFormatException.
         */
        private static int parseHexColor(String str) {
            String colorstr = str;
            if (colorstr.charAt(0) == '#') {
                long color = Long.parseLong(colorstr.substring(1), 16);

                if (colorstr.length() == 7) {
                    color |= 0x00000000ff000000L;
                } else if (colorstr.length() != 9) {
                    throw new IllegalArgumentException("Unknown color");
                }

                return (int) color;
            }

            throw new IllegalArgumentException("Unknown color");
        }

        public static int parseColor(String hexColorString) {

            // Blank or null input maps to 0 instead of failing.
            if (StringUtils.isBlank(hexColorString)) {
                return 0;
            }

            int color;
            try {
                color = Color.parseColor(hexColorString);
            } catch (Exception e) {
                if (e instanceof RuntimeException) {
                    // A runtime failure from the platform parser, such as an unknown colour name,
                    // falls back to the hex parser, which may still throw.
                    color = parseHexColor(hexColorString);
                } else {
                    throw e;
                }
            }

            return color;
        }

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

            return parseColor(json.getAsString());
        }
    }

    private static Date parseDate(JsonElement json) {
        return parseDateWithOffset(json, false);
    }

    private static Date parseDateWithOffset(JsonElement json, boolean offset) {
        // Matches an optionally backslash-escaped /Date(millis)/ or /Date(millis+HHMM)/. Group 1
        // is the signed milliseconds, and groups 4 and 5 are the signed offset hours and the
        // minutes.
        final Pattern pattern = Pattern.compile("\\\\?/Date\\((([+-])?\\d+)(([+-]\\d{2})(\\d{2}))?\\)\\\\?/");
        long fullOffset = 0;
        Matcher matcher = pattern.matcher(json.getAsJsonPrimitive().getAsString());

        if (matcher.matches()) {
            // On a full match, replaceAll yields only the selected group's text, here the
            // millisecond value.
            long millis = Long.valueOf(matcher.replaceAll("$1"));
            if (offset) {
                // shift by the offset sent with the date, less the device's own time zone offset
                String hours = matcher.replaceAll("$4");
                String minutes = matcher.replaceAll("$5");
                if (!StringUtils.isNullOrEmpty(hours) && !StringUtils.isNullOrEmpty(minutes)) {
                    int hrs = Integer.parseInt(hours);
                    int mins = Integer.parseInt(minutes);
                    // if the hrs is negative, mins will need to be multiplied by -1 to be *added* to total offset correctly
                    int totalOffset = 3600 * hrs + 60 * (hrs < 0 ? mins * -1 : mins);
                    totalOffset *= 1000;  // convert to milliseconds
                    // For /Date(1000+0130)/ on a UTC device, 3600*1 + 60*30 = 5400 s, so 5,400,000
                    // ms is added and the result is 5,401,000 ms. For -0130 the same amount is
                    // subtracted.
                    fullOffset = totalOffset - Calendar.getInstance().getTimeZone().getOffset(millis);
                }
            }
            millis += fullOffset;
            return new Date(millis);
        } else {
            // Strings not in /Date(...)/ form must match this pattern with a numeric zone such as
            // +0000. Parse failures surface as JsonParseException.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
            try {
                return df.parse(json.getAsString());
            } catch (ParseException e) {
                throw new JsonParseException(e);
            }
        }
    }

    /**
     * Interface to be implemented by a class that requires a custom deserialize or serializer
     */
    public interface GsonConfigurer {
        /**
         * Called with a builder that already holds the shared date adapters and the HTML-escaping
         * setting.
         */
        void configure(GsonBuilder builder);
    }

    public static Gson createGson() {
        // Creates a new builder and Gson on each call; nothing is cached.
        return createGsonBuilder().create();
    }

    public static Gson createGsonFor(Class<?> cls) {
        //If the class implements GsonConfigurer then use that to build it
        if (GsonConfigurer.class.isAssignableFrom(cls)) {
            try {
                GsonBuilder builder = createGsonBuilder();
                // The class needs a no-argument constructor that can be invoked. If that fails, or
                // configure throws, the catch falls through to a default Gson.
                GsonConfigurer configurer = (GsonConfigurer) cls.getDeclaredConstructor().newInstance();
                configurer.configure(builder);
                return builder.create();
            } catch (Exception e) {
                //Fall back to a default gson if this errors
            }
        }
        return createGson();
    }
}

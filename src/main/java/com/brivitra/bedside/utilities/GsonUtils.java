/*
 * Builds one shared Gson instance on first use and sets the JSON shape of the app's models. Dates
 * are written as "/Date(millis)/" strings and many enums as integer ids. Maps become arrays of
 * Key/Value objects, and questionnaire questions are read into concrete question models chosen
 * from type fields in the JSON. getGson runs a lazy, synchronized setup that registers the type
 * adapters, passes the builder to FlavorGsonUtils, adds the field exclusion rule and then creates
 * the instance. The dining adapters call one another through the Gson context, so a
 * UserSelectionsUIModel is walked down through the meal, item, choice and option models, and the
 * generic map adapters handle the map-valued members; deepCopy reuses the same instance to clone
 * an object by a JSON round trip.
 */
package com.brivitra.bedside.utilities;

import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.CareTeamMembershipStatusEnum;
import com.brivitra.bedside.enums.DayOfWeekEnum;
import com.brivitra.bedside.enums.DiningVendorEnum;
import com.brivitra.bedside.enums.EducationProviderLookupMethodEnum;
import com.brivitra.bedside.enums.EducationProviderSearchCategoryEnum;
import com.brivitra.bedside.enums.FlowsheetTypeEnum;
import com.brivitra.bedside.enums.HttpMethodEnum;
import com.brivitra.bedside.enums.LaunchTypeEnum;
import com.brivitra.bedside.enums.LearnerStatusEnum;
import com.brivitra.bedside.enums.LearnerTypeEnum;
import com.brivitra.bedside.enums.LearnerUnderstandingEnum;
import com.brivitra.bedside.enums.LockStatusEnum;
import com.brivitra.bedside.enums.MedInstanceStatusEnum;
import com.brivitra.bedside.enums.MediaContentTypeEnum;
import com.brivitra.bedside.enums.MemoTypeEnum;
import com.brivitra.bedside.enums.MenuTypeEnum;
import com.brivitra.bedside.enums.MyChartPasswordRecoveryMethodEnum;
import com.brivitra.bedside.enums.NoteTypeEnum;
import com.brivitra.bedside.enums.OrderLinkTypeEnum;
import com.brivitra.bedside.enums.PatientTypeEnum;
import com.brivitra.bedside.enums.QuestionValidationIssues;
import com.brivitra.bedside.enums.QuestionnaireQuestionResponseTypeEnum;
import com.brivitra.bedside.enums.QuestionnaireQuestionTypeEnum;
import com.brivitra.bedside.enums.SSOActivationMethodEnum;
import com.brivitra.bedside.enums.ScheduleMenuItemTypeEnum;
import com.brivitra.bedside.enums.TimePrecisionEnum;
import com.brivitra.bedside.interfaces.types.BindingRetained;
import com.brivitra.bedside.uimodels.dining.CBORDNutrientUIModel;
import com.brivitra.bedside.uimodels.dining.ChoiceSelectionUIModel;
import com.brivitra.bedside.uimodels.dining.ChoiceUIModel;
import com.brivitra.bedside.uimodels.dining.DiningDeliveryTimeUIModel;
import com.brivitra.bedside.uimodels.dining.DynamicNutritionInformationUIModel;
import com.brivitra.bedside.uimodels.dining.ItemSelectionUIModel;
import com.brivitra.bedside.uimodels.dining.ItemUIModel;
import com.brivitra.bedside.uimodels.dining.MealSelectionUIModel;
import com.brivitra.bedside.uimodels.dining.NutritionUIModel;
import com.brivitra.bedside.uimodels.dining.NutritionValuesUIModel;
import com.brivitra.bedside.uimodels.dining.OptionUIModel;
import com.brivitra.bedside.uimodels.dining.UserSelectionsUIModel;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAbstractBase;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAbstractInstance;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionGroupUIModel;
import com.brivitra.bedside.uimodels.questionnaires.questions.ChoiceQuestionUIModel;
import com.brivitra.bedside.uimodels.questionnaires.questions.DateQuestionUIModel;
import com.brivitra.bedside.uimodels.questionnaires.questions.FreeTextQuestionUIModel;
import com.brivitra.bedside.uimodels.questionnaires.questions.InvalidQuestionUIModel;
import com.brivitra.bedside.uimodels.questionnaires.questions.MultipleChoiceQuestionUIModel;
import com.brivitra.bedside.uimodels.questionnaires.questions.NumericQuestionUIModel;
import com.brivitra.bedside.uimodels.questionnaires.questions.QuestionnaireQuestionGroupListUIModel;
import com.brivitra.bedside.uimodels.questionnaires.questions.ScoringQuestionUIModel;
import com.brivitra.bedside.uimodels.questionnaires.questions.TimeQuestionUIModel;
import com.brivitra.bedside.utilities.media.MediaDescriptor;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility to get a properly configured Gson instance
 */
public class GsonUtils
{
    /**
     * Stays null until the first getGson or deepCopy call; initGson then creates it once, and
     * every later caller shares that instance.
     */
    private static Gson gson;
    /**
     * Clones an object by writing it to JSON and reading it back, so the copy holds only what the
     * adapters and the exclusion rule carry: a non-public field without Expose, or any field
     * marked BindingRetained, is not carried over. A null argument fails at getClass with a
     * NullPointerException before Gson is involved.
     */
    public static <T> T deepCopy(T object)
    {
        Gson thisGson = getGson();
        // The target type is the object's runtime class, so a subclass instance is copied as that
        // subclass; for a top-level generic container only the raw class is known, not its element
        // type.
        return thisGson.fromJson(thisGson.toJson(object), (Type)object.getClass());
    }
    /**
     * One-time lazy setup. Because the method is synchronized, threads that arrive together on the
     * first call wait in turn, and the null check lets only the first of them build the instance;
     * every later call returns at once, paying only for the lock.
     */
    private synchronized static void initGson()
    {
        if (gson != null)
        {
            return;
        }

        // Every configuration step has to happen before create: adapters are registered first,
        // FlavorGsonUtils then gets the same builder, and the exclusion strategy is added last, so
        // all three are present in the one instance that is built.
        GsonBuilder builder = new com.google.gson.GsonBuilder();
        registerTypeAdapters(builder);
        FlavorGsonUtils.configure(builder);
        registerExclusionStrategy(builder);
        // create builds the instance from the builder as it stands at this point; changes made to
        // the builder afterwards would not reach the shared instance.
        gson = builder.create();
    }
    /**
     * Returns the shared instance and builds it on the first call. Each call still passes through
     * the synchronized initGson, even after the instance exists.
     */
    @SuppressWarnings("all")
    public static Gson getGson()
    {
        initGson();
        return gson;
    }
    /**
     * Adds one exclusion strategy that applies to both reading and writing. A field is left out
     * when it is non-public and has no Expose annotation, or when it carries BindingRetained,
     * whatever its visibility. Only the presence of Expose is checked here, not its serialize or
     * deserialize flags. The rule governs Gson's field-by-field handling; the hand-written dining
     * adapters below read and assign model fields by name, so their members are not filtered by
     * it.
     */
    private static void registerExclusionStrategy(GsonBuilder builder)
    {
        builder.setExclusionStrategies(new ExclusionStrategy()
        {
            @Override
            public boolean shouldSkipField(FieldAttributes f)
            {
                // Examples: a private field with Expose is kept, a public field without Expose is
                // kept, a protected field without Expose is dropped, and a public field with
                // BindingRetained is dropped.
                return (!f.hasModifier(Modifier.PUBLIC) && f.getAnnotation(Expose.class) == null) || f.getAnnotation(BindingRetained.class) != null;
            }
            @Override
            public boolean shouldSkipClass(Class<?> clazz)
            {
                // A value whose class itself carries BindingRetained is skipped as a whole: it is
                // read as null and written as null.
                return clazz.getAnnotation(BindingRetained.class) != null;
            }
        });
    }
    /**
     * When a type has both a deserializer and a serializer, they are registered in two separate
     * calls. Gson joins them because an adapter that lacks one direction hands that direction on
     * to the next adapter for the same type. Registering a plain class matches that class in any
     * parameterization but not its subclasses, while registerTypeHierarchyAdapter also matches
     * subclasses. Types that get only a deserializer here are written by whatever other handling
     * Gson has for them.
     */
    private static void registerTypeAdapters(GsonBuilder builder)
    {
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        builder.registerTypeAdapter(Date.class, new DateSerializer());
        builder.registerTypeAdapter(BasicNameValuePair.class, new BasicNameValuePairDeserializer());
        builder.registerTypeAdapter(BasicNameValuePair.class, new BasicNameValuePairSerializer());
        builder.registerTypeAdapter(byte[].class, new ByteArraySerializer());
        builder.registerTypeAdapter(LaunchTypeEnum.class, new LaunchTypeEnumDeserializer());
        builder.registerTypeAdapter(LaunchTypeEnum.class, new LaunchTypeEnumSerializer());
        builder.registerTypeAdapter(LearnerTypeEnum.class, new LearnerTypeEnumDeserializer());
        builder.registerTypeAdapter(LearnerUnderstandingEnum.class, new LearnerUnderstandingEnumDeserializer());
        builder.registerTypeAdapter(LearnerStatusEnum.class, new LearnerStatusEnumDeserializer());
        builder.registerTypeAdapter(MediaContentTypeEnum.class, new MediaContentTypeEnumDeserializer());
        builder.registerTypeAdapter(DayOfWeekEnum.class, new DayOfWeekEnumDeserializer());
        builder.registerTypeAdapter(TimePrecisionEnum.class, new TimePrecisionEnumDeserializer());
        // Hierarchy registration also matches subclasses. This covers enum constants declared with
        // their own bodies, because the class of such a constant is a subclass of the enum.
        builder.registerTypeHierarchyAdapter(TimePrecisionEnum.class, new TimePrecisionEnumSerializer());
        builder.registerTypeAdapter(BedsideFeatureEnum.class, new BedsideFeatureEnumDeserializer());
        builder.registerTypeAdapter(ScheduleMenuItemTypeEnum.class, new ScheduleMenuItemTypeEnumDeserializer());
        builder.registerTypeAdapter(FlowsheetTypeEnum.class, new FlowsheetTypeEnumDeserializer());
        builder.registerTypeAdapter(LockStatusEnum.class, new LockStatusEnumDeserializer());
        builder.registerTypeAdapter(CareTeamMembershipStatusEnum.class, new CareTeamMembershipStatusEnumDeserializer());
        builder.registerTypeAdapter(MediaDescriptor.MediaType.class, new MediaTypeDeserializer());
        builder.registerTypeHierarchyAdapter(MediaDescriptor.MediaType.class, new MediaTypeSerializer());
        builder.registerTypeAdapter(MedInstanceStatusEnum.class, new MedInstanceStatusEnumDeserializer());
        builder.registerTypeAdapter(MyChartPasswordRecoveryMethodEnum.class, new MyChartPasswordRecoveryMethodEnumDeserializer());
        builder.registerTypeAdapter(NoteTypeEnum.class, new NoteTypeEnumDeserializer());
        builder.registerTypeHierarchyAdapter(NoteTypeEnum.class, new NoteTypeEnumSerializer());
        // AuditTypeEnum is only written here, as its id, and it has no matching reader in this
        // list.
        builder.registerTypeHierarchyAdapter(AuditTypeEnum.class, new UserActionAuditTypeEnumSerializer());
        builder.registerTypeAdapter(SSOActivationMethodEnum.class, new SSOActivationMethodEnumDeserializer());
        builder.registerTypeAdapter(HttpMethodEnum.class, new HttpMethodEnumDeserializer());
        builder.registerTypeHierarchyAdapter(HttpMethodEnum.class, new HttpMethodEnumSerializer());
        builder.registerTypeAdapter(EducationProviderLookupMethodEnum.class, new EducationProviderLookupMethodEnumDeserializer());
        builder.registerTypeAdapter(EducationProviderSearchCategoryEnum.class, new EducationProviderSearchCategoryEnumDeserializer());
        builder.registerTypeAdapter(MenuTypeEnum.class, new MenuTypeEnumDeserializer());
        builder.registerTypeAdapter(OrderLinkTypeEnum.class, new OrderLinkTypeEnumDeserializer());
        // Both question base types share one deserializer, which picks the concrete model from the
        // QuestionType, ResponseType, IsMultipleChoice and ShowAsList members.
        builder.registerTypeAdapter(QuestionnaireQuestionAbstractBase.class, new QuestionnaireQuestionAbstractBaseDeserializer());
        builder.registerTypeAdapter(QuestionnaireQuestionAbstractInstance.class, new QuestionnaireQuestionAbstractBaseDeserializer());
        // Registering the raw HashMap class matches HashMap in every parameterization. A HashMap
        // handled through this pair is therefore read and written as a Key/Value array with String
        // keys and int values. The nutrition and selection maps avoid this pair by calling the
        // generic map adapters directly.
        builder.registerTypeAdapter(HashMap.class, new HashMapDeserializer());
        builder.registerTypeAdapter(HashMap.class, new HashMapSerializer());
        builder.registerTypeAdapter(DiningVendorEnum.class, new DiningVendorEnumDeserializer());
        builder.registerTypeAdapter(DiningVendorEnum.class, new DiningVendorEnumSerializer());
        // From here down, the dining models are read and written member by member. Their JSON
        // shape is set by those adapters, not by the exclusion rule.
        builder.registerTypeAdapter(DynamicNutritionInformationUIModel.class, new DynamicNutritionInformationDeserializer());
        builder.registerTypeAdapter(DynamicNutritionInformationUIModel.class, new DynamicNutritionInformationSerializer());
        builder.registerTypeAdapter(UserSelectionsUIModel.class, new UserSelectionsDeserializer());
        builder.registerTypeAdapter(UserSelectionsUIModel.class, new UserSelectionsSerializer());
        builder.registerTypeAdapter(MealSelectionUIModel.class, new MealSelectionDeserializer());
        builder.registerTypeAdapter(MealSelectionUIModel.class, new MealSelectionSerializer());
        builder.registerTypeAdapter(ItemUIModel.class, new ItemUIModelDeserializer());
        builder.registerTypeAdapter(ItemUIModel.class, new ItemUIModelSerializer());
        builder.registerTypeAdapter(ItemSelectionUIModel.class, new ItemSelectionDeserializer());
        builder.registerTypeAdapter(ItemSelectionUIModel.class, new ItemSelectionSerializer());
        builder.registerTypeAdapter(ChoiceUIModel.class, new ChoiceUIModelDeserializer());
        builder.registerTypeAdapter(ChoiceUIModel.class, new ChoiceUIModelSerializer());
        builder.registerTypeAdapter(ChoiceSelectionUIModel.class, new ChoiceSelectionDeserializer());
        builder.registerTypeAdapter(ChoiceSelectionUIModel.class, new ChoiceSelectionSerializer());
        builder.registerTypeAdapter(OptionUIModel.class, new OptionUIModelDeserializer());
        builder.registerTypeAdapter(OptionUIModel.class, new OptionUIModelSerializer());
        // PatientTypeEnum gets only a reader, and that reader falls back to STANDARD for an
        // unknown id.
        builder.registerTypeAdapter(PatientTypeEnum.class, new PatientTypeEnumDeserializer());
        builder.registerTypeAdapter(MemoTypeEnum.class, new MemoTypeEnumDeserializer());
        builder.registerTypeAdapter(MemoTypeEnum.class, new MemoTypeEnumSerializer());
    }
    //region Generic Serializers
    private static class GenericTreeMapSerializer<TKey, TValue>
            implements JsonSerializer<TreeMap<TKey, TValue>>
    {
        /**
         * keyClass and valueClass tell the context how to write each key and value, because the
         * map's type arguments are not available at run time. elementClass is set only for list
         * values: when valueClass is ArrayList, each list element is then written as elementClass.
         */
        private Class<?> keyClass, valueClass, elementClass;
        /**
         * Two-argument form: elementClass stays null, so every value, lists included, is handed to
         * the context as valueClass.
         */
        public GenericTreeMapSerializer(Class<?> keyClass, Class<?> valueClass)
        {
            this.keyClass = keyClass;
            this.valueClass = valueClass;
        }
        public GenericTreeMapSerializer(Class<?> keyClass, Class<?> valueClass, Class<?> elementClass)
        {
            this.keyClass = keyClass;
            this.valueClass = valueClass;
            this.elementClass = elementClass;
        }
        /**
         * Writes the map as a JSON array of objects with "Key" and "Value" members, in the
         * TreeMap's ascending key order. Example with Integer, ArrayList and Boolean: {2: [true],
         * 1: [false]} becomes [{"Key":1,"Value":[false]},{"Key":2,"Value":[true]}]. src must not
         * be null, because entrySet is called on it, and an empty map gives []. typeOfSrc is not
         * used.
         */
        @Override
        public JsonElement serialize(TreeMap<TKey, TValue> src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonArray array = new JsonArray();
            JsonObject object;
            for (Map.Entry<TKey, TValue> entry : src.entrySet())
            {
                object = new JsonObject();
                object.add("Key", context.serialize(entry.getKey(), keyClass));
                // List branch: each element is written with elementClass, and a null list value
                // fails here because the loop iterates over it.
                if (valueClass.equals(ArrayList.class) && elementClass != null)
                {
                    JsonArray valueArray = new JsonArray();
                    for (Object element : (List)entry.getValue())
                    {
                        valueArray.add(context.serialize(element, elementClass));
                    }
                    object.add("Value", valueArray);
                }
                else
                {
                    // The value class is passed explicitly so that the context uses the adapter
                    // registered for it, for example MealSelectionSerializer for meal values; a
                    // null value becomes JSON null.
                    object.add("Value", context.serialize(entry.getValue(), valueClass));
                }
                array.add(object);
            }
            return array;
        }
    }

    /**
     * Reverse of GenericTreeMapSerializer: reads an array of Key/Value objects back into a
     * TreeMap. It must be built with the same key, value and element classes as the serializer for
     * a round trip to work.
     */
    private static class GenericTreeMapDeserializer<TKey, TValue>
            implements JsonDeserializer<TreeMap<TKey, TValue>>
    {
        private Class<?> keyClass, valueClass, elementClass;
        public GenericTreeMapDeserializer(Class<?> keyClass, Class<?> valueClass)
        {
            this.keyClass = keyClass;
            this.valueClass = valueClass;
        }
        public GenericTreeMapDeserializer(Class<?> keyClass, Class<?> valueClass, Class<?> elementClass)
        {
            this.keyClass = keyClass;
            this.valueClass = valueClass;
            this.elementClass = elementClass;
        }
        /**
         * The input must be a JSON array, or getAsJsonArray throws IllegalStateException, and each
         * entry must be an object. typeOfT is not used. For a repeated key, the value read last
         * wins, because put replaces the earlier one.
         */
        @Override
        public TreeMap<TKey, TValue> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            TreeMap<TKey, TValue> map = new TreeMap<>();
            JsonObject keyValuePair;
            for (JsonElement pairElement : json.getAsJsonArray())
            {
                keyValuePair = pairElement.getAsJsonObject();
                // A missing or null "Key" is read as null, and a TreeMap with natural ordering
                // rejects a null key on put with a NullPointerException.
                TKey key = context.deserialize(keyValuePair.get("Key"), keyClass);
                // List branch: "Value" must be a JSON array. Each element is read as elementClass,
                // for example Boolean, instead of the untyped values a raw ArrayList would
                // receive.
                if (valueClass.equals(ArrayList.class) && elementClass != null)
                {
                    ArrayList<Object> arrayList = new ArrayList<>();
                    for (JsonElement listElement : (JsonArray) keyValuePair.get("Value"))
                    {
                        arrayList.add(context.deserialize(listElement, elementClass));
                    }
                    // This cast is unchecked and holds only when the caller's TValue is a list
                    // type.
                    map.put(key, (TValue)arrayList);
                }
                else
                {
                    TValue value = context.deserialize(keyValuePair.get("Value"), valueClass);
                    map.put(key, value);
                }
            }
            return map;
        }
    }

    /**
     * Uses the same Key/Value array format and list handling as GenericTreeMapSerializer, but for
     * HashMap, so the array order follows HashMap's iteration order, which HashMap does not
     * define.
     */
    private static class GenericHashMapSerializer<TKey, TValue>
            implements JsonSerializer<HashMap<TKey, TValue>>
    {
        private Class<?> keyClass, valueClass, elementClass;
        public GenericHashMapSerializer(Class<?> keyClass, Class<?> valueClass)
        {
            this.keyClass = keyClass;
            this.valueClass = valueClass;
        }
        public GenericHashMapSerializer(Class<?> keyClass, Class<?> valueClass, Class<?> elementClass)
        {
            this.keyClass = keyClass;
            this.valueClass = valueClass;
            this.elementClass = elementClass;
        }
        /**
         * src must not be null, because entrySet is called on it; an empty map gives [].
         */
        @Override
        public JsonElement serialize(HashMap<TKey, TValue> src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonArray array = new JsonArray();
            JsonObject object;
            for (Map.Entry<TKey, TValue> entry : src.entrySet())
            {
                object = new JsonObject();
                object.add("Key", context.serialize(entry.getKey(), keyClass));
                if (valueClass.equals(ArrayList.class) && elementClass != null)
                {
                    JsonArray valueArray = new JsonArray();
                    for (Object element : (List)entry.getValue())
                    {
                        valueArray.add(context.serialize(element, elementClass));
                    }
                    object.add("Value", valueArray);
                }
                else
                {
                    object.add("Value", context.serialize(entry.getValue(), valueClass));
                }
                array.add(object);
            }
            return array;
        }
    }

    /**
     * HashMap counterpart of GenericTreeMapDeserializer. It reads the same Key/Value array shape,
     * and the input must be an array of objects.
     */
    private static class GenericHashMapDeserializer<TKey, TValue>
            implements JsonDeserializer<HashMap<TKey, TValue>>
    {
        private Class<?> keyClass, valueClass, elementClass;
        public GenericHashMapDeserializer(Class<?> keyClass, Class<?> valueClass)
        {
            this.keyClass = keyClass;
            this.valueClass = valueClass;
        }
        public GenericHashMapDeserializer(Class<?> keyClass, Class<?> valueClass, Class<?> elementClass)
        {
            this.keyClass = keyClass;
            this.valueClass = valueClass;
            this.elementClass = elementClass;
        }
        @Override
        public HashMap<TKey, TValue> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            HashMap<TKey, TValue> map = new HashMap<>();
            JsonObject keyValuePair;
            for (JsonElement pairElement : json.getAsJsonArray())
            {
                keyValuePair = pairElement.getAsJsonObject();
                // Unlike the TreeMap version, a missing or null "Key" is stored under the null
                // key, because HashMap accepts one.
                TKey key = context.deserialize(keyValuePair.get("Key"), keyClass);
                if (valueClass.equals(ArrayList.class) && elementClass != null)
                {
                    ArrayList<Object> arrayList = new ArrayList<>();
                    for (JsonElement listElement : (JsonArray) keyValuePair.get("Value"))
                    {
                        arrayList.add(context.deserialize(listElement, elementClass));
                    }
                    map.put(key, (TValue)arrayList);
                }
                else
                {
                    TValue value = context.deserialize(keyValuePair.get("Value"), valueClass);
                    // For a repeated key, the entry read last replaces the earlier one.
                    map.put(key, value);
                }
            }
            return map;
        }
    }
    //endregion

    //region Gson Type Adapters
    private static class DateDeserializer
            implements JsonDeserializer<Date>
    {
        /**
         * Reads a Date from the text form "/Date(millis)/", optionally with a "+..." or "-..."
         * part after the millis. Only the millisecond part is used; the trailing part is dropped,
         * not applied. The JSON value must be a primitive, or getAsJsonPrimitive throws
         * IllegalStateException.
         */
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            String jsonDateValue = json.getAsJsonPrimitive().getAsString();
            // Group 2 lazily takes the text inside "Date(" up to an optional part that starts with
            // "+" before the closing parenthesis. A part that starts with "-" is not split off by
            // the pattern and stays in group 2.
            Pattern datePattern = Pattern.compile("\\/(Date\\((.*?)(\\+.*)?\\))\\/");
            Matcher matcher = datePattern.matcher(jsonDateValue);
            // replaceAll replaces the match with group 2, so "/Date(1000+0100)/" becomes "1000"
            // and "/Date(1000-0500)/" becomes "1000-0500". Text that does not match is left
            // unchanged, so a bare "1000" also gets through.
            String millisString =  matcher.replaceAll("$2");
            // Cuts off a trailing "-..." part. The index must be above 0 so that the leading minus
            // of a negative value survives: "1000-0500" becomes "1000", "-1000" stays as it is,
            // and "-1000-0500" becomes "-1000".
            if (millisString.lastIndexOf("-") > 0)
            {
                millisString = millisString.substring(0, millisString.lastIndexOf("-"));
            }
            // Long.valueOf throws NumberFormatException if anything other than an optionally
            // signed whole number is left.
            Date date =  new Date(Long.valueOf(millisString));
            // Values DateUtils.isInvalid recognises are returned as null instead of a Date.
            if (DateUtils.isInvalid(date))
            {
                return null;
            }
            return date;
        }
    }

    /**
     * Writes the time in the "/Date(millis)/" form that DateDeserializer reads, with no trailing
     * part; 1000 ms becomes "/Date(1000)/". A value that was read with a "+..." part therefore
     * comes back out without it.
     */
    private static class DateSerializer
            implements JsonSerializer<Date>
    {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context)
        {
            return new JsonPrimitive(String.format("/Date(%s)/", src.getTime()));
        }
    }

    /**
     * Reads an object whose "name" and "value" members must both be present and non-null. A
     * missing member fails with a NullPointerException at getAsString, and a JSON null member
     * fails with UnsupportedOperationException.
     */
    private static class BasicNameValuePairDeserializer
            implements JsonDeserializer<BasicNameValuePair>
    {
        @Override
        public BasicNameValuePair deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            JsonObject object = json.getAsJsonObject();
            return new BasicNameValuePair(object.get("name").getAsString(), object.get("value").getAsString());
        }
    }

    /**
     * Writes the lowercase "name" and "value" keys that BasicNameValuePairDeserializer looks for;
     * a null name or value is written through the context as JSON null.
     */
    private static class BasicNameValuePairSerializer
            implements JsonSerializer<BasicNameValuePair>
    {
        @Override
        public JsonElement serialize(BasicNameValuePair src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonObject object = new JsonObject();
            object.add("name", context.serialize(src.getName()));
            object.add("value", context.serialize(src.getValue()));
            return object;
        }
    }

    /**
     * Writes a byte array as one string made of each byte's signed decimal value, with nothing
     * between the values. Example: {1, -2, 30} becomes "1-230". The StringBuilder size given is
     * only its starting capacity.
     */
    private static class ByteArraySerializer
            implements JsonSerializer<byte[]>
    {
        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context)
        {
            StringBuilder sb = new StringBuilder(src.length);
            for (byte curByte : src)
            {
                sb.append(curByte);
            }
            return new JsonPrimitive(sb.toString());
        }
    }

    /**
     * Like every enum reader in this class, this reads the JSON as an int and maps it with the
     * enum's getById. A value that is not numeric fails in getAsInt, and the result for an unknown
     * id depends on getById. Only PatientTypeEnumDeserializer adds a fallback.
     */
    private static class LaunchTypeEnumDeserializer
        implements JsonDeserializer<LaunchTypeEnum>
    {
        @Override
        public LaunchTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return LaunchTypeEnum.getById(json.getAsInt());
        }
    }

    /**
     * Each enum writer here writes getId as a JSON primitive, the same id its matching reader
     * passes to getById, so a value makes the round trip whenever getById maps that id back to it.
     */
    private static class LaunchTypeEnumSerializer
        implements JsonSerializer<LaunchTypeEnum>
    {
        @Override
        public JsonElement serialize(LaunchTypeEnum src, Type typeOfSrc, JsonSerializationContext context)
        {
            return new JsonPrimitive(src.getId());
        }
    }

    private static class LearnerTypeEnumDeserializer
        implements JsonDeserializer<LearnerTypeEnum>
    {
        @Override
        public LearnerTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return LearnerTypeEnum.getById(json.getAsInt());
        }
    }

    private static class LearnerUnderstandingEnumDeserializer
        implements JsonDeserializer<LearnerUnderstandingEnum>
    {
        @Override
        public LearnerUnderstandingEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return LearnerUnderstandingEnum.getById(json.getAsInt());
        }
    }

    private static class LearnerStatusEnumDeserializer
        implements JsonDeserializer<LearnerStatusEnum>
    {
        @Override
        public LearnerStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return LearnerStatusEnum.getById(json.getAsInt());
        }
    }

    private static class MediaContentTypeEnumDeserializer implements JsonDeserializer<MediaContentTypeEnum>
    {
        @Override
        public MediaContentTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return MediaContentTypeEnum.getById(json.getAsInt());
        }
    }

    private static class DayOfWeekEnumDeserializer implements JsonDeserializer<DayOfWeekEnum>
    {
        @Override
        public DayOfWeekEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return DayOfWeekEnum.getById(json.getAsInt());
        }
    }

    private static class TimePrecisionEnumDeserializer implements JsonDeserializer<TimePrecisionEnum>
    {
        @Override
        public TimePrecisionEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return TimePrecisionEnum.getById(json.getAsInt());
        }
    }

    private static class TimePrecisionEnumSerializer implements JsonSerializer<TimePrecisionEnum>
    {
        @Override
        public JsonElement serialize(TimePrecisionEnum src, Type typeOfSrc, JsonSerializationContext context)
        {
            return new JsonPrimitive(src.getId());
        }
    }

    private static class BedsideFeatureEnumDeserializer implements JsonDeserializer<BedsideFeatureEnum>
    {
        @Override
        public BedsideFeatureEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return BedsideFeatureEnum.getById(json.getAsInt());
        }
    }

    private static class ScheduleMenuItemTypeEnumDeserializer implements JsonDeserializer<ScheduleMenuItemTypeEnum>
    {
        @Override
        public ScheduleMenuItemTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return ScheduleMenuItemTypeEnum.getById(json.getAsInt());
        }
    }

    private static class FlowsheetTypeEnumDeserializer implements JsonDeserializer<FlowsheetTypeEnum>
    {
        @Override
        public FlowsheetTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return FlowsheetTypeEnum.getById(json.getAsInt());
        }
    }

    private static class LockStatusEnumDeserializer implements JsonDeserializer<LockStatusEnum>
    {
        @Override
        public LockStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return LockStatusEnum.getById(json.getAsInt());
        }
    }

    private static class CareTeamMembershipStatusEnumDeserializer implements JsonDeserializer<CareTeamMembershipStatusEnum>
    {
        @Override
        public CareTeamMembershipStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return CareTeamMembershipStatusEnum.getById(json.getAsInt());
        }
    }

    private static class MediaTypeDeserializer implements JsonDeserializer<MediaDescriptor.MediaType>
    {
        @Override
        public MediaDescriptor.MediaType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return MediaDescriptor.MediaType.getById(json.getAsInt());
        }
    }

    private static class MediaTypeSerializer implements JsonSerializer<MediaDescriptor.MediaType>
    {
        @Override
        public JsonElement serialize(MediaDescriptor.MediaType src, Type typeOfSrc, JsonSerializationContext context)
        {
            return new JsonPrimitive(src.getId());
        }
    }

    private static class MedInstanceStatusEnumDeserializer implements JsonDeserializer<MedInstanceStatusEnum>
    {
        @Override
        public MedInstanceStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return MedInstanceStatusEnum.getById(json.getAsInt());
        }
    }

    private static class MyChartPasswordRecoveryMethodEnumDeserializer implements JsonDeserializer<MyChartPasswordRecoveryMethodEnum>
    {
        @Override
        public MyChartPasswordRecoveryMethodEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return MyChartPasswordRecoveryMethodEnum.getById(json.getAsInt());
        }
    }

    private static class NoteTypeEnumDeserializer implements JsonDeserializer<NoteTypeEnum>
    {
        @Override
        public NoteTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return NoteTypeEnum.getById(json.getAsInt());
        }
    }

    private static class NoteTypeEnumSerializer implements JsonSerializer<NoteTypeEnum>
    {
        @Override
        public JsonElement serialize(NoteTypeEnum src, Type typeOfSrc, JsonSerializationContext context)
        {
            return new JsonPrimitive(src.getId());
        }
    }

    /**
     * Registered for the whole AuditTypeEnum hierarchy, so constants with their own bodies are
     * also written as their id.
     */
    private static class UserActionAuditTypeEnumSerializer implements JsonSerializer<AuditTypeEnum>
    {
        @Override
        public JsonElement serialize(AuditTypeEnum src, Type typeOfSrc, JsonSerializationContext context)
        {
            return new JsonPrimitive(src.getId());
        }
    }

    private static class SSOActivationMethodEnumDeserializer implements JsonDeserializer<SSOActivationMethodEnum>
    {
        @Override
        public SSOActivationMethodEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return SSOActivationMethodEnum.getById(json.getAsInt());
        }
    }

    private static class HttpMethodEnumDeserializer implements JsonDeserializer<HttpMethodEnum>
    {
        @Override
        public HttpMethodEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return HttpMethodEnum.getById(json.getAsInt());
        }
    }

    private static class HttpMethodEnumSerializer implements JsonSerializer<HttpMethodEnum>
    {
        @Override
        public JsonElement serialize(HttpMethodEnum src, Type typeOfSrc, JsonSerializationContext context)
        {
            return new JsonPrimitive(src.getId());
        }
    }

    private static class EducationProviderLookupMethodEnumDeserializer implements JsonDeserializer<EducationProviderLookupMethodEnum>
    {
        @Override
        public EducationProviderLookupMethodEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return EducationProviderLookupMethodEnum.getById(json.getAsInt());
        }
    }

    private static class EducationProviderSearchCategoryEnumDeserializer implements JsonDeserializer<EducationProviderSearchCategoryEnum>
    {
        @Override
        public EducationProviderSearchCategoryEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return EducationProviderSearchCategoryEnum.getById(json.getAsInt());
        }
    }

    private static class MenuTypeEnumDeserializer implements JsonDeserializer<MenuTypeEnum>
    {
        @Override
        public MenuTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return MenuTypeEnum.getById(json.getAsInt());
        }
    }

    private static class OrderLinkTypeEnumDeserializer implements JsonDeserializer<OrderLinkTypeEnum>
    {
        @Override
        public OrderLinkTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return OrderLinkTypeEnum.getById(json.getAsInt());
        }
    }

    /**
     * Reads one question object into a concrete question model. It first collects validation
     * issues from the server's support flags and from the client's set of accepted question types.
     * With no issues: a scoring question becomes ScoringQuestionUIModel, a group becomes a list or
     * a plain group model depending on ShowAsList, and any other question is chosen by response
     * type and IsMultipleChoice. Any issue, or a failed inner read, produces an
     * InvalidQuestionUIModel that carries the issues instead of an exception.
     */
    private static class QuestionnaireQuestionAbstractBaseDeserializer implements JsonDeserializer<QuestionnaireQuestionAbstractBase>
    {
        /**
         * Held per thread. It is true except while a group question is being read, which is
         * how a group inside a group is detected.
         */
        private static ThreadLocal<Boolean> groupAllowed = new ThreadLocal<>();
        /**
         * Question types the client accepts. A type outside this set adds
         * InvalidQuestionType_Client even when the server marks the type as supported.
         */
        private static HashSet<Integer> validQuestionTypes = new HashSet<>();
        static
        {
            validQuestionTypes.add(QuestionnaireQuestionTypeEnum.FORM.Value); // Form
            validQuestionTypes.add(QuestionnaireQuestionTypeEnum.PATIENT_ENTERED.Value); // PatientEntered
            validQuestionTypes.add(QuestionnaireQuestionTypeEnum.PATIENT_ENTERED_GROUP.Value); // PatientEnteredGroup
            validQuestionTypes.add(QuestionnaireQuestionTypeEnum.SCORING.Value); // Scoring
        }

        /**
         * Maps a response type to the class name of its single-answer model; the three list-like
         * response types share ChoiceQuestionUIModel. A response type with no entry gives a null
         * name, which makes Class.forName throw and the question invalid.
         */
        private static HashMap<Integer, String> choiceClassNames = new LinkedHashMap<>();
        static
        {
            choiceClassNames.put(QuestionnaireQuestionResponseTypeEnum.FREE_TEXT.Value, FreeTextQuestionUIModel.class.getName()); // FreeText
            choiceClassNames.put(QuestionnaireQuestionResponseTypeEnum.DATE.Value, DateQuestionUIModel.class.getName()); // Date
            choiceClassNames.put(QuestionnaireQuestionResponseTypeEnum.TIME.Value, TimeQuestionUIModel.class.getName()); // Time
            choiceClassNames.put(QuestionnaireQuestionResponseTypeEnum.NUMERIC.Value, NumericQuestionUIModel.class.getName()); // Numeric
            choiceClassNames.put(QuestionnaireQuestionResponseTypeEnum.CUSTOM_LIST.Value, ChoiceQuestionUIModel.class.getName()); // CustomList
            choiceClassNames.put(QuestionnaireQuestionResponseTypeEnum.CATEGORY_LIST.Value, ChoiceQuestionUIModel.class.getName()); // CategoryList
            choiceClassNames.put(QuestionnaireQuestionResponseTypeEnum.YES_NO.Value, ChoiceQuestionUIModel.class.getName()); // YesNo
        }

        /**
         * Multiple-answer models exist only for the three list-like response types, so a
         * multiple-choice question with any other response type gets a null class name.
         */
        private static HashMap<Integer, String> multipleChoiceClassNames = new LinkedHashMap<>();
        static
        {
            multipleChoiceClassNames.put(QuestionnaireQuestionResponseTypeEnum.CUSTOM_LIST.Value, MultipleChoiceQuestionUIModel.class.getName()); // CustomList
            multipleChoiceClassNames.put(QuestionnaireQuestionResponseTypeEnum.CATEGORY_LIST.Value, MultipleChoiceQuestionUIModel.class.getName()); // CategoryList
            multipleChoiceClassNames.put(QuestionnaireQuestionResponseTypeEnum.YES_NO.Value, MultipleChoiceQuestionUIModel.class.getName()); // YesNo
        }
        /**
         * Id, QuestionType, ResponseType, IsMultipleChoice and both IsSupported flags must be
         * present. If one is missing, get returns null and the read fails with a
         * NullPointerException before any validation. Prompt is read only when an
         * InvalidQuestionUIModel is built.
         */
        @Override
        public QuestionnaireQuestionAbstractBase deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            // Issues add up: all three checks always run, so one question can carry several
            // issues, and any issue skips building a real model.
            EnumSet<QuestionValidationIssues> validationIssues = EnumSet.noneOf(QuestionValidationIssues.class);
            JsonObject jso = json.getAsJsonObject();
            String questionId = jso.get("Id").getAsString();
            int questionType = jso.get("QuestionType").getAsInt();
            int responseType = jso.get("ResponseType").getAsInt();
            boolean isMultipleChoice = jso.get("IsMultipleChoice").getAsBoolean();
            String className;
            // check for supported questions and responses
            if (!jso.get("IsSupportedQuestionType").getAsBoolean())
            {
                validationIssues.add(QuestionValidationIssues.InvalidQuestionType_Server);
            }
            // Example: a QuestionType outside validQuestionTypes, with both server flags true,
            // leaves InvalidQuestionType_Client as the only issue.
            if (!validQuestionTypes.contains(questionType))
            {
                validationIssues.add(QuestionValidationIssues.InvalidQuestionType_Client);
            }
            if (!jso.get("IsSupportedResponseType").getAsBoolean())
            {
                validationIssues.add(QuestionValidationIssues.InvalidResponseType_Server);
            }

            if (validationIssues.isEmpty())
            {
                if (questionType != QuestionnaireQuestionTypeEnum.PATIENT_ENTERED_GROUP.Value)
                {
                    // Scoring is checked first, so a scoring question's model does not depend on
                    // its response type or on IsMultipleChoice.
                    if (questionType == QuestionnaireQuestionTypeEnum.SCORING.Value)
                    {
                        className = ScoringQuestionUIModel.class.getName();
                    }
                    else
                    {
                        // Example: IsMultipleChoice true with the FREE_TEXT response type finds no
                        // entry in multipleChoiceClassNames. className is then null, Class.forName
                        // throws, and the catch below records InvalidResponseType_Client.
                        className = isMultipleChoice ? multipleChoiceClassNames.get(responseType) : choiceClassNames.get(responseType);
                    }
                    try
                    {
                        // The concrete class is not one of the two types this deserializer is
                        // registered for in registerTypeAdapters. The context therefore reads the
                        // object with that class's own handling instead of coming back here with
                        // the same JSON.
                        return context.deserialize(json, (Type) Class.forName(className));
                    }
                    catch (Exception e)
                    {
                        // Any failure in the class lookup or in the read, including a null class
                        // name, becomes this issue instead of leaving the method.
                        validationIssues.add(QuestionValidationIssues.InvalidResponseType_Client);
                    }
                }
                else
                {
                    // a group may not be nested inside another group
                    if (!Boolean.FALSE.equals(groupAllowed.get()))
                    {
                        // groupAllowed starts out null on each thread, which counts as allowed;
                        // only FALSE blocks a group. It is set to false while this group is read,
                        // so any group question that this deserializer meets on the thread during
                        // that read becomes an InvalidQuestionUIModel with GroupInGroup. The
                        // finally block resets it to true whether the read returns or throws.
                        // Resetting to true is correct because only an outermost group can reach
                        // this branch.
                        try
                        {
                            groupAllowed.set(false);
                            // A group without ShowAsList counts as a server-side issue: it gets
                            // InvalidQuestionType_Server and falls through to the invalid model.
                            if (!jso.has("ShowAsList"))
                            {
                                validationIssues.add(QuestionValidationIssues.InvalidQuestionType_Server);
                            }
                            else
                            {
                                // ShowAsList true reads the group as
                                // QuestionnaireQuestionGroupListUIModel; false reads it as the
                                // plain group model.
                                if (jso.get("ShowAsList").getAsBoolean())
                                {
                                    return context.deserialize(json, QuestionnaireQuestionGroupListUIModel.class);
                                }
                                else
                                {
                                    return context.deserialize(json, QuestionnaireQuestionGroupUIModel.class);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            validationIssues.add(QuestionValidationIssues.InvalidQuestionType_Client);
                        }
                        finally
                        {
                            groupAllowed.set(true);
                        }
                    }
                    else
                    {
                        // Reached when a group appears while another group is being read on the
                        // same thread.
                        validationIssues.add(QuestionValidationIssues.InvalidQuestionGroup_GroupInGroup);
                    }
                }
            }

            // Fallback for every path that did not return a model. Prompt must be present here, or
            // get returns null and getAsString throws.
            return new InvalidQuestionUIModel(questionId, jso.get("Prompt").getAsString(), questionType, responseType, validationIssues);
        }
    }

    /**
     * Reads a Key/Value array into a map from String to Integer; for a repeated key, the value
     * read last wins. Input that is not an array fails in getAsJsonArray.
     */
    private static class HashMapDeserializer implements JsonDeserializer<HashMap<String, Integer>> {
        @Override
        public HashMap<String, Integer> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            HashMap<String, Integer> map = new HashMap<>();
            JsonObject keyValuePair;
            for (JsonElement pairElement : json.getAsJsonArray())
            {
                keyValuePair = pairElement.getAsJsonObject();
                String key = keyValuePair.get("Key").getAsString();
                // getAsInt accepts a JSON number, and also a string of digits, because a string
                // primitive is parsed; a missing "Value" fails with a NullPointerException.
                Integer value = keyValuePair.get("Value").getAsInt();
                map.put(key, value);
            }
            return map;
        }
    }

    /**
     * Writes the same Key/Value array shape that HashMapDeserializer reads, in HashMap's undefined
     * iteration order.
     */
    private static class HashMapSerializer implements JsonSerializer<HashMap<String, Integer>> {
        @Override
        public JsonElement serialize(HashMap<String, Integer> src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonArray array = new JsonArray();
            JsonObject object;
            for (Map.Entry<String, Integer> entry : src.entrySet())
            {
                object = new JsonObject();
                object.add("Key", new JsonPrimitive(entry.getKey()));
                object.add("Value", new JsonPrimitive(entry.getValue()));
                array.add(object);
            }
            return array;
        }
    }

    private static class DiningVendorEnumDeserializer implements JsonDeserializer<DiningVendorEnum>
    {
        @Override
        public DiningVendorEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) { return DiningVendorEnum.getById(json.getAsInt()); }
    }

    private static class DiningVendorEnumSerializer implements JsonSerializer<DiningVendorEnum>
    {
        @Override
        public JsonElement serialize(DiningVendorEnum src, Type typeOfSrc, JsonSerializationContext context)
        {
            return new JsonPrimitive(src.getId());
        }
    }

    /**
     * Builds a DynamicNutritionInformationUIModel member by member and reads only the members
     * present in the JSON; absent members keep whatever value the new model starts with. The map
     * members use the generic Key/Value map format.
     */
    private static class DynamicNutritionInformationDeserializer implements JsonDeserializer<DynamicNutritionInformationUIModel>
    {
        /**
         * One shared reader per map member. The two Integer-to-Boolean-list tables pass Boolean as
         * the element class, so their lists hold Boolean values.
         */
        private static JsonDeserializer<HashMap<Integer, ArrayList<Boolean>>> commonAllergensDeserializer = new GenericHashMapDeserializer<>(Integer.class, ArrayList.class, Boolean.class);
        private static JsonDeserializer<HashMap<Integer, ArrayList<Boolean>>> dietaryInformationDeserializer = new GenericHashMapDeserializer<>(Integer.class, ArrayList.class, Boolean.class);
        private static JsonDeserializer<HashMap<String, BasicNameValuePair>> ingredientsDeserializer = new GenericHashMapDeserializer<>(String.class, BasicNameValuePair.class);
        private static JsonDeserializer<HashMap<String, CBORDNutrientUIModel>> cbordNutritionDeserializer = new GenericHashMapDeserializer<>(String.class, CBORDNutrientUIModel.class);
        private static JsonDeserializer<HashMap<String, Integer>> uncommonAllergenDeserializer = new GenericHashMapDeserializer<>(String.class, Integer.class);

        @Override
        public DynamicNutritionInformationUIModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            DynamicNutritionInformationUIModel model = new DynamicNutritionInformationUIModel();
            JsonObject json_object = json.getAsJsonObject();
            // has is also true for a member set to JSON null. NutritionValues is then read through
            // the context, while the map members below fail, because JSON null is not an array.
            if (json_object.has("NutritionValues"))
            {
                model.NutritionValues = context.deserialize(json_object.get("NutritionValues"), NutritionValuesUIModel.class);
            }
            if (json_object.has("CBORDNutrition"))
            {
                // The generic reader is called directly, not through the context, so the HashMap
                // pair registered for String-to-Integer maps is not involved; the reader ignores
                // the HashMap.class argument.
                model.CBORDNutrition = cbordNutritionDeserializer.deserialize(json_object.get("CBORDNutrition"), HashMap.class, context);
            }
            if (json_object.has("CommonAllergensTable"))
            {
                model.CommonAllergensTable = commonAllergensDeserializer.deserialize(json_object.get("CommonAllergensTable"), HashMap.class, context);
            }
            if (json_object.has("UncommonAllergenTable"))
            {
                model.UncommonAllergenTable = uncommonAllergenDeserializer.deserialize(json_object.get("UncommonAllergenTable"), HashMap.class, context);
            }
            if (json_object.has("DietaryInformationTable"))
            {
                model.DietaryInformationTable = dietaryInformationDeserializer.deserialize(json_object.get("DietaryInformationTable"), HashMap.class, context);
            }
            if (json_object.has("IngredientsPerOption"))
            {
                // IngredientsPerOption must be an array of Key/Value arrays, one map per option,
                // and the maps are kept in array order.
                model.IngredientsPerOption = new ArrayList<>();
                for (JsonElement ingredient_json : (JsonArray) json_object.get("IngredientsPerOption"))
                {
                    model.IngredientsPerOption.add(ingredientsDeserializer.deserialize(ingredient_json, HashMap.class, context));
                }
            }

            return model;
        }
    }

    /**
     * Writes the same member names the deserializer reads, using matching generic map writers so
     * that the Key/Value shapes match on the way back in.
     */
    private static class DynamicNutritionInformationSerializer implements JsonSerializer<DynamicNutritionInformationUIModel>
    {
        private static JsonSerializer<HashMap<Integer, ArrayList<Boolean>>> commonAllergensSerializer = new GenericHashMapSerializer<>(Integer.class, ArrayList.class, Boolean.class);
        private static JsonSerializer<HashMap<Integer, ArrayList<Boolean>>> dietaryInformationSerializer = new GenericHashMapSerializer<>(Integer.class, ArrayList.class, Boolean.class);
        private static JsonSerializer<HashMap<String, BasicNameValuePair>> ingredientsSerializer = new GenericHashMapSerializer<>(String.class, BasicNameValuePair.class);
        private static JsonSerializer<HashMap<String, CBORDNutrientUIModel>> cbordNutritionSerializer = new GenericHashMapSerializer<>(String.class, CBORDNutrientUIModel.class);
        private static JsonSerializer<HashMap<String, Integer>> uncommonAllergenSerializer = new GenericHashMapSerializer<>(String.class, Integer.class);

        @Override
        public JsonElement serialize(DynamicNutritionInformationUIModel src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonObject object = new JsonObject();
            object.add("NutritionValues", context.serialize(src.NutritionValues, NutritionValuesUIModel.class));
            // The four maps passed to generic writers must be non-null, because those writers
            // iterate them directly. NutritionValues may be null, since it goes through the
            // context as JSON null. IngredientsPerOption is the only member left out when null.
            object.add("CommonAllergensTable", commonAllergensSerializer.serialize(src.CommonAllergensTable, HashMap.class, context));
            object.add("DietaryInformationTable", dietaryInformationSerializer.serialize(src.DietaryInformationTable, HashMap.class, context));
            object.add("UncommonAllergenTable", uncommonAllergenSerializer.serialize(src.UncommonAllergenTable, HashMap.class, context));
            if (src.IngredientsPerOption != null)
            {
                JsonArray array = new JsonArray();
                for(HashMap<String, BasicNameValuePair> ingredient : src.IngredientsPerOption)
                {
                    array.add(ingredientsSerializer.serialize(ingredient, HashMap.class, context));
                }
                object.add("IngredientsPerOption", array);
            }
            object.add("CBORDNutrition", cbordNutritionSerializer.serialize(src.CBORDNutrition, HashMap.class, context));
            return object;
        }
    }

    /**
     * Reads the top of the dining selection tree. MealSelections goes through the generic TreeMap
     * reader with Integer keys, which hands each value to MealSelectionDeserializer through the
     * context; that reader in turn reaches the item, choice and option readers.
     */
    private static class UserSelectionsDeserializer implements JsonDeserializer<UserSelectionsUIModel>
    {
        private static JsonDeserializer<TreeMap<Integer, MealSelectionUIModel>> mealSelectionsDeserializer = new GenericTreeMapDeserializer<>(Integer.class, MealSelectionUIModel.class);
        private static JsonDeserializer<DiningVendorEnum> vendorDeserializer = new DiningVendorEnumDeserializer();

        @Override
        public UserSelectionsUIModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            UserSelectionsUIModel model = new UserSelectionsUIModel();
            JsonObject json_object = json.getAsJsonObject();
            if (json_object.has("MealSelections"))
            {
                // MealSelections must be a Key/Value array; the generic reader ignores the
                // TreeMap.class argument.
                model.MealSelections = mealSelectionsDeserializer.deserialize(json_object.get("MealSelections"), TreeMap.class, context);
            }
            if (json_object.has("Id"))
            {
                model.Id = context.deserialize(json_object.get("Id"), String.class);
            }
            if (json_object.has("Note"))
            {
                model.Note = context.deserialize(json_object.get("Note"), String.class);
            }
            if (json_object.has("EndpointURL"))
            {
                model.EndpointURL = context.deserialize(json_object.get("EndpointURL"), String.class);
            }
            // Both "VendorName" and "VendorEnum" fill VendorName. "VendorEnum" is read second, so
            // it wins when both are present: {"VendorName": 1, "VendorEnum": 2} stores getById(2).
            if (json_object.has("VendorName"))
            {
                model.VendorName = vendorDeserializer.deserialize(json_object.get("VendorName"), DiningVendorEnum.class, context);
            }
            if (json_object.has("VendorEnum"))
            {
                model.VendorName = vendorDeserializer.deserialize(json_object.get("VendorEnum"), DiningVendorEnum.class, context);
            }
            if (json_object.has("OrderingMessage"))
            {
                model.OrderingMessage = context.deserialize(json_object.get("OrderingMessage"), String.class);
            }

            return model;
        }
    }

    /**
     * Writes the vendor only under "VendorEnum", one of the two keys the deserializer accepts for
     * it.
     */
    private static class UserSelectionsSerializer implements JsonSerializer<UserSelectionsUIModel>
    {
        private static JsonSerializer<TreeMap<Integer, MealSelectionUIModel>> mealSelectionsSerializer = new GenericTreeMapSerializer<>(Integer.class, MealSelectionUIModel.class);
        private static JsonSerializer<DiningVendorEnum> vendorSerializer = new DiningVendorEnumSerializer();

        @Override
        public JsonElement serialize(UserSelectionsUIModel src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonObject object = new JsonObject();
            // MealSelections and VendorName must be non-null. The generic writer iterates the map,
            // and the vendor writer calls getId directly, so neither value goes through Gson's
            // null handling. Meals are written in ascending key order.
            object.add("MealSelections", mealSelectionsSerializer.serialize(src.MealSelections, TreeMap.class, context));
            object.add("Id", context.serialize(src.Id, String.class));
            object.add("Note", context.serialize(src.Note, String.class));
            object.add("EndpointURL", context.serialize(src.EndpointURL, String.class));
            object.add("VendorEnum", vendorSerializer.serialize(src.VendorName, DiningVendorEnum.class, context));
            object.add("OrderingMessage", context.serialize(src.OrderingMessage, String.class));
            return object;
        }
    }

    /**
     * Reads one meal. Scalar members set to JSON null come back as null through the context. List
     * members are skipped when null, so the field keeps its starting value; otherwise they must be
     * arrays, and each element goes through the context to its own reader.
     */
    private static class MealSelectionDeserializer implements JsonDeserializer<MealSelectionUIModel>
    {
        @Override
        public MealSelectionUIModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            MealSelectionUIModel model = new MealSelectionUIModel();
            JsonObject json_object = json.getAsJsonObject();
            if (json_object.has("MealId"))
            {
                // MealId is read as Integer through the context, so a JSON null gives null, not
                // zero.
                model.MealId = context.deserialize(json_object.get("MealId"), Integer.class);
            }
            if (json_object.has("MealName"))
            {
                model.MealName = context.deserialize(json_object.get("MealName"), String.class);
            }
            if (json_object.has("AllergyOrderId"))
            {
                model.AllergyOrderId = context.deserialize(json_object.get("AllergyOrderId"), String.class);
            }
            if (json_object.has("DietOrderId"))
            {
                model.DietOrderId = context.deserialize(json_object.get("DietOrderId"), String.class);
            }
            if (json_object.has("SelectedDeliveryTimeId"))
            {
                model.SelectedDeliveryTimeId = context.deserialize(json_object.get("SelectedDeliveryTimeId"), String.class);
            }
            if (json_object.has("DeliveryTimes") && !json_object.get("DeliveryTimes").isJsonNull())
            {
                model.DeliveryTimes = new ArrayList<>();
                for (JsonElement time_json : (JsonArray) json_object.get("DeliveryTimes"))
                {
                    model.DeliveryTimes.add(context.deserialize(time_json, DiningDeliveryTimeUIModel.class));
                }
            }
            if (json_object.has("ItemModels") && !json_object.get("ItemModels").isJsonNull())
            {
                model.ItemModels = new ArrayList<>();
                for (JsonElement item_json : (JsonArray) json_object.get("ItemModels"))
                {
                    // Each element goes through the context to ItemUIModelDeserializer.
                    model.ItemModels.add(context.deserialize(item_json, ItemUIModel.class));
                }
            }
            if (json_object.has("Items") && !json_object.get("Items").isJsonNull())
            {
                model.Items = new ArrayList<>();
                for (JsonElement item_json : (JsonArray) json_object.get("Items"))
                {
                    model.Items.add(context.deserialize(item_json, ItemSelectionUIModel.class));
                }
            }

            return model;
        }
    }

    /**
     * Mirror of MealSelectionDeserializer. The scalar members are always added, with null values
     * written as JSON null through the context, while the three lists are added only when
     * non-null.
     */
    private static class MealSelectionSerializer implements JsonSerializer<MealSelectionUIModel>
    {
        @Override
        public JsonElement serialize(MealSelectionUIModel src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonObject object = new JsonObject();
            object.add("MealId", context.serialize(src.MealId, Integer.class));
            object.add("MealName", context.serialize(src.MealName, String.class));
            object.add("AllergyOrderId", context.serialize(src.AllergyOrderId, String.class));
            object.add("DietOrderId", context.serialize(src.DietOrderId, String.class));
            object.add("SelectedDeliveryTimeId", context.serialize(src.SelectedDeliveryTimeId, String.class));
            if (src.DeliveryTimes != null)
            {
                JsonArray array = new JsonArray();
                for (DiningDeliveryTimeUIModel delivery_time : src.DeliveryTimes)
                {
                    array.add(context.serialize(delivery_time, DiningDeliveryTimeUIModel.class));
                }
                object.add("DeliveryTimes", array);
            }
            if (src.ItemModels != null)
            {
                JsonArray array = new JsonArray();
                for (ItemUIModel item : src.ItemModels)
                {
                    array.add(context.serialize(item, ItemUIModel.class));
                }
                object.add("ItemModels", array);
            }
            if (src.Items != null)
            {
                JsonArray array = new JsonArray();
                for (ItemSelectionUIModel item : src.Items)
                {
                    array.add(context.serialize(item, ItemSelectionUIModel.class));
                }
                object.add("Items", array);
            }

            return object;
        }
    }

    /**
     * Reads one menu item. Choices elements go through the context to ChoiceUIModelDeserializer,
     * and CompleteNutrition goes to DynamicNutritionInformationDeserializer; Nutrition uses
     * whatever handling Gson has for NutritionUIModel.
     */
    private static class ItemUIModelDeserializer implements JsonDeserializer<ItemUIModel>
    {
        @Override
        public ItemUIModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            ItemUIModel model = new ItemUIModel();
            JsonObject json_object = json.getAsJsonObject();
            if (json_object.has("Id"))
            {
                model.Id = context.deserialize(json_object.get("Id"), String.class);
            }
            if (json_object.has("ImageURL"))
            {
                model.ImageURL = context.deserialize(json_object.get("ImageURL"), String.class);
            }
            if (json_object.has("Name"))
            {
                model.Name = context.deserialize(json_object.get("Name"), String.class);
            }
            if (json_object.has("Note"))
            {
                model.Note = context.deserialize(json_object.get("Note"), String.class);
            }
            if (json_object.has("Nutrition"))
            {
                model.Nutrition = context.deserialize(json_object.get("Nutrition"), NutritionUIModel.class);
            }
            if (json_object.has("Choices") && !json_object.get("Choices").isJsonNull())
            {
                model.Choices = new ArrayList<>();
                for (JsonElement choice_json : (JsonArray) json_object.get("Choices"))
                {
                    model.Choices.add(context.deserialize(choice_json, ChoiceUIModel.class));
                }
            }
            if (json_object.has("CompleteNutrition"))
            {
                model.CompleteNutrition = context.deserialize(json_object.get("CompleteNutrition"), DynamicNutritionInformationUIModel.class);
            }
            return model;
        }
    }

    private static class ItemUIModelSerializer implements JsonSerializer<ItemUIModel>
    {
        @Override
        public JsonElement serialize(ItemUIModel src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonObject object = new JsonObject();
            object.add("Id", context.serialize(src.Id, String.class));
            object.add("ImageURL", context.serialize(src.ImageURL, String.class));
            object.add("Name", context.serialize(src.Name, String.class));
            object.add("Note", context.serialize(src.Note, String.class));
            object.add("Nutrition", context.serialize(src.Nutrition, NutritionUIModel.class));
            // A null CompleteNutrition becomes JSON null through the context without reaching
            // DynamicNutritionInformationSerializer, so that serializer's non-null requirements
            // apply only to a model that is set.
            object.add("CompleteNutrition", context.serialize(src.CompleteNutrition, DynamicNutritionInformationUIModel.class));
            if (src.Choices != null)
            {
                JsonArray array = new JsonArray();
                for (ChoiceUIModel choice : src.Choices)
                {
                    array.add(context.serialize(choice, ChoiceUIModel.class));
                }
                object.add("Choices", array);
            }

            return object;
        }
    }

    /**
     * Reads one item selection. SelectedChoices is a String-keyed Key/Value array whose values the
     * context hands to ChoiceSelectionDeserializer.
     */
    private static class ItemSelectionDeserializer implements JsonDeserializer<ItemSelectionUIModel>
    {
        private static JsonDeserializer<HashMap<String, ChoiceSelectionUIModel>> selectedChoicesDeserializer = new GenericHashMapDeserializer<>(String.class, ChoiceSelectionUIModel.class);

        @Override
        public ItemSelectionUIModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            ItemSelectionUIModel model = new ItemSelectionUIModel();
            JsonObject json_object = json.getAsJsonObject();
            if (json_object.has("Id"))
            {
                model.Id = context.deserialize(json_object.get("Id"), String.class);
            }
            if (json_object.has("Name"))
            {
                model.Name = context.deserialize(json_object.get("Name"), String.class);
            }
            if (json_object.has("SelectedDeliveryTimeId"))
            {
                model.SelectedDeliveryTimeId = context.deserialize(json_object.get("SelectedDeliveryTimeId"), String.class);
            }
            if (json_object.has("AllergyOrderId"))
            {
                model.AllergyOrderId = context.deserialize(json_object.get("AllergyOrderId"), String.class);
            }
            if (json_object.has("DietOrderId"))
            {
                model.DietOrderId = context.deserialize(json_object.get("DietOrderId"), String.class);
            }
            if (json_object.has("MealId"))
            {
                model.MealId = context.deserialize(json_object.get("MealId"), Integer.class);
            }
            if (json_object.has("SelectedChoices"))
            {
                model.SelectedChoices = selectedChoicesDeserializer.deserialize(json_object.get("SelectedChoices"), HashMap.class, context);
            }

            return model;
        }
    }

    private static class ItemSelectionSerializer implements JsonSerializer<ItemSelectionUIModel>
    {
        private static JsonSerializer<HashMap<String, ChoiceSelectionUIModel>> selectedChoicesSerializer = new GenericHashMapSerializer<>(String.class, ChoiceSelectionUIModel.class);

        @Override
        public JsonElement serialize(ItemSelectionUIModel src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonObject object = new JsonObject();
            object.add("Id", context.serialize(src.Id, String.class));
            object.add("Name", context.serialize(src.Name, String.class));
            object.add("SelectedDeliveryTimeId", context.serialize(src.SelectedDeliveryTimeId, String.class));
            object.add("AllergyOrderId", context.serialize(src.AllergyOrderId, String.class));
            object.add("DietOrderId", context.serialize(src.DietOrderId, String.class));
            object.add("MealId", context.serialize(src.MealId, Integer.class));
            // SelectedChoices must be non-null, because the generic writer iterates it directly.
            object.add("SelectedChoices", selectedChoicesSerializer.serialize(src.SelectedChoices, HashMap.class, context));
            return object;
        }
    }

    /**
     * Reads one choice group. The count and amount members are read as Integer, and Options, when
     * present and not null, becomes a list with each element read through the context as
     * OptionUIModel.
     */
    private static class ChoiceUIModelDeserializer implements JsonDeserializer<ChoiceUIModel>
    {
        @Override
        public ChoiceUIModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            ChoiceUIModel model = new ChoiceUIModel();
            JsonObject json_object = json.getAsJsonObject();
            if (json_object.has("CheckedCount"))
            {
                model.CheckedCount = context.deserialize(json_object.get("CheckedCount"), Integer.class);
            }
            if (json_object.has("MaximumAmount"))
            {
                model.MaximumAmount = context.deserialize(json_object.get("MaximumAmount"), Integer.class);
            }
            if (json_object.has("MinimumAmount"))
            {
                model.MinimumAmount = context.deserialize(json_object.get("MinimumAmount"), Integer.class);
            }
            if (json_object.has("Options") && !json_object.get("Options").isJsonNull())
            {
                model.Options = new ArrayList<>();
                for (JsonElement option_json : (JsonArray) json_object.get("Options"))
                {
                    model.Options.add(context.deserialize(option_json, OptionUIModel.class));
                }
            }
            if (json_object.has("Name"))
            {
                model.Name = context.deserialize(json_object.get("Name"), String.class);
            }
            if (json_object.has("Id"))
            {
                model.Id = context.deserialize(json_object.get("Id"), String.class);
            }

            return model;
        }
    }

    private static class ChoiceUIModelSerializer implements JsonSerializer<ChoiceUIModel>
    {
        @Override
        public JsonElement serialize(ChoiceUIModel src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonObject object = new JsonObject();
            object.add("CheckedCount", context.serialize(src.CheckedCount, Integer.class));
            object.add("MaximumAmount", context.serialize(src.MaximumAmount, Integer.class));
            object.add("MinimumAmount", context.serialize(src.MinimumAmount, Integer.class));
            if (src.Options != null)
            {
                JsonArray array = new JsonArray();
                for (OptionUIModel option : src.Options)
                {
                    array.add(context.serialize(option, OptionUIModel.class));
                }
                object.add("Options", array);
            }
            object.add("Name", context.serialize(src.Name, String.class));
            object.add("Id", context.serialize(src.Id, String.class));
            return object;
        }
    }

    /**
     * Here Options is a String-keyed map of OptionUIModel in the Key/Value array format, unlike
     * the list used in ChoiceUIModel.
     */
    private static class ChoiceSelectionDeserializer implements JsonDeserializer<ChoiceSelectionUIModel>
    {
        private static JsonDeserializer<HashMap<String, OptionUIModel>> optionsDeserializer = new GenericHashMapDeserializer<>(String.class, OptionUIModel.class);

        @Override
        public ChoiceSelectionUIModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            ChoiceSelectionUIModel model = new ChoiceSelectionUIModel();
            JsonObject json_object = json.getAsJsonObject();
            if (json_object.has("Id"))
            {
                model.Id = context.deserialize(json_object.get("Id"), String.class);
            }
            if (json_object.has("Options"))
            {
                model.Options = optionsDeserializer.deserialize(json_object.get("Options"), HashMap.class, context);
            }

            return model;
        }
    }

    private static class ChoiceSelectionSerializer implements JsonSerializer<ChoiceSelectionUIModel>
    {
        private static JsonSerializer<HashMap<String, OptionUIModel>> optionsSerializer = new GenericHashMapSerializer<>(String.class, OptionUIModel.class);

        @Override
        public JsonElement serialize(ChoiceSelectionUIModel src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonObject object = new JsonObject();
            object.add("Id", context.serialize(src.Id, String.class));
            // Options must be non-null, because the generic writer is called on it directly.
            object.add("Options", optionsSerializer.serialize(src.Options, HashMap.class, context));
            return object;
        }
    }

    /**
     * Reads one option. Here CBORDNutrition is a list whose elements the context reads as
     * CBORDNutrientUIModel, a type that none of the adapters registered in registerTypeAdapters
     * covers.
     */
    private static class OptionUIModelDeserializer implements JsonDeserializer<OptionUIModel>
    {
        @Override
        public OptionUIModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            OptionUIModel model = new OptionUIModel();
            JsonObject json_object = json.getAsJsonObject();
            if (json_object.has("Id"))
            {
                model.Id = context.deserialize(json_object.get("Id"), String.class);
            }
            if (json_object.has("Nutrition"))
            {
                model.Nutrition = context.deserialize(json_object.get("Nutrition"), NutritionUIModel.class);
            }
            if (json_object.has("Name"))
            {
                model.Name = context.deserialize(json_object.get("Name"), String.class);
            }
            if (json_object.has("IsChecked"))
            {
                model.IsChecked = context.deserialize(json_object.get("IsChecked"), Boolean.class);
            }
            if (json_object.has("Portion"))
            {
                model.Portion = context.deserialize(json_object.get("Portion"), String.class);
            }
            if (json_object.has("Quantity"))
            {
                model.Quantity = context.deserialize(json_object.get("Quantity"), Integer.class);
            }
            if (json_object.has("CBORDNutrition") && !json_object.get("CBORDNutrition").isJsonNull())
            {
                model.CBORDNutrition = new ArrayList<>();
                for (JsonElement nutrition_json : (JsonArray) json_object.get("CBORDNutrition"))
                {
                    model.CBORDNutrition.add(context.deserialize(nutrition_json, CBORDNutrientUIModel.class));
                }
            }

            return model;
        }
    }

    /**
     * Mirror of the option reader: CBORDNutrition is added only when non-null, and the other
     * members are always added.
     */
    private static class OptionUIModelSerializer implements JsonSerializer<OptionUIModel>
    {
        @Override
        public JsonElement serialize(OptionUIModel src, Type typeOfSrc, JsonSerializationContext context)
        {
            JsonObject object = new JsonObject();
            object.add("Id", context.serialize(src.Id, String.class));
            object.add("Nutrition", context.serialize(src.Nutrition, NutritionUIModel.class));
            object.add("Name", context.serialize(src.Name, String.class));
            object.add("IsChecked", context.serialize(src.IsChecked, Boolean.class));
            object.add("Portion", context.serialize(src.Portion, String.class));
            object.add("Quantity", context.serialize(src.Quantity, Integer.class));
            if (src.CBORDNutrition != null)
            {
                JsonArray array = new JsonArray();
                for (CBORDNutrientUIModel nutrition : src.CBORDNutrition)
                {
                    array.add(context.serialize(nutrition, CBORDNutrientUIModel.class));
                }
                object.add("CBORDNutrition", array);
            }
            return object;
        }
    }

    /**
     * Unknown ids are not passed on: when getById returns null, the result falls back to STANDARD,
     * so this reader returns either a value or an exception, never null.
     */
    private static class PatientTypeEnumDeserializer implements JsonDeserializer<PatientTypeEnum>
    {
        @Override
        public PatientTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            PatientTypeEnum patientType = PatientTypeEnum.getById(json.getAsInt());
            if (patientType == null){
                patientType = PatientTypeEnum.STANDARD;
            }
            return patientType;
        }
    }

    /**
     * Memo types are exchanged as ids in both directions through this pair.
     */
    private static class MemoTypeEnumDeserializer implements JsonDeserializer<MemoTypeEnum>
    {
        @Override
        public MemoTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            return MemoTypeEnum.getById(json.getAsInt());
        }
    }

    private static class MemoTypeEnumSerializer implements JsonSerializer<MemoTypeEnum>
    {
        @Override
        public JsonElement serialize(MemoTypeEnum src, Type typeOfSrc, JsonSerializationContext context)
        {
            return new JsonPrimitive(src.getId());
        }
    }
    //endregion
}

package com.brivitra.util.gson

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

/**
 * This TypeAdapterFactory will verify that every class that gets deserialized has been explicitly
 * marked with the [GsonSerializable] annotation OR is the kind of type that Gson should always be
 * able to safely handle anyway (eg, primitives). Types that Gson has special adapters for that might
 * be problematic regarding encode verification should be explicitly exempt'd here.
 */
class ProguardSafeTypeAdapterFactory: TypeAdapterFactory {

    private val allowedTypeNames = setOf(
        "boolean",
        "byte",
        "short",
        "int",
        "long",
        "float",
        "double",
        "char",
        "java.util.Map",
        "java.util.List",
        "java.util.Date")

    /**
     * Matches exact names only, so "java.util.List" does not cover ArrayList. Every java.lang
     * class is exempt, such as String or Integer.
     */
    private fun isExemptType(clazz: Class<*>): Boolean
        = clazz.name.startsWith("java.lang.") || clazz.name in allowedTypeNames

    override fun <T: Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        // If the type isn't annotated and there's no explicit exemption, throw
        if (!type.rawType.isAnnotationPresent(GsonSerializable::class.java)
            && !isExemptType(type.rawType)
        ) {
            throw JsonParseException("${type.rawType.name} is not annotated with @JsonClass - " +
            "either add the @JsonClass annotation or explicitly exempt the class from this rule " +
            "in ProguardSafeTypeAdapterFactory.kt")
        }

        // Passing this factory makes Gson skip it and pick the next adapter, rather than calling
        // back here.
        return gson.getDelegateAdapter(this, type)
    }
}

package com.brivitra.util.gson

import kotlin.reflect.KClass

/**
 * Marks a subclass of a [JsonPolymorphic] [supertype], named [discriminatorValue] in its JSON.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonDerivedType(val supertype: KClass<*>, val discriminatorValue: String)

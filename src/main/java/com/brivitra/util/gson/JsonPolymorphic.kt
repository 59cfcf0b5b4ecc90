package com.brivitra.util.gson

/**
 * Marks a sealed base class whose JSON carries the name of its concrete type in the property
 * [discriminatorProperty]. See [PolymorphInfo].
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonPolymorphic(val discriminatorProperty: String)

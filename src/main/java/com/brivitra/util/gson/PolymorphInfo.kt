package com.brivitra.util.gson

import kotlin.reflect.KClass

/**
 * Discriminator information gathered from the JsonPolymorphic and JsonDerivedType annotations.
 */
@Suppress("UNCHECKED_CAST")
internal class PolymorphInfo(
    val baseType: KClass<*>,
    val discriminatorPropertyName: String,
    private val implTypes: Map<String, KClass<*>>
) {
    /**
     * @return the concrete class for the given type name.
     */
    fun implTypeFor(label: String): KClass<*>? = implTypes[label]

    /**
     * @return true if the discriminator has been set up for the given type.
     */
    fun containsImplType(derivedType: KClass<*>): Boolean = implTypes.containsValue(derivedType)

    /**
     * @return the type label that was registered in the discriminator for the given type, or
     * null if such a type hasn't been registered.
     */
    fun labelFor(derivedType: KClass<*>): String? {
        // toMap keeps insertion order, so if several labels map to one class, the first registered
        // label is returned.
        val (label, _) = implTypes.entries.firstOrNull { it.value == derivedType } ?: return null
        return label
    }

    companion object {
        fun forClass(clazz: KClass<*>): PolymorphInfo? {
            // An annotated base wins; a derived class resolves through its declared supertype,
            // giving the same info.
            return fromBaseClass(clazz) ?: fromDerivedClass(clazz)
        }

        @Suppress("UNCHECKED_CAST")
        private fun fromBaseClass(baseClass: KClass<*>): PolymorphInfo? {
            val polymorphicAnnotation =
                (baseClass.annotations.filterIsInstance<JsonPolymorphic>().firstOrNull() ?: return null)

            // Sealing fixes the subclass set, so sealedSubclasses can list every candidate.
            require(baseClass.isSealed) { "@JsonPolymorphic classes must be sealed" }

            val implTypes = mutableListOf<Pair<String, KClass<*>>>()
            for (subclass in baseClass.sealedSubclasses) {
                // Subclasses without @JsonDerivedType are skipped and can never be chosen by
                // label.
                val derivedTypeAnnotation =
                    subclass.annotations.filterIsInstance<JsonDerivedType>().firstOrNull() ?: continue

                // Make sure that the superclass of this implementation is the class we are deserializing.
                require(derivedTypeAnnotation.supertype == baseClass) {
                    "@JsonDerivedType annotation links back to ${derivedTypeAnnotation.supertype.simpleName}, " +
                        "but it's being deserialized as a ${baseClass.simpleName}"
                }

                // If two subclasses share a discriminator value, toMap keeps the later one.
                implTypes.add(derivedTypeAnnotation.discriminatorValue to subclass)
            }

            return PolymorphInfo(baseClass, polymorphicAnnotation.discriminatorProperty, implTypes.toMap())
        }

        @Suppress("UNCHECKED_CAST")
        private fun fromDerivedClass(derivedClass: KClass<*>): PolymorphInfo? {
            val derivedTypeAnnotation =
                (derivedClass.annotations.filterIsInstance<JsonDerivedType>().firstOrNull() ?: return null)

            require(derivedTypeAnnotation.supertype.java.isAssignableFrom(derivedClass.java)) {
                "@JsonDerivedType ${derivedClass.simpleName} must be a subclass of its declared " +
                "superClass ${derivedTypeAnnotation.supertype.simpleName}"
            }

            // Yields null when the declared supertype lacks @JsonPolymorphic.
            return fromBaseClass(derivedTypeAnnotation.supertype)
        }
    }
}

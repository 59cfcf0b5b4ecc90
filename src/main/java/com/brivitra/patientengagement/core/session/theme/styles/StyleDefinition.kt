package com.brivitra.patientengagement.core.session.theme.styles

/**
 * getStyleName keys the ThemeSettings lookup. Styles sharing a name, such as CardStyle and
 * RegularCardStyle, read the same entry.
 */
interface StyleDefinition {

    /**
     * Returns the list of attribute keys available for this style definition.
     *
     * @return Immutable list of style attribute keys.
     */
    fun getStyleKeys(): List<String>

    /**
     * Returns the style name used to look up theme settings.
     *
     * @return Style name.
     */
    fun getStyleName(): String

    /**
     * Resolves a serialized style value by attribute key.
     *
     * @param key Attribute key to resolve.
     * @return Serialized style value, or empty string when [key] is not recognized.
     */
    fun getStyleValue(key: String): String
}

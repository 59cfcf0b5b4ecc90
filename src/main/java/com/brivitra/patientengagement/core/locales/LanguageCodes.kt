/*
 * Fixed language codes from which the Language constants are built; each entry's code becomes that
 * Language's code.
 */
package com.brivitra.patientengagement.core.locales

enum class LanguageCodes(val code: String) {
    ARABIC("ar"),
    DANISH("da"),
    GERMAN("de"),
    ENGLISH("en"),
    SPANISH("es"),
    FINNISH("fi"),
    FRENCH("fr"),
    NORWEGIAN("nb"),
    DUTCH("nl"),
    PORTUGUESE("pt"),
    SWEDISH("sv"),
    CHINESE("zh"),
    RUSSIAN("ru"),
    MONGOLIAN("mn"),
    GIBBERISH("zz")
}

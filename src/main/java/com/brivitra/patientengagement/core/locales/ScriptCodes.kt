package com.brivitra.patientengagement.core.locales

/**
 * Predefined script codes. (ISO 15924)
 * @see Script
 */
enum class ScriptCodes constructor(val code: String) {
    /**
     * Four-letter ISO 15924 codes with a leading capital.
     */
    LATIN("Latn"),
    SIMPLIFIEDCHINESE("Hans"),
    ARABIC("Arab")
}

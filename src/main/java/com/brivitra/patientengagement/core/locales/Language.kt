/*
 * Represents a language as a code plus a text direction, with one shared constant per
 * LanguageCodes entry. Equality and hashing look only at the code and ignore its case, so two
 * Languages with the same code are equal even if they were built with different alignments.
 */
package com.brivitra.patientengagement.core.locales

data class Language(
    val code: String,
    val textAlignment: TextAlignment
) {
    /**
     * Only an exact lowercase ar gets right-to-left, so Language("AR") is left-to-right yet still
     * equals arabic.
     */
    constructor(code: String): this(code, getTextAlignmentForCode(code))
    constructor(code: LanguageCodes, textAlignment: TextAlignment): this(code.code, textAlignment)
    constructor(code: LanguageCodes): this(code.code)

    override fun equals(other: Any?): Boolean {
        val otherLang = other as? Language ?: return false
        return code.equals(otherLang.code, ignoreCase = true)
    }

    override fun hashCode(): Int {
        // Folds case-normalized characters so that codes differing only in case, such as EN and
        // en, hash alike, as equals requires.
        return code.fold(0) { hash, c -> 31 * hash + c.uppercaseChar().lowercaseChar().code }
    }

    companion object {
        fun getTextAlignmentForCode(code: String): TextAlignment {
            val isArabic = code == LanguageCodes.ARABIC.code
            return if (isArabic) TextAlignment.RIGHTTOLEFT else TextAlignment.LEFTTORIGHT
        }

        val arabic = Language(LanguageCodes.ARABIC, TextAlignment.RIGHTTOLEFT)
        val chinese = Language(LanguageCodes.CHINESE)
        val danish = Language(LanguageCodes.DANISH)
        val dutch = Language(LanguageCodes.DUTCH)
        val english = Language(LanguageCodes.ENGLISH)
        val finnish = Language(LanguageCodes.FINNISH)
        val french = Language(LanguageCodes.FRENCH)
        val german = Language(LanguageCodes.GERMAN)
        val gibberish = Language(LanguageCodes.GIBBERISH)
        val mongolian = Language(LanguageCodes.MONGOLIAN)
        val norwegian = Language(LanguageCodes.NORWEGIAN)
        val portuguese = Language(LanguageCodes.PORTUGUESE)
        val russian = Language(LanguageCodes.RUSSIAN)
        val spanish = Language(LanguageCodes.SPANISH)
        val swedish = Language(LanguageCodes.SWEDISH)
    }
}

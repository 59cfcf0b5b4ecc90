/*
 * Decides whether a locale falls in a fixed set of region and language pairs: the region must be
 * Saudi Arabia, the United Arab Emirates or Lebanon, and the language Arabic, or Arabic or English
 * when supportedLanguagesOnly is false.
 */
package com.brivitra.patientengagement.core.locales

import com.brivitra.patientengagement.core.utilities.LocaleUtil

class FormatterUtil {
    companion object {
        @JvmStatic
        fun isCurrentLocaleSupported(): Boolean =
            isLocaleSupported(LocaleUtil.getCurrentLocale(), true)

        fun isLocaleSupported(locale: PELocale,
                              supportedLanguagesOnly: Boolean): Boolean {
            val supportedRegions = arrayOf(Region.saudiArabia,
                                           Region.unitedArabEmirates,
                                           Region.lebanon)
            // For example, English in the United Arab Emirates passes only when
            // supportedLanguagesOnly is false.
            val supportedLanguages = if (supportedLanguagesOnly)
                arrayOf(Language.arabic)
            else
                arrayOf(Language.arabic, Language.english)
            return supportedRegions.contains(locale.region) &&
                    supportedLanguages.contains(locale.language)
        }
    }
}

/*
 * Turns the device's ordered preferred-language list into PELocale values by parsing each
 * comma-separated tag from a string cached in the companion. The cache is read on first use and
 * changes only when refreshLanguageTags is called.
 */
package com.brivitra.patientengagement.core.locales

import android.os.LocaleList

class AndroidDeviceLocaleSettings: LocaleCatalog {

    override val locales: List<PELocale> get() {
        val locales = mutableListOf<PELocale>()
        getLanguageTagsOrEmpty().split(",").forEach { localeStr ->
            val locale = parseLocale(localeStr)
            if (locale != null) {
                locales.add(locale)
            }
        }
        return locales
    }

    private fun parseLocale(localeString: String): PELocale? {
        // Splitting an empty tag string gives one empty piece, and skipping it yields an empty
        // list instead of fromTag's englishPrimary result.
        if (localeString.isEmpty()) { return null }
        return PELocale.fromTag(localeString)
    }

    companion object {
        private var languageTags: String? = null

        fun getLanguageTagsOrEmpty() : String {
            if (languageTags == null) {
                refreshLanguageTags()
            }
            return languageTags ?: ""
        }

        fun refreshLanguageTags() {
            languageTags = LocaleList.getDefault().toLanguageTags()
        }
    }
}

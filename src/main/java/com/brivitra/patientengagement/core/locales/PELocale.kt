/*
 * Models a locale as language, region and script, builds its tag strings, converts to and from
 * java.util.Locale and tag text, and checks it against a list of known locales. Equality, hashing
 * and toString all rest on the lazily built tag, compared without case. fromTag parses two- and
 * three-part tags, and buildKnownLocales adds extra entries on internal builds.
 */
package com.brivitra.patientengagement.core.locales

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI
import java.util.Locale

data class PELocale(
    val language: Language,
    val region: Region = Region.empty,
    val script: Script = Script.empty
) {

    /**
     * tag orders the parts language-script-region, while alternateTag puts region before script;
     * for chineseScripted, which has both, the two strings differ only in that order.
     */
    val tag by lazy { buildTag() }
    val alternateTag by lazy { buildAlternateTag() }

    private fun buildAlternateTag(): String {
        var constructionString = language.code
        if (region != Region.empty) {
            constructionString += "-${region.code}"
        }
        if (script != Script.empty) {
            constructionString += "-${script.code}"
        }
        return constructionString
    }

    private fun buildTag(): String {
        var constructionString = language.code
        if (script != Script.empty) {
            constructionString += "-${script.code}"
        }
        if (region != Region.empty) {
            constructionString += "-${region.code}"
        }
        return constructionString
    }

    fun matches(other: PELocale): Boolean {
        // Region is ignored, so en-US matches en-GB, and a locale with no script matches only
        // another locale with no script.
        val scriptsMatch = (script == Script.empty && other.script == Script.empty) ||
                           (script == other.script)
        return scriptsMatch && language == other.language
    }

    val isArabic by lazy { language == Language.arabic }

    fun toJavaLocale(): Locale {
        // Locale.Builder checks each part and throws IllformedLocaleException for a language,
        // script or region code it rejects.
        val builder = Locale.Builder()
        builder.setLanguage(language.code)
        if (script != Script.empty) {
            builder.setScript(script.code)
        }
        if (region != Region.empty) {
            builder.setRegion(region.code)
        }
        return builder.build()
    }

    override fun equals(other: Any?): Boolean {
        val otherLoc = other as? PELocale ?: return false
        // Equality goes through the tag, so two locales are equal when their codes match ignoring
        // case, whatever alignment each Language carries.
        return tag.equals(otherLoc.tag, ignoreCase = true)
    }

    override fun hashCode(): Int {
        // Hashes the case-normalized tag so that equal locales such as en-us and en-US share a
        // hash.
        return tag.fold(0) { hash, c -> 31 * hash + c.uppercaseChar().lowercaseChar().code }
    }

    override fun toString(): String {
        return tag
    }

    /**
     * Cached per instance, so an internal-build answer that changes later does not change an instance that
     * has already been asked.
     */
    val isSupported by lazy { matchesAnySupported() }

    /**
     * Uses matches, so region is ignored: en-CA is supported through the English entries and de-AT
     * through plain de.
     */
    private fun matchesAnySupported(): Boolean =
        knownLocales.any { supportedLocale -> matches(supportedLocale) }

    /**
     * Built on first use for each instance, so each instance queries the component provider once.
     */
    private val knownLocales: List<PELocale> by lazy { buildKnownLocales() }

    companion object {
        @JvmStatic
        val englishPrimary = PELocale(Language.english, Region.unitedStates)
        val englishAuxiliary = PELocale(Language.english, Region.unitedKingdom)
        val arabicPrimary = PELocale(Language.arabic, Region.saudiArabia)
        val arabicAuxiliary = PELocale(Language.arabic, Region.unitedArabEmirates)
        val arabicTertiary = PELocale(Language.arabic, Region.lebanon)

        val germanPrimary = PELocale(Language.german, Region.germany)

        @JvmStatic
        val chineseScripted = PELocale(Language.chinese, Region.unitedStates, Script.simplifiedChinese)
        @JvmStatic
        val gibberishLocale = PELocale(Language.gibberish, Region.epic)
        @JvmStatic
        val mongolianPrimary = PELocale(Language.mongolian, Region.unitedStates)
        val russianPrimary = PELocale(Language.russian, Region.russia)

        val unspecified = PELocale(Language("Unspecified"), Region.empty, Script.empty)

        @JvmStatic
        fun fromJavaLocale(javaLocale: Locale): PELocale {
            val language = Language(javaLocale.language)
            val region = Region(javaLocale.country)
            val script = Script(javaLocale.script)
            return PELocale(language, region, script)
        }

        @JvmStatic
        fun fromTag(localeString: String): PELocale {

            // The gibberish locale's tag maps to mongolianPrimary rather than to gibberishLocale.
            if (localeString == gibberishLocale.tag) {
                return mongolianPrimary
            }

            val localeComponents = localeString.split("-")
            // Splitting an empty string gives one empty piece, so empty input returns
            // englishPrimary.
            if (localeComponents.size == 1 && localeComponents[0].isEmpty()) {
                return englishPrimary
            }

            // The language is lowercased, the region uppercased and the script title-cased, so
            // differently cased input yields the same parts.
            val languageCode = localeComponents[0].lowercase(Locale.ROOT)
            val language = Language(languageCode)

            var script = Script.empty
            var region = Region.empty
            if (localeComponents.size == 2) {
                //language-script OR language-region
                if (localeComponents[1].length == 4) {
                    var scriptCode = localeComponents[1].lowercase(Locale.ROOT)
                    //capitalize script but not the rest
                    if (scriptCode.isNotEmpty()) {
                        scriptCode = scriptCode.substring(0, 1)
                            .uppercase(Locale.ROOT) + scriptCode.substring(1)
                    }
                    script = Script(scriptCode)
                } else if (localeComponents[1].length == 2) {
                    val regionCode = localeComponents[1].uppercase(Locale.ROOT)
                    region = Region(regionCode)
                }
            } else if (localeComponents.size >= 3) {
                //language-region-script OR language-script-region
                if (localeComponents[2].length == 4) {
                    val regionCode = localeComponents[1].uppercase(Locale.ROOT)
                    region = Region(regionCode)
                    var scriptCode = localeComponents[2].lowercase(Locale.ROOT)
                    if (scriptCode.isNotEmpty()) {
                        scriptCode = scriptCode.substring(0, 1)
                            .uppercase(Locale.ROOT) + scriptCode.substring(1)
                    }
                    script = Script(scriptCode)
                } else {
                    // In this branch the second part is taken as the script whatever its length,
                    // and the third part as the region.
                    var scriptCode = localeComponents[1].lowercase(Locale.ROOT)
                    if (scriptCode.isNotEmpty()) {
                        scriptCode = scriptCode.substring(0, 1)
                            .uppercase(Locale.ROOT) + scriptCode.substring(1)
                    }
                    script = Script(scriptCode)
                    val regionCode = localeComponents[2].uppercase(Locale.ROOT)
                    region = Region(regionCode)
                }
            }
            return PELocale(language, region, script)
        }

        @JvmStatic
        fun buildKnownLocales(): MutableList<PELocale> {
            // Because matches ignores region, any English locale with no script is supported
            // through whichever English entry is found first.
            val locales = mutableListOf(
                PELocale(Language.arabic),
                PELocale(Language.danish),
                PELocale(Language.german),
                PELocale(Language.german, Region.switzerland),
                PELocale(Language.english, Region.unitedStates),
                PELocale(Language.english, Region.australia),
                PELocale(Language.english, Region.unitedKingdom),
                PELocale(Language.english, Region.ireland),
                PELocale(Language.english, Region.singapore),
                PELocale(Language.spanish),
                PELocale(Language.finnish),
                PELocale(Language.french),
                PELocale(Language.french, Region.canada),
                PELocale(Language.french, Region.belgium),
                PELocale(Language.norwegian),
                PELocale(Language.dutch),
                PELocale(Language.portuguese),
                PELocale(Language.swedish),
                PELocale(Language.chinese, Region.empty, Script.simplifiedChinese)
            )
            // A null component counts as not internal, so the two extra locales are added only
            // when the application component reports an internal build.
            val componentProvider = ComponentAPIProvider.getInstance()
            val applicationComponent: IComponentBaseAPI? = componentProvider.getComponent(
                ComponentAPIKey.Application,
                IComponentBaseAPI::class.java
            )
            if (applicationComponent?.isInternalBuild() == true) {
                locales.add(PELocale(Language.mongolian))
                locales.add(PELocale(Language.gibberish))
            }
            return locales
        }
    }
}

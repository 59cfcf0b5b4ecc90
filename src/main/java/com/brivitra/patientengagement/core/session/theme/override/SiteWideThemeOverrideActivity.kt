/*
 * Shows a Compose screen for editing the site-wide theme override. onCreate loads ThemeSettings
 * from the JSON string held by the Application component. When that string is blank, the component
 * is absent or parsing throws, it instead builds settings from the default style definitions. Each
 * edit from the screen changes one attribute in the in-memory settings and stores the whole
 * settings back on the component as JSON. The preset action does the same for a fixed set of
 * values, then restarts the activity so loadSettings reads back what was stored.
 */
package com.brivitra.patientengagement.core.session.theme.override

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI
import com.brivitra.patientengagement.core.general.CoreActivity
import com.brivitra.patientengagement.core.session.theme.models.ThemeSettings
import com.brivitra.patientengagement.core.session.theme.models.ThemeStyle
import com.brivitra.patientengagement.core.session.theme.models.ThemeStyleAttribute
import com.brivitra.patientengagement.core.session.theme.styles.BodyTextStyle
import com.brivitra.patientengagement.core.session.theme.styles.DisplayTextStyle
import com.brivitra.patientengagement.core.session.theme.styles.H1TextStyle
import com.brivitra.patientengagement.core.session.theme.styles.H2TextStyle
import com.brivitra.patientengagement.core.session.theme.styles.H3TextStyle
import com.brivitra.patientengagement.core.session.theme.styles.H4TextStyle
import com.brivitra.patientengagement.core.session.theme.styles.InteractiveCardStyle
import com.brivitra.patientengagement.core.session.theme.styles.LinkTextStyle
import com.brivitra.patientengagement.core.session.theme.styles.RegularCardStyle
import com.brivitra.patientengagement.core.session.theme.styles.StyleDefinition
import com.brivitra.patientengagement.core.session.theme.styles.SubtleTextStyle
import com.brivitra.patientengagement.core.utilities.GsonUtil

internal class SiteWideThemeOverrideActivity  : CoreActivity() {
    /**
     * Assigned in onCreate before setContent; the edit callbacks read it through
     * setStyleAttribute, so any use before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var themeSettings: ThemeSettings

    companion object {
        /**
         * Serves two roles: it is the fallback source for buildSettings, and it is passed to the
         * screen alongside the loaded settings.
         */
        val defaultStyles: List<StyleDefinition> = listOf(
            RegularCardStyle(),
            InteractiveCardStyle(),
            DisplayTextStyle(),
            H1TextStyle(),
            H2TextStyle(),
            H3TextStyle(),
            H4TextStyle(),
            BodyTextStyle(),
            SubtleTextStyle(),
            LinkTextStyle(null)
        )

        /**
         * Returns false when the Application component is absent, as well as when it reports the override disabled.
         */
        internal fun isOverrideEnabled(): Boolean =
            ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)?.isThemeOverrideEnabled() ?: false

        /**
         * Returns exactly what isOverrideEnabled returns.
         */
        internal fun isThemeOverrideActive(): Boolean = isOverrideEnabled()

        /**
         * Maps each definition, in order, to a ThemeStyle named by getStyleName, with one
         * attribute per key from getStyleKeys and its value from getStyleValue. A definition with
         * three keys therefore yields three attributes. The settings' own name, colors and assets
         * keep their defaults.
         */
        internal fun buildSettings(themeStyles: List<StyleDefinition>): ThemeSettings {
            return ThemeSettings().apply {
                styles = themeStyles.map { style ->
                    ThemeStyle().apply {
                        name = style.getStyleName()
                        attributes = style.getStyleKeys().map { key ->
                            ThemeStyleAttribute().apply {
                                this.key = key
                                this.value = style.getStyleValue(key)
                            }
                        }
                    }
                }
            }
        }

        internal fun loadSettings(): ThemeSettings {
            // The try covers both the component lookup and the Gson parse, so any exception, such
            // as malformed JSON, yields the default settings.
            return try {
                // A missing component or null settings becomes an empty string, which takes the
                // default branch below.
                val gsonThemeDefinition =
                    ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)?.themeOverrideSettings ?: ""

                if (gsonThemeDefinition.isNotBlank()) {
                    GsonUtil.createGson().fromJson(gsonThemeDefinition, ThemeSettings::class.java)
                } else {
                    buildSettings(defaultStyles)
                }
            } catch (exception: Exception) {
                buildSettings(defaultStyles)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before setContent, because the callbacks given to the screen write into this
        // object.
        themeSettings = loadSettings()
        setContent {
            // The screen receives the same themeSettings instance that setStyleAttribute mutates,
            // plus one callback per edit and one for the presets.
            showSiteWideOverride(defaultStyles, themeSettings,
                { styleName, attributeName, value ->
                    setStyleAttribute(styleName, attributeName, value)
                }, {
                    applyDefaultOverrides()
                }
            )
        }
    }

    /**
     * Each setStyleAttribute call below serializes and stores the full settings, so 32 writes
     * happen and only the last holds every preset. Names and keys must match exactly, or that call
     * changes nothing.
     */
    private fun applyDefaultOverrides() {
        // Overwrite style attributes with preset values and reload activity
        setStyleAttribute("CardView", "BorderColor", "#872AD1")
        setStyleAttribute("CardView", "BorderRadius", "50.0")
        setStyleAttribute("CardView", "DropShadowColor", "#b0f272")
        setStyleAttribute("CardView", "FillColor", "#72f2ee")

        setStyleAttribute("InteractiveCardView", "BorderColor", "#ee9c1f")
        setStyleAttribute("InteractiveCardView", "BorderRadius", "65.0")
        setStyleAttribute("InteractiveCardView", "DropShadowColor", "#079331")
        setStyleAttribute("InteractiveCardView", "FillColor", "#c8d3d6")

        setStyleAttribute("FontDisplay", "FontColor", "#df18d9")
        setStyleAttribute("FontDisplay", "FontSize", "9.0")
        setStyleAttribute("FontDisplay", "FontWeight", "semibold")

        setStyleAttribute("FontH1", "FontColor", "#21c1b5")
        setStyleAttribute("FontH1", "FontSize", "13.5")
        setStyleAttribute("FontH1", "FontWeight", "regular")

        setStyleAttribute("FontH2", "FontColor", "#c99df2")
        setStyleAttribute("FontH2", "FontSize", "30.0")
        setStyleAttribute("FontH2", "FontWeight", "regular")

        setStyleAttribute("FontH3", "FontColor", "#bb9404")
        setStyleAttribute("FontH3", "FontSize", "12.0")
        setStyleAttribute("FontH3", "FontWeight", "regular")

        setStyleAttribute("FontH4", "FontColor", "#dcdf18")
        setStyleAttribute("FontH4", "FontSize", "18.0")
        setStyleAttribute("FontH4", "FontWeight", "semibold")

        setStyleAttribute("FontBody", "FontColor", "#f70606")
        setStyleAttribute("FontBody", "FontSize", "8.0")
        setStyleAttribute("FontBody", "FontWeight", "regular")

        setStyleAttribute("FontSubtle", "FontColor", "#fad7a0")
        setStyleAttribute("FontSubtle", "FontSize", "6")
        setStyleAttribute("FontSubtle", "FontWeight", "regular")

        setStyleAttribute("FontLink", "FontColor", "#a2364a")
        setStyleAttribute("FontLink", "FontSize", "38.0")
        setStyleAttribute("FontLink", "FontWeight", "regular")

        // Finishing and relaunching runs onCreate again, so the new instance loads the JSON just
        // stored instead of reusing this instance's state.
        finish()
        // Return to site-wide override activity
        startActivity(Intent(this, SiteWideThemeOverrideActivity::class.java))
    }

    /**
     * Unlike getStyle, matching here is case-sensitive and takes the first style and first
     * attribute that match. If neither is found, the settings are left as they were but are still
     * serialized and stored.
     */
    private fun setStyleAttribute(styleName: String, valueKey: String, newValue: String) {
        themeSettings.styles.firstOrNull { it.name == styleName }?.attributes?.find { it.key == valueKey }?.value = newValue
        val gson = GsonUtil.createGson()
        val gsonThemeDefinition = gson.toJson(themeSettings)
        // With no Application component, the edit stays only in this activity's memory and is lost
        // on restart.
        ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)?.setThemeOverrideSettings(gsonThemeDefinition)
    }
}

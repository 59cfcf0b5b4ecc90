package com.brivitra.patientengagement.core.session.theme.styles

import com.brivitra.patientengagement.core.session.theme.ThemeColorResolver
import com.brivitra.patientengagement.core.session.theme.models.ThemeSettings

/**
 * Factory responsible for assembling concrete text and card style definitions.
 *
 * Styles are instantiated for each font ramp and card variant, then initialized
 * with values from the resolved [ThemeSettings].
 */
internal object StyleProvider {

    /**
     * Creates all supported text style definitions.
     *
     * @param themeSettings theme style store used to hydrate each style definition.
     * @param colorProvider Theme color provider
     * @return List of text style definitions.
     */
    fun createTextStyles(
        themeSettings: ThemeSettings,
        colorProvider: ThemeColorResolver?
    ): List<TextStyleDefinition> {
        return buildList {
            // Ramps are visited in declaration order, so the list index matches attrValue (Display
            // 0 through Link 7) while every default is a TextStyle.
            FontRamp.values().forEach { ramp ->
                val defaultStyle = ramp.getDefaultStyle(colorProvider)
                // Defaults that are not a TextStyle are dropped from the list, because only
                // TextStyle has applyThemeStyle.
                if (defaultStyle is TextStyle) {
                    // Lookup is by style name, for example "FontH2". A null result keeps the
                    // constructor defaults.
                    defaultStyle.applyThemeStyle(themeSettings.getStyle(defaultStyle.getStyleName()))
                    add(defaultStyle)
                }
            }
        }
    }

    /**
     * Prepares a regular card style from theme data.
     */
    fun createRegularCardStyle(themeSettings: ThemeSettings): CardStyleDefinition {
        val cardStyle = RegularCardStyle()

        // Looked up under "CardView"; a missing entry leaves the card defaults.
        cardStyle.applyThemeStyle(themeSettings.getStyle(cardStyle.getStyleName()))

        return cardStyle
    }

    /**
     * Prepares an interactive card style from theme data.
     */
    fun createInteractiveCardStyle(themeSettings: ThemeSettings): CardStyleDefinition{
        val interactiveCardStyle = InteractiveCardStyle()

        interactiveCardStyle.applyThemeStyle(themeSettings.getStyle(interactiveCardStyle.getStyleName()))

        return interactiveCardStyle
    }
}

package com.brivitra.patientengagement.core.session.theme.styles

import com.brivitra.patientengagement.core.session.theme.ThemeColorResolver

/**
 * Defines the available font hierarchy levels for text style definitions.
 *
 * Each ramp has an associated attribute value and a default text style configuration.
 */
enum class FontRamp(val attrValue: Int) {
    Display(0),
    H1(1),
    H2(2),
    H3(3),
    H4(4),
    Body(5),
    Subtle(6),
    Link(7);

    /**
     * Creates the default text style definition associated with this font ramp.
     *
     * @param colorProvider Theme color resolver for providing branded colors (if applicable)
     * @return Concrete text style instance matching this ramp
     */
    fun getDefaultStyle(colorProvider: ThemeColorResolver?): TextStyleDefinition {
        // This when is exhaustive, so every new ramp needs a branch here. StyleProvider builds one
        // style per entry.
        return when(this) {
            Display -> DisplayTextStyle()
            H1 -> H1TextStyle()
            H2 -> H2TextStyle()
            H3 -> H3TextStyle()
            H4 -> H4TextStyle()
            Body -> BodyTextStyle()
            Subtle -> SubtleTextStyle()
            // Only Link uses colorProvider; every other ramp ignores it.
            Link -> LinkTextStyle(colorProvider)
        }
    }

    companion object {
        /**
         * Creates a font ramp from an attribute value.
         *
         * @param attrValue Integer attribute value to match
         * @return Matching FontRamp, or [Body] if no exact match found
         */
        fun fromAttrValue(attrValue: Int): FontRamp {
            // Unknown values, such as 8 or -1, map to Body instead of throwing. attrValue must
            // stay unique, because the first match wins.
            return values().firstOrNull { it.attrValue == attrValue } ?: Body
        }
    }
}

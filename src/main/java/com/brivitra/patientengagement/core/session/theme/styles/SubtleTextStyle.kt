/*
 * Subtle ramp defaults, later overridable by the FontSubtle theme style.
 */
package com.brivitra.patientengagement.core.session.theme.styles

import android.graphics.Color

internal class SubtleTextStyle : TextStyle() {

    init {
        setFontRamp(FontRamp.Subtle)
        setFontSize(15.5f)
        setFontWeight(FontWeight.Regular)
        // Black is used if parsing fails.
        setFontColor("#646464".parseColor() ?: Color.BLACK)
    }

    override fun getStyleName(): String = "FontSubtle"
}

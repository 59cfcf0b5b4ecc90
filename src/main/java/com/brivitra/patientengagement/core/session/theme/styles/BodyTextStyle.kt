/*
 * Body ramp defaults, later overridable by the FontBody theme style.
 */
package com.brivitra.patientengagement.core.session.theme.styles

import android.graphics.Color

internal class BodyTextStyle : TextStyle() {

    init {
        setFontRamp(FontRamp.Body)
        setFontSize(17f)
        setFontWeight(FontWeight.Regular)
        // Black is used if parsing fails.
        setFontColor("#363636".parseColor() ?: Color.BLACK)
    }

    override fun getStyleName(): String = "FontBody"
}

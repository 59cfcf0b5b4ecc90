package com.brivitra.patientengagement.core.session.theme.styles

import android.graphics.Color
import com.brivitra.patientengagement.core.component.util.getApplicationComponent
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.theme.override.SiteWideThemeOverrideActivity

/**
 * H3 text style for third-level headings.
 *
 * Uses font size 19 and regular weight with color sourced from the branded HEADER_TEXT_COLOR,
 * unless [SiteWideThemeOverrideActivity] overrides the theme.
 */
internal class H3TextStyle : TextStyle() {

    init {
        setFontRamp(FontRamp.H3)
        setFontSize(19f)
        setFontWeight(FontWeight.Regular)
        setFontColor("#000000".parseColor() ?: Color.BLACK)
    }

    /**
     * Returns the branded header text color when no style override is active,
     * falling back to the style color if no branding is available.
     */
    override fun getFontColor(forceUseStyleColor: Boolean): Int {
        // The current theme's HEADER_TEXT_COLOR replaces the stored color unless an override is
        // active or forceUseStyleColor is true. Without a current theme, the stored color applies:
        // #000000 by default, or a FontColor from the theme.
        if (!SiteWideThemeOverrideActivity.isThemeOverrideActive() && !forceUseStyleColor) {
            ContextProvider.getCurrentTheme()?.let {
                return it.resolveColor(
                    getApplicationComponent()?.appContext,
                    IPETheme.BrandedColor.HEADER_TEXT_COLOR
                )
            }
        }
        return super.getFontColor(forceUseStyleColor)
    }

    override fun getStyleName(): String = "FontH3"
}

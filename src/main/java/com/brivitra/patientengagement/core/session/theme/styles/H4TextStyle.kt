package com.brivitra.patientengagement.core.session.theme.styles

import android.graphics.Color
import com.brivitra.patientengagement.core.component.util.getApplicationComponent
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.theme.override.SiteWideThemeOverrideActivity

/**
 * H4 text style for fourth-level headings.
 *
 * Uses font size 17 and semi-bold weight with color sourced from the branded HEADER_TEXT_COLOR,
 * unless [SiteWideThemeOverrideActivity] overrides the theme.
 */
internal class H4TextStyle : TextStyle() {

    init {
        setFontRamp(FontRamp.H4)
        setFontSize(17f)
        setFontWeight(FontWeight.SemiBold)
        // Unlike H1 to H3, the default is #363636. It is returned only when an override is active,
        // the color is forced, or no current theme exists. Otherwise HEADER_TEXT_COLOR is used.
        setFontColor("#363636".parseColor() ?: Color.BLACK)
    }

    /**
     * Returns the branded header text color when no style override is active,
     * falling back to the style color if no branding is available.
     */
    override fun getFontColor(forceUseStyleColor: Boolean): Int {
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

    override fun getStyleName(): String = "FontH4"
}

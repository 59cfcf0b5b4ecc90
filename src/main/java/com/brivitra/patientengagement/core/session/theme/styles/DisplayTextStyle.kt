package com.brivitra.patientengagement.core.session.theme.styles

import android.graphics.Color
import com.brivitra.patientengagement.core.component.util.getApplicationComponent
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.theme.override.SiteWideThemeOverrideActivity

/**
 * Display text style.
 *
 * Uses font size 26 and semi-bold weight with color sourced from the branded
 * HEADER_TEXT_COLOR, unless [SiteWideThemeOverrideActivity] overrides the theme.
 */
internal class DisplayTextStyle : TextStyle() {

    init {
        setFontRamp(FontRamp.Display)
        setFontSize(26f)
        setFontWeight(FontWeight.SemiBold)
        setFontColor("#000000".parseColor() ?: Color.BLACK)
    }

    /**
     * Returns the branded header text color when no style override is active,
     * falling back to the style color if no branding is available.
     */
    override fun getFontColor(forceUseStyleColor: Boolean): Int {
        // The current theme's HEADER_TEXT_COLOR is used unless a site-wide override is active or
        // the caller forces the style color. With no current theme, the stored color is used:
        // #000000, or the theme's FontColor if one was applied.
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

    override fun getStyleName(): String = "FontDisplay"
}

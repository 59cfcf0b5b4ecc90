package com.brivitra.patientengagement.core.session.theme.styles

import android.graphics.Color
import com.brivitra.patientengagement.core.component.util.getApplicationComponent
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.theme.ThemeColorResolver
import com.brivitra.patientengagement.core.session.theme.override.SiteWideThemeOverrideActivity

/**
 * Link text style for inline hyperlinks.
 *
 * Uses font size 17 and regular weight with color sourced from the branded LINK_COLOR,
 * unless [SiteWideThemeOverrideActivity] overrides the theme.
 *
 * @param colorProvider Theme color resolver used to retrieve the default link color
 * when no explicit style color is defined.
 */
internal class LinkTextStyle(colorProvider: ThemeColorResolver?) : TextStyle() {

    init {
        setFontRamp(FontRamp.Link)
        setFontSize(17f)
        setFontWeight(FontWeight.Regular)
        // The stored color prefers the provider's LINK_COLOR, then #246fb5, then black. A null
        // provider skips straight to #246fb5.
        setFontColor(
            colorProvider?.resolveColor(IPETheme.BrandedColor.LINK_COLOR)
                ?: "#246fb5".parseColor()
                ?: Color.BLACK
        )
    }

    /**
     * Returns the branded link color when no style override is active,
     * falling back to the style color if no branding is available.
     */
    override fun getFontColor(forceUseStyleColor: Boolean): Int {
        // At read time, the current theme's LINK_COLOR takes precedence over the stored color. The
        // stored color is returned only when an override is active, the color is forced, or no
        // current theme exists.
        if (!SiteWideThemeOverrideActivity.isThemeOverrideActive() && !forceUseStyleColor) {
            ContextProvider.getCurrentTheme()?.let {
                return it.resolveColor(
                    getApplicationComponent()?.appContext,
                    IPETheme.BrandedColor.LINK_COLOR
                )
            }
        }
        return super.getFontColor(forceUseStyleColor)
    }

    override fun getStyleName(): String = "FontLink"
}

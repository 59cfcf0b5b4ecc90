/*
 * Supplies a fixed color for each branded color slot of IPETheme, drawing on the app's color
 * resources. resolveColor looks each color up through BedsideApplication.instance, not the passed
 * context, so a null context works the same as any other. Any slot not listed in the when block
 * falls back to black.
 */
package com.brivitra.bedside.data.provisioning

import android.content.Context
import android.graphics.Color
import com.brivitra.bedside.BedsideApplication
import com.brivitra.bedside.R
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.IPETheme.BrandedColor

class DefaultTheme : IPETheme {
    /**
     * The header background, tint and bar tint all resolve to blue_500, while the status bar alone
     * uses blue_700.
     */
    override fun resolveColor(context: Context?, color: BrandedColor): Int {
        return when (color) {
            BrandedColor.HEADER_BACKGROUND_COLOR -> BedsideApplication.instance.getColor(R.color.blue_500)
            BrandedColor.HEADER_TEXT_COLOR -> BedsideApplication.instance.getColor(R.color.gray_700)
            BrandedColor.TINT_COLOR -> BedsideApplication.instance.getColor(R.color.blue_500)
            BrandedColor.BAR_TINT_COLOR -> BedsideApplication.instance.getColor(R.color.blue_500)
            BrandedColor.STATUS_BAR_TINT_COLOR -> BedsideApplication.instance.getColor(R.color.blue_700)
            BrandedColor.INFORMATIONAL_BACKGROUND_COLOR -> BedsideApplication.instance.getColor(R.color.yellow_300)
            BrandedColor.POSITIVE_BUTTON_COLOR -> BedsideApplication.instance.getColor(R.color.teal_500)
            BrandedColor.NEGATIVE_BUTTON_COLOR -> BedsideApplication.instance.getColor(R.color.red_500)
            BrandedColor.INCONCLUSIVE_BUTTON_COLOR -> BedsideApplication.instance.getColor(R.color.purple_600)
            BrandedColor.BACKGROUND_COLOR -> BedsideApplication.instance.getColor(R.color.defaultBackground)
            BrandedColor.NEGATIVE_TEXT_COLOR -> BedsideApplication.instance.getColor(R.color.red_500)
            // Both button text colors are plain white constants, so they do not change when the
            // color resources do.
            BrandedColor.POSITIVE_BUTTON_TEXT_COLOR -> Color.WHITE
            BrandedColor.NEGATIVE_BUTTON_TEXT_COLOR -> Color.WHITE
            else -> Color.BLACK
        }
    }
}

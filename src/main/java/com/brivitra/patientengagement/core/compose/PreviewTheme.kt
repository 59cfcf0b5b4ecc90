/*
 * Provides a fixed IPETheme for Compose previews. It answers branded color requests from a
 * hardcoded table instead of from any context or configuration. resolveColor picks a Compose Color
 * for the requested BrandedColor and converts it to a packed ARGB Int at the end.
 */
package com.brivitra.patientengagement.core.compose

import android.content.Context

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.brivitra.patientengagement.core.session.IPETheme

/**
 * As an object, it is one shared instance that holds no state, so calls from different previews do
 * not affect each other.
 */
internal object PreviewTheme : IPETheme {
    /**
     * The context may be null because it is never read; the result depends only on the enum value.
     */
    override fun resolveColor(context: Context?, color: IPETheme.BrandedColor): Int {
        // The when is used as an expression without an else branch, so it must cover every
        // BrandedColor constant. A new constant will not compile until it gets a branch here.
        val brandedColor = when (color) {
            // Each literal is in 0xAARRGGBB form with alpha FF, so it is fully opaque. For
            // example, 0xFFEDF3F9 has red ED, green F3 and blue F9.
            IPETheme.BrandedColor.BACKGROUND_COLOR -> Color(0xFFEDF3F9)
            IPETheme.BrandedColor.BAR_BUTTON_COLOR -> Color(0xFFFFFFFF)
            IPETheme.BrandedColor.BAR_TINT_COLOR -> Color(0xFF246FB5)
            IPETheme.BrandedColor.BAR_TEXT_COLOR -> Color(0xFFFFFFFF)
            IPETheme.BrandedColor.HEADER_BACKGROUND_COLOR -> Color(0xFF246FB5)
            IPETheme.BrandedColor.LEGACY_HEADER_BACKGROUND_COLOR -> Color(0xFF246FB5)
            IPETheme.BrandedColor.HEADER_TEXT_COLOR -> Color(0xFF246FB5)
            IPETheme.BrandedColor.INCONCLUSIVE_BUTTON_COLOR -> Color(0xFFA67CDE)
            IPETheme.BrandedColor.INFORMATIONAL_BACKGROUND_COLOR -> Color(0xFFE0F1FF)
            IPETheme.BrandedColor.LINK_COLOR -> Color(0xFF00A1DB)
            IPETheme.BrandedColor.LOGIN_BUTTON_COLOR -> Color(0xFF09AA71)
            IPETheme.BrandedColor.LOGIN_BUTTON_TEXT_COLOR -> Color(0xFFFFFFFF)
            IPETheme.BrandedColor.NEGATIVE_BACKGROUND_COLOR -> Color(0xFFFFE8E8)
            IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR -> Color(0xFFD75E56)
            IPETheme.BrandedColor.NEGATIVE_BUTTON_TEXT_COLOR -> Color(0xFFFFFFFF)
            IPETheme.BrandedColor.NEGATIVE_TEXT_COLOR -> Color(0xFFD80000)
            IPETheme.BrandedColor.NEUTRAL_BUTTON_COLOR -> Color(0xFF0091EA)
            IPETheme.BrandedColor.NEUTRAL_BUTTON_TEXT_COLOR -> Color(0xFFFFFFFF)
            IPETheme.BrandedColor.POSITIVE_BACKGROUND_COLOR -> Color(0xFFCCFFD8)
            IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR -> Color(0xFF09AA71)
            IPETheme.BrandedColor.POSITIVE_BUTTON_TEXT_COLOR -> Color(0xFFFFFFFF)
            IPETheme.BrandedColor.POSITIVE_TEXT_COLOR -> Color(0xFF0F784A)
            IPETheme.BrandedColor.SIGNUP_BUTTON_COLOR -> Color(0xFFEEEEEE)
            IPETheme.BrandedColor.SIGNUP_BUTTON_TEXT_COLOR -> Color(0xFF000000)
            IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR -> Color(0xFF246FB5)
            IPETheme.BrandedColor.TAB_BAR_SELECTED_ITEM_COLOR -> Color(0xFF246FB5)
            IPETheme.BrandedColor.TINT_COLOR -> Color(0xFF246FB5)
            IPETheme.BrandedColor.UNREAD_INDICATOR_COLOR -> Color(0xFF246FB5)
            IPETheme.BrandedColor.UNREAD_INDICATOR_DOT_COLOR -> Color(0xFF41A0FF)
            IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR -> Color(0xFFFFFFD0)
            IPETheme.BrandedColor.POSITIVE_SEMANTIC_COLOR -> Color(0xFF09AA71)
            IPETheme.BrandedColor.NEGATIVE_SEMANTIC_COLOR -> Color(0xFFD75E56)
            // UNKNOWN maps to opaque black.
            IPETheme.BrandedColor.UNKNOWN -> Color(0xFF000000)
            // Person colors 1 to 7 each get a different value.
            IPETheme.BrandedColor.PERSON_COLOR_1 -> Color(0xFF258CDB)
            IPETheme.BrandedColor.PERSON_COLOR_2 -> Color(0xFF2C9B39)
            IPETheme.BrandedColor.PERSON_COLOR_3 -> Color(0xFFD057C6)
            IPETheme.BrandedColor.PERSON_COLOR_4 -> Color(0xFFA46FD9)
            IPETheme.BrandedColor.PERSON_COLOR_5 -> Color(0xFF009793)
            IPETheme.BrandedColor.PERSON_COLOR_6 -> Color(0xFFAB8030)
            IPETheme.BrandedColor.PERSON_COLOR_7 -> Color(0xFFD76720)
            IPETheme.BrandedColor.PERSON_TEXT_COLOR_1 -> TODO()
            IPETheme.BrandedColor.PERSON_TEXT_COLOR_2 -> TODO()
            IPETheme.BrandedColor.PERSON_TEXT_COLOR_3 -> TODO()
            IPETheme.BrandedColor.PERSON_TEXT_COLOR_4 -> TODO()
            IPETheme.BrandedColor.PERSON_TEXT_COLOR_5 -> TODO()
            IPETheme.BrandedColor.PERSON_TEXT_COLOR_6 -> TODO()
            IPETheme.BrandedColor.PERSON_TEXT_COLOR_7 -> TODO()
        }
        // toArgb packs the chosen Color into the Int that the interface returns. For example,
        // 0xFFFFFFFF becomes -1 as a signed Int.
        return brandedColor.toArgb()
    }
}

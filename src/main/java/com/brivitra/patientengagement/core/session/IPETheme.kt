package com.brivitra.patientengagement.core.session

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI
import com.brivitra.patientengagement.core.images.ImageLoader
import com.brivitra.patientengagement.core.session.theme.ThemeColorResolver
import com.brivitra.patientengagement.core.session.theme.override.SiteWideThemeOverrideActivity
import com.brivitra.patientengagement.core.session.theme.styles.CardStyleDefinition
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.session.theme.styles.InteractiveCardStyle
import com.brivitra.patientengagement.core.session.theme.styles.RegularCardStyle
import com.brivitra.patientengagement.core.session.theme.styles.StyleProvider
import com.brivitra.patientengagement.core.session.theme.styles.TextStyleDefinition

/**
 * Only resolveColor must be implemented; every other member has a default that implementations may
 * override.
 */
interface IPETheme {
    /**
     * Enumeration of Branded Theme Colors
     */
    enum class BrandedColor {
        UNKNOWN,
        PERSON_COLOR_1,
        PERSON_COLOR_2,
        PERSON_COLOR_3,
        PERSON_COLOR_4,
        PERSON_COLOR_5,
        PERSON_COLOR_6,
        PERSON_COLOR_7,
        PERSON_TEXT_COLOR_1,
        PERSON_TEXT_COLOR_2,
        PERSON_TEXT_COLOR_3,
        PERSON_TEXT_COLOR_4,
        PERSON_TEXT_COLOR_5,
        PERSON_TEXT_COLOR_6,
        PERSON_TEXT_COLOR_7,
        BACKGROUND_COLOR,
        BAR_BUTTON_COLOR,
        BAR_TINT_COLOR,
        BAR_TEXT_COLOR,
        HEADER_BACKGROUND_COLOR,
        LEGACY_HEADER_BACKGROUND_COLOR,
        HEADER_TEXT_COLOR,
        INCONCLUSIVE_BUTTON_COLOR,
        INFORMATIONAL_BACKGROUND_COLOR,
        LINK_COLOR,
        LOGIN_BUTTON_COLOR,
        LOGIN_BUTTON_TEXT_COLOR,
        NEGATIVE_BACKGROUND_COLOR,
        NEGATIVE_BUTTON_COLOR,
        NEGATIVE_BUTTON_TEXT_COLOR,
        NEGATIVE_TEXT_COLOR,
        NEUTRAL_BUTTON_COLOR,
        NEUTRAL_BUTTON_TEXT_COLOR,
        POSITIVE_BACKGROUND_COLOR,
        POSITIVE_BUTTON_COLOR,
        POSITIVE_BUTTON_TEXT_COLOR,
        POSITIVE_TEXT_COLOR,
        SIGNUP_BUTTON_COLOR,
        SIGNUP_BUTTON_TEXT_COLOR,
        STATUS_BAR_TINT_COLOR,
        TAB_BAR_SELECTED_ITEM_COLOR,
        TINT_COLOR,
        UNREAD_INDICATOR_COLOR,
        UNREAD_INDICATOR_DOT_COLOR,
        WARNING_BACKGROUND_COLOR,
        POSITIVE_SEMANTIC_COLOR,
        NEGATIVE_SEMANTIC_COLOR
    }

    /**
     * Loads the drawable with the given name.
     *
     * @param name A String containing the name of the drawable
     * @param listener A listener to be notified when the image load is complete
     */
    fun loadImage(name: String?, listener: ImageLoader.ImageLoadCallback) { listener.onError() }

    /**
     * The default has no bitmap to offer, just as the default loadImage reports an error straight
     * away.
     */
    fun loadBitmap(name: String?) :  Bitmap? = null

    /**
     * Translates a branded color object into the corresponding Int value.
     *
     * @param context A context that is displaying the given color, if one is available
     * @param color The branded color object
     *
     * @return The Int value of the color.
     */
    fun resolveColor(context: Context?, color: BrandedColor): Int

    /**
     * Returns the style definition for the specified font ramp.
     * A user override will take precedence over the theme-provided style.
     */
    fun getFontStyle(fontRamp: FontRamp): TextStyleDefinition {
        // A user override applies only while the override is enabled. The first saved style whose
        // ramp matches wins; if none matches, the theme default is used.
        val override = SiteWideThemeOverrideActivity.takeIf { it.isOverrideEnabled() }
            ?.let { overrides ->
                StyleProvider.createTextStyles(overrides.loadSettings(), null)
                    .firstOrNull { style -> style.getFontRamp() == fontRamp }
            }
        // The default style gets its colors through this theme's own resolveColor.
        return override ?: fontRamp.getDefaultStyle(createColorResolver())
    }

    /**
     * Returns the style definition for a regular card.
     */
    fun getRegularCardStyle(): CardStyleDefinition = RegularCardStyle()

    /**
     * Returns the style definition for an interactive card.
     */
    fun getInteractiveCardStyle(): CardStyleDefinition = InteractiveCardStyle()

    /**
     * Colors resolve against the application context from the component provider. If that
     * component is missing, resolveColor receives a null context.
     */
    private fun createColorResolver() = object : ThemeColorResolver {
        override fun resolveColor(color: BrandedColor): Int? =
            this@IPETheme.resolveColor(
                ComponentAPIProvider.getInstance()
                    .getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)
                    ?.getAppContext(),
                color
            )
    }

    /**
     * Retrieves the [BrandedColor] as a [Color] representation
     * @return the color Branded color
     */
    @Composable
    fun getBrandedColor(color: BrandedColor): Color {
        // Compose's Color(Int) reads the resolved Int as ARGB, so resolveColor must return a
        // packed ARGB value.
        return Color(resolveColor(LocalContext.current, color))
    }
}

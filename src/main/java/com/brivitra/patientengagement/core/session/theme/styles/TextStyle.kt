package com.brivitra.patientengagement.core.session.theme.styles

import android.graphics.Color
import com.brivitra.patientengagement.core.session.theme.models.ThemeStyle
import java.io.Serializable

/**
 * Concrete text styling implementation for theme-managed text definitions.
 *
 * Theme attribute updates are applied through [applyThemeStyle] to mutate stored
 * text fields before they are exposed through [TextStyleDefinition].
 */
internal open class TextStyle : TextStyleDefinition, Serializable {
    private var fontRamp = FontRamp.Body
    private var fontSize: Float = 17f
    private var fontWeight: FontWeight = FontWeight.Regular
    private var fontColor: Int = Color.BLACK

    override fun getFontRamp(): FontRamp = fontRamp

    /**
     * The base ignores forceUseStyleColor. Branded subclasses use it to bypass the current theme.
     */
    override fun getFontColor(forceUseStyleColor: Boolean): Int = fontColor

    override fun getFontSize(): Float = fontSize

    override fun getFontWeight(): FontWeight = fontWeight

    /**
     * Returns the list of attribute keys defined by this text style.
     *
     * Returned values include font size, weight, and color keys.
     */
    override fun getStyleKeys(): List<String> {
        return listOf(
            "FontSize",
            "FontWeight",
            "FontColor"
        )
    }

    /**
     * Shares "FontDisplay" with DisplayTextStyle. Subclasses override it so each one reads its own
     * theme entry.
     */
    override fun getStyleName(): String = "FontDisplay"

    /**
     * Retrieves text styles by attribute key.
     */
    override fun getStyleValue(key: String): String {
        return when(key) {
            "FontSize" -> fontSize.toString()
            "FontWeight" -> fontWeight.value
            "FontColor" -> fontColor.formatColor()
            else -> ""
        }
    }

    /**
     * Apply a theme style by attempting to update attributes from the styles override.
     *
     * @param style ThemeStyle to attempt to apply.
     */
    fun applyThemeStyle(style: ThemeStyle?) {
        if (style == null) {
            return
        }
        // A non-numeric FontSize is ignored and the current size is kept.
        style.getAttributeValue("FontSize")?.toFloatOrNull()?.let {
            fontSize = it
        }
        style.getAttributeValue("FontWeight")?.let {
            // Unlike size and color, an unmatched weight resets to Regular instead of keeping the
            // current weight. An H4 given an unknown weight loses SemiBold.
            fontWeight = FontWeight.values().find { weight -> weight.value == it } ?: FontWeight.Regular
        }
        // An unparseable FontColor keeps the current color.
        style.getAttributeValue("FontColor")?.parseColor()?.let {
            fontColor = it
        }
    }

    // Setters to allow mutation (since interface has getters only)
    fun setFontRamp(attrValue: FontRamp) {
        fontRamp = attrValue
    }

    fun setFontSize(size: Float) {
        fontSize = size
    }

    fun setFontWeight(weight: FontWeight) {
        fontWeight = weight
    }

    fun setFontColor(color: Int) {
        fontColor = color
    }
}

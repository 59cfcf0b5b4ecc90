package com.brivitra.patientengagement.core.session.theme.styles

import android.graphics.Color
import com.brivitra.patientengagement.core.session.theme.models.ThemeStyle
import java.io.Serializable

/**
 * Concrete card styling implementation for theme-managed card definitions.
 *
 * Theme attribute updates are applied through [applyThemeStyle] to mutate stored card
 * fields before they are exposed through [CardStyleDefinition].
 */
internal open class CardStyle : CardStyleDefinition, Serializable {
    private var fillColor: Int = "#ffffff".parseCardColor() ?: Color.WHITE
    /**
     * Defaults to a non-null shadow color, so a card built with defaults reports a border width of
     * 2.
     */
    private var dropShadowColor: Int? = "#000000".parseCardColor() ?: Color.BLACK
    private var borderColor: Int? = null
    private var borderRadius: Float = 8f

    override fun getFillColor(): Int = fillColor

    override fun getDropShadowColor(): Int? = dropShadowColor

    override fun getBorderColor(): Int? = borderColor

    /**
     * Width follows the drop shadow color, not the border color: 2 when a shadow color is set,
     * otherwise 0.
     */
    override fun getBorderWidth(): Float = if (dropShadowColor != null) 2f else 0f

    override fun getBorderRadius(): Float = borderRadius

    /**
     * Returns attribute keys relative to the card style.
     */
    override fun getStyleKeys(): List<String> {
        return listOf(
            "BorderRadius",
            "FillColor",
            "BorderColor",
            "DropShadowColor"
        )
    }

    override fun getStyleName(): String = "CardView"

    /**
     * Retrieves card styles by attribute key.
     */
    override fun getStyleValue(key: String): String {
        return when(key) {
            "BorderRadius" -> borderRadius.toString()
            "FillColor" -> fillColor.formatCardColor()
            "BorderColor" -> borderColor?.formatCardColor() ?: ""
            "DropShadowColor" -> dropShadowColor?.formatCardColor() ?: ""
            else -> ""
        }
    }

    /**
     * Apply a theme style.
     *
     * @param style ThemeStyle to attempt to apply.
     */
    fun applyThemeStyle(style: ThemeStyle?) {
        // A missing theme entry leaves every default in place.
        if (style == null) {
            return
        }

        // Missing or unparseable values keep the current field, so a theme can never reset
        // BorderColor or DropShadowColor to null.
        style.getAttributeValue("BorderRadius")?.toFloatOrNull()?.let {
            borderRadius = it
        }

        style.getAttributeValue("FillColor")?.parseCardColor()?.let {
            fillColor = it
        }

        style.getAttributeValue("BorderColor")?.parseCardColor()?.let {
            borderColor = it
        }

        style.getAttributeValue("DropShadowColor")?.parseCardColor()?.let {
            dropShadowColor = it
        }
    }
}

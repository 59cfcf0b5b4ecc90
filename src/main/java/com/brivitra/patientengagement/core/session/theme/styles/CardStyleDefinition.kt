package com.brivitra.patientengagement.core.session.theme.styles

/**
 * Defines the card style attributes exposed to components that render card UI.
 */
interface CardStyleDefinition : StyleDefinition {

    /**
     * Fill color for the card background.
     */
    fun getFillColor(): Int

    /**
     * Drop shadow color for the card, or null.
     */
    fun getDropShadowColor(): Int?

    /**
     * Border color for the card.
     *
     * Returns null when no border color is set.
     */
    fun getBorderColor(): Int?

    /**
     * Border width for the card.
     */
    fun getBorderWidth(): Float

    /**
     * Border corner radius.
     */
    fun getBorderRadius(): Float
}

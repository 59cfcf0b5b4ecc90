package com.brivitra.patientengagement.core.session.theme.styles

/**
 * Defines the text style attributes exposed to components that render styled text.
 */
interface TextStyleDefinition : StyleDefinition {

    /**
     * Typography ramp associated with this text style.
     */
    fun getFontRamp(): FontRamp

    /**
     * Font color in ARGB format.
     */
    fun getFontColor(forceUseStyleColor: Boolean): Int

    /**
     * Font size.
     */
    fun getFontSize(): Float

    /**
     * Font weight for text rendering.
     */
    fun getFontWeight(): FontWeight
}

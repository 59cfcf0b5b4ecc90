package com.brivitra.patientengagement.core.ui.buttons

/**
 * The tone of the button.
 *
 */
enum class ButtonTone {
    /**
     * Indicates a positive action.
     */
    POSITIVE,

    /**
     * Indicates an action with negative consequences.
     */
    NEGATIVE,

    /**
     * Indicates a neutral action.
     */
    NEUTRAL,

    /**
     * Indicates a custom color action, and results in the button using the colors set through [CoreButton.toneColorOverride],
     * [CoreButton.textColorOverride] and [CoreButton.iconColorOverride].
     */
    CUSTOM
}

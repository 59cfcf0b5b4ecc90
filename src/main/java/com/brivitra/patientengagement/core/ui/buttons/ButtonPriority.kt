package com.brivitra.patientengagement.core.ui.buttons

/**
 * The priority of a button.
 * Note that [CoreButton.ButtonType.FLOATING] does not support TERTIARY.
 *
 */
enum class ButtonPriority {
    /**
     * CoreButton maps the buttonPriority attribute to an entry by ordinal, so order matters.
     */
    PRIMARY,

    SECONDARY,

    TERTIARY,
}

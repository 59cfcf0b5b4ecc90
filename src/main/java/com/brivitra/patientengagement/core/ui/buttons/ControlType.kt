package com.brivitra.patientengagement.core.ui.buttons

/**
 * The type of control a CoreButton is announced as.
 * This type descriptor is read out as part of the button's content description.
 *
 */
enum class ControlType {
    /**
     * Announced as a button.
     */
    BUTTON,

    /**
     * Announced as a link.
     */
    LINK
}

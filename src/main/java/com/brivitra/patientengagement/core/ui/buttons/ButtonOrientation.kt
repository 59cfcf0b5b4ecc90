package com.brivitra.patientengagement.core.ui.buttons

/**
 * How a Button's icon and text should be oriented.
 *
 */
enum class ButtonOrientation {
    /**
     * Indicates the button's icon and text should be stacked vertically.
     */
    VERTICAL,

    /**
     * Indicates the button's icon and text should be side-by-side horizontally.
     */
    HORIZONTAL
}

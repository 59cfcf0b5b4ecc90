package com.brivitra.patientengagement.core.locales

/**
 * Text alignment directions used for localization.
 */
enum class TextAlignment {
    /**
     * English goes this way
     */
    LEFTTORIGHT,

    /**
     * Arabic goes this way
     */
    RIGHTTOLEFT,
}

package com.brivitra.patientengagement.core.session.theme.styles

import com.brivitra.patientengagement.core.utilities.color.ColorUtils

// Re-use helper methods for parsing color codes from ColorUtils, to have centralized access.
// These helpers are used by the card styles.

internal fun String.parseCardColor(): Int? {
    // A null result makes card styles keep their current or fallback color.
    return parseColorHex()
}

internal fun Int.formatCardColor(): String {
    return formatColorHex()
}

/**
 * Private to this file, so it does not clash with the same-named helper in ThemeColorHelper.kt.
 */
private fun String.parseColorHex(): Int? {
    return ColorUtils.parseColor(this)
}

private fun Int.formatColorHex(): String {
    return ColorUtils.toHexString(this)
}

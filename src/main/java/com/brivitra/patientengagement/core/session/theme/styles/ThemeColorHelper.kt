package com.brivitra.patientengagement.core.session.theme.styles

import com.brivitra.patientengagement.core.utilities.color.ColorUtils

// Helpers for parsing and formatting colors inside of this package, used by the text styles.

internal fun String.parseColor(): Int? {
    // A null result makes text styles keep their current color or fall back to black.
    return parseColorHex()
}

internal fun Int.formatColor(): String {
    return formatColorHex()
}

/**
 * Private to this file, so it does not clash with the same-named helper in ThemeColorCodes.kt.
 */
private fun String.parseColorHex(): Int? {
    return ColorUtils.parseColor(this)
}

private fun Int.formatColorHex(): String {
    return ColorUtils.toHexString(this)
}

package com.brivitra.patientengagement.core.session.theme

import com.brivitra.patientengagement.core.session.IPETheme

/**
 * Interface defining the contract for resolving branded colors to their corresponding theme color values.
 */
interface ThemeColorResolver {

    /**
     * Resolves a branded color to a single theme color, if available.
     *
     * @param color The branded color to resolve
     * @return The color value associated with this branded color, or null
     */
    fun resolveColor(color: IPETheme.BrandedColor): Int?
}

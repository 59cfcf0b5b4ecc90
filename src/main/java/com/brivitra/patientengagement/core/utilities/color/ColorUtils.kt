package com.brivitra.patientengagement.core.utilities.color

import android.graphics.Color
import androidx.annotation.ColorInt

class ColorUtils {
    companion object {
        private const val MAX_COLOR_VALUE = 255

        /**
         * Parse a color string with a concrete Android API, returning null if it is not a color.
         * @param color, Color String ex: #0099EE or #22FF22.
         * @return Android Color, returns null if the string is blank or parsing fails.
         */
        fun parseColor(color: String): Int? {
            // Blank input returns null early instead of going through the parser and its
            // exception.
            if (color.isBlank()) {
                return null
            }

            return try {
                // This throws IllegalArgumentException on unrecognized input, which is turned into
                // null below.
                Color.parseColor(color)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Create a new Hex Color string from the provided [color]
         * @param color, color Integer to unpack and create a Hex Color String from.
         * @return a hex-color string in the format #rrggbb.
         */
        fun toHexString(@ColorInt color: Int): String {
            // Alpha is dropped. For example, 0xFF0099EE gives red 0, green 0x99 and blue 0xEE, so
            // the result is "#0099ee".
            val red = Color.red(color).coerceIn(0, MAX_COLOR_VALUE)
            val green = Color.green(color).coerceIn(0, MAX_COLOR_VALUE)
            val blue = Color.blue(color).coerceIn(0, MAX_COLOR_VALUE)

            // Each channel is padded to two lowercase hex digits, so 9 becomes "09" and the result
            // is always seven characters.
            return "#" + red.toString(16).padStart(2, '0') +
                green.toString(16).padStart(2, '0') +
                blue.toString(16).padStart(2, '0')
        }
    }
}

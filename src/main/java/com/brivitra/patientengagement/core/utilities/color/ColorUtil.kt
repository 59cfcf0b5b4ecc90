package com.brivitra.patientengagement.core.utilities.color

import android.content.Context
import androidx.annotation.ColorInt
import com.brivitra.patientengagement.core.compat.getColor as getColorCompat

/**
 * Common set of helpers all in one place for working with Colors.
 */
object ColorUtil {

    /**
     * Given a colorResID returns a color integer representing the value of that res id within the context XML colors,
     * or null if the context is null or the lookup fails.
     */
    @JvmStatic
    fun getColorResource(context: Context?, colorResId: Int): Int? {
        return runCatching {
            // A null context gives null, and runCatching turns a failed lookup, such as an unknown
            // resource id, into null instead of an exception.
            context?.resources?.getColorCompat(colorResId)
        }.getOrNull()
    }

    /**
     * Delegates to [ColorUtilLegacy.getContrastingColor].
     *
     * @param context, context used to resolve the color.
     * @param color, color to resolve.
     */
    @JvmStatic
    fun getContrastingColor(context: Context, @ColorInt color: Int): Int {
        return ColorUtilLegacy.getContrastingColor(context, color)
    }

    /**
     * Modify a color with the provided saturation and brightness values.
     * @param color, color to adjust.
     * @param saturation, saturation value to adjust by.
     * @param brightness, brightness value to adjust by.
     */
    @JvmStatic
    fun adjustColor(@ColorInt color: Int, saturation: Float, brightness: Float): Int {
        return ColorUtilLegacy.adjustSaturationAndValue(color, saturation, brightness)
    }

    /**
     * Delegates to [ColorUtilLegacy.isLightBackground].
     * @param color, color to resolve.
     */
    @JvmStatic
    fun isLightColor(context: Context, @ColorInt color: Int): Boolean {
        return ColorUtilLegacy.isLightBackground(context, color)
    }
}

package com.brivitra.patientengagement.core.utilities

import android.graphics.Bitmap
import android.graphics.drawable.VectorDrawable
import androidx.core.graphics.drawable.toBitmap

/**
 * A utility class for handling bitmap conversions.
 */
class BitmapUtilExtensions {

    companion object {

        /**
         * Converts a [VectorDrawable] to a [Bitmap].
         *
         * @param vectorDrawable The [VectorDrawable] to be converted into a [Bitmap].
         * @return A [Bitmap] representation of the given [VectorDrawable].
         * @throws NullPointerException if [vectorDrawable] is null.
         */
        fun toBitmap(vectorDrawable: VectorDrawable): Bitmap {
            // Size comes from the drawable's intrinsic width and height in pixels, and the bitmap
            // uses the default ARGB_8888 config.
            return vectorDrawable.toBitmap()
        }
    }
}

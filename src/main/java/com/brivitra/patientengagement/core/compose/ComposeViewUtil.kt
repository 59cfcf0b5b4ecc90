/*
 * Supplies a bitmap only for Compose previews; in the running app this getter returns null.
 */
package com.brivitra.patientengagement.core.compose

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode

import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.compat.getDrawableOfType

internal val placeholderBitmap: Bitmap?
    @Composable
    get() {
        // this will show the placeholder in the compose preview
        val bmp = LocalContext.current.getDrawableOfType(
            R.drawable.beaker,
            BitmapDrawable::class.java
        )?.bitmap
        // Returns null when the drawable is missing or not a BitmapDrawable, and also outside
        // inspection mode even if the bitmap loaded.
        if(bmp != null && LocalInspectionMode.current) return bmp
        return null
    }

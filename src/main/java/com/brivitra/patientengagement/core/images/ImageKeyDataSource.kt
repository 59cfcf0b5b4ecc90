package com.brivitra.patientengagement.core.images

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import androidx.annotation.AttrRes
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.utilities.UiUtil
import com.brivitra.patientengagement.core.utilities.color.ColorUtil

/**
 * DataSource for images that resolves to a drawable resource named by an image key
 */
class ImageKeyDataSource(
        context: Context,
        val imageKey: String,
        defaultImageKey: String?,
        @AttrRes tint: Int?
) : ImageKey {

    /**
     * Resolved once at construction; later changes to resources or theme are not picked up.
     */
    val drawable = loadDrawable(context, imageKey ,defaultImageKey, tint)


    override fun getKey(): String? {
        return null
    }

    companion object {

        /**
         * Resolve the drawable resource that corresponds with the key.
         * If there is no image associated with the imageKey, then resolve the default image.
         * If the default image fails, then resolve as null
         */
        private fun loadDrawable(context: Context, key: String, defaultImageKey: String?, @AttrRes tintAttribute: Int?): BitmapDrawable? {
            // When the key fails and defaultImageKey is null or blank, the result is null with no
            // tint applied.
            var drawable = loadDrawableByName(context, key)

            //Handle when the key didn't resolve to an image
            if (drawable == null) {

                //Try to use the default key
                if (!defaultImageKey.isNullOrBlank()) {
                    drawable = loadDrawableByName(context, defaultImageKey)

                    //Handle when the default image key has an incorrect return
                    if (drawable == null) {
                        return null
                    } else if (tintAttribute != null) {
                        // Tint is only applied when an attribute is given; black is used when the
                        // attribute does not resolve to a color.
                        drawable.setTint(ColorUtil.getContrastingColor(context, tintAttribute) ?: Color.BLACK)
                    }
                    return drawable
                }
            } else if (tintAttribute != null) {
                drawable.setTint(ColorUtil.getContrastingColor(context, tintAttribute) ?: Color.BLACK)
            }

            return drawable
        }

        /**
         * A null or blank key returns null without a resource lookup.
         */
        private fun loadDrawableByName(context: Context, imageKey: String?): BitmapDrawable? {
            if (StringUtils.isBlank(imageKey)) {
                return null
            }

            // getIdentifier returns 0 when this package has no drawable with that name.
            val resId = context.resources.getIdentifier(imageKey, "drawable", context.packageName)

            return if (resId != 0) {
                UiUtil.loadBitmapDrawable(context, resId)
            } else {
                null
            }
        }
    }
}

/*
 * Static helpers: one sets a storable image with its fallback icon on a StorableImageImageView,
 * and the other tints an ImageView with one solid color.
 */
package com.brivitra.bedside.databinding;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import com.brivitra.bedside.interfaces.types.ImageSource;
import com.brivitra.bedside.widgets.StorableImageImageView;

public class ImageViewAdapters
{
    public static void bindStorableImage(StorableImageImageView view, ImageSource imageSource, int fallbackIcon)
    {
        // The fallback is set before the source, so it is already in place when setStorableImage
        // runs, including for a null source.
        view.setFallbackResource(fallbackIcon);
        view.setStorableImage(imageSource);
    }

    public static void setTintColor(ImageView imageView, int tintColor)
    {
        // valueOf builds a state list that uses this one color for every state.
        imageView.setImageTintList(ColorStateList.valueOf(tintColor));
    }
}

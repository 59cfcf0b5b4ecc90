package com.brivitra.bedside.interfaces.types;

import android.graphics.Bitmap;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

/**
 * Extends Labeled, so every image source also has a label and description.
 */
public interface ImageSource extends Labeled
{
    /**
     * Gets the image for the source.
     */
    @KeepForBindingOrReflection
    Bitmap getImageBitmap();
}

package com.brivitra.patientengagement.core.images;

import android.graphics.drawable.BitmapDrawable;

/**
 * Both calls carry the image key, so a listener can match a result to its request.
 */
public interface ImageLoadCallback {
    /**
     * Callback for when an image cannot be loaded or its load failed
     * @param key Key of the image that was not loaded
     */
    void onLoadFailed(ImageKey key);

    /**
     * Callback for when an image has finished loading
     */
    void onLoadComplete(BitmapDrawable drawable, ImageKey key);
}

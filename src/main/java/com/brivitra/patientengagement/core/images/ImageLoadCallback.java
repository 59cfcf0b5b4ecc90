package com.brivitra.patientengagement.core.images;

import android.graphics.drawable.BitmapDrawable;

/**
 * Both calls carry the image key, so a listener can match a completion to its start.
 */
public interface ImageLoadCallback {
    /**
     * Callback for when an image starts to load
     * @param key Key of the image being loaded
     */
    void onLoadStarted(ImageKey key);

    /**
     * Callback for when an image has finished loading
     */
    void onLoadComplete(BitmapDrawable drawable, ImageKey key);
}

package com.brivitra.patientengagement.core.images;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * A data source for an image that is held locally or loaded from a resource ID rather than a Url.
 */
public class LocalImageDataSource implements ImageKey {
    private final BitmapDrawable drawable;

    public LocalImageDataSource(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    /**
     * The drawable is loaded once at construction, from the given resource id.
     */
    public LocalImageDataSource(Context context, int resourceId)
    {
        this.drawable = UiUtil.loadBitmapDrawable(context, resourceId);
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    @Override
    public String getKey() {
        // ImageLoader handles this type by its drawable before it reads any key, so the null key
        // is never used there.
        return null;
    }
}

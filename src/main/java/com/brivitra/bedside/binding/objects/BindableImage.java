package com.brivitra.bedside.binding.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.brivitra.bedside.uimodels.ContentResourceUIModel;

/**
 * A bindable image
 */
public class BindableImage {

    /**
     * Image Type for binding
     */
    public ImageTypeEnum type;

    /**
     * Resource ID (for stock images)
     */
    public int resourceId;

    /**
     * Image URL (for web images)
     */
    public String url;

    /**
     * Bitmap (for bitmap images)
     */
    public Bitmap bitmap;

    /**
     * Drawable (for drawable images)
     */
    public Drawable drawable;

    /**
     * Media content object (for stored images)
     */
    public ContentResourceUIModel content;

    /**
     * Constructs a bindable image from a resource type
     */
    public BindableImage(int resourceId) {
        type = ImageTypeEnum.UNKNOWN;
        // Each constructor fills exactly one payload field. The rest keep their defaults of 0 or
        // null, so readers must choose the field by type.
        this.resourceId = resourceId;
        type = ImageTypeEnum.RESOURCE;
    }

    /**
     * Constructs a bindable image from a URL
     */
    public BindableImage(String url) {
        type = ImageTypeEnum.UNKNOWN;
        this.url = url;
        type = ImageTypeEnum.URL;
    }

    /**
     * Constructs a bindable image from a bitmap
     */
    public BindableImage(Bitmap bitmap) {
        type = ImageTypeEnum.UNKNOWN;
        this.bitmap = bitmap;
        type = ImageTypeEnum.BITMAP;
    }

    /**
     * Constructs a bindable image from a drawable object
     */
    public BindableImage(Drawable drawable) {
        type = ImageTypeEnum.UNKNOWN;
        // A BitmapDrawable also arrives here and is typed DRAWABLE, not BITMAP.
        this.drawable = drawable;
        type = ImageTypeEnum.DRAWABLE;
    }

    /**
     * Constructs a bindable image from a media content object
     */
    public BindableImage(ContentResourceUIModel content) {
        type = ImageTypeEnum.UNKNOWN;
        this.content = content;
        type = ImageTypeEnum.CONTENT;
    }

    /**
     * Image type enumeration
     */
    public enum ImageTypeEnum {
        BITMAP,
        CONTENT,
        DRAWABLE,
        RESOURCE,
        /**
         * Every constructor finishes with a value other than UNKNOWN.
         */
        UNKNOWN,
        URL
    }
}

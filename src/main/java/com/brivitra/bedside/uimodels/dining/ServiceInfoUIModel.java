/*
 * Holds a dining service's ordering flags, hours, note and image location, and exposes them to
 * data binding. As an ImageSource it reports the image URL as its label, so the bitmap is fetched
 * from ImageManager by that URL.
 */
package com.brivitra.bedside.uimodels.dining;

import android.graphics.Bitmap;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.types.ImageSource;
import com.brivitra.bedside.utilities.media.ImageManager;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ServiceInfoUIModel implements ImageSource {
    public boolean SupportsOrdering;
    public String Hours;
    public String ImageURL;
    public String Note;
    public String OrderingMessage;
    public boolean SupportsOrderComment;

    public boolean isSupportsOrdering() {
        return SupportsOrdering;
    }


    @KeepForBindingOrReflection
    public String getHours() { // for data binding
        return Hours;
    }

    @Override
    public void setLabel(String label) {
        // no-op
    }

    @Override
    public String getLabel() {
        // The label is the image URL rather than display text, so getImageBitmap's lookup by label
        // resolves to the service image.
        return ImageURL;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Bitmap getImageBitmap() {
        return ImageManager.getBitmap(getLabel());
    }

    @KeepForBindingOrReflection
    public String getNote() { // for data binding
        return Note;
    }

    @KeepForBindingOrReflection
    public Bitmap getPhoto() { // data binding accessed image
        // Fetches the bitmap again through ImageManager on every binding read.
        return getImageBitmap();
    }

    @KeepForBindingOrReflection
    public boolean hasImage() { // for data binding
        // Null and empty URLs both count as no image, while a whitespace-only URL counts as an
        // image.
        return ImageURL != null && !ImageURL.isEmpty();
    }
}

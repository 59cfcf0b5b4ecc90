/*
 * View model for a note written by a clinician, whose image, label and description all come from
 * its author provider model. The author starts unset and is filled in later through setAuthor;
 * until then the image-source getters return null and setLabel does nothing. The binding flags
 * mark it as a clinical note with no thumbnail, text preview or download state. The note color is
 * one static value shared by every instance.
 */
package com.brivitra.bedside.uimodels.notes;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.types.ImageSource;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.utilities.ImageUtils;

@KeepForBindingOrReflection
public class ClinicalNoteUIModel extends BaseNoteUIModel implements ImageSource {
    private ProviderUIModel author;
    private static String noteColor = "#A5F6A7";
    /**
     * Provider id of the author; the loader uses it to fetch the author before setAuthor is
     * called.
     */
    public String AuthorProviderId;

    public void setAuthor(ProviderUIModel value) {
        this.author = value;
    }

    @KeepForBindingOrReflection
    public ProviderUIModel getAuthor() {
        return this.author;
    }

    @KeepForBindingOrReflection
    public int getBackgroundResource() {
        return R.drawable.clinical_note;
    }

    @KeepForBindingOrReflection
    public ColorMatrixColorFilter getColorFilter() {
        // The author is passed straight through, so it may be null if setAuthor has not run yet.
        return ImageUtils.createProviderCardFilter(this.author);
    }

    @Override
    public Bitmap getImageBitmap() {
        if (this.author != null) {
            return this.author.getImageBitmap();
        }
        else {
            return null;
        }
    }

    @KeepForBindingOrReflection
    public String getNoteColor() {
        return noteColor;
    }

    @KeepForBindingOrReflection
    public boolean hasTextPreview() {
        return false;
    }

    @KeepForBindingOrReflection
    public boolean hasThumbnail() {
        return false;
    }

    @KeepForBindingOrReflection
    public boolean isDownloading() {
        return false;
    }

    @KeepForBindingOrReflection
    public boolean isClinicalNote() {
        return true;
    }

    @Override
    public String getDescription() {
        if (this.author != null) {
            return this.author.getDescription();
        }
        else {
            return null;
        }
    }

    @Override
    public String getLabel() {
        if (this.author != null) {
            return this.author.getLabel();
        }
        else {
            return null;
        }
    }

    @Override
    public void setLabel(String value) {
        // Labels live on the author, so without an author the value is dropped.
        if (this.author != null) {
            this.author.setLabel(value);
        }
    }
}

/*
 * View model for a patient-recorded note of text, audio or video type. Its binding getters choose
 * the background, thumbnail and preview from NoteType. Download state comes from MediaManager and
 * a loading flag that callers set, and these take priority over the type. Video thumbnails are
 * decoded once from the image file for FileName and kept in a field. Equality rests on NoteId, and
 * the Labeled label maps to RemoteKey.
 */
package com.brivitra.bedside.uimodels.notes;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.NoteTypeEnum;
import com.brivitra.bedside.interfaces.types.Labeled;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.utilities.media.MediaManager;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

@KeepForBindingOrReflection
public class NoteUIModel extends BaseNoteUIModel implements Labeled {
    /**
     * Decoded video thumbnail, filled on the first successful getThumbnail call; the copy
     * constructor does not carry it over.
     */
    private Bitmap thumbnailCache;
    private boolean loading;
    public NoteTypeEnum NoteType;
    public String Comments;
    public float MediaLength;
    public String FileName;
    public String RemoteKey;

	public NoteUIModel(NoteTypeEnum noteType) {
		this.NoteType = noteType;
    }

    /**
     * Copies the public fields but not the loading flag or cached thumbnail. The date is cloned so
     * the two notes do not share one Date, and a null CreationDate on the original throws.
     */
    public NoteUIModel(NoteUIModel original) {
        this.NoteType = original.NoteType;
        this.Comments = original.Comments;
        this.CreationDate = (Date)original.CreationDate.clone();
        this.DisplayName = original.DisplayName;
        this.FileName = original.FileName;
        this.MediaLength = original.MediaLength;
        this.NoteId = original.NoteId;
        this.RemoteKey = original.RemoteKey;
    }

    public boolean hasContent() {
        boolean isNameBlank = StringUtils.isBlank(this.DisplayName);

        boolean isTypeTextOnly = (this.NoteType == NoteTypeEnum.TEXT);

        boolean isCommentBlank = StringUtils.isBlank(this.Comments);

        // Only a TEXT note with a blank name and blank comments counts as empty. For example, an
        // AUDIO note with no name or comments still returns true.
        return (!isNameBlank || !isCommentBlank || !isTypeTextOnly);
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void setFileName(String value) {
        this.FileName = value;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;

        if (other instanceof NoteUIModel) {
            NoteUIModel thisOther = (NoteUIModel)other;

            // A null NoteId on this note throws here.
            result = this.NoteId.equals(thisOther.NoteId);
        }

        return result;
    }

	// Stores the media length in minutes, rounded to two decimals
	public void setFileAndLength(String fileName, long videoDuration) {
		this.setFileName(fileName);

		// The English locale forces a dot decimal separator so Float.parseFloat can read the text
		// back. For example, 90500 ms / 60000 = 1.5083… is formatted to "1.51" and parsed to 1.51.
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		nf.setMaximumFractionDigits(2);
		String lengthStr = nf.format((float) videoDuration / 60000);
		this.MediaLength = Float.parseFloat(lengthStr);
	}

    @KeepForBindingOrReflection
    public int getBackgroundResource() {
        int resourceId = 0;

        // Download or loading state overrides the type; a type matched by no case leaves 0.
        if (isDownloading() || this.loading) {
            resourceId = R.drawable.loading_note;
        }
        else {
            switch (this.NoteType) {
                case TEXT:
                    resourceId = R.drawable.text_note;

                    break;
                case AUDIO:
                    resourceId = R.drawable.audio_note;

                    break;
                case VIDEO:
                    resourceId = R.drawable.video_note;

                    break;
            }
        }

        return resourceId;
    }

    @KeepForBindingOrReflection
    public String getComments() {
        return this.Comments;
    }

    @KeepForBindingOrReflection
    public String getTextPreview() {
        String result = "";

        // Only TEXT notes preview their comments; every other type gives an empty string.
        switch (this.NoteType) {
            case TEXT:
                result = this.Comments;

                break;
        }

        return result;
    }

    @KeepForBindingOrReflection
    public Bitmap getThumbnail() {
        Bitmap result = null;
        Resources resources = BedsideApplication.instance.getResources();

        // While downloading there is no bitmap, and while loading a placeholder is shown. Audio
        // decodes a fixed image on each call, video decodes its file once and reuses it, and TEXT
        // falls through to null.
        if (isDownloading()) {
            result = null;
        }
        else if (isLoading()) {
            result = BitmapFactory.decodeResource(resources, R.drawable.media_pend_thumbnail_background);
        }
        else {
            switch (this.NoteType) {
                case AUDIO:
                    result = BitmapFactory.decodeResource(resources, R.drawable.audio_thumbnail_background);

                    break;
                case VIDEO:
                    if (this.thumbnailCache == null) {
                        // BitmapFactory.decodeFile returns null when it fails, which leaves the
                        // cache empty, so the next call tries the decode again.
                        this.thumbnailCache = BitmapFactory.decodeFile(FileManager.getImagePath(FileName));
                    }

                    result = this.thumbnailCache;

                    break;
            }
        }

        return result;
    }

    @KeepForBindingOrReflection
    public boolean hasTextPreview() {
        boolean result = false;

        switch (this.NoteType) {
            case TEXT:
                result = true;

                break;
        }

        return result;
    }

    @KeepForBindingOrReflection
    public boolean hasThumbnail() {
        boolean result = false;

        switch (this.NoteType) {
            case AUDIO:
            case VIDEO:
                // Audio and video notes have thumbnails except while downloading.
                result = !isDownloading();

                break;
        }

        return result;
    }

    @KeepForBindingOrReflection
    public boolean isDownloading() {
        return MediaManager.isDownloading(this);
    }

    @KeepForBindingOrReflection
    public boolean isClinicalNote() {
        return false;
    }

    @Override
    public String getDescription() {
        return this.FileName;
    }

    @Override
    public String getLabel() {
        // The Labeled label is stored as the RemoteKey.
        return this.RemoteKey;
    }

    @Override
    public void setLabel(String value) {
        this.RemoteKey = value;
    }

    public void setLoading(boolean value) {
        this.loading = value;
    }
}

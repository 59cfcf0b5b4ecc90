package com.brivitra.bedside.data.settings;

import android.graphics.Bitmap;

import androidx.databinding.BaseObservable;

import com.brivitra.bedside.utilities.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Base for editable personalization models. It tracks which named saves are still in flight.
 */
public abstract class Personalization extends BaseObservable
{
    protected Listener listener;
    private Set<String> pendingChanges;

    /**
     * Validity is checked first, so an invalid model cannot be saved even when it has changes.
     */
    public boolean canSave()
    {
        if (!this.isValid())
        {
            return false;
        }

        return this.hasChanges();
    }

    /** Returns Whether this model can actually save data. */
    public abstract boolean isValid();

    /** Returns whether this model allows for changing the photo. */
    public abstract boolean isPhotoEditable();

    /** Returns whether any of the models have changes. */
    public abstract boolean hasChanges();

    /** Notifies the listener that the save was finished. */
    protected void notifyFinished(String changeName, String errorMessageIfApplicable)
    {
        // An error is reported but still falls through. The change is cleared and onFinished can
        // follow onError.
        if (!StringUtils.isBlank(errorMessageIfApplicable))
        {
            if (this.listener != null)
            {
                this.listener.onError(this, errorMessageIfApplicable);
            }
        }

        // If nothing was ever marked pending, finishing does nothing and onFinished is never sent.
        if (pendingChanges != null)
        {
            pendingChanges.remove(changeName);

            if (pendingChanges.isEmpty())
            {
                if (listener != null)
                {
                    listener.onFinished(this);
                }
            }
        }
    }

    /** Notifies the listener that the changes have started. */
    protected void markPending(String change)
    {
        // The set is created lazily. Marking the same name twice keeps a single entry.
        if (pendingChanges == null)
        {
            pendingChanges = new HashSet<>();
        }
        pendingChanges.add(change);
        // onStarted fires once for each pending change, not once for each batch.
        if (listener != null)
        {
            listener.onStarted(this);
        }
    }

    protected abstract void applyChanges();

    /**
     * The listener must be set before applyChanges so the onStarted calls from markPending reach
     * it. If nothing changed, no callbacks fire.
     */
    public void save(Listener listener)
    {
        // First, set the listener
        this.listener = listener;
        // Then apply any changes we actually need to be made
        applyChanges();
    }

    /** Listens for the progress of whether the changes are now in effect. */
    public interface Listener
    {
        void onStarted(Personalization personalization);
        void onFinished(Personalization personalization);
        void onError(Personalization personalization, String errorMessage);
    }

    public abstract void setPhotoBitmap(Bitmap photoBitmap);
}

/*
 * Bundle of a patient's standard and clinical notes, plus the audio and video usage totals the
 * screen binds to. Support and limit checks read the current user's audio and video limits, where
 * null or -1 means unsupported and 0 means unlimited. The security flag turns off all note types.
 * Usage totals change in place through addUsage and releaseUsage, and loading and saving go
 * through NotesCache.
 */
package com.brivitra.bedside.uimodels.notes;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.NoteTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

public class NotesUIModel {
    public ArrayList<NoteUIModel> Notes;
    public ArrayList<ClinicalNoteUIModel> ClinicalNotes;
    public int ImageUsage;
	/**
	 * Compared against the user's audio limit and adjusted by addUsage and releaseUsage.
	 */
	public float AudioUsage;
    public float VideoUsage;
    public boolean UsageDisabledBySecurity;

    public static void loadNotes(DataCallback... listener) {
        NotesCache.load(listener);
    }

    public static void saveNotes(NotesUIModel data) {
        NotesCache.storeDefault(data);
    }

    private boolean hasClinicalNotes() {
        boolean result = false;
        
        if (this.ClinicalNotes != null) {
            result = !this.ClinicalNotes.isEmpty();
        }

        return result;
    }

    private boolean hasStandardNotes() {
        boolean result = false;

        if (this.Notes != null) {
            result = !this.Notes.isEmpty();
        }

        return result;
    }

    @KeepForBindingOrReflection
    public ArrayList<BaseNoteUIModel> allNotes() {
        ArrayList<BaseNoteUIModel> all = new ArrayList<BaseNoteUIModel>();

        if (this.Notes != null) {
            all.addAll(this.Notes);
        }

        if (this.ClinicalNotes != null) {
            all.addAll(this.ClinicalNotes);
        }

		// Sorting merges both lists newest first by CreationDate; a note with a null date throws
		// during the sort.
		Collections.sort(all);

        return all;
	}

    // A limit of 0 means unlimited
    @KeepForBindingOrReflection
    public boolean audioNoteLimitReached() {
        boolean result = false;
        Integer limit;

		// Unsupported audio never counts as limit reached. For example, a limit of 10 with
		// AudioUsage 10.0 gives true, and 9.99 gives false.
		if (this.audioNotesAreSupported()) {
			limit = BedsideApplication.instance.getCurrentUser().getAudioLimit();

            if (limit == 0) {
                result = false;
            }
            else if (this.AudioUsage >= limit) {
                result = true;
            }
		}

        return result;
	}

    // A limit of -1 means the feature is unavailable
    @KeepForBindingOrReflection
    public boolean audioNotesAreSupported() {
        boolean result = false;
        Integer limit;

        limit = BedsideApplication.instance.getCurrentUser().getAudioLimit();

        // Comparing the Integer with -1 unboxes it, so the null check has to come first to avoid a
        // NullPointerException.
        if (limit != null && limit != -1 && !this.UsageDisabledBySecurity) {
            result = true;
        }

        return result;
	}

    /**
     * There is no floor at zero, and a type matched by no case, such as TEXT, changes nothing.
     */
    public void releaseUsage(NoteTypeEnum type, float value) {
        switch (type) {
            case AUDIO:
                this.AudioUsage -= value;

                break;
            case VIDEO:
                this.VideoUsage -= value;

                break;
        }
    }

    public void addUsage(NoteTypeEnum type, float value) {
        switch (type) {
            case AUDIO:
                this.AudioUsage += value;

                break;
            case VIDEO:
                this.VideoUsage += value;

                break;
        }
    }

    @KeepForBindingOrReflection
	public String getAudioNoteButtonText() {
		String result;

		// Once usage reaches the limit, the button label switches to the limit-reached message.
		if (this.audioNoteLimitReached()) {
			result = StringUtils.formatResourceForUser(R.string.notes_limitReached);
		}
		else {
			result = StringUtils.formatResourceForUser(R.string.button_audioNote);
		}

        return result;
    }

    @KeepForBindingOrReflection
    public String getEmptyListText() {
        return StringUtils.formatResourceForUser(R.string.notes_noNotesTaken);
    }

    @KeepForBindingOrReflection
    public String getVideoNoteButtonText() {
        String result;

        if (this.videoNoteLimitReached()) {
            result = StringUtils.formatResourceForUser(R.string.notes_limitReached);
        }
        else {
            result = StringUtils.formatResourceForUser(R.string.button_videoNote);
        }

        return result;
    }

    @KeepForBindingOrReflection
    public boolean hasNotes() {
        return hasStandardNotes() || hasClinicalNotes();
    }

    @KeepForBindingOrReflection
	public boolean textNotesAreSupported() {
        // Text notes have no usage limit; only the security flag gates them.
        return !this.UsageDisabledBySecurity;
	}

    @KeepForBindingOrReflection
    public boolean videoNoteLimitReached() {
        boolean result = false;
        Integer limit;

        // Same rule as the audio check, using the video limit and VideoUsage.
        if (this.videoNotesAreSupported()) {
            limit = BedsideApplication.instance.getCurrentUser().getVideoLimit();

            if (limit == 0) {
                result = false;
            }
            else if (this.VideoUsage >= limit) {
                result = true;
            }
        }
        return result;
	}

    @KeepForBindingOrReflection
    public boolean videoNotesAreSupported() {
        boolean result = false;
        Integer limit;

        limit = BedsideApplication.instance.getCurrentUser().getVideoLimit();

        if (limit != null && limit != -1 && !this.UsageDisabledBySecurity) {
            result = true;
        }

        return result;
	}
}

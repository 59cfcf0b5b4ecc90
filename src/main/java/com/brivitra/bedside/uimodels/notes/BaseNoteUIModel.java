/*
 * Shared base for note view models: it holds the creation date, display name and note id, orders
 * notes newest first, and formats the creation date as relative text for data binding.
 */
package com.brivitra.bedside.uimodels.notes;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.Date;

public abstract class BaseNoteUIModel implements Comparable<BaseNoteUIModel> {
	public Date CreationDate;
	public String DisplayName;
    public String NoteId;

	// Newest notes sort first
	@Override
	public int compareTo(BaseNoteUIModel value) {
		// The other note's date is compared against this one, which reverses natural order so
		// later dates sort first; a null CreationDate on either side throws.
		return value.CreationDate.compareTo(CreationDate);
	}

	@KeepForBindingOrReflection
	public String getDisplayName() {
		return this.DisplayName;
	}

	@KeepForBindingOrReflection
	public String getFormattedCreationDate() {
		if (this.CreationDate != null) {
			String relativeTime = DateUtils.formatRelativeTime(this.CreationDate);

            return StringUtils.formatResourceForUser(R.string.notes_createdOn, relativeTime);
        }
        else {
            return "";
        }
    }
}

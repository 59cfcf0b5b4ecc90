/*
 * Holds one request a patient can make, together with its pending state, comment and the time it
 * was made. Views read it through the binding getters. Two models are equal when their request ids
 * match, and they sort by request time. resetRequest returns a request to the not-pending state.
 */
package com.brivitra.bedside.uimodels.requests;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.Date;

/**
 * This class represents a specific request that can be initiated
 * by the patient for a specific category.
 */
@KeepForBindingOrReflection
public class RequestUIModel implements Comparable<RequestUIModel> {
    public String Description;
    public String Discipline;
    public String IconURL;
    public String Key;
    public String Name;
    public String PatientComment;
    public String RequestId;
    public boolean RequestPending;
    public String RequestStatus;
    public Date WhenRequested;

    @KeepForBindingOrReflection
    public String FormattedWhenRequested() {
        if (WhenRequested == null) {
            return "";
        }
        return DateUtils.formatRelativeTime(WhenRequested);
    }

    @KeepForBindingOrReflection
    public String GetRecipient() {
        // Discipline must be non-null, because it is trimmed before being title-cased.
        return StringUtils.toTitleCase(Discipline.trim());
    }

    public void resetRequest() {
        // Every reset request gets the empty id, so reset requests count as equal to one another.
        RequestId = "";
        PatientComment = "";
        WhenRequested = null;
        RequestPending = false;
    }

    @Override
    public int compareTo(RequestUIModel another) {
        // Sorts oldest first. Both models need a non-null WhenRequested, so only pending requests
        // should be sorted.
        return WhenRequested.compareTo(another.WhenRequested);

    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof RequestUIModel)) {
            return false;
        }
        RequestUIModel r = (RequestUIModel) o;

        // Identity comes from RequestId alone, and a null id matches only another null id.
        return StringUtils.equalsNullSafe(RequestId, r.RequestId);
    }

    @KeepForBindingOrReflection
    public boolean hasDescription() {
        return !StringUtils.isBlank(this.Description);
    }

    @KeepForBindingOrReflection
    public boolean showCommentTitle() {
        // The comment title appears only for a pending request whose comment is not blank.
        return RequestPending && !StringUtils.isBlank(this.PatientComment);
    }
}

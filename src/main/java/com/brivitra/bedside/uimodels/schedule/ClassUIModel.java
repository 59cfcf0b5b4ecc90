/*
 * Holds a class session's name, notes and weekdays for UI binding, and starts a cached load
 * through ClassEventCache. The frequency text is the weekday list joined by StringUtils.joinList,
 * with the application instance as context for the binding getter. Equality compares the session
 * name and, when days are present, the joined frequency text; notes are ignored.
 */
package com.brivitra.bedside.uimodels.schedule;

import android.content.Context;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.DayOfWeekEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class ClassUIModel {

    public String SessionName;

    public String Notes;

    public ArrayList<DayOfWeekEnum> Days;

    public static void load(String eventId, Object data, DataCallback callback) {

        ClassEventCache.loadClassEvents(eventId, data, callback);
    }

    public String formatFrequency(Context context) {
        return StringUtils.joinList(context, Days);
    }

    @KeepForBindingOrReflection
    public String getSessionName() {
        return SessionName;
    }

    @KeepForBindingOrReflection
    public String getFrequency() {
        return formatFrequency(BedsideApplication.instance);
    }

    @KeepForBindingOrReflection
    public boolean hasFrequency() {
        return Days != null && Days.size() > 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ClassUIModel)) {
            return false;
        }

        ClassUIModel other = (ClassUIModel) obj;
        if (!StringUtils.equalsNullSafe(getSessionName(), other.getSessionName())) {
            return false;
        }

        // If this model has no days, the two are equal only when the other has none either; a null
        // list and an empty one count as the same.
        if (!hasFrequency()) {
            return !other.hasFrequency();
        }

        if (!StringUtils.equalsNullSafe(getFrequency(), other.getFrequency())) {
            return false;
        }

        return true;
    }
}

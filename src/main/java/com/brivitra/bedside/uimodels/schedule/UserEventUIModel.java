/*
 * Holds one user event from the schedule and routes its loading through UserEventCache.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.interfaces.listeners.DataCallback;

/**
 * A representation of a user event on the schedule.
 */
public class UserEventUIModel {
    public String Location;
    public String CreatingUser;
    public String UserEventId;
    public boolean IsInRoom;

    public static void load(String eventId,
                            Object token,
                            DataCallback dataCallback) {
        UserEventCache.load(eventId, token, dataCallback);
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;

        if (!(that instanceof UserEventUIModel))
            return false;

        UserEventUIModel compareTo = (UserEventUIModel)that;

        // IsInRoom is the only field compared, so events at different locations or by different
        // users are equal when both are in the room or both are not.
        if (this.IsInRoom != compareTo.IsInRoom)
            return false;

        return true;
    }
}

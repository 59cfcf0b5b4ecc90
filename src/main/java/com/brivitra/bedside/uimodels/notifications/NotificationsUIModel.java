package com.brivitra.bedside.uimodels.notifications;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

/**
 * Notifications UI Model
 */
@KeepForBindingOrReflection
public class NotificationsUIModel
{
    // region Properties

    /**
     * NotificationCount
     */
    @KeepForBindingOrReflection
    public int NotificationCount;

    // endregion
}

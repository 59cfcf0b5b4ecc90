package com.brivitra.bedside.uimodels.provisioning;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.provisioning.LinkedUser;

import java.util.ArrayList;

/**
 * User Selection UI Model
 */
public class UserSelectionUIModel
{
    /**
     * Gets the active users
     *
     * @return The active users
     */
    @KeepForBindingOrReflection
    public ArrayList<LinkedUser> getActiveUsers()
    {
        // Read from the ApplicationSettings singleton on every call rather than stored in this
        // model.
        return ApplicationSettings.getInstance().getLinkedUsers();
    }
}

package com.brivitra.bedside.uimodels.messaging;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

import java.util.ArrayList;

/**
 * The list of messages for the current user and admission.
 */
public class MessagesUIModel extends ArrayList<MessageUIModel>
{
    /**
     * Loads the MessagesUIModel from the backing cache.
     * @param callbacks A list of objects to receive callbacks when the loading completes
     */
    public static void load(DataCallback... callbacks)
    {
        MessagesCache.loadForCurrentUser(callbacks);
    }

    /**
     * Stores the specified MessagesUIModel into the backing cache.
     */
    public static void store(MessagesUIModel data)
    {
        MessagesCache.storeForCurrentUser(data);
    }

    @KeepForBindingOrReflection
    public boolean canSendMessages()
    {
        // Depends only on the current admission, not on the list's contents, so an empty list can
        // still allow sending.
        return BedsideApplication.instance.getCurrentAdmission().isOpenAndCurrentlyAdmitted();
    }
}

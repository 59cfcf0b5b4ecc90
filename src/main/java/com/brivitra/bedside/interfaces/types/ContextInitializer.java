package com.brivitra.bedside.interfaces.types;

import android.content.Context;

/**
 * Implementations add information to a Context the caller supplies rather than creating their own.
 */
public interface ContextInitializer
{
    /**
     * Restarts the app from the given context when it is an activity.
     *
     * @param context The context to restart from.
     */
    void restartFrom(Context context);

    /**
     * Gets the key that saved files are encrypted with.
     */
    String getEncryptionKey();
}

package com.brivitra.bedside.interfaces.types;

import android.content.Context;

/**
 * Implementations add information to a Context the caller supplies rather than creating their own.
 */
public interface ContextInitializer
{
    /**
     * Seed the context with more information about what we're trying to do.
     *
     * @param context The context to seed information within.
     */
    void initialize2(Context context);

    /**
     * Gets the key that saved files are encrypted with.
     */
    String getEncryptionKey();
}

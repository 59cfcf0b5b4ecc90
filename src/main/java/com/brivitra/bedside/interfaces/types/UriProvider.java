package com.brivitra.bedside.interfaces.types;

import android.net.Uri;

/**
 * Single-method interface, so a lambda can supply the item's URI.
 */
public interface UriProvider
{
    /**
     * Gets the URI of the item.
     */
    Uri getUri();
}

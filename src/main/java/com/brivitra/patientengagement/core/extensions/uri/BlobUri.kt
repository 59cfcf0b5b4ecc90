package com.brivitra.patientengagement.core.extensions.uri

import android.net.Uri

/**
 * Strips the "blob:" prefix from a blob uri and drops its path, or returns null for other uris
 */
internal fun Uri.toBlobBaseUri() =
    blobToUri()

/**
 * Strips the "blob:" prefix from a blob uri, or returns null for other uris.
 * The path is kept only when [includeUUID] is true.
 */
internal fun Uri.blobToUri(includeUUID: Boolean = false) =
    if (!isBlobUri())
        null
    else with(toString().substring(5)) {
        if (includeUUID) {
            Uri.parse(this)
        } else {
            // Clears only the path. Scheme, authority, query and fragment are kept.
            Uri.parse(this).buildUpon().path(null).build()
        }
    }

internal fun Uri.isBlobUri() =
    "blob".equals(this.scheme, true)

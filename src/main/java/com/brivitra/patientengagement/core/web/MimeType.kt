/*
 * Maps a few document MIME type strings to enum cases, using UNKNOWN for anything else. It also
 * looks up the type of content URIs through the ContentResolver.
 */
package com.brivitra.patientengagement.core.web

import android.content.Context
import android.net.Uri
import com.brivitra.patientengagement.core.extensions.uri.isContentUri

enum class MimeType(val rawValue: String) {
    PDF("application/pdf"),
    DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    PPTX("application/vnd.openxmlformats-officedocument.presentationml.presentation"),
    UNKNOWN("");

    companion object {
        /**
         * Null or unmatched strings give UNKNOWN. Matching is exact and case-sensitive, so
         * "application/PDF" gives UNKNOWN.
         */
        fun fromRawValue(rawValue: String?): MimeType =
            rawValue?.let { raw -> MimeType.entries.find { it.rawValue == raw } } ?: UNKNOWN

        fun resolveMimeType(context: Context, uri: Uri): String? {
            // Only content URIs are queried; other schemes return null, and getType may also
            // return null.
            return if (uri.isContentUri()) {
                context.contentResolver.getType(uri)
            } else {
                null
            }
        }
    }
}

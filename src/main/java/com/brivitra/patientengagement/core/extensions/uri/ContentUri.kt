/*
 * Tests whether a uri's scheme is content, ignoring letter case.
 */
package com.brivitra.patientengagement.core.extensions.uri

import android.net.Uri

internal fun Uri.isContentUri() =
    "content".equals(this.scheme, ignoreCase = true)

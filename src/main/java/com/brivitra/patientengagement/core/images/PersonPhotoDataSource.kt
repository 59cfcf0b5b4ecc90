/*
 * Identifies a person's photo, which may have a blob ticket or a local bitmap, by a cache key
 * built once at construction. The key is scoped to the current user when one is known.
 */
package com.brivitra.patientengagement.core.images

import android.graphics.Bitmap
import com.brivitra.patientengagement.core.component.util.getApplicationComponent
import com.brivitra.patientengagement.core.session.Identity
import com.brivitra.patientengagement.core.utilities.StringUtils

/**
 * DataSource that holds all information for a person's photo
 */
class PersonPhotoDataSource(
        person: Identity,
        val blobResourceTicket: String? = null,
        val localResource: Bitmap? = null
) : ComparableImageKey {

    private val cacheKey: String
    override fun getKey(): String {
        return cacheKey
    }

    fun hasBlobResourceTicket(): Boolean {
        return !StringUtils.isBlank(blobResourceTicket)
    }

    /**
     * For example, user "u1" and person "p9" give "user:u1|person:p9". With a missing or blank
     * user id the key is "person:p9".
     */
    init {
        val userId = getApplicationComponent()?.userContext?.user?.id
        if (!userId.isNullOrBlank()) {
            cacheKey = "user:${userId}|person:${person.id}"
        } else {
            cacheKey = "person:${person.id}"
        }
    }
}

/*
 * Holds the metadata of a fetched web response and derives caching decisions from its headers.
 * computeExpiration and cacheType both read the Cache-Control header, which is found without
 * regard to case. The expiration is max-age seconds after the loadedResourceISO timestamp.
 * toWebResourceResponse rebuilds a WebView response from these fields plus a body string, and
 * toJson serializes the object with Gson. equals and hashCode cover all eight constructor fields.
 */
package com.brivitra.patientengagement.core.mychartweb.cache

import android.webkit.WebResourceResponse
import com.brivitra.patientengagement.core.utilities.DateUtil
import com.brivitra.patientengagement.core.utilities.GsonUtil
import java.io.ByteArrayInputStream
import java.util.Calendar
import java.util.Date

class WebResourceConfig(
    val forRequestUrl: String,
    val mimeType: String,
    val encoding: String,
    val code: Int,
    val message: String,
    val headers: Map<String, String>,
    val guid: String,
    val loadedResourceISO: String) {

    /**
     * Header names are compared ignoring case, so "Cache-Control" and "cache-control" both match.
     * If several keys match, the first in the map's iteration order wins.
     */
    private fun findCacheControlHeader(): String? {
        val cacheControlHeaderKey = headers.keys.firstOrNull { it.equals("cache-control", ignoreCase = true) }
                ?: return null
        return headers[cacheControlHeaderKey]
    }

    fun computeExpiration(): Date? {
        val cacheControlHeaderValue = findCacheControlHeader() ?: return null
        // Example: "public, max-age=3600" gives the entry " max-age=3600" and the components ["
        // max-age", "3600"], so the result is 3600 seconds after loadedResourceISO. "max-age = 60"
        // fails because toIntOrNull does not trim " 60".
        val maxAgeEntry = cacheControlHeaderValue.split(",")
                .firstOrNull { it.trim().contains("max-age") } ?: return null
        val maxAgeComponents = maxAgeEntry.split("=")
        if (maxAgeComponents.count() != 2) { return null }
        val ageSeconds = maxAgeComponents[1].toIntOrNull() ?: return null
        // Zero, negative or unparsable ages yield no expiration rather than one in the past.
        if (ageSeconds <= 0) { return null }

        val c = Calendar.getInstance()
        c.time = DateUtil.parseIsoDate(loadedResourceISO)
        c.add(Calendar.SECOND, ageSeconds)

        return c.time
    }

    /**
     * The checks run in order, so "private, no-store" is NoCache, "private, max-age=60" is
     * PrivateRAMOnly, and a missing header is NoCache.
     */
    val cacheType: CacheType get() {
        val cacheControlHeaderValue = findCacheControlHeader() ?: return CacheType.NoCache
        val components = cacheControlHeaderValue.split(",")
        if (components.any { it.trim() == "no-cache" }) { return CacheType.NoCache }
        if (components.any{ it.trim() == "no-store" }) {return CacheType.NoCache }
        if (components.any{ it.trim() == "private" }) { return CacheType.PrivateRAMOnly }
        return CacheType.FullCache
    }

    override fun toString(): String {
        return "WebResourceConfig(forRequestUrl=$forRequestUrl, mimeType=$mimeType, encoding=$encoding, " +
                "code=$code, message=$message, headers=$headers, guid=$guid, loadedResourceISO=$loadedResourceISO)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebResourceConfig) return false
        if (forRequestUrl != other.forRequestUrl) return false
        if (mimeType != other.mimeType) return false
        if (encoding != other.encoding) return false
        if (code != other.code) return false
        if (message != other.message) return false
        if (headers != other.headers) return false
        if (guid != other.guid) return false
        if (loadedResourceISO != other.loadedResourceISO) return false
        return true
    }

    fun toJson() : String {
        return GsonUtil.createGson().toJson(this)
    }

    fun toWebResourceResponse(bodyString: String): WebResourceResponse {
        // A blank reason phrase is replaced by the status code, so code 200 with "" becomes "200".
        val message = if(message.isNullOrBlank()) code.toString() else message
        // Kotlin's toByteArray encodes as UTF-8 whatever the encoding field says.
        val bytes = bodyString.toByteArray()
        val stream = ByteArrayInputStream(bytes)
        return WebResourceResponse(mimeType, encoding, code, message, headers, stream)
    }

    override fun hashCode(): Int {
        var result = forRequestUrl.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + encoding.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + headers.hashCode()
        result = 31 * result + guid.hashCode()
        result = 31 * result + loadedResourceISO.hashCode()
        return result
    }


}

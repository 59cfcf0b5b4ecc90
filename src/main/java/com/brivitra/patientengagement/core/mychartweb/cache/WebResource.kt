/*
 * Pairs a fetched response's metadata with its body text. Equality and hashing cover both fields,
 * so equal pairs always hash alike.
 */
package com.brivitra.patientengagement.core.mychartweb.cache

class WebResource(val config: WebResourceConfig, val bodyString: String) {

    override fun toString(): String {
        return "WebResource(config=$config, bodyString=$bodyString)"
    }

    override fun hashCode(): Int {
        var result = config.hashCode()
        result = result * 31 + bodyString.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebResource) return false
        if (config != other.config) return false
        if (bodyString != other.bodyString) return false
        return true
    }
}

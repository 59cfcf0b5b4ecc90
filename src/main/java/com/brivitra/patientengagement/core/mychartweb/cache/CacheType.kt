package com.brivitra.patientengagement.core.mychartweb.cache

/**
 * How a loaded web resource may be kept, as read from its Cache-Control header.
 */
enum class CacheType {
    NoCache,
    PrivateRAMOnly,
    FullCache
}

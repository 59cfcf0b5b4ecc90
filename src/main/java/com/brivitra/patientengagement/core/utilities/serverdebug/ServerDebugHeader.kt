package com.brivitra.patientengagement.core.utilities.serverdebug

/**
 * A data class that encapsulates a server debug header.
 */
data class ServerDebugHeader (
    /** The field name of the header. */
    val field: String,
    /** The value of the header. */
    val value: String
)

package com.brivitra.logging

import java.util.Date

/** A base interface for logging a message for a given timestamp
 *  and LogLevel.
 */
interface InstantLogger {
    /**
     * The defaults stamp the entry with the call time and no throwable.
     */
    fun logForInstant(
        timestamp: Date = Date(),
        level: LogLevel,
        area: LogFunctionalArea,
        message: String,
        throwable: Throwable? = null)
}

package com.brivitra.logging

/** A basic interface for debug logging. Logs messages in the form
 *  of a LogEntry with a LogLevel of Debug.
 */
interface DebugLogger {
    /**
     * PackageLogger stamps this entry with the current time and Debug level.
     */
    fun debug(functionalArea: LogFunctionalArea, message: String)
}

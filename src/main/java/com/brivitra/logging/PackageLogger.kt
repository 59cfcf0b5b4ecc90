package com.brivitra.logging

import com.brivitra.logging.writers.LogWriter
import java.util.Date

/** Passes data to the respective LogWriter instance, provides default
 *  LogEntry to LogForInstant defaulting function, and checks for exceptions
 *  based on its configuration.
 */
class PackageLogger (
    val writer: LogWriter,
    private val catchExceptions: Boolean = false,
    private val saveToDisk: Boolean = false) : DebugLogger, InstantLogger {

    /// Convenience method for when a log entry is created based on a `LogLevel` of `Debug`.
    override fun debug(functionalArea: LogFunctionalArea, message: String) {
        log(LogLevel.Debug, functionalArea, message)
    }

    /// Convenience method for when a log entry is created based on a `LogLevel`.
    fun log(logLevel: LogLevel, functionalArea: LogFunctionalArea, message: String ) {
        // The timestamp and throwable take InstantLogger's defaults: the call time and null.
        logForInstant(level = logLevel, area = functionalArea, message = message)
    }

    /// Writes log data to the desired location for the given instant.
    /// Exceptions are rethrown unless `catchExceptions` is true.
    override fun logForInstant(
            timestamp: Date,
            level: LogLevel,
            area: LogFunctionalArea,
            message: String,
            throwable: Throwable?) {

        // The disk flag comes from the logger, not the call, so every entry from this logger is
        // either persisted or not.
        val entry = LogEntry(
                timestamp = timestamp,
                functionalArea = area,
                logLevel = level,
                message = message,
                throwable = throwable,
                isStoreOnDisk = saveToDisk)

        try {
            writer.write(entry)
        }
        catch (e: Throwable) {
            // When exceptions are caught, the failed entry is dropped silently.
            if (!catchExceptions) {
                // This wraps the failure in a plain Throwable, so callers catching only Exception
                // will not see it.
                throw Throwable("Encountered exception while attempting to write logging data.", e)
            }
        }
    }
}

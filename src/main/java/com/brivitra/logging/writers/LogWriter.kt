package com.brivitra.logging.writers

import com.brivitra.logging.LogEntry
import com.brivitra.logging.LogSettings

/** Base class from which each writer, which does a task with each log entry given to it,
 * descends.
 * @property settings LogSettings to query for enablement info of individual entries.
*/
abstract class LogWriter(private val settings: LogSettings = LogSettings.getLazyInstance()) {
    /** Returns true when the log entry is accepted by the writer; false otherwise.
     * @param entry Log entry to be examined.
     * @see LogSettings.shouldLog
     */
    protected open fun accepts(entry: LogEntry): Boolean = settings.shouldLog(entry)

    /** Core implementation of the writer. */
    protected abstract fun writeCore(entry: LogEntry)

    /** Uses the concrete writer implementation to write a single entry.
     * Only accepted entries will be written.
     * @param entry Log entry to be written.
     * @see accepts
     */
    fun write(entry: LogEntry) {
        // Filtering happens here, so writeCore only sees entries that accepts approved. Subclasses
        // change the filter by overriding accepts.
        if (!accepts(entry)) return

        writeCore(entry)
    }
}

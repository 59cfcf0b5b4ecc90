package com.brivitra.logging.storages

import android.util.Log
import com.brivitra.logging.LogEntry
import com.brivitra.logging.LogLevel
import com.brivitra.logging.LogPackage

/** A storage that writes log entries to logcat.
 */
class LogcatStorage : LogStorage {

    //region - LogStorage implementation
    // Throw a not yet supported exception.
    /** Not yet supported. */
    override val isAtMaxCapacity: Boolean
        get() = TODO("LogcatStorage.atMaxCapacity is not yet supported")

    /** Not yet supported. */
    override fun clearEntries(): Boolean {
        TODO("LogcatStorage.clearEntries is not yet supported")
    }

    override val entries: LogPackage
        get() = TODO("LogcatStorage.getEntries is not yet supported")

    /** Writes each of the passed entries to logcat.
     *  @param entries The collection of entries to add to the collection.
     *  @return An empty collection.
     */
    override fun storeEntries(entries: LogPackage): LogPackage {
        // addEntry always returns true, so nothing overflows and the result is always empty.
        entries.entries.forEach { logEntry ->
            addEntry(logEntry)
        }
        return LogPackage()
    }

    override fun addEntry(entry: LogEntry): Boolean {
        // The functional area's string form becomes the logcat tag.
        val tag = entry.functionalArea.toString()

        when (entry.logLevel) {
            LogLevel.Verbose -> Log.v(tag, entry.message, entry.throwable)
            LogLevel.Informational -> Log.i(tag, entry.message, entry.throwable)
            LogLevel.Warning -> Log.w(tag, entry.message, entry.throwable)
            LogLevel.Error -> Log.e(tag, entry.message, entry.throwable)
            // Log.wtf reports a failure condition and, depending on device settings, may end the
            // process.
            LogLevel.Fatal -> Log.wtf(tag, entry.message, entry.throwable)
            else -> Log.d(tag, entry.message, entry.throwable)
        }

        // Logcat never refuses an entry.
        return true
    }
    //endregion
}

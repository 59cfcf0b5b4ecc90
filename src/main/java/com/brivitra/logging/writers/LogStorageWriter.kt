package com.brivitra.logging.writers

import com.brivitra.logging.LogEntry
import com.brivitra.logging.LogSettings
import com.brivitra.logging.storages.BlankStorage
import com.brivitra.logging.storages.LogStorage

/** A LogWriter that writes all entries received into a LogStorage.
 * @property storage Storage to write log entries to.
 */
open class LogStorageWriter(protected val storage: LogStorage,
                            settings: LogSettings = LogSettings.getLazyInstance())
    : LogWriter(settings)
{
    /**
     * Shared writer backed by BlankStorage, built with a snapshot whose enabled flag is false.
     */
    companion object {
        @JvmStatic
        val blankWriter: LogStorageWriter =
            LogStorageWriter(BlankStorage(), LogSettings(
                LogSettings.Snapshot(isLoggingEnabled = false)
            ))
    }

    /**
     * Each accepted entry goes straight to storage, one call per entry, with no buffering.
     */
    override fun writeCore(entry: LogEntry) {
        storage.addEntry(entry)
    }
}

package com.brivitra.logging.writers

import com.brivitra.logging.LogEntry
import com.brivitra.logging.LogPackage
import com.brivitra.logging.LogSettings
import com.brivitra.logging.storages.BufferStorage
import com.brivitra.logging.storages.LogStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Buffers log entries. A package will only be sent off when the buffer is at its maximum
 * capacity, or when an entry that should be stored on disk has been received; in which case
 * it and everything before it will be written out.
 * @property buffer buffer to extract log entries from
 * @property primaryStorage storage to forward buffered log entries to.
 */
class BufferingWriter : LogStorageWriter {
    /**
     * The buffer defaults to a new BufferStorage, so each writer gets its own buffer unless one is
     * passed in.
     */
    constructor(primaryStorage: LogStorage,
                buffer: LogStorage = BufferStorage(),
                settings: LogSettings = LogSettings.getLazyInstance())
        : super(primaryStorage, settings)
    {
        this.buffer = buffer
    }

    private val buffer: LogStorage

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + Job())

    /**
     * Synchronized so the check, take and clear run as one step and no entry lands between taking
     * the package and clearing the buffer.
     */
    @Synchronized
    private fun takeBufferedPackage(entry: LogEntry?, forceFlush: Boolean) : LogPackage? {
        var lp: LogPackage? = null

        if (buffer.isAtMaxCapacity || forceFlush || entry != null && entry.isStoreOnDisk) {
            // A store-on-disk entry goes in before the take, so it travels in the package with
            // everything buffered before it.
            if (entry != null && entry.isStoreOnDisk) {
                buffer.addEntry(entry)
            }
            lp = buffer.entries
            buffer.clearEntries()
        }

        // Any other entry is added after a flush, so it starts the next buffer instead of leaving
        // in this package.
        if (entry != null && !entry.isStoreOnDisk) {
            buffer.addEntry(entry)
        }

        return lp
    }

    private fun writeToPrimary(logPackage: LogPackage) {
        storage.storeEntries(logPackage)
    }

    override fun writeCore(entry: LogEntry) {
        val lp = takeBufferedPackage(entry, false)

        if (lp != null) {
            // Each package is written on its own coroutine on the Default dispatcher, so packages
            // may reach primary storage out of order.
            scope.launch {
                // Write the package taken from the buffer out to the primary storage.
                writeToPrimary(lp)
            }
        }
    }
}

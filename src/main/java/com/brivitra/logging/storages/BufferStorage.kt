package com.brivitra.logging.storages

import com.brivitra.logging.LogEntry
import com.brivitra.logging.LogPackage

/** A buffer class that maintains a limited collection of logs.
 *  @property maxEntries Limits the number of entries stored in the buffer.
 *  @property isAtMaxCapacity True when the buffer has met its maximum amount of storage.
 *  @property buffer A collection of entries kept in the buffer.
 */
class BufferStorage(
        private val maxEntries: Int = 10) : LogStorage {

    //region - LogStorage implementation
    override val isAtMaxCapacity: Boolean
        get() = (entryCount == maxEntries)

    private val buffer: MutableList<LogEntry> = mutableListOf()

    override fun clearEntries(): Boolean {
        buffer.clear()
        return true
    }

    /**
     * Copies the buffer, so the returned package does not change on later adds.
     */
    override val entries: LogPackage
        get() = LogPackage(buffer.toList())

    override fun storeEntries(entries: LogPackage): LogPackage {
        val overflow: MutableList<LogEntry> = mutableListOf()

        for (entry in entries.entries) {
            if (!addEntry(entry)) {
                overflow.add(entry)
            }
        }

        // Overflow keeps input order. For example, with max 10 and 8 stored, passing 5 stores the
        // first 2 and returns the last 3.
        return LogPackage(overflow)
    }

    override fun addEntry(entry: LogEntry): Boolean {
        // New entries are refused at capacity rather than evicting old ones. With maxEntries 0
        // nothing is accepted.
        return if (isAtMaxCapacity) {
            false
        }
        else {
            // MutableList.add returns true, so this reports success.
            buffer.add(entry)
        }
    }
    //endregion

    //region - BufferStorage implementation

    /**  Returns the number of entries in the buffer.
     */
    val entryCount: Int get() = buffer.size
    //endregion
}

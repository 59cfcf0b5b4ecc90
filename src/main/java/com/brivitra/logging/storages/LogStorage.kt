package com.brivitra.logging.storages

import com.brivitra.logging.LogEntry
import com.brivitra.logging.LogPackage

/** The direction of how data is handled based on implementation details.
 */
interface LogStorage {
    /** True if the log storage has met its maximum capacity. */
    val isAtMaxCapacity: Boolean

    /** Clears out any entries. */
    fun clearEntries(): Boolean

    /** Returns a collection of all the entries stored in the log. */
    val entries: LogPackage

    /** Stores the collection of entries to the log.
     *  @param entries: The collection of entries to be added.
     *  @return The package of entries that could not be added.
     */
    fun storeEntries(entries: LogPackage): LogPackage

    /** Adds a single entry to the log.
     *  @param entry The entry to be added.
     *  @return True if the entry was able to be added to the log. */
    fun addEntry(entry: LogEntry): Boolean
}

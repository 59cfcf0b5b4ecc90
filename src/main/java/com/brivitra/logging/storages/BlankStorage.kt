package com.brivitra.logging.storages

import com.brivitra.logging.LogEntry
import com.brivitra.logging.LogPackage

/** A storage class that does nothing with incoming data and returns
 *  nothing if asked for data.
 */

class BlankStorage : LogStorage {

    //region  - LogStorage implementation

    /** Always returns true, nothing is ever stored. */
    override val isAtMaxCapacity: Boolean
        get() = true

    /** Tells the caller that the log has been cleared successfully. */
    override fun clearEntries(): Boolean {
        return true
    }

    /**
     * A new empty package is built on every read.
     */
    override val entries: LogPackage
        get() = LogPackage()

    /** Always returns the entries that have been passed.
     *  @param entries The collection of entries to add to the collection.
     *  @return The collection of entries that could not be stored.
     */
    override fun storeEntries(entries: LogPackage): LogPackage {
        // Returning the input unchanged reports every entry as unstored.
        return entries
    }

    /** Always returns false. */
    override fun addEntry(entry: LogEntry): Boolean {
        // This matches isAtMaxCapacity always being true, so nothing is ever accepted.
        return false
    }
    //endregion
}

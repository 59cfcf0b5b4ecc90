package com.brivitra.logging.writers

import com.brivitra.logging.LogEntry
import com.brivitra.logging.LogSettings

/** A log writer which forwards to an arbitrary number of sub-writers.
 * @property internalWriters List of writers to potentially notify about log entries.
 */
class MultiWriterWriter(private val internalWriters: List<LogWriter> = ArrayList(),
                        settings: LogSettings = LogSettings.getLazyInstance())
    : LogWriter(settings)
{
    /**
     * Accepts everything, so each sub-writer applies its own filter through its write call.
     */
    override fun accepts(entry: LogEntry): Boolean {
        return true
    }

    override fun writeCore(entry: LogEntry) {
        // Sub-writers run in list order on the calling thread. An empty list drops the entry.
        for (writer in internalWriters) {
            writer.write(entry)
        }
    }
}

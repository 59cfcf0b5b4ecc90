package com.brivitra.logging.storages

import com.brivitra.logging.AESEncryption
import com.brivitra.logging.LogEntry
import com.brivitra.logging.LogPackage
import com.brivitra.logging.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Date
import java.util.PriorityQueue

/** A storage collection of log data that is stored in memory as a queue based on a
 *  priority order. Error data is stored locally for debugging purposes.
 */
class MemoryStorage(private val maxEntryCount: Int = 10000) : LogStorage {

    //region  - Error location in storage
    /** A queue that stores a limited collection of log entries.
     */
    private val entryQueue: PriorityQueue<LogEntry> = PriorityQueue()

    /** A separate queue for entries which have been flagged for persistent storage.
     */
    private var errorEntries: PriorityQueue<LogEntry> = PriorityQueue()
    //endregion

    companion object {
        // This is the instance Logger's buffering writers target, capped at 10,000 entries.
        val shared = MemoryStorage()
    }

    /// Resets the debug file by deleting the current file if any, and recreates it.
    @Synchronized
    private fun resetFile() {
        // A null or blank path leaves the disk untouched.
        Logger.filePath?.let { notNullFilePath ->
            if (notNullFilePath.isNotBlank()) {
                val file = File(notNullFilePath)
                file.apply {
                    // Deleting and recreating leaves an empty file. The next read fails on it, is
                    // caught, and yields an empty string.
                    delete()
                    createNewFile()
                }
            }
        }
    }

    /// Reads the string written by writeToDisk(_:), or an empty string if there is none or reading fails.
    @Synchronized
    private fun readFromDisk(): String? {
        // Starting from an empty string means a null or blank path, a missing file or a failed
        // read all yield "".
        var writtenData: String? = ""
        Logger.filePath?.let { notNullFilePath ->
            if (notNullFilePath.isNotBlank()) {
                val file = File(notNullFilePath)
                if (file.exists()) {
                    with(FileInputStream(notNullFilePath)) {
                        try {
                            val stream = ObjectInputStream(this)
                            val contents = stream.readObject()

                            // If the cast fails, the catch runs and writtenData stays "".
                            writtenData = contents as String

                            stream.close()
                            close()
                        }
                        catch (e: Exception) {
                            // If this fails, we probably have a file corruption issue.
                            file.createNewFile()
                        }
                        finally {
                            close()
                        }
                    }
                }
                else {
                    file.createNewFile()
                }
            }
        }

        return writtenData
    }

    /// Attempts to load error entries which were written to disk and prepares
    /// the decrypted contents to be processed to the priority queue.
    @Synchronized
    private fun loadErrorDataFromDisk() {
        val contents = readFromDisk()
        // No stored data leaves both queues unchanged.
        if (contents.isNullOrEmpty()) return

        val decryptedData = AESEncryption.decrypt(contents, Logger.encryptionKey)
        try {
            // TypeToken carries the generic element type through erasure so Gson builds a
            // PriorityQueue of LogEntry.
            val type = object : TypeToken<PriorityQueue<LogEntry?>?>() {}.type
            // A failed decrypt returns without touching either queue.
            if (decryptedData == null) return
            // This replaces errorEntries wholesale, then copies the loaded entries into the main
            // queue.
            errorEntries = Gson().fromJson(decryptedData, type)
            errorEntries.forEach { entry ->
                entryQueue.add(entry)
            }
        }
        catch (e: Exception) {
            // If this fails, we probably have a file corruption issue.
            resetFile()
        }
    }

    //region - Pruning, Saving, Writing
    /** Traverses error entries and removes any which are older than the retention
     *  period or exceed our max storage size.
     */
    @Synchronized
    private fun pruneErrorEntries() {
        val now = Date()
        // With the 259,200,000 ms default, entries stamped more than 3 days before now are
        // removed.
        val retentionCutoffDate = Date(now.time - Logger.retentionMillis)
        // Used when traversing the storage field for old entries.
        val iterator: MutableIterator<LogEntry> = errorEntries.iterator()

        // Fetch the size of the data we're playing with.
        var runningSize = 0
        // The total is taken before any removal and reduced as entries go.
        errorEntries.forEach { logEntry ->
            runningSize += logEntry.sizeInBytes
        }

        // Prune out entries older than threshold, and any while the total size is too large.
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // An entry is kept only if it is recent and the running total is at most 10,000 bytes.
            // For example, a total of 12,000 whose first visited entry is 3,000 bytes drops to
            // 9,000, and the rest survive if recent. Visits follow PriorityQueue iterator order,
            // which is not guaranteed to be priority order.
            if (entry.timestamp >= retentionCutoffDate && runningSize <= 10000) {
                continue
            }
            iterator.remove()
            runningSize -= entry.sizeInBytes
        }
    }

    /// Encrypts the given error entries and persists them to disk.
    @Synchronized
    private fun saveErrorEntries() {

        // The whole error queue is serialized, so each save overwrites the file completely.
        val contents = Gson().toJson(errorEntries)
        // If encryption returns null, nothing is written and the previous file remains.
        val encryptedEntries = AESEncryption.encrypt(contents, Logger.encryptionKey) ?: return

        writeToDisk(encryptedEntries)
    }

    /// Persists contents of the given string to disk, overwriting existing contents.
    @Synchronized
    private fun writeToDisk(contents: String) {
        // A null or blank path skips the write.
        Logger.filePath?.let { notNullFilePath ->
            if (notNullFilePath.isBlank()) return@let
            val stream = FileOutputStream(notNullFilePath)

            // Written as a serialized String, matching the String cast in readFromDisk.
            val outputStream = ObjectOutputStream(stream)
            outputStream.writeObject(contents)

            outputStream.close()
            stream.close()
        }
    }
    //endregion

    //region - LogStorage implementation
    /** True when our number of entries reaches or exceeds our max entry count.
     */
    @get:Synchronized
    override val isAtMaxCapacity: Boolean get() = entryCount >= maxEntryCount

    @Synchronized
    override fun clearEntries(): Boolean {
        errorEntries.clear()
        entryQueue.clear()
        // diskLoaded is not reset, so the emptied file is not read back later.
        resetFile() // Clear disk collection.
        return true
    }

    @get:Synchronized
    override val entries: LogPackage
        get() {
            // Only if we're still loading error data.
            if (!Logger.diskLoaded && Logger.isEnabled) {
                loadErrorDataFromDisk()
                // Set even when loading found nothing or failed, so loading is never retried.
                Logger.diskLoaded = true
            }

            // Hide persisted entries once disk data is loaded but logging is disabled.
            return if (Logger.diskLoaded && !Logger.isEnabled) {
                // Disk-flagged entries stay queued but are left out of the result.
                val allowedEntries: MutableList<LogEntry> = mutableListOf()
                entryQueue.toList().forEach { entry ->
                    // Filter out any entries set to store on disk.
                    if (!entry.isStoreOnDisk) {
                        allowedEntries.add(entry)
                    }
                }
                LogPackage(allowedEntries)
            } else {
                // toList follows heap iteration order, not sorted order.
                LogPackage(entryQueue.toList())
            }
        }

    @Synchronized
    override fun storeEntries(entries: LogPackage): LogPackage {
        val overflow: PriorityQueue<LogEntry> = PriorityQueue()
        entries.entries.forEach { entry ->
            if (!addEntry(entry)) {
                overflow.add(entry)
            }
        }
        // PriorityQueue.add returns true, so this package is empty unless add throws.
        return LogPackage(overflow.toList())
    }

    @Synchronized
    override fun addEntry(entry: LogEntry): Boolean {
        // Only if we're still loading error data.
        if (!Logger.diskLoaded && Logger.isEnabled) {
            // At most one disk load happens per diskLoaded reset, before the first entry is added.
            loadErrorDataFromDisk()
            Logger.diskLoaded = true
        }

        // Drop the head entry when at capacity.
        if (isAtMaxCapacity) {
            // This evicts the least entry by LogEntry's natural ordering, which LogEntry must
            // define as Comparable.
            entryQueue.remove()
        }

        // Disk-flagged entries go to both queues.
        if (entry.isStoreOnDisk) {
            errorEntries.add(entry)

            // Prune and persist the error entries.
            pruneErrorEntries()
            // Pruning first keeps the file within the age and size limits.
            saveErrorEntries()
        }

        // Always true for PriorityQueue.
        return entryQueue.add(entry)
    }
    //endregion

    //region - MemoryStorage implementation
    /** The number of entries in the current log storage.
     */
    @get:Synchronized
    val entryCount: Int get() = entryQueue.size
    //endregion
}

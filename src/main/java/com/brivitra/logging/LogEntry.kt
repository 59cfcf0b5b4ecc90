/*
 * Represents one log record (time, area, level, message, optional throwable), which Gson
 * serializes under the listed JSON names. Entries are ordered by timestamp and then by a random
 * per-instance id, so entries created at the same moment still get a stable order. Equality and
 * hashing use only the constructor fields and ignore the id. sizeInBytes serializes the entry once
 * and keeps the byte count.
 */
package com.brivitra.logging

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.UUID

class LogEntry(
    @SerializedName("timestamp")
    val timestamp: Date = Date(),

    @SerializedName("functionalArea")
    val functionalArea: LogFunctionalArea,

    @SerializedName("logLevel")
    val logLevel: LogLevel,

    @SerializedName("message")
    val message: String,

    @SerializedName("throwable")
    val throwable: Throwable? = null,

    @SerializedName("logToServer")
    var isStoreOnDisk: Boolean = false,
) : Comparable<LogEntry> {
    companion object {
        private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSX")
    }

    @Transient
    private var cachedSizeInBytes: Int? = null

    /**
     * The id is not transient, so Gson writes it into the JSON and it counts toward sizeInBytes.
     */
    private val id = UUID.randomUUID().toString()

    override fun compareTo(other: LogEntry): Int {
        val timestampCompare = this.timestamp.compareTo(other.timestamp)
        return if (timestampCompare == 0) {
            // Two entries with equal timestamps fall back to comparing their random ids, which
            // gives an arbitrary but fixed order between them.
            this.id.compareTo(other.id)
        } else {
            timestampCompare
        }
    }

    /**
     *  The size of the object, in bytes, when serialized to JSON.
     */
    val sizeInBytes: Int
        get() {
            cachedSizeInBytes?.let {
                return it
            }

            // toByteArray encodes as UTF-8, so non-ASCII text counts more than one byte per
            // character; for example, "é" adds 2 bytes.
            val size = Gson().toJson(this)
                .toByteArray()
                .size

            // The cache is never cleared, so if isStoreOnDisk changes after the first read, the
            // stored size still reflects the first measurement.
            cachedSizeInBytes = size
            return size
        }

    override fun toString(): String {
        return "LogEntry(timestamp=$timestamp, functionalArea=$functionalArea, logLevel=$logLevel, message=$message, throwable=$throwable, storeOnDisk=$isStoreOnDisk)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogEntry) return false
        if (timestamp != other.timestamp) return false
        if (functionalArea != other.functionalArea) return false
        if (logLevel != other.logLevel) return false
        if (message != other.message) return false
        if (throwable != other.throwable) return false
        if (isStoreOnDisk != other.isStoreOnDisk) return false

        return true
    }

    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + functionalArea.hashCode()
        result = 31 * result + logLevel.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + (throwable?.hashCode() ?: 0)
        result = 31 * result + isStoreOnDisk.hashCode()
        return result
    }
}

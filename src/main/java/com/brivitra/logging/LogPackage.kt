/*
 * Groups log entries into one list, with a convenience constructor for a single entry. Two
 * packages are equal when their lists hold equal entries in the same order.
 */
package com.brivitra.logging

class LogPackage(
    val entries:List<LogEntry>  = mutableListOf<LogEntry>()
) {
    constructor(entry:LogEntry) : this(listOf(entry))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogPackage) return false
        if (entries != other.entries) return false

        return true
    }

    override fun hashCode(): Int {
        return entries.hashCode()
    }

    override fun toString(): String {
        return "LogPackage(entries=$entries)"
    }


}

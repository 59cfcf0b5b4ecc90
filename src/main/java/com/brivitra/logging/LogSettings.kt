/*
 * Holds the current logging configuration as an immutable Snapshot, decides for each entry whether
 * it should be logged, and gives every registered listener its own copy of each new snapshot. A
 * process-wide instance is created lazily on first access, with logging enabled. Each call to
 * isLoggingEnabled, including the one inside shouldLog, checks whether the retention period has
 * passed since the last update; if it has, it switches logging off through updateSnapshot, which
 * also restamps lastUpdated.
 */
package com.brivitra.logging

import android.content.Context
import java.lang.ref.WeakReference
import java.time.Instant

class LogSettings(private var snapshot: Snapshot = Snapshot()) {

    private var lastUpdated:Instant? = Instant.now()
    private val listeners = mutableListOf<SettingsListener>()
    private var contextRef: WeakReference<Context?> = WeakReference(null)

    companion object {
        private var enabled = false
        // 604800 seconds is seven days. The value lives in the companion, so all instances share
        // it.
        private var retentionSeconds = 604800L
        private val instanceLazy: Lazy<LogSettings> = lazy { createDefaultInstance() }

        val instance: LogSettings get() = instanceLazy.value
        fun getLazyInstance(): LogSettings = instanceLazy.value
        val isEnabled:Boolean get() { return enabled }
        private fun createDefaultInstance():LogSettings {
            return LogSettings(
                Snapshot(
                    isLoggingEnabled = true,
                )
            )
        }

    }

    /**
    Returns true and resets the retention period if we have passed the retention period, false otherwise
     */
    private fun isRetentionExpired(): Boolean {

        // The mutable property is copied into a local so that Kotlin can smart-cast it to
        // non-null.
        val updated = lastUpdated
        // Example: if lastUpdated was eight days ago, now minus seven days is still later than it,
        // so check is true; at six days ago, it is false.
        val check = when(updated) {
            null -> false
            else -> Instant.now()
                .minusSeconds(retentionSeconds) > updated
        }

         if (check) {
             retentionSeconds = 604800L // Reset after confirming the settings are expired
         }

        return check
    }

    /**
     * The new snapshot is stored before listeners run, and each listener receives a separate copy.
     */
    private fun updateSnapshot(newSnapshot: Snapshot) {
        snapshot = newSnapshot
        lastUpdated = Instant.now()
        for (listener in listeners) {
            listener.updateSnapshot(snapshot.copy())
        }
    }

    /**
    Holds an immutable snapshot of the currently loaded settings
     */
    data class Snapshot(
        val isLoggingEnabled:Boolean = false,
        val allFunctionalAreas: Set<LogFunctionalArea> = setOf(*LogFunctionalArea.values()),
        val functionalAreasToExclude: Set<LogFunctionalArea> = HashSet(),
        val logLevel: LogLevel = LogLevel.Debug
    ){
        /**
         * Because it is declared in the body rather than the constructor, createdAt is left out of
         * equals, hashCode and toString, and each copy() stamps a new time.
         */
        private val createdAt:Instant = Instant.now()
        fun isExcluded(area: LogFunctionalArea) = area in functionalAreasToExclude
        /**
         * With the default threshold Debug (8), Verbose (9) is rejected while Warning (5) and
         * Debug itself pass.
         */
        fun isAtOrBelowLevel(level: LogLevel): Boolean {
            return level.level <= logLevel.level
        }
    }


    fun shouldLog(entry: LogEntry):Boolean {
        // isLoggingEnabled runs first and may switch logging off as a side effect. Because &&
        // short-circuits, the exclusion and level checks run only while logging is enabled.
        return isLoggingEnabled() && !snapshot.isExcluded(entry.functionalArea) && snapshot.isAtOrBelowLevel(entry.logLevel)
    }

    fun getSnapshotCopy(): Snapshot {
        return snapshot.copy()
    }

    /**
    Checks if the logging is currently enabled, automatically disabling it if the retention period has expired
     */
    fun isLoggingEnabled(): Boolean {
        // The copy keeps every other setting. Since updateSnapshot resets lastUpdated to now, the
        // next expiry can only trigger a full retention period later.
        if (isRetentionExpired()) {
            updateSnapshot(snapshot.copy(isLoggingEnabled = false))
        }
        return snapshot.isLoggingEnabled
    }
}

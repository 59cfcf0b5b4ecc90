package com.brivitra.logging

/** A base interface that is used to update the configuration setting coming
 *  from LogSettings.
 */
interface SettingsListener {
    /**
     * Implementations adopt the given LogSettings.Snapshot as their current configuration.
     */
    fun updateSnapshot(snapshot: LogSettings.Snapshot)
}

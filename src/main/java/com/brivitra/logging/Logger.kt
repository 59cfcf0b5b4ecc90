package com.brivitra.logging

import com.brivitra.logging.storages.LogcatStorage
import com.brivitra.logging.storages.MemoryStorage
import com.brivitra.logging.writers.BufferingWriter
import com.brivitra.logging.writers.LogStorageWriter
import com.brivitra.logging.writers.LogWriter
import com.brivitra.logging.writers.MultiWriterWriter

/** Performs entry logging to certain storage locations.
 */
object Logger {

    //region - enabled
    /** True if persisted error data may be loaded from disk and returned with the stored entries.
     */
    var isEnabled: Boolean = false

    //region - catching loggers
    /**  This logger will pass error data to the shared MemoryStorage instance for
     *  inspection prior to returning from its debug(_:) call.
     */
    val catchingDebugLogger: DebugLogger get() = catchingLogger
    val catchingInstantLogger: InstantLogger get() = catchingLogger

    /**
     * alwaysBuffer is true, so entries always reach MemoryStorage.shared, even when
     * LogSettings.isEnabled is false. Entries are not flagged for disk.
     */
    private val catchingLogger: PackageLogger = createPackageLogger(true, false)
    //endregion

    //region - persistent loggers
    /** The same as our catching logger but with the caveat that it writes all
     * logged data to disk every time it is called.
     */
    val persistentDebugLogger: DebugLogger get() = persistentLogger
    val persistentInstantLogger: InstantLogger get() = persistentLogger

    /**
     * Every entry is flagged storeOnDisk, so each write makes MemoryStorage prune its error
     * entries and rewrite the encrypted file.
     */
    private val persistentLogger: PackageLogger = createPackageLogger(true, true)
    //endregion

    //region - plain loggers
    /**  Returns a logger that will only log messages when
     *  `LogSettings.isEnabled` is set to true. Otherwise, defaults to
     *  blank writers which perform no action.
     */
    val plainDebugLogger: DebugLogger get() = plainLogger

    val plainInstantLogger: InstantLogger get() = plainLogger

    /**
     * With alwaysBuffer false, both writers are blank unless LogSettings.isEnabled was true when
     * Logger was initialized.
     */
    private val plainLogger: PackageLogger = createPackageLogger(false, false)
    //endregion
    //endregion

    //region - FilePath, EncryptionKey, DiskLoaded, RetentionMillis
    /** The file path where data will be persisted encrypted for
     *  debug purposes.
     */
    var filePath: String? = null
        private set

    /** The encryption key used to encrypt error data written to disk. */
    var encryptionKey: String? = null
        private set

    /** True if disk data has been loaded into memory storage. */
    var diskLoaded: Boolean = false

    /** The amount of time (3 days) in milliseconds from which entries must
     *  be recorded after to be persisted. Anything older is pruned,
     *  based on local device time.
     */
    var retentionMillis: Int = (3 * 24 * 60 * 60) * 1000
        /**
         * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an Int.
         */
        private set
    //endregion

    /** Creates a package logger that writes to logcat and, when alwaysBuffer or logging is enabled,
     *  to the shared MemoryStorage. Write failures break execution unless
     *  `LogSettings.isEnabled` is false.
     */
    private fun createPackageLogger(alwaysBuffer: Boolean, saveToDisk: Boolean): PackageLogger {
        val writer = MultiWriterWriter(listOf(
            createStorageWriter(),
            createBufferWriter(alwaysBuffer)))
        // LogSettings.isEnabled is read once, when these vals are built. If it is true, write
        // failures are rethrown; if it is false, they are swallowed.
        return PackageLogger(writer, !LogSettings.isEnabled, saveToDisk)
    }


    /** Creates a writer to be used by a package logger that writes to logcat, unless
     * `LogSettings.isEnabled` is false.
     */
    private fun createStorageWriter(
        logSettings: LogSettings = LogSettings(LogSettings.Snapshot(true, logLevel = LogLevel.Verbose))): LogWriter =
        if (LogSettings.isEnabled) {
            LogStorageWriter(LogcatStorage(), logSettings)
        }
        else {
            LogStorageWriter.blankWriter
        }

    /** Creates a LogWriter targeting MemoryStorage.shared writer to be used by a
     *  package logger.
     */
    private fun createBufferWriter(alwaysBuffer: Boolean, logSettings: LogSettings = LogSettings.instance): LogWriter =
        if (alwaysBuffer || LogSettings.isEnabled) {
            BufferingWriter(
                MemoryStorage.shared,
                settings = logSettings)
        }
        else {
            LogStorageWriter.blankWriter
        }
}

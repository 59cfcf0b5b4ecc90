/*
 * Builds debug headers for server requests from a device id, an app name, a platform name and a
 * device-name function, with every value stripped to an allowed character set. The companion
 * object holds the current provider. It starts as an empty one whose header getters return null,
 * and initialize or configure replace it. initialize reads its values from the Application
 * component API. The device-name function runs again on each getDebugIdHeader call.
 */
package com.brivitra.patientengagement.core.utilities.serverdebug

import android.content.Context
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI

/**
 * A class that provides the generation of debug related headers for requests to the server.
 *
 * The current provider is kept in the companion object and replaced by [initialize] or [configure].
 */
class ServerDebugProvider private constructor(uniqueId: String, appName: String, platformName: String, private var deviceNameProvider: () -> String) {

    /**
     * An empty id after sanitizing and trimming turns off both headers, so one missing id
     * suppresses all debug headers.
     */
    private val deviceId: String = sanitize(uniqueId).trim()
    private val appName: String = sanitize(appName)
    private val platformName: String = sanitize(platformName)

    /**
     * This is computed on each read, so the header reflects the device name at call time rather
     * than at construction.
     */
    private val deviceName: String
        get() {
            return sanitize(deviceNameProvider.invoke())
        }

    fun getDeviceIdHeader(): ServerDebugHeader? {
        return if (deviceId.isEmpty()) {
            null
        } else {
            val fieldName = "Epic-Debug-Device-ID"
            ServerDebugHeader(fieldName, deviceId)
        }
    }

    fun getDebugIdHeader(): ServerDebugHeader? {
        if (deviceId.isEmpty()) {
            return null
        }
        val fieldName = "Epic-Debug-ID"
        // Ids shorter than 20 characters are padded with '-' and repeated at the end
        return if (deviceId.length < 20) {
            // Example: id "abc123" (6 chars) is padded with 14 dashes to "abc123--------------",
            // giving "abc123--------------||App|Android|Phone|abc123|".
            val paddedDeviceId = deviceId.padEnd(20, '-')
            ServerDebugHeader(
                fieldName,
                "$paddedDeviceId||$appName|$platformName|$deviceName|$deviceId|"
            )
        } else {
            // Ids of 20 or more characters are used as is and are not repeated at the end.
            ServerDebugHeader(
                fieldName,
                "$deviceId||$appName|$platformName|$deviceName|"
            )
        }
    }

    companion object {

        /**
         * This placeholder has empty values, so getCurrentInstance never returns null but both
         * headers are null until configured.
         */
        private var instance: ServerDebugProvider = ServerDebugProvider("", "", "") { "" }

        @JvmStatic
        fun getCurrentInstance(): ServerDebugProvider = instance

        @JvmStatic
        fun initialize(context: Context) {
            val componentApi = ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)
            // A missing component or id falls back to "", which leaves the headers disabled.
            val deviceId = componentApi?.androidId?:""
            val appDisplayName = componentApi?.getAppDisplayName(context)?:""
            // The function reference defers the device-name lookup to header-building time.
            configure(deviceId, appDisplayName, "Android", ::apiDeviceName)
        }

        private fun apiDeviceName(): String {
            val componentApi = ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)
            return componentApi?.deviceName?:""
        }

        /**
         * Disallowed characters are removed, not escaped. For example, "Café\n" becomes "Caf".
         */
        private fun sanitize(header: String): String {
            val allowedChars =
                    "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_ :;.,\\/\"'?!(){}[]@<>=-+*#\$&`~^%"

            return buildString {
                header.forEach { c ->
                    if (allowedChars.contains(c)) {
                        append(c)
                    }
                }
            }
        }

        /**
         * Each call builds a new provider and swaps the shared reference. Callers already holding
         * the old instance keep its values.
         */
        fun configure(identifier: String, app: String, platform: String, device: () -> String) {
            val provider = ServerDebugProvider(
                    uniqueId = identifier,
                    appName = app,
                    platformName = platform,
                    deviceNameProvider = device
            )
            instance = provider
        }
    }
}

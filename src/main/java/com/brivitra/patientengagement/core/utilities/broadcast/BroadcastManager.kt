package com.brivitra.patientengagement.core.utilities.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.core.content.ContextCompat
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI

/**
 * The BroadcastManager is a helper for registering/unregistering receivers and sending
 * broadcasts for actions within the application's own package.
 *
 * In debug mode, registered receivers are wrapped in a receiver that logs every received
 * broadcast, and every sent broadcast is logged as well. The wrapped receivers are kept in a map
 * so that the original receiver can be used to unregister its wrapped copy.
 */
object BroadcastManager {

    private const val TAG = "MyChartBroadcastManager"

    /**
     * A Mutable map that will take your BroadcastReceiver and map it to the appropriately wrapped versions.
     */
    @get:JvmName("debugReceiverMapValue")
    private val debugReceiverMap: MutableMap<BroadcastReceiver, BroadcastReceiver> by lazy {
        createReceiverMap()
    }

    /**
     * Generate a map to contain the receivers.
     */
    private fun createReceiverMap(): MutableMap<BroadcastReceiver, BroadcastReceiver> =
        LinkedHashMap()

    /**
     * Returns the wrapped receiver for the provided receiver and removes it from the debug map. If no
     * wrapped receiver is found, the provided receiver is returned instead.
     * @param receiver, the receiver that is provided for unregistering.
     */
    private fun unwrapReceiver(receiver: BroadcastReceiver?): BroadcastReceiver? {
        // The lookup ignores the current debug mode, so a receiver wrapped earlier is still
        // unwrapped even if debug mode has since turned off.
        return getDebugReceiverMap()[receiver]?.also {
            // Removing the entry means a later registration of the same receiver gets a new
            // wrapper.
            getDebugReceiverMap().remove(receiver)
        } ?: receiver
    }

    /**
     * Methodize the logic for determining whether we're in debug mode.
     * @return true if the application component reports [IComponentBaseAPI.isInternalBuild].
     */
    private fun isDebugMode(): Boolean {
        return ComponentAPIProvider.getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)?.isInternalBuild() == true
    }

    /**
     * Methodize the logic for returning the receiver map that can map your
     * receiver to its wrapped copy when register/unregistering.
     */
    @Synchronized
    private fun getDebugReceiverMap(): MutableMap<BroadcastReceiver, BroadcastReceiver> {
        return debugReceiverMap
    }

    /**
     * Methodize the logic for getting and creating a debug receiver (whilst adding to the map) to
     * wrap around your provided receiver.
     * @param receiver, [BroadcastReceiver] provided from any registerReceiver calls.
     * @return the wrapped or already existing instance of a receiver that has printing logic wrapped around it.
     */
    private fun getOrCreateDebugReceiver(receiver: BroadcastReceiver): BroadcastReceiver {
        // Registering the same receiver again, for example with another filter, reuses its
        // wrapper, so one unregister call reaches the same registered instance.
        return getDebugReceiverMap().getOrPut(receiver) {
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Logging comes before delegating, so the broadcast is recorded even if the
                    // wrapped receiver throws.
                    logReceived(receiver, intent)
                    receiver.onReceive(context, intent)
                }
            }
        }
    }

    /**
     * Methodize call to debug print out when we receive a broadcast on receiver.
     * @param receiver, [BroadcastReceiver] provided from any registerReceiver calls.
     * @param intent, [Intent] that must be provided from onReceive method in a debug class.
     */
    private fun logReceived(receiver: BroadcastReceiver, intent: Intent) {
        val action = intent.getIntentAction()
        Log.i(TAG, """
                RECEIVED broadcast
                    RECEIVER: $receiver
                    INTENT: $intent
                    ACTION: $action
            """.trimIndent())
    }

    /**
     * Methodize call to debug/log out when we send a broadcast through sendBroadcast method.
     * @param intent, [Intent] that must be provided from a debug sent broadcast call.
     */
    private fun logSent(intent: Intent) {
        val action = intent.getIntentAction()
        Log.i(TAG, """
                SENT broadcast
                    INTENT: $intent
                    ACTION: $action
            """.trimIndent())
    }

    /**
     * Registers a receiver with the intent filter as not exported ([ContextCompat.RECEIVER_NOT_EXPORTED]),
     * so the flag doesn't have to be provided at usage of this method. In debug mode, the
     * appropriate wrapped [BroadcastReceiver] is registered instead.
     *
     * @param context, [Context] to register the appropriate(debug/release) [BroadcastReceiver] with.
     * @param receiver, the [BroadcastReceiver] to register.
     * @param filter, [IntentFilter] that provides the broadcast intents to filter over for registration.
     * @return the result of the registration.
     */
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter): Intent? {
        val finalReceiver = if (isDebugMode()) getOrCreateDebugReceiver(receiver) else receiver
        // Not exported means broadcasts from other apps are not delivered to this receiver;
        // callers never pass the flag themselves.
        return ContextCompat.registerReceiver(context, finalReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Sends a broadcast restricted to the application's own package.
     * @param context, the [Context] used to send the provided intent.
     * @param intent, [Intent] that will be sent as a broadcast by applying the appropriate package with the provided Context.
     */
    @JvmStatic
    fun sendBroadcast(context: Context, intent: Intent) {
        // This changes the caller's intent, and delivery is limited to this application's package.
        intent.setPackage(context.applicationContext.packageName)
        context.sendBroadcast(intent)
        if (isDebugMode()) {
            // Logged after sending, so the printed intent includes the package set above.
            logSent(intent)
        }
    }

    /**
     * Creates a single-action [Intent] and sends it through [sendBroadcast].
     *
     * @param context, the [Context] used to send the intent.
     * @param action, [String] action of the intent that will be sent as a broadcast.
     */
    @JvmStatic
    fun sendBroadcastAction(context: Context, action: String) {
        sendBroadcast(context, Intent(action))
    }

    /**
     * Unregisters a receiver. An [IllegalArgumentException] thrown while unregistering is logged,
     * and only rethrown in debug mode.
     *
     * @param context, the [Context] that is registering and unregistering the broadcast.
     * @param receiver, the [BroadcastReceiver] that you are unregistering.
     */
    @Suppress("TooGenericExceptionCaught")
    @JvmStatic
    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver?) {
        // Looked up before the null check, so a null receiver ends up as null and nothing is
        // unregistered.
        val finalReceiver = unwrapReceiver(receiver)
        if (finalReceiver != null) {
            try {
                context.unregisterReceiver(finalReceiver)
            } catch (iae: IllegalArgumentException) {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // outside debug mode this is only logged, so a double unregister does not crash.
                Log.e(TAG, "Caught exception while unregistering $receiver:\n${Log.getStackTraceString(iae)}")
                if (isDebugMode()) {
                    // In debug mode the error is rethrown so a mismatched register or unregister
                    // call fails where it happened.
                    throw iae
                }
            }
        }
    }
}

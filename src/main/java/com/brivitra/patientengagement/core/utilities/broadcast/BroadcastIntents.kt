/*
 * Builds an IntentFilter holding every given action string, and reads an Intent's action, falling
 * back to an empty string when the intent or its action is null.
 */
package com.brivitra.patientengagement.core.utilities.broadcast

import android.content.Intent
import android.content.IntentFilter

fun createIntentFilter(actions: Collection<String>) : IntentFilter {
    return IntentFilter().also {
        actions.forEach { intentAction -> it.addAction(intentAction) }
    }
}

fun createIntentFilter(vararg actions: String) : IntentFilter {
    return IntentFilter().also {
        actions.forEach { intentAction -> it.addAction(intentAction) }
    }
}

fun Intent?.getIntentAction() : String {
    // The safe call and elvis cover both a null receiver Intent and an Intent without an action,
    // so callers always get a non-null String.
    return this?.action ?: ""
}

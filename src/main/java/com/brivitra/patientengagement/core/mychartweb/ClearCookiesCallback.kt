package com.brivitra.patientengagement.core.mychartweb

import android.webkit.ValueCallback
import kotlin.coroutines.Continuation

/**
 * A callback that resumes a coroutine once cookies are cleared.
 * @property continuation A continuation to call once clear cookies is finished.
 */
internal class ClearCookiesCallback<T>(private val continuation: Continuation<Unit>) :
    ValueCallback<Boolean> {
    /**
     * A method to resume the coroutine after cookies are cleared.
     * @param value The value reported once clearing finishes.
     */
    fun onCookiesCleared(value: Boolean?) {
        // Resumes with Unit whatever value was reported; a continuation may be resumed only once.
        continuation.resumeWith(Result.success(Unit))
    }

    /**
     * Receives the result of clearing cookies.
     */
    override fun onReceiveValue(value: Boolean?) {
        // Delegates so that both entry points resume the coroutine the same way.
        onCookiesCleared(value)
    }
}

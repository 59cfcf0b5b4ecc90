/*
 * Callback whose single method reports whether an operation succeeded.
 */
package com.brivitra.patientengagement.core.mychartweb

interface SessionCompletionListener {
    fun onComplete(success: Boolean)
}

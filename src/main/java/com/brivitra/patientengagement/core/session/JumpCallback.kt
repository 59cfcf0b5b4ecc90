/*
 * Receives whether an org-to-org jump attempt was carried out.
 */
package com.brivitra.patientengagement.core.session

interface JumpCallback {
    fun onJumpCompleted(didHandleJump: Boolean)
}

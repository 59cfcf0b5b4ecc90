package com.brivitra.patientengagement.core.permissions

/**
 * onDeferred defaults to no-op; a deferred alert's buttons later call onProceed or onSkipped.
 */
interface PermissionCallback {
    /**
     * Action to perform if skipped by the user
     */
    fun onSkipped()

    /**
     * Called when showing the disclosure has been deferred until later.
     */
    fun onDeferred() {}

    /**
     * Proceed to next step of workflow
     */
    fun onProceed()
}

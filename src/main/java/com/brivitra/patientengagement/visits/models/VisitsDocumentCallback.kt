package com.brivitra.patientengagement.visits.models

/**
 * Told when an after visit summary document could not be loaded.
 */
interface VisitsDocumentCallback {
    fun showError()
}

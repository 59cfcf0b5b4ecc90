package com.brivitra.patientengagement.core.utilities

/**
 * Returns Unit when the condition fails and null when it holds, so that
 * `guard(condition)?.let { return }` leaves early unless the condition holds.
 */
fun guard(condition: Boolean): Unit? = if (condition) null else Unit

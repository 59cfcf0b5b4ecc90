/*
 * Attaches a window insets listener to a view through ViewCompat instead of calling the platform
 * View method directly.
 */
package com.brivitra.patientengagement.core.extensions

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

/**
 * Sets an `OnApplyWindowInsetsListener` on a view
 */
internal fun View.setWindowInsetsListener(listener: OnApplyWindowInsetsListener) {
    ViewCompat.setOnApplyWindowInsetsListener(this, listener)
}

package com.brivitra.patientengagement.core.mychartweb

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches a new coroutine on the ProcessLifecycleOwner's lifecycleScope, so the work will
 * outlive the Activity that created it.
 */
fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = newCoroutine(block)

/**
 * The scope belongs to the whole process rather than a screen, so cancel the returned Job to stop
 * the work early.
 */
private fun newCoroutine(block: suspend CoroutineScope.() -> Unit): Job =
    ProcessLifecycleOwner.get().lifecycleScope.launch {
        block()
    }

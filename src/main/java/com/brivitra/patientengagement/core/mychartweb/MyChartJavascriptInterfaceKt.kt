package com.brivitra.patientengagement.core.mychartweb

import com.brivitra.patientengagement.core.webview.getValueFromWebFunctionCallbackAsync
import kotlinx.coroutines.Deferred

/**
 * Turns the callback-based checkIfCancelExists into a suspending call; the value comes from the
 * callback supplied by getValueFromWebFunctionCallbackAsync.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfCancelExists2(): Deferred<Boolean> {
    return getValueFromWebFunctionCallbackAsync { callback ->
        checkIfCancelExists(callback)
    }
}

/**
 * Same suspending wrapper for checkIfLegacyMobileBackImplemented.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfLegacyMobileBackImplemented2(): Deferred<Boolean> {
    return getValueFromWebFunctionCallbackAsync { callback ->
        checkIfLegacyMobileBackImplemented(callback)
    }
}

/**
 * Same suspending wrapper for checkIfMobileBackImplemented.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfMobileBackImplemented2(): Deferred<Boolean> {
    return getValueFromWebFunctionCallbackAsync { callback ->
        checkIfMobileBackImplemented(callback)
    }
}

/**
 * Same suspending wrapper for checkIfPopupExists.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfPopupExists2(): Deferred<Boolean> {
    return getValueFromWebFunctionCallbackAsync { callback ->
        checkIfPopupExists(callback)
    }
}

/**
 * Same suspending wrapper for checkIfPreviousStepExists.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfPreviousStepExists2(): Deferred<Boolean> {
    return getValueFromWebFunctionCallbackAsync { callback ->
        checkIfPreviousStepExists(callback)
    }
}

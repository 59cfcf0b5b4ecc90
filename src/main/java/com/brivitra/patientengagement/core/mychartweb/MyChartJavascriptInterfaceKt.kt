package com.brivitra.patientengagement.core.mychartweb

import com.brivitra.patientengagement.core.webview.getValueFromWebFunctionCallbackAsync
import kotlinx.coroutines.Deferred

/**
 * Turns the callback-based isCancelWorkflowVisible into a suspending call; the value comes from the
 * callback supplied by getValueFromWebFunctionCallbackAsync.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfCancelExists(): Deferred<Boolean> {
    return getValueFromWebFunctionCallbackAsync { callback ->
        isCancelWorkflowVisible(callback)
    }
}

/**
 * Same suspending wrapper for isLegacyMobileBackBound.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfLegacyMobileBackImplemented(): Deferred<Boolean> {
    return getValueFromWebFunctionCallbackAsync { callback ->
        isLegacyMobileBackBound(callback)
    }
}

/**
 * Same suspending wrapper for isMobileBackAvailable.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfMobileBackImplemented(): Deferred<Boolean> {
    return getValueFromWebFunctionCallbackAsync { callback ->
        isMobileBackAvailable(callback)
    }
}

/**
 * Same suspending wrapper for hasPopups.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfPopupExists(): Deferred<Boolean> {
    return getValueFromWebFunctionCallbackAsync { callback ->
        hasPopups(callback)
    }
}

/**
 * Same suspending wrapper for isPreviousStepVisible.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfPreviousStepExists(): Deferred<Boolean> {
    return getValueFromWebFunctionCallbackAsync { callback ->
        isPreviousStepVisible(callback)
    }
}

package com.brivitra.patientengagement.core.mychartweb

import com.brivitra.patientengagement.core.webview.WebViewGlobals
import kotlinx.coroutines.t

/**
 * Turns the callback-based checkIfCancelExists into a suspending call; the value comes from the
 * callback supplied by getValueFromWebFunctionCallbackAsync.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfCancelExists2(): t<Boolean> {
    return WebViewGlobals.getValueFromWebFunctionCallbackAsync { callback ->
        checkIfCancelExists(callback)
    }
}

/**
 * Same suspending wrapper for checkIfLegacyMobileBackImplemented.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfLegacyMobileBackImplemented2(): t<Boolean> {
    return WebViewGlobals.getValueFromWebFunctionCallbackAsync { callback ->
        checkIfLegacyMobileBackImplemented(callback)
    }
}

/**
 * Same suspending wrapper for checkIfMobileBackImplemented.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfMobileBackImplemented2(): t<Boolean> {
    return WebViewGlobals.getValueFromWebFunctionCallbackAsync { callback ->
        checkIfMobileBackImplemented(callback)
    }
}

/**
 * Same suspending wrapper for checkIfPopupExists.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfPopupExists2(): t<Boolean> {
    return WebViewGlobals.getValueFromWebFunctionCallbackAsync { callback ->
        checkIfPopupExists(callback)
    }
}

/**
 * Same suspending wrapper for checkIfPreviousStepExists.
 */
suspend fun com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface.checkIfPreviousStepExists2(): t<Boolean> {
    return WebViewGlobals.getValueFromWebFunctionCallbackAsync { callback ->
        checkIfPreviousStepExists(callback)
    }
}

package com.brivitra.patientengagement.core.mychartweb;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.GooglePayUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * Interface between the WebView's MyChart page and the app
 *
 */
public class MyChartJavascriptInterface {
    private final JavascriptCallbacks callbacks;
    private final Activity activity;
    private final WebView webView;
    /**
     * These scripts use a top-level return. They only run through evaluateWrapped, which places
     * them inside a function. logoutScript yields '' when makeLink is missing or throws.
     */
    private final String logoutScript = "try { return makeLink('Home/Logout'); } catch(err) { return ''; }";
    /**
     * The availability checks test each object in turn, so a page without window.EpicPx returns
     * false instead of throwing.
     */
    private final String isMobileBackAvailableScript = "if(window.EpicPx && window.EpicPx.MobileIntegration && window.EpicPx.MobileIntegration.onMobileBack) { return true } return false";
    private final String mobileBackScript = "window.EpicPx.MobileIntegration.onMobileBack()";
    private final String isMobileCloseAvailableScript = "if(window.EpicPx && window.EpicPx.MobileIntegration && window.EpicPx.MobileIntegration.onMobileClose) { return true } return false";
    private final String mobileCloseScript = "window.EpicPx.MobileIntegration.onMobileClose()";
    private final String isNavigateAwayAvailableScript = "if(window.EpicPx && window.EpicPx.MobileIntegration && window.EpicPx.MobileIntegration.onNavigateAway) { return true } return false";
    private final String navigateAwayScript = "window.EpicPx.MobileIntegration.onNavigateAway()";
    /**
     * $._data is jQuery's internal event store. The check is true only if a 'mobile_back' handler
     * is bound to window.
     */
    private final String isLegacyMobileBackBoundScript = "if($._data(window, \"events\") && $._data(window, \"events\")['mobile_back']) {return true;}return false;";
    private final String triggerMobileBackScript = "$afe.jq(window).trigger(\"mobile_back\");";
    /**
     * n becomes 1 when any visible button is found. Any error gives 0, which isTruthy turns into
     * false.
     */
    private final String isPreviousStepVisibleScript = "try {var n=0;$('.button.previousstep').filter(':visible').each( function() {if($(this).css('display')!=='none') {n=1;return;}});return n;} catch(err) {return 0;}";
    /**
     * In jQuery each, returning false stops the loop, so only the first visible button is clicked.
     */
    private final String clickPreviousStepScript = "try {$('.button.previousstep').filter(':visible').each( function() {if($(this).css('display')==='none') {return;}$(this).click();return false;});} catch(err) {return false;}return true;";
    private final String popupCountScript = "return document.getElementsByClassName('Popup').length;";
    /**
     * Clicks every visible lightbox overlay, then the first element with both 'button' and
     * 'cancel' classes. If there is none, [0] is undefined and the click throws, so the script
     * returns false.
     */
    private final String clickCancelScript = "try {$('.lightbox_overlay:visible').each(function(index) {$(this).click();});document.getElementsByClassName('button cancel')[0].click();} catch(err) { return false;}return true;";
    private final String isCancelWorkflowVisibleScript = "try {var n=0;$('.button.cancelworkflow').filter(':visible').each( function() {if($(this).css('display')!=='none') {n=1;return;}});return n;} catch(err) {return 0;}";
    private final String clickCancelWorkflowScript = "try {document.getElementsByClassName('button cancelworkflow')[0].click();} catch(err) {return false;}return true;";
    private final String continueLaterCountScript = "return document.getElementsByClassName('button continuelater').length;";
    private final String clickContinueLaterScript = "try {document.getElementsByClassName('button continuelater')[0].click();} catch(err) {return false;}return true;";
    private final String setActivityScript = "try {$$WPUtil.setActivity();} catch(err) {return false;}return true;";
    /**
     * Both digital wallet scripts append an entry and never remove one, so each call adds another
     * item to the list. Errors come back as a string.
     */
    private final String enableDigitalWalletScript = "try {if ($$WP && $$WP.Payments && $$WP.Payments.MobileSupportedDigitalWallets != null) {" +
            "$$WP.Payments.MobileSupportedDigitalWallets.push({digitalWallet: 2, isSupported: true});}" +
            "} catch(err) { return String(err); }";
    private final String disableDigitalWalletScript = "try {if ($$WP && $$WP.Payments && $$WP.Payments.MobileSupportedDigitalWallets != null) {" +
            "$$WP.Payments.MobileSupportedDigitalWallets.push({digitalWallet: 2, isSupported: false});}" +
            "} catch(err) { return String(err); }";
    /**
     * Returns null when the page has no IsConnectedToVideoCall.
     */
    private final String isConnectedToVideoCallScript = "try {return window.IsConnectedToVideoCall()} catch(err) { return null }";

    /**
     *
     * @param Caller The activity using this instance of JavascriptInterfaces
     * @param WebView The webview this JavascriptInterface is communicating with
     * @param Callbacks A set of callbacks defined to communicate with this interface
     */
    public MyChartJavascriptInterface(Activity Caller, WebView WebView, JavascriptCallbacks Callbacks) {
        activity = Caller;
        webView = WebView;
        callbacks = Callbacks;
    }

    /**
     * Attempt to determine is the string is truthy
     * @param v string to check for truthiness
     * @return true is the string is truthy
     */
    private boolean isTruthy(String v) {
        // Values arrive as evaluateJavascript's JSON text. A count of 3 is "3", which gives true.
        // A count of 0 is "0", which gives false. Undefined or null arrives as "null", which also
        // gives false.
        return (v != null && !v.equals("false") && !v.equals("0") && !v.equals("null") && !v.equals(""));
    }

    /**
     * Invoked to enable or disable Digital Wallet depending upon support
     * @param isDigitalWalletSupported if digital wallet is supported
     */
    private void handleDigitalWalletSupport(boolean isDigitalWalletSupported) {
        if (isDigitalWalletSupported) {
            enableDigitalWallet();
        } else {
            disableDigitalWallet();
        }
    }

    /**
     * Process the script's return value and invoke the ValueCallback with a truthy or non-truthy value
     * @param callback The script execute callback
     * @param value the script's return value
     */
    private void invokeTruthyCallback(ValueCallback callback, String value){
        boolean isTruthy = isTruthy(value);
        callback.onReceiveValue(isTruthy);
    }

    /**
     * Process the script's return value and invoke the ValueCallback with a truthy or non-truthy value
     * @param callback The script execute callback
     * @param value the script's return value
     */
    private void invokeContinueLaterCallback(ValueCallback callback, String value){
        boolean isTruthy = isTruthy(value);
        callback.onReceiveValue(isTruthy);
    }

    /**
     * Process the script's return value and invoke the ValueCallback with a truthy or non-truthy value
     * @param callback The script execute callback
     * @param value the script's return value
     */
    private void invokeMobileBackBoundCallback(ValueCallback callback, String value){
        boolean isLegacyBound = isTruthy(value);
        callback.onReceiveValue(isLegacyBound);
    }

    /**
     * Process the script's return value and invoke the ValueCallback with a truthy or non-truthy value
     * @param callback The script execute callback
     * @param value the script's return value
     */
    private void invokeMobileBackCallback(ValueCallback callback, String value){
        boolean isMobileBackAvailable = isTruthy(value);
        callback.onReceiveValue(isMobileBackAvailable);
    }

    /**
     * Process the script's return value and invoke the ValueCallback with a truthy or non-truthy value
     * @param callback The script execute callback
     * @param value the script's return value
     */
    private void invokeMobileCloseCallback(ValueCallback callback, String value){
        boolean isMobileCloseAvailable = isTruthy(value);
        callback.onReceiveValue(isMobileCloseAvailable);
    }

    /**
     * Process the script's return value and invoke the ValueCallback with a truthy or non-truthy value
     * @param callback The script execute callback
     * @param value the script's return value
     */
    private void invokeNavigateAwayCallback(ValueCallback callback, String value){
        boolean isNavigateAwayAvailable = isTruthy(value);
        callback.onReceiveValue(isNavigateAwayAvailable);
    }

    /**
     * Process the script's return value and invoke the popup count ValueCallback with a truthy or non-truthy value
     * @param callback The script execute callback
     * @param value the script's return value
     */
    private void invokePopupCountCallback(ValueCallback callback, String value){
        boolean hasPopups = isTruthy(value);
        callback.onReceiveValue(hasPopups);
    }

    /**
     * Process the script's return value and invoke the previous steps ValueCallback with a truthy or non-truthy value
     * @param callback The script execute callback
     * @param returnValue the script's return value
     */
    private void invokePreviousStepCallback(ValueCallback callback, String returnValue){
        boolean isVisible = isTruthy(returnValue);
        callback.onReceiveValue(isVisible);
    }


    /**
     * Process the script's return value and invoke the ValueCallback checking if there is a false value
     * @param callback The script execute callback
     * @param value the script's return value
     */
    private static void invokeNotFalseCallback(ValueCallback callback, String value) {
        // Only the exact text "false" gives false. A "null" from the catch, or an undefined
        // result, gives true. A null value throws here.
        callback.onReceiveValue(!value.equals("false"));
    }

    /**
     * Wrap the provided script in an immediately invoked function and evaluate it in the WebView.
     * @param script the script to evaluate
     * @param callback the callback or null
     */
    private void evaluateWrapped(String script, ValueCallback callback) {
        // Wrapping in an immediately invoked function lets the scripts use return and keeps their
        // var declarations out of global scope.
        String wrapped = "(function(){" + script + "})();";
        webView.evaluateJavascript(wrapped, callback);
    }

    /**
     * Move the provided script to the UI thread before calling evaluateJavascript on the given
     * callback.
     * @param script the script to evaluate
     * @param callback the callback or null
     */
    private void evaluateOnUiThread(String script, ValueCallback<String> callback) {
        // evaluateJavascript must be called on the UI thread, while @JavascriptInterface methods
        // run on WebView's background thread. Posting here lets callers on either thread use it.
        activity.runOnUiThread(() -> evaluateWrapped(script, callback));
    }

    /**
     * Click the visible previous step button on the current page
     */
    void clickPreviousStep() {
        evaluateOnUiThread(clickPreviousStepScript, null);
    }

    void setActivity() {
        evaluateOnUiThread(setActivityScript, null);
    }

    /**
     * Provide a toast message with the provided parameter
     */
    @JavascriptInterface
    public void displayToast(final String message) {
        if (!StringUtils.isBlank(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Close the window
     */
    @JavascriptInterface
    public void closeWindow() {
        // Passes null, so no toast is shown.
        closeWindow(null);
    }

    /**
     * Close the window, showing the provided message if there is one
     * @param message to display to indicate the closing for whatever reason
     */
    @JavascriptInterface
    public void closeWindow(final String message) {
        // Blank or null messages skip the toast but still close the window.
        if (!StringUtils.isBlank(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        // The callbacks run on the calling thread. For calls from page JavaScript, that is
        // WebView's background thread, not the UI thread.
        callbacks.closeWindow();
    }

    /**
     * Trigger the legacy mobile_back event on the page's window
     * @deprecated use {@link #mobileBack()} if the handler exists.
     */
    @Deprecated
    void triggerMobileBack() {
        evaluateOnUiThread(triggerMobileBackScript, null);
    }

    /**
     * Invoke the page's onMobileBack handler
     */
    void mobileBack() {
        evaluateOnUiThread(mobileBackScript, null);
    }

    /**
     * Invoke the page's onMobileClose handler
     */
    void mobileClose() {
        evaluateOnUiThread(mobileCloseScript, null);
    }

    /**
     * Invoke the page's onNavigateAway handler
     */
    void navigateAway() {
        evaluateOnUiThread(navigateAwayScript, null);
    }

    /**
     * Checks if the device can support the digital wallet.
     */
    @JavascriptInterface
    public void checkDigitalWalletSupport() {
        // The readiness answer reaches the page through evaluateOnUiThread, so the thread
        // GooglePayUtil answers on does not matter.
        GooglePayUtil.checkPaymentReadiness(activity, this::handleDigitalWalletSupport);
    }

    /**
     * Passes the search bar input value on to the callbacks
     * @param value The search text to set
     */
    @JavascriptInterface
    public void setSearchBarInputValue(final String value) {
        callbacks.setSearchBarInputValue(value);
    }

    /**
     * Asks the callbacks to focus the search bar input
     */
    @JavascriptInterface
    public void focusSearchBarInput() {
        callbacks.focusSearchBarInput();
    }

    /**
     * An interface between the WebView and the activity using it
     */
    public interface JavascriptCallbacks {
        /**
         * Sets the title of the WebView
         * @param title the Web page title
         */
        void setWebViewTitle(String title);

        /**
         * Closes the window
         */
        void closeWindow();

        /**
         * Reports that mobile integration is ready
         */
        void onMobileIntegrationReady();

        /**
         * Disables the close button
         */
        void disableCloseButton();

        /**
         * Reenables the close button
         */
        void reenableCloseButton();

        /**
         * Reports a change of the WebView's state
         * @param state the new state
         */
        void setWebViewStateChanged(String state);

        /**
         * Reports that the WebView is active
         */
        void webViewIsActive();

        /**
         * Sets the value of the search bar input
         * @param value the value to put into the searchbar
         */
        void setSearchBarInputValue(String value);

        /**
         * Focuses the searchBarInput
         */
        void focusSearchBarInput();
    }

    /**
     * Disallow the close button
     */
    @JavascriptInterface
    public void disableCloseButton() {
        callbacks.disableCloseButton();
    }

    /**
     * Reenable the close button
     */
    @JavascriptInterface
    public void reenableCloseButton() {
        callbacks.reenableCloseButton();
    }

    /**
     * Tells the page whether downloading of files is enabled in the WebView.
     * @return always true
     */
    @JavascriptInterface
    public boolean webViewDownloadEnabled() {  return true; }

    /**
     * Called by the page once its mobile integration is ready
     */
    @JavascriptInterface
    public void onEpicPxMobileIntegrationReady() {
        callbacks.onMobileIntegrationReady();
    }

    /**
     * Set the webView's title
     * @param title the webView's page title
     */
    @JavascriptInterface
    public void setWebViewTitle(final String title) {
        callbacks.setWebViewTitle(title);
    }

    /**
     * Reports that the WebView is active
     */
    @JavascriptInterface
    public void webViewIsActive() {
         callbacks.webViewIsActive();
    }

    /**
     * Reports a change of the WebView's state
     * @param state the WebView's state
     */
    @JavascriptInterface
    public void setWebViewStateChanged(String state) {
        callbacks.setWebViewStateChanged(state);
    }

    /**
     * Get the MyChart logout link
     *
     * @param callback - called with the MyChart logout url, or an empty string if it could not be made
     */
    void getLogoutLink(final ValueCallback<String> callback) {
        // The callback gets the JSON-encoded result. A link arrives wrapped in quotes, and a
        // failure arrives as the two-character text "".
        evaluateOnUiThread(logoutScript, callback);
    }

    /**
     * Get the MyChart logout link as a host-relative path
     *
     * @param callback - called with the path without its JSON quotes, or an empty string if it could not be made
     */
    void getLogoutPath(final ValueCallback<String> callback) {
        getLogoutLink(value -> callback.onReceiveValue(value == null ? "" : value.replaceAll("^\"|\"$", "")));
    }

    /**
     * Checks whether a cancel workflow button is visible.
     */
    void isCancelWorkflowVisible(final ValueCallback<Boolean> callback) {
        ValueCallback<String> wrap = (String value) -> invokeTruthyCallback(callback, value);
        // The callback receives true only when the script returns 1.
        evaluateOnUiThread(isCancelWorkflowVisibleScript, wrap);
    }

    /**
     * Clicks the first cancel workflow button.
     */
    void clickCancelWorkflow() {
        evaluateOnUiThread(clickCancelWorkflowScript, null);
    }

    void clickContinueLater() {
        evaluateOnUiThread(clickContinueLaterScript, null);
    }

    /**
     * Verify if there are continue later buttons.
     *
     * @param callback will be true if there are continue later buttons.
     */
    void hasContinueLaterButtons(final ValueCallback<Boolean> callback) {
        ValueCallback<String> wrap = (String value) -> invokeContinueLaterCallback(callback, value);
        // Reports only whether any button exists: a count of 0 gives false, and a count of 2 gives
        // true.
        evaluateOnUiThread(continueLaterCountScript, wrap);
    }

    /**
     * Checks whether a legacy mobile_back handler is bound to the window
     */
    @Deprecated
    void isLegacyMobileBackBound(final ValueCallback<Boolean> callback) {
        ValueCallback<String> wrap = (String value) -> invokeMobileBackBoundCallback(callback, value);
        evaluateOnUiThread(isLegacyMobileBackBoundScript, wrap);
    }

    /**
     * Checks whether the page defines an onMobileBack handler
     */
    void isMobileBackAvailable(final ValueCallback<Boolean> callback) {
        ValueCallback<String> wrap = (String value) -> invokeMobileBackCallback(callback, value);
        evaluateOnUiThread(isMobileBackAvailableScript, wrap);
    }

    /**
     * Checks whether the page defines an onMobileClose handler
     */
    void isMobileCloseAvailable(final ValueCallback<Boolean> callback) {
        ValueCallback<String> wrap = (String value) -> invokeMobileCloseCallback(callback, value);
        evaluateOnUiThread(isMobileCloseAvailableScript, wrap);
    }

    /**
     * Checks whether the page defines an onNavigateAway handler
     */
    void isNavigateAwayAvailable(final ValueCallback<Boolean> callback) {
        ValueCallback<String> wrap = (String value) -> invokeNavigateAwayCallback(callback, value);
        evaluateOnUiThread(isNavigateAwayAvailableScript, wrap);
    }

    /**
     * Checks whether the page has elements with class "Popup"
     * @param callback The value Callback holding the boolean of if there are popups
     */
    void hasPopups(final ValueCallback<Boolean> callback) {
        ValueCallback<String> wrap = (String value) -> invokePopupCountCallback(callback, value);
        // Reports only whether the count is non-zero: 0 gives false, and any other count gives
        // true.
        evaluateOnUiThread(popupCountScript, wrap);
    }

    /**
     * Checks whether a previous step button is visible.
     * @param callback the callback that will be executed with whether the previous step button is visible
     */
    void isPreviousStepVisible(final ValueCallback<Boolean> callback) {
        ValueCallback<String> wrap = (String value) -> invokePreviousStepCallback(callback, value);
        evaluateOnUiThread(isPreviousStepVisibleScript, wrap);
    }

    /**
     * Clicks visible lightbox overlays, then the first cancel button
     */
    void clickCancel() {
        evaluateOnUiThread(clickCancelScript, null);
    }

    /**
     * Enables Digital Wallet for the user
     */
    void enableDigitalWallet() {
        evaluateOnUiThread(enableDigitalWalletScript, null);
    }

    /**
     * Disables Digital Wallet for the user
     */
    void disableDigitalWallet() {
        evaluateOnUiThread(disableDigitalWalletScript, null);
    }

    /**
     * Gets the boolean result of whether the patient is currently connected to a video call. Callback will be false
     * if the patient is not connected in a video call.
     * @param callback The callback which will be resolved to true if the patient is currently connected to a video call.
     */
    public void isConnectedToVideoCall(final ValueCallback<Boolean> callback) {
        ValueCallback<String> wrap = (String value) -> invokeNotFalseCallback(callback, value);
        // Because of invokeNotFalseCallback, a page without the function reports true.
        evaluateOnUiThread(isConnectedToVideoCallScript, wrap);
    }
}

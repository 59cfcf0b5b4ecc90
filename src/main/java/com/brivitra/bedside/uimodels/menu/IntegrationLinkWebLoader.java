/*
 * Fetches the full integration link for one IntegrationDefinitionUIModel from the extensibility
 * web service and hands the outcome to an IntegrationDefinitionListener. send() builds the request
 * from the params' ids plus fixed feature and styling values, then runs it in the background with
 * this object as the data callback. On success, onDataLoaded stores the link on the definition
 * carried in the params, parses its launch URL and calls onDefinitionSelected or onMessage. On
 * error, onError resends until the retry limit is passed, then clears the link and reports a
 * message.
 */
package com.brivitra.bedside.uimodels.menu;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.IntegrationDefinitionListener;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.uimodels.extensibility.IntegrationLinkUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

class IntegrationLinkWebLoader implements AsyncOperation<IntegrationLinkParams, IntegrationLinkUIModel>, DataCallback
{
    /**
     * Number of resends allowed after the first failure: errors one to three trigger send() again,
     * and the fourth error (retryCount 4 > 3) ends the attempt, so at most four requests go out.
     */
    private final int maxRetries = 3;
    /**
     * Counts failures for this loader instance and is never reset; once it is above zero, send()
     * builds the request with its last constructor flag set to true.
     */
    private int retryCount;
    private IntegrationLinkParams params;
    private Object owner;
    private IntegrationDefinitionListener listener;

    /**
     * With this constructor, params, listener and owner all stay null.
     */
    public IntegrationLinkWebLoader()
    {
    }

    public IntegrationLinkWebLoader(IntegrationLinkParams params, IntegrationDefinitionListener listener, Object owner)
    {
        this.params = params;
        this.listener = listener;
        // owner is passed back unchanged as the second argument of onDefinitionSelected.
        this.owner = owner;
    }

    @Override
    public IntegrationLinkParams getParams()
    {
        return this.params;
    }

    @Override
    public void start()
    {
        // start() and send() both send the request, and every retry goes through send() again.
        send();
    }

    @Override
    public void send()
    {
        // Construct FDI link request parameters
        JsonNameValuePair fdiRecordIdParam = new JsonNameValuePair("fdiRecordID", this.params.getRecordId());
        JsonNameValuePair fdiDocumentIdParam = new JsonNameValuePair("fdiDocumentID", this.params.getDocumentId());
        JsonNameValuePair fdiFromActivityParam = new JsonNameValuePair("fromActivity", this.params.getFromActivity());
        // Tells the service the client supports WebRTC; the pairs after it are fixed styling
        // values sent with every request.
        JsonNameValuePair webRtcParam = new JsonNameValuePair("mobileClientSupportsWebRTC", Boolean.TRUE);
        JsonNameValuePair colorBackground = new JsonNameValuePair("colorBackground", "#EDF3F9");
        JsonNameValuePair colorError = new JsonNameValuePair("colorError", "#D80000");
        JsonNameValuePair colorHighlight = new JsonNameValuePair("colorHighlight", "#CCFFD8");
        JsonNameValuePair colorModalBackdrop = new JsonNameValuePair("colorModalBackdrop", "#FFFFFF");
        JsonNameValuePair colorSuccess = new JsonNameValuePair("colorSuccess", "#CCFFD8");
        JsonNameValuePair colorText = new JsonNameValuePair("colorText", "#000000");
        JsonNameValuePair dimBorderRadius = new JsonNameValuePair("dimBorderRadius", "6px");
        JsonNameValuePair dimFontSize = new JsonNameValuePair("dimFontSize", "17pt");
        JsonNameValuePair dimSpacingSize = new JsonNameValuePair("dimSpacingSize", "8px");
        JsonNameValuePair fontFamilyBody = new JsonNameValuePair("fontFamilyBody", "Roboto, sans-serif");
        JsonNameValuePair fontFamilyHeading = new JsonNameValuePair("fontFamilyHeading", "Roboto, sans-serif");

        // Build the web service request; retries skip the cache
        WebServiceParamsList serviceParams = new WebServiceParamsList(fdiRecordIdParam, fdiDocumentIdParam, fdiFromActivityParam, webRtcParam,
                colorBackground, colorError, colorHighlight, colorModalBackdrop, colorSuccess, colorText, dimBorderRadius, dimFontSize, dimSpacingSize,
                fontFamilyBody, fontFamilyHeading);
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Extensibility_GetFDILink, serviceParams, IntegrationLinkUIModel.class, retryCount > 0);

        // Finally use Web Request Task to communicate
        HttpRequestTask task = new HttpRequestTask(this.params, this);
        // this.params is given to the task as its value, which is why onDataLoaded and onError
        // cast their value argument to IntegrationLinkParams.
        AsyncTaskUtils.executeInBackground(task, request);
    }

    /**
     * Results arrive through this object's own DataCallback methods, not through a separate
     * callback or onResult.
     */
    @Override
    public DataCallback getCallback()
    {
        return null;
    }

    @Override
    public void onResult(IntegrationLinkUIModel result)
    {
        // NO-OP
    }

    @Override
    public void onDataLoaded(Object result, Object value)
    {
        IntegrationLinkUIModel webResult = (IntegrationLinkUIModel) result;
        IntegrationLinkParams forParam = (IntegrationLinkParams) value;

        // Store and process the retrieved integration link
        if (forParam != null && forParam.getValue() != null && forParam.getValue() instanceof IntegrationDefinitionUIModel)
        {
            IntegrationDefinitionUIModel definition = (IntegrationDefinitionUIModel) forParam.getValue();
            if (definition != null)
            {
                // The link is stored on the definition before the listener is called, so getUri,
                // getLaunchType and constructDescriptor see it even when the listener is then told
                // of an error.
                definition.integrationLink = webResult;
                // parseLaunchUrl resets className, packageName and extras and refills them from a
                // launch URL of the form package=...&class=...&key=value.
                definition.parseLaunchUrl(webResult);

                // Success needs both a listener and a non-blank LaunchURL; a blank URL with a
                // listener gives the generic custom integration error message instead.
                if (this.listener != null && webResult != null && !StringUtils.isBlank(webResult.LaunchURL))
                    this.listener.onDefinitionSelected(definition, this.owner);
                else if (this.listener != null)
                    this.listener.onMessage(StringUtils.formatResourceForUser(R.string.customIntegrationErrorMessage));

                // Short circuit
                return;
            }
        }

        // Notify caller of failure
        if (this.listener != null)
            this.listener.onMessage(StringUtils.formatResourceForUser(R.string.customIntegrationErrorMessage));
    }

    @Override
    public void onLoadProgress(long progress, long total, Object value)
    {
        // NO-OP
    }

    @Override
    public void onRequestStarted(Object value)
    {
        // NO-OP
    }

    @Override
    public void onError(String message, Object value)
    {
        // Example: the first error sets retryCount to 1, and since 1 > 3 is false, send() runs
        // again with the cache bypass flag on.
        this.retryCount++;
        if (this.retryCount > this.maxRetries)
        {
            // Clear the link and report the error
            IntegrationLinkParams forParam = (IntegrationLinkParams) value;
            if (forParam != null && forParam.getValue() != null && forParam.getValue() instanceof IntegrationDefinitionUIModel)
            {
                IntegrationDefinitionUIModel definition = (IntegrationDefinitionUIModel) forParam.getValue();
                if (definition != null)
                {
                    // Dropping the link makes getUri and constructDescriptor on the definition
                    // return null after the final failure.
                    definition.integrationLink = null;
                    if (this.listener != null)
                    {
                        // A blank service message is replaced with the same resource message that
                        // onDataLoaded uses for failed loads.
                        if (StringUtils.isBlank(message))
                            message = StringUtils.formatResourceForUser(R.string.customIntegrationErrorMessage);
                        this.listener.onMessage(message);
                    }

                    return;
                }
            }
        } else
        {
            // retry silently
            send();
        }
    }
}

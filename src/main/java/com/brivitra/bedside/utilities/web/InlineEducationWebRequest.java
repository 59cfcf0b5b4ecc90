package com.brivitra.bedside.utilities.web;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.HtmlString;
import com.brivitra.bedside.interfaces.types.EducationItem;
import com.brivitra.bedside.uimodels.education.EducationProviderDefinitionModel;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.XmlUtils;
import com.brivitra.bedside.utilities.file.FileInputStreamProvider;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Web request for an education request where it will be displayed inline.
 */
public class InlineEducationWebRequest extends BaseWebRequest {

    //region Fields

    private ArrayList<BasicNameValuePair> formParams;
    private String searchQuery;
    private FileInputStreamProvider queryXslProvider;
    private FileInputStreamProvider resultXslProvider;

    //endregion

    //region Init

    public InlineEducationWebRequest(EducationProviderDefinitionModel provider, EducationItem query) {
        // HtmlString sends the body through handleStringResponse, so processResponse receives raw
        // text.
        super(provider.BaseURL, null, HtmlString.class);

        searchQuery = query.getSearchText();
        queryXslProvider = provider.getQueryXslProvider();
        resultXslProvider = provider.getResultXslProvider();

        formParams = new ArrayList<>();

        // Add the optional "NoResult" message.
        formParams.add(new BasicNameValuePair("NoResult", StringUtils.formatResourceForUser(R.string.inlineeducation_noExternalResults)));

        // BaseDocumentURL is passed only when DocURL is set. Otherwise the transform gets only
        // NoResult.
        if (!StringUtils.isBlank(provider.DocURL)) {
            formParams.add(new BasicNameValuePair("BaseDocumentURL", provider.DocURL));
        }
    }

    //endregion

    //region BaseWebRequest

    @Override
    protected WebServiceResponseInfo processResponse(WebServiceResponseInfo responseInfo) {
        //Transform the Response to HTML.
        if (responseInfo.responseObject.getClass() == String.class) {
            // Only String results are transformed with the document stylesheet and form
            // parameters. Other results pass through unchanged.
            String xml = XmlUtils.transformXmlWithParams((String) responseInfo.responseObject, resultXslProvider, formParams);
            responseInfo.responseObject = xml;
        }

        return responseInfo;
    }

    @Override
    protected void setRequestContent(HttpURLConnection connection) {
        String requestBody = buildRequestBody();

        try {
            // Write failures are logged, not thrown, so the request continues with whatever body
            // was written.
            writeString(connection, requestBody);
        }
        catch (Exception ex) {
            ErrorUtils.logException(getClass(), "setRequestContent", ex);
        }
    }

    @Override
    protected void setRequestHeaders(HttpURLConnection connection) {
        // Matches the form-encoded body built by buildRequestBody.
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    }

    //endregion

    //region Utility

    /**
     * Build and prepare the request body sent to the server.
     * @return A {@link String} to be sent as the request body.
     */
    public String buildRequestBody() {
        String xmlParams = "";
        // Session id and search text are concatenated without escaping, so the search text must
        // already be well-formed XML.
        xmlParams += "<search version=\"1.0\">";

        // Add the session ID.
        xmlParams += "<sessionid>" + BedsideApplication.instance.getCurrentUser().getSessionId() + "</sessionid>";

        //Add the search parameters.
        xmlParams += searchQuery;

        xmlParams += "</search>";

        //Process against the parameters.
        xmlParams = XmlUtils.transformXml(xmlParams, queryXslProvider);

        // Encoded with the platform default charset, e.g. "<search" becomes "%3Csearch".
        return "EpicQuery=" + URLEncoder.encode(xmlParams);
    }

    //endregion
}

package com.brivitra.bedside.utilities.web;

import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * This class is a specialized HTTP client for blob calls.
 * It handles plaintext errors served as HTTP 200.
 */
public class BlobRequestTask extends HttpRequestTask {

    public BlobRequestTask(Object caller, DataCallback... callback) {
        super(caller, callback);
    }

    /**
     * Converts a HTTP response to a service response.
     * @param conn the raw connection with the server response to be processed
     * @param request the original request.
     * @return a processed web service response.
     * @throws IOException if there is an error with the server connection.
     */
    @Override
    protected WebServiceResponseInfo handleResponse(HttpURLConnection conn, BaseWebRequest request) throws IOException {
        WebServiceResponseInfo rawResponse;

        // A plain-text body is treated as an error even when the status is 200. The server's text
        // is kept alongside a generic message from resources, and the error is returned, not
        // thrown.
        String contentType = conn.getContentType();
        if (contentType != null && contentType.startsWith("text/plain")) {
            WebServiceResponseInfo strResponse = handleStringResponse(conn);
            WebServiceException err = new WebServiceException(200, (String)strResponse.responseObject,
                    StringUtils.formatResourceForUser(R.string.genericBlobLoadError), null);
            rawResponse = new WebServiceResponseInfo(err);
        } else {
            // All other content types get the normal response handling.
            rawResponse = super.handleResponse(conn, request);
        }
        return rawResponse;
    }
}

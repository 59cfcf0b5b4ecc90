/*
 * Builds the query string for a body-less GET request from a parameter map, using an Android
 * Uri.Builder to encode each key and value.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import android.net.Uri;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Processes a request for an HTTP GET call. Takes a map of parameters and appends them to the query.
 */
public class GetRequestProcessor implements RequestProcessor {

    /**
     * The package-private constructor lets a caller supply this builder; each getQueryString call
     * appends to it.
     */
    private final Uri.Builder uriBuilder;
    private Map<String, Object> parameters;

    public GetRequestProcessor() {
        this.uriBuilder = new Uri.Builder();
    }

    GetRequestProcessor(Uri.Builder uriBuilder) {
        this.uriBuilder = uriBuilder;
    }

    @Override
    public boolean hasBody() {
        return false;
    }

    @Override
    public long getContentLength() {
        return 0;
    }

    @Override
    public String getQueryString() {
        // With no parameters set, the result is an empty string rather than null.
        if (parameters == null) {
            return "";
        }

        Set<Map.Entry<String, Object>> entrySet = parameters.entrySet();

        for (Map.Entry entry : entrySet) {
            uriBuilder.appendQueryParameter(
                    (String) entry.getKey(), entry.getValue().toString());
        }

        // Uri.Builder encodes the pairs, so {"q":"a b"} yields "q=a%20b"; values are converted
        // with toString first.
        return uriBuilder.build().getQuery();
    }

    @Override
    public String getMediaType() {
        return null;
    }

    @Override
    public void writeBody(OutputStream os) {
        // no-op
    }

    @Override
    public void setParameters(HashMap<String, Object> parameters) {
        this.parameters = parameters;
    }
}

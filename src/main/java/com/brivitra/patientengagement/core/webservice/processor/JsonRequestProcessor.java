/*
 * Serializes a parameter map into a UTF-8 JSON request body and writes it to the request stream.
 * The encoded bytes are cached in bodyBytes, so getContentLength can report the body size before
 * writeBody is called. Calling setParameters clears the cache, and the next length request or
 * write rebuilds the body from the new map.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Processes a request with a JSON body. Takes a map of parameters and
 * serializes it to JSON before outputting it to the request stream.
 */
public class JsonRequestProcessor implements RequestProcessor {
    private Map<String, Object> parameters;
    private byte[] bodyBytes;

    /**
     * Entries with null values are left out entirely; each value is converted to JSON by Gson,
     * while the key is inserted as-is.
     */
    private void buildBody() {
        Gson gson = GsonUtil.createGson();
        StringBuilder builder = new StringBuilder();
        for (String paramName : parameters.keySet()) {
            Object paramValue = parameters.get(paramName);
            if (paramValue != null) {
                // For a single entry "id" mapped to 5, the builder produces {"id":5}, which
                // encodes to 8 bytes.
                builder.append("{\"");
                builder.append(paramName);
                builder.append("\":");
                builder.append(gson.toJson(paramValue));
                builder.append("}");
            }
        }
        try {
            // If the encoding lookup fails, bodyBytes keeps its previous value, and
            // getContentLength reports 0 when that value is null.
            bodyBytes = builder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasBody() {
        return true;
    }

    @Override
    public long getContentLength() {
        // The body is built lazily and only once per parameter set, so repeated length queries
        // reuse the same bytes.
        if (bodyBytes == null) {
            buildBody();
        }
        return bodyBytes == null ? 0 : bodyBytes.length;
    }

    @Override
    public String getQueryString() {
        return null;
    }

    @Override
    public String getMediaType() {
        return "application/json";
    }

    @Override
    public void writeBody(OutputStream os) throws WebServiceFailedException {

        // The body is rebuilt here even if the length was already computed, so both calls rely on
        // the map not changing between them.
        buildBody();
        try {
            BufferedOutputStream bos = new BufferedOutputStream(os);
            bos.write(bodyBytes);
            // Closing the buffered stream flushes the bytes and also closes os; the close in
            // finally runs on the failure path as well.
            bos.close();

        } catch (IOException e) {
            throw new WebServiceFailedException(WebServiceExceptionType.RequestParsingError, e, getClass().getName());
        } finally {
            if (os != null) {
                try {
                    os.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setParameters(HashMap<String, Object> parameters) {
        this.parameters = parameters;
        // This clears the cached body so that a stale length cannot be reported for the new
        // parameters.
        this.bodyBytes = null;
    }
}

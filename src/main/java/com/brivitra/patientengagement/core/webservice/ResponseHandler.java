/*
 * WebServiceTask calls these in order: URL, query and headers, then the body if present, then
 * parseResponse, then deliverResult or deliverError.
 */
package com.brivitra.patientengagement.core.webservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

interface ResponseHandler<T> {
    boolean hasBody();

    long getBodyLength();

    String getQuery();

    String getUrl();

    void writeBody(OutputStream outputStream) throws WebServiceFailedException;

    HashMap<String, String> getHeaders();

    /**
     * Returning null makes WebServiceTask deliver a ResponseParsingError instead.
     */
    T parseResponse(InputStream inputStream, Map<String, List<String>> headerFields) throws WebServiceFailedException, IOException;

    void deliverResult(T result);

    void deliverError(WebServiceFailedException error);
}

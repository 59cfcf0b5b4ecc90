package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * Processes a web service request, typically by writing the request data to the body.
 */
public interface RequestProcessor {

    /**
     * Whether writeBody produces content: the GET processor returns false and the JSON processor
     * returns true.
     */
    boolean hasBody();

    /** Specifies the length of the body. Return 0 if there's no body. */
    long getContentLength();

    /** Specifies a query string to append to the url for a request. */
    String getQueryString();

    /** Specifies the media type of the request content (Json, xml, etc.) */
    String getMediaType();

    /** Writes request content via an outputStream. */
    void writeBody(OutputStream os) throws WebServiceFailedException;

    /**
     * The implementations here keep a reference to the map rather than a copy.
     */
    void setParameters(HashMap<String, Object> parameters);

}

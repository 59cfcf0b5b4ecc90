package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Reads specific responses from an api.
 * @param <T> The type that the response will be parsed into.
 */
public interface ResponseProcessor<T> {

    /**
     * The default reads nothing and returns null; implementations override it to parse the
     * content.
     */
    default T parse(InputStream content, Map<String, List<String>> headers) throws WebServiceFailedException, IOException {
        return null;
    }

    /** Returns the media type (application/json, application/xml, etc.)*/
    default String getMediaType() {
        return "*/*"; /* default allows all (any) media types */
    }
}

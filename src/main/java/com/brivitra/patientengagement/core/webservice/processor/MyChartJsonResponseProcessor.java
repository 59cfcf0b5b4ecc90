/*
 * Parses a MyChart JSON response body straight into the configured class with Gson. The response
 * headers go to the inherited handleResponseHeaders first. The EmptyResponse type skips the body
 * altogether. Gson syntax and I/O errors are wrapped as a ResponseParsingError that names this
 * class.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.webservice.EmptyResponse;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;

/**
 * Parser for capturing Json payloads to encapsulate within the specified type
 * @param <T> The type that the response will be parsed into.
 */
public class MyChartJsonResponseProcessor<T> extends MyChartResponseProcessor<T> {
    private Class<T> responseClass;


    public MyChartJsonResponseProcessor(Class<T> responseClass, UserContext userContext) {
        super(userContext);
        setResponseClass(responseClass);
    }

    @Override
    public T parse(InputStream content, Map<String, List<String>> headers)
            throws WebServiceFailedException {
        // Headers are handled before any early return, so even EmptyResponse requests pass through
        // the inherited header handling.
        handleResponseHeaders(headers);

        // Compared by identity with the Class object; in this case the content stream is neither
        // read nor closed here.
        if (responseClass == EmptyResponse.class) {
            return (T)new EmptyResponse();
        }

        // The Gson instance is built for the target class on each call rather than shared.
        Gson gson = GsonUtil.createGsonFor(responseClass);
        Reader reader = new BufferedReader(new InputStreamReader(content));

        try {
            // The whole body is bound to responseClass; unlike the Bedside format, no wrapper
            // member is unpacked.
            return gson.fromJson(reader, responseClass);
        } catch (JsonSyntaxException | JsonIOException e) {
            throw new WebServiceFailedException(WebServiceExceptionType.ResponseParsingError, e, getClass().getName());
        } finally {
            try {
                // Closing the reader closes the content stream; a close failure is only printed,
                // so it does not replace a result or exception from the try block.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getMediaType() {
        return "application/json";
    }


    public void setResponseClass(Class<T> responseClass) {
        this.responseClass = responseClass;
    }
}

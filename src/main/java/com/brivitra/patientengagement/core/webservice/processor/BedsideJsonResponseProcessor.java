/*
 * Reads a Bedside JSON response whose top level is a single object, turning its "Response" member
 * into the requested class and turning its "ErrorMessage" member into a failure. A streaming
 * JsonReader walks the object's properties one by one, so unknown members are skipped without
 * being built into objects. Malformed or unexpected JSON is reported as a ResponseParsingError. A
 * server error message is raised only after the whole object has been read and the reader closed.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

/**
 * Parser for capturing Json payloads to encapsulate within the specified type. Specifically focused on the Bedside Json response format where all
 * responses are contained in a "Response" node.
 * @param <T> The type that the response will be parsed into.
 */
public class BedsideJsonResponseProcessor<T> implements ResponseProcessor<T> {
    /**
     * When null, the "Response" member is skipped and parse returns null unless an error message
     * is present.
     */
    private Class<T> responseClass;

    public BedsideJsonResponseProcessor(Class<T> responseClass) {
        setResponseClass(responseClass);
    }

    @Override
    public T parse(InputStream content, Map<String, List<String>> headers)
            throws WebServiceFailedException {
        T result = null;
        String errorMessage = null;
        JsonReader jsonReader = null;

        try {
            Gson gson = GsonUtil.createGson();
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            jsonReader = new JsonReader(reader);

            // A top-level array or scalar makes beginObject throw IllegalStateException, which is
            // reported below as a ResponseParsingError.
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String propertyName = jsonReader.nextName();
                // JSON nulls are skipped before the switch, so nextString below is never called on
                // a null; {"ErrorMessage":null} leaves errorMessage null and is not treated as an
                // error.
                if (jsonReader.peek() != JsonToken.NULL) {
                    switch (propertyName) {
                        case "Response":
                            if (responseClass != null) {
                                result = gson.fromJson(jsonReader, responseClass);
                            }
                            else {
                                jsonReader.skipValue();
                            }
                            break;
                        case "ErrorMessage":
                            // nextString throws IllegalStateException for an object or array
                            // value, which ends parsing as a ResponseParsingError.
                            errorMessage = jsonReader.nextString();
                            break;
                        case "PatientFriendlyMessage":
                        case "PatientFriendlyMessageStringId":
                        case "StackTrace":
                            // These values are read and discarded; as with ErrorMessage, a value
                            // that is not a string or number fails the parse.
                            jsonReader.nextString();
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();

        } catch (IOException | JsonSyntaxException | JsonIOException | IllegalStateException e) {
            // Reader state errors such as a misplaced token or an early end of stream arrive as
            // IllegalStateException or IOException, and every one of them is wrapped the same way.
            throw new WebServiceFailedException(WebServiceExceptionType.ResponseParsingError, e);
        } finally {
            if (jsonReader != null)
            {
                try {
                    // Closing the JsonReader also closes the content stream beneath it; a failure
                    // to close is printed rather than thrown, so it cannot hide the parse result.
                    jsonReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // An error message wins even when "Response" was parsed:
        // {"Response":{},"ErrorMessage":"x"} throws WebServerError carrying "x".
        if (errorMessage != null) {
            throw new WebServiceFailedException(WebServiceExceptionType.WebServerError, errorMessage);
        }

        // This is null for an empty object {}, or when "Response" was missing, null or skipped.
        return result;
    }

    public void setResponseClass(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    @Override
    public String getMediaType() {
        return "application/json";
    }
}

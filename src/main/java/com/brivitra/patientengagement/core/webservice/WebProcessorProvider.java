package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.processor.BedsideJsonResponseProcessor;
import com.brivitra.patientengagement.core.webservice.processor.DataResponseProcessor;
import com.brivitra.patientengagement.core.webservice.processor.GetRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.JsonRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.MyChartJsonResponseProcessor;
import com.brivitra.patientengagement.core.webservice.processor.RequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.ResponseProcessor;

/**
 * Helper methods to create request and response processors.
 */
public final class WebProcessorProvider {

    /**
     * Create a RequestProcessor operating in the specified format.
     * Supported formats: Get, JSON.
     *
     * @param format The format the RequestProcessor uses to create the request body.
     * @return A RequestProcessor configured to create the request body in the specified format.
     */
    public static RequestProcessor createRequestProcessor(RequestFormat format) {
        // A null format throws NullPointerException from the switch. Formats not listed return
        // null, and the caller stores that null as is.
        switch (format) {
            case JSON:
                return new JsonRequestProcessor();
            case Get:
                return new GetRequestProcessor();
            default:
                return null;
        }
    }

    /**
     * Create a ResponseProcessor operating in the specified format.
     * Supported formats: Data, JSON, JSONWrappedBedside.
     *
     * @param format       The format the ResponseProcessor will parse.
     * @param valueClass   The class object of the type that should be returned.
     * @param userContextI The active user context (optional).
     * @param <T>          The type that will be returned by the ResponseProcessor.
     * @return A ResponseProcessor configured to parse the response in the specified format.
     */
    public static <T> ResponseProcessor<T> createResponseProcessor(ResponseFormat format, Class<T> valueClass, UserContext userContextI) {
        // A null format throws NullPointerException from the switch, and unlisted formats return
        // null. Only the Data and JSON processors receive the user context; the bedside one gets
        // only the value class.
        switch (format) {
            case Data:
                return new DataResponseProcessor<>(userContextI);
            case JSON:
                return new MyChartJsonResponseProcessor<>(valueClass, userContextI);
            case JSONWrappedBedside:
                return new BedsideJsonResponseProcessor<>(valueClass);
            default:
                return null;
        }
    }
}

package com.brivitra.patientengagement.core.utilities;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.WebServiceRequest;

import java.util.List;

/**
 * Audit Web Service API interface.
 * A consistent interface for all Audit WebServices requests
 */
interface IAuditWebServiceAPI {

    // Web service response object
    /* package */class E1MLogServiceResponse {

    }

    // Web service response object
    /* package */class FeatureTrackingServiceResponse {

    }

    /**
     * Make a Web Request for posting a log of E1M audit logs from MyChart
     *
     * @param userContext The User Context to use in the web request
     * @param logs        The E1M audit logs to log
     *
     * @return WebService request object
     */
    WebServiceRequest<E1MLogServiceResponse> postE1MAuditLog(UserContext userContext, List<AuditUtil.E1MAuditLogEntry> logs);

    /**
     * Make a Web Request for posting a log of Feature Use information
     *
     * @param userContext                  The User Context to use in the web request
     * @param metric                       The feature tracking metric being logged
     * @param summaryLevelsTargetsAndCount Information about the summary, levels, targets and count to track along with the metric
     *
     * @return WebService request object
     */
    WebServiceRequest<FeatureTrackingServiceResponse> postFeatureTrackingLog(UserContext userContext, int metric, List<Object> summaryLevelsTargetsAndCount);
}

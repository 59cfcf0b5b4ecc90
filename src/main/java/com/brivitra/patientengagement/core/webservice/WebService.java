/*
 * Holds everything needed for one HTTP call and serves as both the request description and the
 * handler that the asynchronous task calls back. Builder methods store the URL, user agent,
 * authorization, headers, parameters and processors. run copies the parameters into the request
 * processor and starts a WebServiceTask, either on AsyncTask's default executor or on a shared
 * ten-thread pool. During parsing it also reads community-link response headers into a list of
 * other organizations, then delegates to the response processor; results and errors go to the
 * optional callbacks.
 */
package com.brivitra.patientengagement.core.webservice;

import android.os.AsyncTask;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.serverdebug.ServerDebugHeader;
import com.brivitra.patientengagement.core.utilities.serverdebug.ServerDebugProvider;
import com.brivitra.patientengagement.core.webservice.processor.RequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.ResponseProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * WebService base class implementation that will be wrapped by the WebServiceTask for async
 * webrequests.
 *
 * @param <T> The Type of object that will be returned.
 */
public class WebService<T> implements WebServiceRequest<T>, ResponseHandler<T> {

    /**
     * Zero, the default, means no timeout is passed to the task.
     */
    private int timeout;
    private String userAgent, url, authorization;
    /**
     * Collected by addParameter; a repeated key replaces the earlier value.
     */
    private final HashMap<String, Object> parameters;
    /**
     * Extra headers from addHeader, copied after the built-in ones in getHeaders so that they can
     * replace them.
     */
    private final HashMap<String, String> headers;
    private boolean useAsyncExecutor;
    private SuccessCallback<T> callback;
    private ErrorCallback errorListener;
    private RequestProcessor requestProcessor;
    private ResponseProcessor<T> responseProcessor;
    /**
     * Filled only by parseResponse and null until a response has been parsed.
     */
    private List<PEOrganizationInfo> organizations;
    /**
     * Updated only when the current organization supports HAPPY_TOGETHER; otherwise it keeps its
     * initial false.
     */
    private boolean hasDxrLink;

    /**
     * Response header key whose first value lists linked organization ids separated by
     * linkSeparator.
     */
    private final String communityLinkStatusKey = "COMMUNITY_LINK_STATUS";
    /**
     * Shared by every instance and created lazily by getExecutor.
     */
    private static ThreadPoolExecutor threadPool;
    private final int limit = 1;
    private final String linkSeparator = "~";
    /**
     * An entry equal to this text in the link-status header is skipped rather than treated as an
     * organization id.
     */
    private final String communityLinkHeaderName = "X-Epic-H2G-CommunityLinkHeader";

    public WebService() {
        this(false);
    }

    public WebService(boolean useAsyncExecutor) {
        timeout = 0;
        this.useAsyncExecutor = useAsyncExecutor;
        parameters = new HashMap<>();
        headers = new HashMap<>();
    }

    /**
     * Fixed pool of ten threads with an unbounded queue, so at most ten requests run at once and
     * the rest wait in order. The keep-alive time is copied from AsyncTask's pool, and the pool is
     * created once and then reused.
     */
    public static Executor getExecutor() {
        if (threadPool == null) {
            long keepAlive = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getKeepAliveTime(TimeUnit.MILLISECONDS);
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
            threadPool = new ThreadPoolExecutor(10, 10, keepAlive, TimeUnit.MILLISECONDS, workQueue);
        }
        return threadPool;
    }

    private void setHasDxrLink(boolean hasDxrLink) {
        this.hasDxrLink = hasDxrLink;
    }

    /**
     * The body methods delegate to the request processor, so setRequestProcessor must be called
     * before the task uses them.
     */
    @Override
    public boolean hasBody() {
        return requestProcessor.hasBody();
    }

    @Override
    public long getBodyLength() {
        return requestProcessor.getContentLength();
    }

    @Override
    public String getQuery() {
        return requestProcessor.getQueryString();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public WebServiceRequest<T> setErrorCallback(ErrorCallback listener) {
        errorListener = listener;
        return this;
    }

    @Override
    public void writeBody(OutputStream stream) throws WebServiceFailedException {
        requestProcessor.writeBody(stream);
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // A new map is built on every call, so changes made to the request show up the next time
        // the headers are read.
        HashMap<String, String> headers = new HashMap<>();

        if (requestProcessor != null) {
            // The request processor needs to be known before you can have a content type
            String contentType = requestProcessor.getMediaType();
            if (!StringUtils.isBlank(contentType)) {
                headers.put("Content-type", contentType);
            }
        }

        // You need to know the response processor to know what kind of Accept header to include
        String accept = responseProcessor != null ? responseProcessor.getMediaType() : "";
        accept = StringUtils.isBlank(accept) ? "*/*" : accept;
        headers.put("Accept", accept);

        if (authorization != null) {
            headers.put("Authorization", authorization);
        }
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        // Custom headers are copied after the standard ones, so an addHeader entry named "Accept"
        // overrides the computed value.
        for (String key : this.headers.keySet()) {
            headers.put(key, this.headers.get(key));
        }

        // The debug header is put last and therefore wins over any header of the same name.
        ServerDebugHeader debugIdentifier = ServerDebugProvider.getCurrentInstance().getDebugIdHeader();
        if (debugIdentifier != null) {
            headers.put(debugIdentifier.getField(), debugIdentifier.getValue());
        }

        return headers;
    }

    @Override
    public WebServiceRequest<T> setBaseUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public WebServiceRequest<T> setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    @Override
    public void setUseAsyncExecutor(boolean useAsyncExecutor) {
        this.useAsyncExecutor = useAsyncExecutor;
    }

    @Override
    public void deliverError(WebServiceFailedException e) {
        if (errorListener != null) {
            errorListener.onError(e);
        }
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public WebServiceRequest<T> addParameter(String key, Object value) {
        parameters.put(key, value);
        return this;
    }

    @Override
    public WebServiceRequest<T> setAuthorization(String authorization) {
        this.authorization = authorization;
        return this;
    }

    @Override
    public WebServiceRequest<T> setSuccessCallback(SuccessCallback<T> listener) {
        callback = listener;
        return this;
    }

    @Override
    public WebServiceRequest<T> setResponseProcessor(ResponseProcessor<T> processor) {
        responseProcessor = processor;
        return this;
    }

    @Override
    public WebServiceRequest<T> setRequestProcessor(RequestProcessor processor) {
        requestProcessor = processor;
        return this;
    }

    @Override
    public WebServiceRequest<T> addHeader(String fieldName, String fieldValue) {
        // A blank name or a null value is ignored without error; an empty value is still stored.
        if (!StringUtils.isBlank(fieldName) && fieldValue != null) {
            headers.put(fieldName, fieldValue);
        }
        return this;
    }

    @Override
    public void run() {
        // Parameters must reach the processor before the task reads the body or query.
        applyParameters();

        WebServiceTask<T> task = new WebServiceTask<>();
        // The timeout is passed to the task only when it is positive. Zero leaves the
        // timeout unset.
        if (timeout > 0) {
            task.setTimeout(timeout);
        }
        if (useAsyncExecutor) {
            task.executeOnExecutor(getExecutor(), this);
        } else {
            task.execute(this);
        }
    }

    @Override
    public T parseResponse(InputStream stream, Map<String, List<String>> headers) throws WebServiceFailedException, IOException {
        // Recreated on each parse, so the list holds organizations from the latest response only,
        // and it stays empty when the feature check below fails.
        organizations = new ArrayList<>();
        IPEOrganization currentOrg = null;
        // The organization comes from the shared organization context first, and from the
        // authentication component only if that gives none.
        OrganizationContext organizationContext = ContextProvider.getInstance().getOrganizationContext();
        if (organizationContext != null) {
            currentOrg = organizationContext.getOrganization();
        }
        if (currentOrg == null) {
            // If we don't have an org, try to use the one from the Authentication component.
            IAuthenticationComponentAPI authComp = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Authentication,
                    IAuthenticationComponentAPI.class);
            if (authComp != null) {
                currentOrg = authComp.getOrganization();
            }
        }
        if (currentOrg != null && currentOrg.supportsFeature(SupportedFeature.HAPPY_TOGETHER)) {
            // Only bother parsing if this org is happy together.
            List<String> linkHeaders = headers.get(communityLinkStatusKey);
            if (linkHeaders != null && linkHeaders.size() > 0) {
                // Only the first value is read; "A~B" yields two entries, A and B.
                String[] orgIds = linkHeaders.get(0).split(linkSeparator);
                for (String orgId : orgIds) {
                    if (!orgId.equals(communityLinkHeaderName)) {
                        organizations.add(new PEOrganizationInfo(orgId));
                    }
                }
            }
            List<String> dxrLinkHeaders = headers.get("COMMUNITY_HAS_DXR_LINK");
            // True only when the first value is "true" in any letter case; a missing header sets
            // it to false.
            setHasDxrLink(dxrLinkHeaders != null && dxrLinkHeaders.size() > 0 && !StringUtils.isBlank(dxrLinkHeaders.get(0)) && dxrLinkHeaders.get(0).equalsIgnoreCase("true"));
        }

        // Body parsing runs whether or not the link headers were handled above.
        return responseProcessor.parse(stream, headers);
    }

    @Override
    public void deliverResult(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Returns a new list without organizations whose link status is 1. parseResponse must have run
     * first, because organizations is null before that.
     */
    public List<PEOrganizationInfo> getOtherOrganizations() {
        List<PEOrganizationInfo> orgs = new ArrayList<>();
        for (PEOrganizationInfo org : organizations) {
            // Organizations whose link status is 1 are excluded.
            if (org.getLinkStatus() != 1) {
                orgs.add(org);
            }
        }
        return orgs;
    }

    /**
     * Passes the collected parameters to the request processor before the request runs.
     */
    protected void applyParameters() {
        // With no request processor set, this step is skipped and the parameters stay unused.
        if (requestProcessor != null && parameters != null) {
            requestProcessor.setParameters(parameters);
        }
    }
}

package com.brivitra.patientengagement.core.mychartweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentBaseAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkConfig;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.extensions.uri.BlobUriKt;
import com.brivitra.patientengagement.core.mychartweb.cache.WebViewDeepCache;
import com.brivitra.patientengagement.core.okhttp.OkHttpClientSingleton;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.web.MimeType;
import com.brivitra.patientengagement.core.webview.CoreWebViewClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A {@link WebViewClient} that handles the redirect logic for {@link MyChartWebViewFragment}s.
 */
class MyChartWebViewClient extends CoreWebViewClient {

    /**
     * Most callbacks use the listener without a null check. handleUrl also requires it to be a
     * Fragment so it can get a Context.
     */
    private final Listener listener;
    /**
     * When false, handleUrl returns true for every url, so the WebView starts no new navigation.
     */
    public boolean enabled = true;
    private String host = "";
    /**
     * setAllowedUrls replaces this list as a whole. getAllowedUrls hands out a copy with the host
     * added.
     */
    private final List<String> allowedUrls = new ArrayList<>();
    /**
     * At most one load-timeout timer is live, because each page start cancels the previous one.
     */
    private Timer timer;

    /**
     * Both overloads funnel into handleUrl, so the deprecated String form used by older platforms
     * routes urls the same way.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, Uri.parse(url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(view, request.getUrl());
    }

    /**
     * Constructor for {@link MyChartWebViewClient}.
     * @param listener
     *        A {@link Listener} to handle callbacks for the {@link MyChartWebViewClient}.
     */
    MyChartWebViewClient(Listener listener) {
        this.listener = listener;
    }

    /**
     * Resolves the destination of a URL.
     * @param uri the uri to resolve.
     * @return the resolved uri.
     */
    private Uri resolveDestination(Uri uri) {
        // Only same-host urls carrying a destination parameter are rewritten, into a
        // driving-directions deep link. The askfrompatientinitiated page keeps its destination
        // parameter and is returned unchanged.
        if (isSameHost(uri) && uri.getQueryParameterNames().contains("destination")) {

            if (!StringUtils.isBlank(uri.toString()) && uri.toString().toLowerCase().contains("askfrompatientinitiated?destination")) {
                return uri;
            } else {
                // getQueryParameter decodes the value, so destination=Main%20St becomes the
                // address "Main St".
                final String destination = uri.getQueryParameter("destination");
                if (destination == null) {
                    // don't change anything
                    return uri;
                }

                // Without the deep link component the url passes through unchanged.
                IDeepLinkAPI deepLinkAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.DeepLinkManager, IDeepLinkAPI.class);

                if (deepLinkAPI == null) {
                    // do not change the uri
                    return uri;
                }

                DeepLinkConfig config = deepLinkAPI.buildDeepLink(DeepLinkFeatureIdentifier.DRIVING_DIRECTIONS, new HashMap<String, String>() {{
                    put("address", destination);
                }});

                return Uri.parse(config.getUrl());
            }
        }
        return uri;
    }

    /**
     * Null when the Application component is absent. equalsIgnoreCase(null) is false, so no scheme
     * then matches it.
     */
    private static String getApplicationScheme(Context context) {
        return Optional.ofNullable(ComponentAPIProvider.getDefaultProvider()
                .getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class))
                .map(application -> getApplicationName(context, application))
                .orElse(null);
    }

    // region Destination

    /**
     * Fetch the network response for a given request
     * @param request web request
     * @return the OkHttp response, or null if the request failed
     */
    private Response fetchResponse(WebResourceRequest request) {
        // Only IOException is caught, and the result is null when it occurs. Callers must handle a
        // null response.
        Response okResponse = null;
        try {
            Request.Builder builder = new Request.Builder().url(request.getUrl().toString());
            for(Map.Entry<String,String> entry: request.getRequestHeaders().entrySet()){
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            Request okRequest = builder.build();
            okResponse = OkHttpClientSingleton.getClient().newCall(okRequest).execute();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return okResponse;
    }

    /**
     * Null for a null response, a statusCode other than HTTP_OK, or a missing body. A 404 page
     * therefore reaches neither the pdf nor the html branch.
     */
    private String getMimeType(Response response){
        if (response == null) {
            return null;
        }
        int statusCode = response.code();
        ResponseBody body = response.body();
        if (statusCode == HttpURLConnection.HTTP_OK && body != null && body.contentType() != null) {
            return body.contentType().toString();
        }
        return null;
    }

    /**
     * True only for same-host bye.asp with skipAbandonCurrent true. Example:
     * bye.asp?skipAbandonCurrent=true gives true, while =false or =0 gives false. Opaque uris skip
     * the query read, because Uri throws UnsupportedOperationException for query reads on them.
     */
    private boolean isAbandonCurrentRedirect(Uri uri) {
        if (!isSameHost(uri)) {
            return false;
        }

        final String lastPathSegment = uri.getLastPathSegment();
        if (StringUtils.isBlank(lastPathSegment)) {
            return false;
        }

        boolean skipAbandon = false;
        if (uri.isHierarchical()) {
            skipAbandon = uri.getBooleanQueryParameter("skipAbandonCurrent", false);
        }
        return lastPathSegment.equalsIgnoreCase("bye.asp") && skipAbandon;
    }

    /**
     * Called only for same-host uris. These have a host and so are hierarchical, which keeps
     * getQueryParameter from throwing.
     */
    private boolean isPostLogoutRedirect(Uri uri) {
        // A postlogoutmode of intentredirect or welcomewizardoverview marks a redirect after logout
        String postLogoutMode = uri.getQueryParameter("postlogoutmode");
        return postLogoutMode != null && (postLogoutMode.equalsIgnoreCase("intentredirect") || postLogoutMode.equalsIgnoreCase("welcomewizardoverview"));
    }

    /**
     * True for the configured host as well as any url outside all of allowedUrls.
     */
    private boolean isExternalUrl(Uri uri) {
        if (isSameHost(uri)) {
            return true;
        }

        return WebUtil.isUrlOutsideDomains(uri.toString(), allowedUrls);
    }

    /**
     * Matches keepalive as the last path segment, ignoring case, on any host. getDestination asks
     * only for same-host uris.
     */
    private boolean isKeepAlive(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().equalsIgnoreCase("keepalive");
    }

    /**
     * Example: /login?token=abc is not a login page, while /login and /bye.asp?token=abc are.
     */
    private boolean isLoginPage(Uri uri) {
        if (!isSameHost(uri)) {
            return false;
        }

        final String lastPathSegment = uri.getLastPathSegment();
        if (StringUtils.isBlank(lastPathSegment)) {
            return false;
        }

        String token = null;
        String actionQueryParam = null;
        if (uri.isHierarchical()) {
            token = uri.getQueryParameter("token");
            actionQueryParam = uri.getQueryParameter("action");
        }

        // Go to Login if we're going to bye.asp or if we're doing an explicit action for logging out
        if (lastPathSegment.equalsIgnoreCase("bye.asp") || "logout".equalsIgnoreCase(actionQueryParam)) {
            return true;
        }
        // if this url has a token and we're not doing a logout, then we're not navigating to a login page
        if (!StringUtils.isBlank(token)) {
            return false;
        }
        // when a token is not specified then basically go to a login page
        return lastPathSegment.equalsIgnoreCase("login") || lastPathSegment.equalsIgnoreCase("default.asp");
    }

    private boolean isHtmlMime(String mimeType) {
        if (mimeType != null) {
            return mimeType.equalsIgnoreCase("text/html");
        }
        return false;
    }

    private boolean isPdfMime(String mimeType) {
        if (mimeType != null) {
            return mimeType.equalsIgnoreCase("application/pdf");
        }
        return false;
    }

    /**
     * Host is not checked here, and onPageFinished applies this to every finished url. mode is
     * split on commas, so inside.asp?mode=error,x counts but mode=x,error does not.
     */
    private boolean isErrorPage(Uri uri) {
        final String lastPathSegment = uri.getLastPathSegment();
        String modeQueryParam = null;
        if (uri.isHierarchical()) {
            modeQueryParam = uri.getQueryParameter("mode");
        }

        if (lastPathSegment == null) {
            return false;
        }
        if (lastPathSegment.equalsIgnoreCase("err.asp")) {
            return true;
        }
        // inside.asp whose mode starts with error is an error page too
        else if (lastPathSegment.equalsIgnoreCase("inside.asp") && modeQueryParam != null) {
            String[] queryParam = modeQueryParam.split(",");
            if (queryParam.length > 0 && queryParam[0].equalsIgnoreCase("error")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only bare inside.asp (no mode, action or workflow step) or home without
     * moworkflow=completeandclose matches. onPageFinished routes a match to showError.
     */
    private boolean isCompletionPage(Uri uri) {
        if (!isSameHost(uri)) {
            return false;
        }
        final String lastPathSegment = uri.getLastPathSegment();

        String modeQueryParam = null;
        String actionQueryParam = null;

        MyChartWebViewFragmentManager.MyChartWebWorkflowStep step = MyChartWebViewFragmentManager.MyChartWebWorkflowStep.NONE;

        if (uri.isHierarchical()) {
            modeQueryParam = uri.getQueryParameter("mode"); // add mode query param check for inside.asp
            actionQueryParam = uri.getQueryParameter("action"); // add action query param check for inside.asp
            step = MyChartWebViewFragmentManager.MyChartWebWorkflowStep.fromUrl(uri);
        }

        if (StringUtils.isBlank(lastPathSegment)) {
            return false;
        }
        boolean isInsideAsp = lastPathSegment.equalsIgnoreCase("inside.asp")
                && modeQueryParam == null
                && actionQueryParam == null
                && step.equals(MyChartWebViewFragmentManager.MyChartWebWorkflowStep.NONE); // base inside.asp only, not with deep link query param

        boolean isHome = lastPathSegment.equalsIgnoreCase("home") && step != MyChartWebViewFragmentManager.MyChartWebWorkflowStep.COMPLETE_AND_CLOSE;

        return isInsideAsp || isHome;
    }

    /**
     * A null uri, or one without a host such as mailto:, never matches.
     */
    private boolean isSameHost(Uri uri) {
        if (uri == null) {
            return false;
        }

        if (uri.getHost() == null) {
            return false;
        }

        return uri.getHost().equalsIgnoreCase(host);
    }

    /**
     * Case-sensitive: a path ending in .PDF is not treated as a pdf here.
     */
    private boolean isPdfUrl(Uri uri) {
        final String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment == null) {
            return false;
        }

        return lastPathSegment.endsWith(".pdf");
    }

    private static String getApplicationName(Context context, IComponentBaseAPI application) {
        return application.getApplicationName(context);
    }

    /**
     * Allowed when the scheme equals the application name ignoring case, the host or allowedUrls
     * match, or the listener claims the url.
     */
    private boolean isAllowedWebsite(Uri uri, Context context) {
        final IComponentBaseAPI application = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class);
        final String applicationName = application != null ? application.getApplicationName(context): null;
        return (((uri.getScheme() != null) && uri.getScheme().equalsIgnoreCase(applicationName)) ||
                isExternalUrl(uri) ||
                (listener != null && listener.isUrlHandled(uri)));
    }
    // endregion Destination

    @SuppressWarnings("SimplifiableIfStatement")
    private boolean handleUrl(WebView view, Uri uri) {
        // Returning true blocks the navigation. A listener that is not a Fragment provides no
        // Context, so every url is blocked.
        if (!enabled || !(listener instanceof Fragment)) {
            return true;
        }
        Context context = ((Fragment)listener).getContext();

        // Rewriting comes before classification, so a destination link is routed as the deep link
        // it becomes.
        uri = resolveDestination(uri);

        final Destination destination = getDestination(uri, context);

        boolean shouldSuppressUrl = false;

        boolean shouldOverride = true;

        /*
          Determine the destination of the url and switch on it to handle the page load.
          Returning true keeps the WebView from loading the url itself.
         */
        switch (destination) {
            case MyChartWebsite:
                // Destination indicates we're going to a page on the same host
                shouldOverride = listener.shouldLoadUrl(uri, true);
                shouldSuppressUrl = true;
                break;
            // Overridden but not stopped: shouldSuppressUrl stays false, so stopLoading is
            // skipped.
            case EpicHttp:
                // Managed urls are handed to the host app
                listener.openEpicHttp(uri);
                break;
            case OtherAllowedWebsite:
                // Destination indicates we're going to an allowed site
                shouldOverride = listener.shouldLoadUrl(uri, false);
                shouldSuppressUrl = true;
                break;
            case DisallowedWebsite:
                // Destination indicates we're going to a disallowed site
                listener.openDisallowedUrl(uri, null);
                shouldSuppressUrl = true;
                break;
            case DisallowedPdf:
            case ExternalApp:
                // Destination indicates we're going to an external app
                listener.openExternalApp(uri, false);
                shouldSuppressUrl = true;
                break;
            case TrustedExternalApp:
                // Destination indicates we're going to an allowed app
                listener.openExternalApp(uri, true);
                shouldSuppressUrl = true;
                break;
            case AllowedPdf:
                listener.openPdf(uri, MimeType.PDF.getRawValue());
                shouldSuppressUrl = true;
                break;
            case Error:
                listener.showError();
                shouldSuppressUrl = true;
                break;
            case LoginRedirectAbandonCurrent: {
                listener.onAbandonCurrent();
                shouldSuppressUrl = true;
                break;
            }
            // LoginRedirect comes only from same-host uris, which are hierarchical, so the query
            // reads below don't throw.
            case LoginRedirect:
                final String lastPathSegment = uri.getLastPathSegment();
                final String token = uri.getQueryParameter("token");
                final String actionQueryParam = uri.getQueryParameter("action");

                boolean isLogout = (!StringUtils.isBlank(actionQueryParam) && "logout".equalsIgnoreCase(actionQueryParam));
                boolean isDefaultASP = (!StringUtils.isBlank(lastPathSegment) && "default.asp".equalsIgnoreCase(lastPathSegment));

                if (isLogout) {
                    // if we're logging out explicitly then we need to go to login regardless of token
                    listener.onLogout();
                    shouldSuppressUrl = true;
                } else {
                    // allow redirection if at Default.asp without a token, otherwise return to login
                    if (isDefaultASP && StringUtils.isBlank(token)) {
                        shouldOverride = listener.shouldLoadUrl(uri, true);
                        shouldSuppressUrl = true;
                    } else {
                        listener.onLoginRequired();
                        shouldSuppressUrl = true;
                    }
                }
                break;
            // All Destination values are handled above. Any new value lands here and the WebView
            // loads the url itself.
            default:
                shouldOverride = false;
                shouldSuppressUrl = false;
        }

        // Stop only when this client took over the url. If shouldLoadUrl returned false, the
        // WebView goes on loading and must not be stopped.
        if (shouldOverride && shouldSuppressUrl) {
            view.stopLoading();
        }

        return shouldOverride;
    }

    /**
     * Gets the allowed URLs for the {@link MyChartWebViewClient}.
     * @return The allowed URLs for the {@link MyChartWebViewClient}.
     */
    Set<String> getAllowedUrls() {
        // Returns a new set, so changes to it don't reach allowedUrls. Duplicates collapse and a
        // blank host is left out.
        Set<String> urls = new HashSet<>(allowedUrls);
        if (!StringUtils.isBlank(host)) {
            urls.add(host);
        }

        return urls;
    }

    /**
     * Gets the host for the {@link MyChartWebViewClient}.
     * @return The host for the {@link MyChartWebViewClient}.
     */
    String getHost() {
        return host;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        listener.onPageVisible(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // A finished page cancels the timeout scheduled in onPageStarted.
        if (timer != null) {
            timer.cancel();
        }

        Uri uri = Uri.parse(url);
        if (isErrorPage(uri) || isCompletionPage(uri)) {
            listener.showError();
        } else {
            listener.onPageFinish(url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (timer != null) {
            timer.cancel();
        }
        // A fresh Timer for each page, because a cancelled java.util.Timer throws
        // IllegalStateException on schedule.
        timer = new Timer();
        // If the page hasn't finished within 20000 ms (20 s), onLoadTimeout runs. view.post moves
        // it from the Timer thread onto the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                view.post(listener::onLoadTimeout);
            }
        }, 20000);

        listener.onPageStart(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        listener.onLoadError();
    }

    /**
     * With no view, the default handling applies. Returning true keeps the app process alive, but
     * the WebView may not be reused. It is destroyed after the listener has seen it.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (view == null) {
            return super.onRenderProcessGone(null, detail);
        }

        listener.onRenderCrash(view);
        view.destroy();

        return true;
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Only status 400 and above counts, and only while the listener reports active.
        if (listener != null && listener.isActive() && errorResponse != null) {
            int status = errorResponse.getStatusCode();
            if(status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                listener.onLoadError();

            }
        }
    }

    /**
     * WebView calls this on a background thread. That is why the OkHttp fetch runs synchronously
     * here and stopLoading is posted to the view.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        if (listener == null) {
            return super.shouldInterceptRequest(view, request);
        }

        // check that we're checking a web blob file
        Uri uri = request.getUrl();
        // Compared in lowercase, so WebBlobFile.asp? in any letter case is intercepted.
        if (isSameHost(uri) && uri.toString().toLowerCase().contains("webblobfile.asp?")) {
            // do a simple fetch with okhttp to get the response and headers
            Response response = fetchResponse(request);

            // inspect the mime type and guard against a '404 page not found'
            String mimeType = getMimeType(response);
            if (response != null && response.body() != null) {
                response.close();
            }
            if(isPdfMime(mimeType)) {
                // stop loading on the UI thread and hand the pdf to the listener
                //noinspection Convert2MethodRef
                view.post(() -> view.stopLoading());
                listener.openPdf(request.getUrl(), mimeType);
                // The empty response keeps the WebView from rendering the pdf bytes while the
                // listener opens the pdf.
                return new WebResourceResponse(null, null, new ByteArrayInputStream(new byte[0]));
            } else if (isHtmlMime(mimeType)){
                // return the base response
                response = fetchResponse(request);
                if (response != null) {
                    int statusCode = response.code();
                    ResponseBody body = response.body();
                    if (statusCode == HttpURLConnection.HTTP_OK && body != null) {
                        // tell the listener that the blob download started
                        listener.setBlobDownloading(true);
                        return new WebResourceResponse(mimeType,null,body.byteStream());
                    }
                }
            }
        }

        // Requests not answered above go to the deep cache before falling back to default loading.
        WebResourceResponse cacheResponse = WebViewDeepCache.shouldInterceptRequest(request, true);
        if (cacheResponse != null) {
            return cacheResponse;
        }

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Sets the allowed URLs for the {@link MyChartWebViewClient}.
     * @param allowedUrls
     *        The allowed URLs for the {@link MyChartWebViewClient}.
     */
    void setAllowedUrls(Collection<String> allowedUrls) {
        // Replaces rather than merges. A null collection throws NullPointerException in addAll
        // after the list is already cleared.
        this.allowedUrls.clear();
        this.allowedUrls.addAll(allowedUrls);
    }

    /**
     * Sets the host for the {@link MyChartWebViewClient}.
     * @param host
     *        The allowed host for the {@link MyChartWebViewClient}.
     */
    void setHost(String host) {
        this.host = host;
    }

    /**
     * Can be called repeatedly; after the first call it does nothing until a new page starts.
     */
    void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Used internally by {@link MyChartWebViewClient} to coalesce redirect logic into a single control flow.
     */
    enum Destination {
        MyChartWebsite,
        OtherAllowedWebsite,
        DisallowedWebsite,
        AllowedPdf,
        DisallowedPdf,
        ExternalApp,
        TrustedExternalApp,
        LoginRedirect,
        LoginRedirectAbandonCurrent,
        Error,
        EpicHttp,
    }

    /**
     * @param uri the url that was loaded
     * @return destination
     */
    Destination getDestination(Uri uri, Context context) {
        // Checks run in order and the first match wins: managed schemes, non-http schemes, allowed
        // blobs, non-network urls, .txt, then same host before other allowed sites.
        String applicationScheme = getApplicationScheme(context);
        // if managed url, return EpicHttp
        if (uri.toString().toLowerCase().startsWith("epichttp://") ||
                (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(applicationScheme))) {
            return Destination.EpicHttp;
        }

        // if scheme is non http (ex: mailto; tel; etc.), send to external app manager
        if (WebUtil.hasNonHttpScheme(uri.toString())) {
            return Destination.TrustedExternalApp;
        }

        // if blob file, need to check the base URL, and decide whether allowed...
        if (BlobUriKt.isBlobUri(uri)) {
            Uri baseUri = BlobUriKt.toBlobBaseUri(uri);
            if (baseUri != null && isAllowedWebsite(baseUri, context)) {
                return Destination.OtherAllowedWebsite;
            }
        }

        // Blob urls whose base is not allowed also end up here.
        if (!URLUtil.isNetworkUrl(uri.toString())) {
            return Destination.ExternalApp;
        }

        // Compared in lowercase, so README.TXT is disallowed as well, even on the configured host.
        if (uri.toString().toLowerCase().endsWith(".txt") ) {
            return Destination.DisallowedWebsite;
        }

        // if on the same host, resolve here before everything else
        if (isSameHost(uri)) {
            // error pages and keepalive urls resolve to Error before anything else
            if (isErrorPage(uri) || isKeepAlive(uri)) {
                return Destination.Error;
            }

            if (isAbandonCurrentRedirect(uri)) {
                return Destination.LoginRedirectAbandonCurrent;
            }

            // A post-logout redirect is not sent to the login page
            if (isPostLogoutRedirect(uri)) {
                return Destination.MyChartWebsite;
            }

            if (isLoginPage(uri)) {
                return Destination.LoginRedirect;
            }

            if (isPdfUrl(uri)) {
                return Destination.AllowedPdf;
            }

            return Destination.MyChartWebsite;
        }
        // if external allowedSite, return ExternalSite second
        else if (isAllowedWebsite(uri, context)) {
            if (isPdfUrl(uri)) {
                return Destination.AllowedPdf;
            }
            return Destination.OtherAllowedWebsite;
        }

        // otherwise return DisallowedSite
        return Destination.DisallowedWebsite;
    }

    /**
     * An interface to handle callbacks from the {@link MyChartWebViewClient}.
     */
    interface Listener {
        void onPageStart(String url);
        void onPageFinish(String url);
        void onPageVisible(String url);
        void onRenderCrash(WebView view);
        /**
         * Called when the {@link MyChartWebViewClient} receives a load error.
         */
        void onLoadError();

        /**
         * Called when the {@link MyChartWebViewClient} doesn't receive a response after a certain duration.
         */
        void onLoadTimeout();

        /**
         * Called when the {@link MyChartWebViewClient} finds a URL that can be handled external to the current view.
         * @param url
         *        The URL to be handled external to the current view.
         */
        void openExternalApp(Uri url, boolean isTrustedApp);

        /**
         * Called when the {@link MyChartWebViewClient} finds a managed URL that the host app should handle.
         * @param url
         *        The URL to be handled.
         */
        void openEpicHttp(Uri url);

        /**
         * Called when the {@link MyChartWebViewClient} finds a URL that should be loaded.
         * @param url
         *        The URL to be handled.
         * @param isMyChartWebsite
         *        Whether the URL is a page on the MyChart website's own host.
         * @return Whether the {@link MyChartWebViewClient} overrides the URL loading.
         */
        boolean shouldLoadUrl(Uri url, boolean isMyChartWebsite);

        /**
         * Checked by the {@link MyChartWebViewClient} to determine if it can override the URL based on context.
         * @param url
         *        The URL to check for availability.
         * @return An indication of whether the {@link MyChartWebViewClient} can handle the given URL.
         */
        boolean isUrlHandled(Uri url);

        /**
         * Checked by the {@link MyChartWebViewClient} to determine if it is active.
         * @return A boolean indicating whether the {MyChartWebViewClient} is active.
         */
        boolean isActive();

        /**
         * Opens an alert displaying the provided URL and response.
         * @param url
         *        The URL to display.
         * @param response
         *        The response to display.
         */
        void openDisallowedUrl(Uri url, GetLoginTokenResponse response);

        /**
         * Opens a PDF resource externally.
         * @param url
         *        The URL to the PDF resource.
         * @param mimeType
         *        The MIME type of the PDF resource.
         */
        void openPdf(Uri url, String mimeType);

        /**
         * Called when the {@link MyChartWebViewClient} finds an error page.
         */
        void showError();

        /**
         * Called when we encounter the login page
         */
        void onLoginRequired();

        /**
         * Called when we encounter bye.asp with skipAbandonCurrent set
         */
        void onAbandonCurrent();

        /**
         * Called when we encounter an explicit logout action
         */
        void onLogout();

        /**
         * Called when the {@link MyChartWebViewClient} detects the blob file download starting
         */
        void setBlobDownloading(boolean blobDownloading);
    }
}

package com.brivitra.bedside.utilities.web.oauth;

import android.content.Context;
import android.widget.Toast;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.Jwk;
import com.brivitra.bedside.data.objects.Jwt;
import com.brivitra.bedside.data.objects.JwtPayload;
import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.ContextualResultListener;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.ApplicationUtils;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.security.KeyManager;
import com.brivitra.bedside.utilities.security.TokenManager;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.UrlManager;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The OAuth2RequestHandler is responsible for submitting all authenticated OAuth 2 requests to the server,
 * checking for invalid tokens, and responding to the invalid tokens by requesting new ones.
 */
public class OAuth2RequestHandler
{
    /**
     * Stays true while a token request is outstanding; during that time new authenticated requests
     * are queued instead of sent. Every call to requestAccessToken sets it.
     */
    private static AtomicBoolean tokenRefreshInProgress = new AtomicBoolean();
    /**
     * Created lazily by addToQueue and set to null by clearRequestQueue, so it can be null. Holds
     * requests waiting for a token, drained first-in first-out by the token listener.
     */
    private static LinkedList<QueuedRequest<?, ?>> requestQueue;

    /**
     * Gets the pending request queue.
     * @return The queue of pending web requests
     */
    static LinkedList getRequestQueue()
    {
        return requestQueue;
    }

    /**
     * Gets whether or not an access token refresh (re-authentication) is in progress
     * @return True/false
     */
    static AtomicBoolean getTokenRefreshInProgress()
    {
        return tokenRefreshInProgress;
    }

    /**
     * Queues the specified (failed) web request so it is re-attempted once a new access token has been received.
     * @param context The current application context
     * @param request The queued web request to re-submit
     * @param contextData The data object provided to the original call to executeAuthenticatedRequest
     * @param listeners The set of web listeners associated with the original call to executeAuthenticatedRequest
     */
    static void queueResourceRequest(Context context, OAuth2AuthenticatedWebRequest request, Object contextData, DataCallback[] listeners)
    {
        addToQueue(context, request, contextData, listeners);
    }

    /**
     * Resets the in-progress web-request queue, clearing any re-attempts. Any queued web requests will
     * never be successfully/unsuccessfully completed; their web results will simply be dropped.
     */
    static void resetRequestQueue()
    {
        clearRequestQueue();
    }

    /**
     * Called by OAuth2RegisterRequestListener.onDataLoaded; the response data from the OAuth2 registration request
     * is passed as model data. OAuth2 registration info is captured and sent to the saveTokenFromRegistration method.
     * @param model The parsed credential/client-registration response model data
     * @param context The current application context
     * @param contextData The identifier for the current registration/host context
     * @param listener The registration data callback listener
     */
    static void onRegisterResponse(OAuth2RegisterResponseModel model, Context context, Object contextData, DataCallback listener){
        saveTokenFromRegistration(model, context, contextData, listener);
    }

    /**
     * Called by OAuth2RegisterTokenRequestListener.onDataLoaded; the response data from the token registration request
     * is passed as model data. The user and auth credential info are parsed from the response and used to register
     * in the auth server's registration system.
     * @param tokenResponseModel The response data from the initial token request
     * @param context The current application context
     * @param listener The listener to use (and re-use) for token results
     */
    static void handleRegisterTokenResponse(OAuth2AuthorizationCodeResponseModel tokenResponseModel, Context context, DataCallback listener){
       registerClient(tokenResponseModel, context, listener);
    }

    /**
     * Entry point used by the resource listener when a request is rejected with 401.
     */
    static void refreshAccessToken(Context context){
        requestAccessToken(context);
    }

    /**
     * Adds a request to the queue, creating the queue if needed; the queue will be cleared elsewhere once the
     * authentication (or refresh thereof) is complete.
     * @param context The current application context
     * @param request The underlying web request to queue
     * @param contextData The data object to report to the callback(s) once the process is complete
     * @param dataCallbacks The consumers of the web response data.
     * @param <TData> T
     * @param <TContext> T
     */
    @SuppressWarnings("unchecked")
    @SafeVarargs
    private static <TData, TContext> void addToQueue(Context context, OAuth2AuthenticatedWebRequest request, TContext contextData, DataCallback<TData, TContext>... dataCallbacks)
    {
        // A null queue means it was cleared; the next add starts a fresh one.
        if (requestQueue == null)
        {
            requestQueue = new LinkedList<>();
        }

        requestQueue.add(new QueuedRequest<TData, TContext>(context, request, contextData, dataCallbacks));
    }

    /**
     * Clears the in-progress web-request queue.
     */
    private static void clearRequestQueue()
    {
        requestQueue = null;
    }

    /**
     * Creates a single-use web request task bound to the given context and callbacks.
     * @param context The current application context
     * @param contextData The callback data to return to the listener once the request is complete
     * @param dataCallbacks The listeners to notify with the request results
     * @param <TData> T
     * @param <TContext> T
     * @return A single-use instance of the web request task
     */
    @SafeVarargs
    private static <TData, TContext> HttpRequestTask createTask(Context context, TContext contextData, DataCallback<TData, TContext>... dataCallbacks)
    {
        HttpRequestTask task = new HttpRequestTask(contextData, dataCallbacks);
        task.setContext(context);
        return task;
    }

    /**
     * Stores the client id provided in the registration response and notifies the listener.
     * @param model The serialized credential response model
     * @param context The current application context
     * @param contextData The data object to report to the callback(s) once the process is complete
     * @param listener The wrapped data callbacks that should be called upon completion
     * @param <TData> T
     * @param <TContext> T
     */
    private static <TData, TContext> void saveTokenFromRegistration(OAuth2RegisterResponseModel model, Context context, TContext contextData, DataCallback<TData, TContext> listener){

        // The client ID is stored before the listener is told, so requestAccessToken can already
        // find it. Success is reported with null data; callers learn only that registration
        // finished.
        TokenManager.getInstance().setUniqueClientId(context, model.getClientId());
        listener.onDataLoaded(null, contextData);
    }

    /**
     * Registers the app with the OAuth2 auth server.
     * @param model The parsed initial token response data
     * @param context The current application context
     * @param listener The host data callback listener
     * @param <TContext> T
     */
    private static <TContext> void registerClient(OAuth2AuthorizationCodeResponseModel model, Context context, DataCallback<Void, TContext> listener)
    {
        String userIdTokenString = model.getIdToken();

        // A blank ID token ends registration with a localized error. No key is generated and no
        // request is sent.
        if (StringUtils.isBlank(userIdTokenString)){
            listener.onError(StringUtils.formatContextResource(context, R.string.tv_oauth_registration_error), null);
            return;
        }

        // The ID token's subject is kept as the user ID. requestAccessToken later uses it as the
        // subject of every assertion.
        Jwt userIdToken = Jwt.parse(userIdTokenString);
        JwtPayload payload = userIdToken.getPayload();

        // Save the UserIdToken for future use
        TokenManager.getInstance().setUserIdToken(context, payload.getSubject());

        String accessToken = model.getAccessToken();

        // The public half of this key is sent below, and the private half signs later assertions.
        // Signing and deletion on invalid_grant use the same alias string, so all three must
        // match.
        KeyManager.getInstance().generateRsaKey("BedsideOAuth");

        OAuth2RegisterRequestModel requestModel = new OAuth2RegisterRequestModel();
        requestModel.addJwk(new Jwk(KeyManager.getInstance().getPublicKey("BedsideOAuth")));
        requestModel.setSoftwareId(TokenManager.getInstance().getAppId());

        // Uses the access token from the registration token response, so this call does not go
        // through executeAuthenticatedRequest.
        OAuth2RegisterRequest request = new OAuth2RegisterRequest(context, accessToken, requestModel);
        HttpRequestTask task = createTask(context, null, new OAuth2RegisterRequestListener<>(context, listener));

        AsyncTaskUtils.executeInBackground(task, request);
    }

    /**
     * Executes an authenticated web request on a background thread using the current access token.
     * If a token refresh is in progress, the request is queued; if no session token exists, the request
     * is queued and a new access token is requested.
     * @param context The current application context
     * @param request The underlying web request
     * @param contextData The data object to report to the callback(s) once the process is complete
     * @param listeners The provided data callbacks that should be called upon completion
     * @param <TData> T
     * @param <TContext> T
     */
    @SuppressWarnings("unchecked")
    @SafeVarargs
    public static synchronized <TData, TContext> void executeAuthenticatedRequest(Context context, OAuth2AuthenticatedWebRequest request, TContext contextData, DataCallback<TData, TContext>... listeners)
    {
        // There are three cases. A refresh is already running: queue only, so a single token
        // request stays in flight. No session token: queue, then start a refresh. Otherwise the
        // request is sent now.
        if (tokenRefreshInProgress.get()){
           addToQueue(context, request, contextData, listeners);
        } else if (!TokenManager.getInstance().hasSessionToken()){
           // Queuing before requestAccessToken keeps the request pending even when that call
           // returns early because the device is not registered.
           addToQueue(context, request, contextData, listeners);
            requestAccessToken(context);
        } else {
            // The wrapping listener catches a 401 and re-queues this same request with its
            // listeners.
            HttpRequestTask task = createTask(context, contextData, new OAuth2ResourceRequestListener<TData, TContext>(context, request, listeners));
            AsyncTaskUtils.executeInBackground(task, request);
        }
    }

    /**
     * Verifies that the application has a unique app identifier, and that a user id token is stored.
     * If either has not been obtained yet, a new access-token cannot be requested.
     * Else builds a new access-token request signed with the stored private key.
     *
     * The web request is executed, and a listener is included to hook into the results that are returned.
     * @param context The current application context
     */
    private static void requestAccessToken(Context context)
    {
        // Set first, so authenticated requests arriving while the token request runs are queued
        // rather than sent.
        tokenRefreshInProgress.set(true);

        TokenManager tokenManager = TokenManager.getInstance();

        // Without a client ID and a user ID token no assertion can be built. The flag is cleared
        // and queued requests stay in the queue.
        if (!tokenManager.hasUniqueClientId(context) || !tokenManager.hasUserIdToken(context)){
            // Device not properly registered.
            tokenRefreshInProgress.set(false);
            return;
        }

        String appIdentifier = tokenManager.getUniqueClientId(context);
        String userId = tokenManager.getUserIdToken(context);

        // Without the private key the assertion cannot be signed, so the host callbacks are
        // notified instead.
        if (!KeyManager.getInstance().hasPrivateKey()){
            tokenRefreshInProgress.set(false);
            ApplicationUtils.notifyHostCallbacks(context);
            return;
        }

        Date now = new Date();

        Jwt jwt = new Jwt();

        JwtPayload payload = new JwtPayload();

        // Claims: the issuer is the registered client ID, the subject is the stored user ID, and
        // the audience is the token endpoint URL the assertion is posted to.
        payload.setIssuer(appIdentifier);
        payload.setSubject(userId);
        payload.setAudience(UrlManager.getTemplateUrl(context, UriTemplateEnum.OAuth2_Token));
        payload.setIssuedAt(now);
        // A random ID makes every assertion unique, even two built in the same millisecond.
        payload.setJwtId(UUID.randomUUID().toString());

        // Valid 180000 ms (3 minutes) after issue; e.g. issued at 10:00:00, it expires at
        // 10:03:00.
        payload.setExpirationTime(new Date(now.getTime() + 180000L));

        jwt.setPayload(payload);

        WebServiceParamsList params = new WebServiceParamsList();
        // JWT bearer grant: the signed assertion takes the place of a stored client secret.
        params.add(new BasicNameValuePair("grant_type", "urn:ietf:params:oauth:grant-type:jwt-bearer"));
        // Signed with the private key generated during registration, under the same alias.
        params.add(new BasicNameValuePair("assertion", jwt.sign("BedsideOAuth")));

        // No context data is needed; the token listener reports nothing to a caller on success.
        HttpRequestTask task = createTask(context, null, new OAuth2TokenRequestListener<Void>(context));
        AsyncTaskUtils.executeInBackground(task, new OAuth2TokenRequest(context, params));
    }

    /**
     * A container class for storing callback data, web-request parameters, and unique application data
     * for a web request that is being queued.
     * @param <TData> T
     * @param <TContext> T
     */
    private static class QueuedRequest<TData, TContext>
    {
        private final Context context;
        private final OAuth2AuthenticatedWebRequest request;
        private final TContext callbackData;
        private final DataCallback<TData, TContext>[] listeners;

        @SafeVarargs
        QueuedRequest(Context context, OAuth2AuthenticatedWebRequest request, TContext callbackData, DataCallback<TData, TContext>... listeners)
        {
            this.context = context;
            this.request = request;
            this.callbackData = callbackData;
            this.listeners = listeners;
        }

        /**
         * Forwards a web-failure message to the developer specified callbacks for this particular request
         * @param message The failure message
         */
        void notifyFailure(String message)
        {
            // With a null listener array the failure is dropped without any callback.
            if (listeners != null){
                WebServiceListenerGroup<TData, TContext> responseGroup = new WebServiceListenerGroup<>(listeners);
                responseGroup.onError(message, callbackData);
            }
        }

        /**
         * Re-executes an authenticated web request, using the parameters supplied to the original request
         */
        void retry()
        {
            // Goes back through executeAuthenticatedRequest, so if a refresh has started again the
            // request is queued once more.
            OAuth2RequestHandler.executeAuthenticatedRequest(context, request, callbackData, listeners);
        }
    }

    /**
     * Listener for a result from a token request. Upon success the active session token is refreshed;
     * upon failure, pending requests are notified of the error.
     * @param <TContext> T
     */
    private static class OAuth2TokenRequestListener<TContext> implements DataCallback<OAuth2TokenResponseModel, TContext>
    {
        private Context context;

        OAuth2TokenRequestListener(Context context)
        {
            this.context = context;
        }

        @Override
        public void onLoadProgress(long complete, long total, TContext contextData){}

        @Override
        public void onRequestStarted(TContext contextData){}

        @Override
        public void onDataLoaded(OAuth2TokenResponseModel data, TContext contextData)
        {
            // The token and flag are updated before draining. With the flag still set, each retry
            // would be re-added to the queue being drained and the loop would not end. expiresIn
            // is null when the response omits it.
            TokenManager.getInstance().setSessionToken(data.getAccessToken(), data.getExpiresIn());
            getTokenRefreshInProgress().set(false);

            // Run requests that were queued while awaiting token refresh.
            while (getRequestQueue() != null && getRequestQueue().size() > 0){
                ((QueuedRequest) getRequestQueue().removeFirst()).retry();
            }
        }

        @Override
        public void onError(String errorMessage, TContext contextData)
        {
            getTokenRefreshInProgress().set(false);

            // Deregister the app if the grant is rejected as invalid.
            if (StringUtils.equalsNullSafe(errorMessage, "invalid_grant")){
                // The tokens, the key and the queue are all wiped, so the device must register
                // again. Queued requests are dropped without any callback.
                Toast.makeText(context, R.string.tv_oauth_registration_invalid_client, Toast.LENGTH_SHORT).show();
                TokenManager.getInstance().clearTokens(context);
                KeyManager.getInstance().deleteKey("BedsideOAuth");
                OAuth2RequestHandler.resetRequestQueue();
                ApplicationUtils.notifyHostCallbacks(context);
                return;
            }

            // For any other error, every queued request receives the same message, oldest first.
            while (getRequestQueue() != null && getRequestQueue().size() > 0){
                ((QueuedRequest) getRequestQueue().removeFirst()).notifyFailure(errorMessage);
            }
        }
    }

    /**
     * Wrapper class for resource request response callbacks.
     * Checks for 401 (invalid token) response errors, and spawns a new access-token request if
     * the current one has expired.
     * @param <TData> T
     * @param <TContext> T
     */
    private static class OAuth2ResourceRequestListener<TData, TContext> implements ContextualResultListener<TData, TContext>
    {
        private final WebServiceListenerGroup<TData, TContext> listenerGroup;
        private final OAuth2AuthenticatedWebRequest request;
        private final Context context;

        @SafeVarargs
        OAuth2ResourceRequestListener(Context context, OAuth2AuthenticatedWebRequest request, DataCallback<TData, TContext>... listeners)
        {
            this.context = context;
            this.request = request;
            this.listenerGroup = new WebServiceListenerGroup<>(listeners);
        }

        @Override
        public void onLoadProgress(long complete, long total, TContext contextData)
        {
            this.listenerGroup.onLoadProgress(complete, total, contextData);
        }

        @Override
        public void onContextualResult(String data, TContext contextData, int statusCode, Map<String, List<String>> headers)
        {
            // Only a 401 triggers a refresh. The same request is re-queued with the listener group
            // as its single callback, so the original listeners receive the retried result. Any
            // other status passes the response body to onError.
            if (statusCode == 401){
                OAuth2RequestHandler.queueResourceRequest(context, request, contextData, new DataCallback[]{listenerGroup});
                if (!getTokenRefreshInProgress().get()){
                    refreshAccessToken(context);
                }
            } else {
                listenerGroup.onError(data, contextData);
            }
        }

        @Override
        public void onRequestStarted(TContext contextData)
        {
            this.listenerGroup.onRequestStarted(contextData);
        }

        @Override
        public void onDataLoaded(TData data, TContext contextData)
        {
            listenerGroup.onDataLoaded(data, contextData);
        }

        /**
         * Status 0 never equals 401, so errors without a status go straight to the listeners and
         * never trigger a refresh.
         */
        @Override
        public void onError(String error, TContext contextData)
        {
            // Plain errors carry no status code; route them through the contextual handler.
            onContextualResult(error, contextData, 0, null);
        }
    }

    /**
     * Wrapper class for token requests, if no error occurs in registration they just forward back to caller
     * @param <TContext> T
     */
    private static class OAuth2RegisterTokenRequestListener<TContext> implements DataCallback<OAuth2AuthorizationCodeResponseModel, TContext>
    {
        private DataCallback<Void, TContext> listener;
        private Context context;

        OAuth2RegisterTokenRequestListener(Context context, DataCallback<Void, TContext> listener){
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onLoadProgress(long complete, long total, TContext contextData){
            listener.onLoadProgress(complete, total, contextData);
        }

        @Override
        public void onRequestStarted(TContext contextData){
            listener.onRequestStarted(contextData);
        }

        @Override
        public void onDataLoaded(OAuth2AuthorizationCodeResponseModel data, TContext contextData){
            // A null token response is reported as an error with a null message and does not start
            // registration.
            if (data == null){
                listener.onError(null, contextData);
            } else {
                handleRegisterTokenResponse(data, context, listener);
            }
        }

        @Override
        public void onError(String errorMessage, TContext contextData){
            listener.onError(errorMessage, contextData);
        }
    }

    /**
     * Wrapper class for server registration requests, if no error occurs in registration they just forward back to caller
     * @param <TContext> T
     */
    private static class OAuth2RegisterRequestListener<TContext> implements DataCallback<OAuth2RegisterResponseModel, TContext>{
        private DataCallback<Void, TContext> listener;
        private Context context;

        OAuth2RegisterRequestListener(Context context, DataCallback<Void, TContext> listener){
            this.context = context;
            this.listener = listener;
        }

        /**
         * Progress and empty results are ignored; on an empty response the caller gets no callback
         * at all.
         */
        @Override
        public void onLoadProgress(long complete, long total, TContext contextData){

        }

        @Override
        public void onRequestStarted(TContext contextData){

        }

        @Override
        public void onDataLoaded(OAuth2RegisterResponseModel data, TContext contextData){
            // On success the client ID is stored first, then completion is reported.
            onRegisterResponse(data, context, contextData, listener);
        }

        @Override
        public void onError(String errorMessage, TContext contextData){
            listener.onError(errorMessage, contextData);
        }
    }
}

package com.brivitra.patientengagement.core.mychartweb

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IMyChartRefAPI
import com.brivitra.patientengagement.core.component.util.getApplicationComponent
import com.brivitra.patientengagement.core.mychartweb.cache.WebViewDeepCache
import com.brivitra.patientengagement.core.session.EncounterContext
import com.brivitra.patientengagement.core.session.OrganizationContext
import com.brivitra.patientengagement.core.session.PatientContext
import com.brivitra.patientengagement.core.session.SupportedFeature
import com.brivitra.patientengagement.core.session.UserContext
import com.brivitra.patientengagement.core.utilities.WebUtil
import com.brivitra.patientengagement.core.utilities.guard
import com.brivitra.patientengagement.core.webservice.annotation.UrlType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.math.min

class WebSessionManager private constructor() {

    private class WebSessionManagerWebViewClient(resultMode: WebSessionMode, callback: CompletableDeferred<Boolean>): WebViewClient() {
        /**
         * Mode that has been assigned for the session being loaded
         */
        private var resultMode: WebSessionMode = resultMode

        /**
         * Completed with whether the session finished loading successfully.
         */
        private var callback = callback

        /**
         * Url of the last page started by the client
         */
        private var lastUrl: String? = null

        /**
         * A handler used to schedule web session timeouts.
         */
        private val timeoutHandler = Handler(Looper.getMainLooper())

        /**
         * The amount of time that can elapse while a session is loading before the web session is terminated.
         */
        private val timeoutMs: Long = 3000 // 3 seconds

        /**
         * A callback task that is fired when a session times out and needs to be cancelled.
         */
        private val timeoutCallback = Runnable { this.callback.completeExceptionally(TimeoutException()) }

        /**
         * The timer is armed at construction. A load that never reports a page event still fails
         * with TimeoutException after 3 s.
         */
        init {
            resetTimeout()
        }

        /**
         * Completes the callback with the loading status of the session.
         * @param status The status the callback should be completed with
         */
        private fun complete(status: Boolean) {
            // The pending timeout is removed first so it cannot fire later.
            // CompletableDeferred.complete on a completed deferred returns false, so only the
            // first outcome counts.
            timeoutHandler.removeCallbacks(timeoutCallback)
            callback.complete(status)
        }

        /**
         * Determines whether the URI has a final path segment that matches the given segment, ignoring case.
         * @param segment String to compare with final path segment
         * @return true if the URI's path ends with `segment`
         */
        private fun Uri.hasPathSegment(segment: String): Boolean {
            return lastPathSegment.equals(segment, true)
        }

        /**
         * Restarts the timeout; it is restarted on every load event in the web view.
         */
        private fun resetTimeout() {
            // Removing before posting keeps at most one timeout pending. The deadline is always 3
            // s after the most recent load event.
            timeoutHandler.removeCallbacks(timeoutCallback)
            timeoutHandler.postDelayed(timeoutCallback, timeoutMs)
        }

        /**
         * Stops the web session from timing out.
         */
        fun cancelTimeout() {
            timeoutHandler.removeCallbacks(timeoutCallback)
        }

        /**
         * Checks whether the session should consider itself "finished".
         * Pages whose final path segment is in the mode's `ignorePathSegments` are skipped; otherwise the session
         * succeeds if the final path segment is in the mode's `lastPathSegments` and no error mode was returned.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            val uri = Uri.parse(url)
            if (uri == null) {
                complete(false)
                view?.destroy()
            }

            // The timer restarts even after complete() has run. A later firing has no effect
            // because the deferred is already completed.
            resetTimeout()

            // Ignored pages return without completing, so a redirect chain can go on to its final
            // page.
            val ignored = resultMode.ignorePathSegments.any{ uri.hasPathSegment(it) }
            if (ignored) {
                return
            }

            // End session if we've loaded any page with an
            // appropriate last path segment (except in the case of an error)
            val errorOccurred = uri.getQueryParameter("mode")?.lowercase() == "error"
            // A final page whose last segment is in lastPathSegments still fails when its query
            // carries mode=error in any case.
            val finished = !errorOccurred && resultMode.lastPathSegments.any{ uri.hasPathSegment(it) }

            // Any page that is not ignored decides the result. A page outside lastPathSegments
            // completes with false.
            complete(finished)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            resetTimeout()
            lastUrl = url
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // A null request gives the string "null". Only an error on the most recently started
            // page fails the session; subresource errors are ignored.
            val url = request?.url.toString()
            if (url == lastUrl) {
                complete(false)
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            val url = request?.url.toString()
            guard(url == lastUrl)?.let { return }

            val errorCode = errorResponse?.statusCode ?: return
            // Only 4xx and 5xx statuses fail the session; other statuses leave it loading.
            if (errorCode >= 400) {
                complete(false)
            }
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            val url = request?.url.toString()
            // A case-insensitive match returns an empty body, so no favicon is fetched from the
            // network.
            if (url.contains("/favicon.ico", true)) {
                return WebResourceResponse("image/png", null, ByteArrayInputStream(ByteArray(0)))
            }
            // A null result from the deep cache falls through to the default network load.
            val response = WebViewDeepCache.shouldInterceptRequest(request)
            if (response != null) {
                return response
            }
            return super.shouldInterceptRequest(view, request)
        }
    }

    /**
     * Represents a session context that wraps a given user, patient, and encounter
     */
    private data class SessionContext(
        val user: UserContext,
        val patient: PatientContext?,
        val encounter: EncounterContext?
    )

    /**
     * Represents a full URL request for web session loading
     */
    internal class WebSessionUrlRequest(
        val url: String,
        val postDataForSso: ByteArray? = null,
        val httpHeaders: Map<String, String> = HttpHeaderFieldsManager.getInstance().headers
    )

    /**
     * This queue runs one event chain at a time through processingJob. All queue state is guarded
     * by mutex, with the current Job as lock owner.
     */
    private class WebSessionEventQueue {
        /**
         * A deque of web session events for processing
         */
        private val pendingEvents = LinkedList<WebSessionEvent>()

        /**
         * A coroutine task that tracks the status of the active web session event
         */
        private var processingJob: Job? = null

        /**
         * Listeners that fire when an event in this queue completes.
         */
        private val weakListeners: ArrayList<WeakReference<SessionCompletionListener>> = ArrayList()
        private val strongListeners: ArrayList<SessionCompletionListener> = ArrayList()

        /**
         * Mutex that guards all modification of this queue.
         */
        private val mutex = Mutex()

        /**
         * Launches the given block while holding this queue's lock.
         */
        private fun synchronizedCoroutineContext(block: suspend CoroutineScope.() -> Unit) {
            // The block runs in a launched coroutine, so callers return without waiting for the
            // lock.
            launchCoroutine() {
                val owner = coroutineContext.job
                // The job is passed as owner so verifyLocked and cancelIfRunning can test
                // holdsLock against it.
                mutex.withLock(owner) {
                    this.block()
                }
            }
        }

        /**
         * Verifies that all state mutation occurs within a lock for this queue.
         * @return `true` if this object's lock is held by `owner`, `null` otherwise
         */
        private fun verifyLocked(owner: Job): Boolean? {
            // A mutation without the lock is logged and skipped rather than thrown.
            if (guard(mutex.holdsLock(owner)) != null) {
                Log.e("MyChart WebSessionManager", "Illegal state mutation while unlocked")
                return null
            }
            return true
        }

        /**
         * Locks the queue and attaches a listener to fire when the session completes.
         * @param listener A SessionCompletionListener that notifies whether the session was successful.
         * @param keepStrongReference `true` if the listener needs to be stored as a strong reference, `false` otherwise
         */
        fun addListenerOrCallbackIfEmpty(listener: SessionCompletionListener, keepStrongReference: Boolean) {
            synchronizedCoroutineContext {
                addListenerOrCallbackIfEmptyAsync(listener, keepStrongReference)
            }
        }

        /**
         * Attaches a listener to fire when the session completes.
         * If sessions are disabled and no session is running, immediately fires the listener instead.
         * @param listener A SessionCompletionListener that notifies whether the most recent session was successful.
         * @param keepStrongReference true if the listener needs to be stored as a strong reference, false otherwise
         */
        private suspend fun addListenerOrCallbackIfEmptyAsync(listener: SessionCompletionListener, keepStrongReference: Boolean) {
            if (verifyLocked(coroutineContext.job) == null) return

            // When sessions are disabled and nothing is running, the listener is answered at once
            // on Main instead of being stored.
            if (!instance.sessionEnabled && processingJob?.isActive != true) {
                withContext(Dispatchers.Main) {
                    // This counts as success only when no job remains and a session context
                    // exists.
                    val isSuccessful = processingJob == null && sessionContext != null
                    listener.onComplete(isSuccessful)
                }
                return
            }

            // A weak listener may be collected before it fires. A strong one is kept until the
            // queue is cleared.
            if (keepStrongReference) {
                strongListeners.add(listener)
            } else {
                weakListeners.add(WeakReference(listener))
            }
        }

        /**
         * Fires all queued listeners with the session result, then clears the queue.
         * @param status true if the session succeeded, false otherwise
         */
        private suspend fun notifyListeners(status: Boolean) {
            if (verifyLocked(coroutineContext.job) == null) return
            weakListeners.forEach { listener ->
                listener.get()?.onComplete(status)
            }
            strongListeners.forEach {
                it.onComplete(status)
            }

            // clearQueue cancels processingJob, which here is normally the coroutine doing the
            // notifying. Each listener fires at most once.
            clearQueue()
        }

        /**
         * Clears the pending web session queue and cancels the active
         *  session from processing further.
         */
        private suspend fun clearQueue() {
            if (verifyLocked(coroutineContext.job) == null) return
            pendingEvents.clear()
            strongListeners.clear()
            weakListeners.clear()
            processingJob?.cancel()
            processingJob = null
        }

        /**
         * Spawns a new coroutine that processes the given event and all events queued after it,
         * then notifies the listeners once the queue is empty.
         * @param firstEvent a WebSessionEvent that is processed first
         */
        private suspend fun beginRunningQueueEvents(context: Context, firstEvent: WebSessionEvent) {
            if (verifyLocked(coroutineContext.job) == null) return

            // Assigned while the lock is held, so a concurrent addEventAsync sees a non-null
            // processingJob and does not start a second runner.
            processingJob = launchCoroutine() {
                val res = startNextEvent(context, this, firstEvent)
                val owner = coroutineContext.job
                // Listeners fire if pendingEvents is empty when the lock is retaken, or if the
                // chain failed while still active.
                mutex.withLock(owner) {
                    if (pendingEvents.isEmpty() || (!res && isActive)) {
                        notifyListeners(res)
                    }
                }
            }
        }

        /**
         * Handles the given event, then the next queued event, until the queue is empty or an event fails.
         * @param event first WebSessionEvent to process
         * @return `true` if all handled events succeeded, `false` otherwise
         */
        private suspend fun startNextEvent(context: Context, scope: CoroutineScope, event: WebSessionEvent): Boolean {
            val res = instance.handleEvent(context, event)
            // Once the scope is cancelled, no further events start and the chain reports false.
            guard(scope.isActive)?.let { return false }

            val owner = coroutineContext.job
            // The lock is held only to drop the handled event and read the next. handleEvent runs
            // unlocked, so addEvent can enqueue or cancel while a session loads.
            val nextEvent = mutex.withLock(owner) {
                pendingEvents.remove(event)
                pendingEvents.firstOrNull()
            }
            if (nextEvent == null) {
                return res
            } else {
                // The first failed event ends the chain with false.
                return if (!res) {
                    false
                } else {
                    startNextEvent(context, scope, nextEvent)
                }
            }
        }

        /**
         * Locks the queue, appends a new event to it and begins processing pending events.
         * @param context android.content.Context that may expose an activity to the session
         * @param event The event to add to the queue
         */
        fun addEvent(context: Context, event: WebSessionEvent) {
            synchronizedCoroutineContext {
                addEventAsync(context, event)
            }
        }

        /**
         * Appends a new event to the queue and begins processing pending events.
         * For SWITCH_CONTEXT and LOGOUT_CLEANUP_SESSION events the queue is trimmed and any running session is cancelled.
         * @param context android.content.Context that may expose an activity to the session
         * @param event The event to add to the queue
         */
        private suspend fun addEventAsync(context: Context, event: WebSessionEvent) {
            if (verifyLocked(coroutineContext.job) == null) return

            pendingEvents.addLast(event)
            if (event.eventType == WebSessionEvent.SessionEventType.SWITCH_CONTEXT || event.eventType == WebSessionEvent.SessionEventType.LOGOUT_CLEANUP_SESSION) {
                pendingEvents.clear()
                pendingEvents.addLast(event)
                // This runs when cancelIfRunning cancelled and joined a running job. Processing
                // then restarts at the head of the trimmed queue; otherwise the normal start below
                // applies.
                guard(!cancelIfRunning())?.let {
                    val nextEvent = pendingEvents.firstOrNull() ?: return
                    beginRunningQueueEvents(context, nextEvent)
                    return
                }
            }

            // Only process the next event if there isn't an active job
            guard(processingJob == null)?.let { return }
            val nextEvent = pendingEvents.firstOrNull() ?: return
            beginRunningQueueEvents(context, nextEvent)
        }

        /**
         * Cancels _and joins_ the active session job if it is running.
         * Takes this queue's lock unless the caller already holds it.
         * @return `true` if the active job has been cancelled and joined, `false` if no active job was running
         */
        suspend fun cancelIfRunning(): Boolean {
            // The kotlinx Mutex is not reentrant. When the current job already holds it (as
            // addEventAsync does), it is used as is rather than locked again.
            var heldMutex: Mutex? = if (mutex.holdsLock(coroutineContext.job)) null else mutex
            try {
                heldMutex?.lock(coroutineContext.job)
                if (processingJob?.isActive != true) {
                    return false
                }
                processingJob?.cancel()
                // The lock is released before joining, so the cancelled job can still take it in
                // its own withLock blocks and finish. Nulling heldMutex keeps the finally block
                // from unlocking a second time.
                heldMutex?.unlock()
                heldMutex = null
                processingJob?.join()
                processingJob = null
                return true
            } finally {
                heldMutex?.unlock()
            }
        }

        /**
         * Adds an event to the front of the queue.
         */
        suspend fun addPriorityEvent(event: WebSessionEvent) {
            // No owner is passed, so the caller must not already hold this lock. The event goes to
            // the front so it runs before anything already queued.
            mutex.withLock {
                pendingEvents.addFirst(event)
            }
        }
    }

    /**
     * Held weakly so a scheduled keep-alive does not keep the context alive.
     */
    private var contextRef: WeakReference<Context>? = null

    private var busy: Boolean = false
    private var webView: WebView? = null
    private var logoutUrl: String? = null

    /**
     * This runs on the main looper and reads the session when it fires, so a cleared session skips
     * the ping. Proxy users are never pinged.
     */
    private val keepAliveRunnable = Runnable {
        val context = contextRef?.get() ?: return@Runnable
        val session = sessionContext ?: return@Runnable
        val user = session.user.user ?: return@Runnable
        if (hasActiveSession && !user.isProxy) {
            eventQueue.addEvent(context, WebSessionEvent.keepAlive(session.user, session.patient, session.encounter))
        }
    }

    /**
     * Handler used to schedule keep alive requests.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Cleared by initializeSession and by an app logout with no session. It decides whether
     * addListener is answered immediately.
     */
    private var sessionEnabled = true

    private var sessionContext: SessionContext? = null

    /**
     * A queue of pending web session events for processing
     */
    private val eventQueue: WebSessionEventQueue = WebSessionEventQueue()

    /**
     * Order matters: cookies are cleared using logoutUrl before it is nulled. This always returns
     * true.
     */
    private suspend fun clearCurrentSessionState(): Boolean {
        this.sessionContext = null
        clearCookiesForDomain(this.logoutUrl)
        this.logoutUrl = null
        cancelKeepAlive()
        WebSessionMode.clearCache()
        return true
    }

    private suspend fun fireBackgroundWebView(
        context: Context,
        userContext: UserContext?,
        patientContext: PatientContext?,
        encounterContext: EncounterContext?,
        resultMode: WebSessionMode,
        useDirect: Boolean = false,
        defaultUrl: String? = null,
        parameters: List<Parameter>? = null
    ): Boolean {
        val applicationApi = ComponentAPIProvider.getInstance().getComponentAPI(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)
        val isLoggedIn = applicationApi?.isLoggedIn ?: false
        // A patient whose features FAILED or are still LOADING is not loaded.
        val featuresNotReady = patientContext?.patient?.featureLoadStatus in listOf(IAuthenticationComponentAPI.FeatureLoadStatus.FAILED, IAuthenticationComponentAPI.FeatureLoadStatus.LOADING)
        // Returns false without any network call when logged out, features are not ready, or busy
        // is set.
        guard(isLoggedIn && !featuresNotReady && !busy)?.let { return false }
        val request = getWebRequestToLoad(resultMode, defaultUrl, useDirect, userContext, patientContext, encounterContext, parameters) ?: return false
        val callback = CompletableDeferred<Boolean>()
        // Android WebView must be created and driven on the main thread.
        withContext(Dispatchers.Main) {
            val view = createWebView(context, resultMode, callback)
            loadRequest(view, request)
        }
        // On cancellation, the newest client's timer is stopped and the exception rethrown so
        // cancellation propagates.
        try {
            return callback.await()
        } catch (e: CancellationException) {
            (webView?.webViewClient as? WebSessionManagerWebViewClient)?.cancelTimeout()
            throw e
        }
    }

    private suspend fun getWebRequestToLoad(
        resultMode: WebSessionMode,
        defaultUrl: String?,
        useDirect: Boolean,
        userContext: UserContext?,
        patientContext: PatientContext?,
        encounterContext: EncounterContext?,
        parameters: List<Parameter>?
    ): WebSessionUrlRequest? {
        // Precedence: an explicit URL first, then a non-blank cached direct URL, then a fresh
        // request.
        if (defaultUrl != null)
            return WebSessionUrlRequest(defaultUrl)

        if (useDirect) {
            resultMode.getCachedRedirectURL()?.let {
                if (!it.isBlank()) {
                    return WebSessionUrlRequest(it)
                }
            }
        }

        if (!useDirect) {
            val requestArgs = MyChartWebArgs(userContext, patientContext, encounterContext, resultMode.mode, parameters)
            val response = WebSessionWebServiceAPI.getLoginTokenAsync(requestArgs)
            val url = response?.redirectUrl ?: return null
            // The jump-token URL is registered so the deep cache can serve requests for that site.
            WebViewDeepCache.addSiteUrlFromJumpToken(url)
            // An SSO response is posted as the request body instead of loaded by GET.
            if (response.isSsoPost) {
                val postData = response.buildSsoQuery().toByteArray()
                return WebSessionUrlRequest(url, postData)
            }
            return WebSessionUrlRequest(url)
        }

        val requestArgs = MyChartWebArgs(userContext, patientContext, encounterContext, resultMode.mode, parameters)
        val response = WebSessionWebServiceAPI.requestMyChartUrlAsync(requestArgs)
        val url = response?.redirectUrl ?: return null
        // Direct URLs stay uncached once disableDirectUrl has run.
        if (!directUrlSkipped) {
            resultMode.cacheDirectUrl(url)
        }
        return WebSessionUrlRequest(url)
    }

    /**
     * @return `true` if the user, patient or encounter differs from the current session context
     */
    private fun differsFromSessionContext(newUserContext: UserContext?, newPatientContext: PatientContext?, newEncounterContext: EncounterContext?): Boolean {
        // The encounter is compared only when user and patient already match.
        val changed = differsInUserOrPatient(newUserContext, newPatientContext)
        val matchesEncounter = if (!changed) {
            // A null new encounter matches only when the session has none.
            if (newEncounterContext != null) newEncounterContext.isSameEncounter(sessionContext?.encounter) else (sessionContext?.encounter == null)
        } else false
        return !matchesEncounter
    }

    /**
     * @return `true` if the user or patient differs from the current session context
     */
    private fun differsInUserOrPatient(newUserContext: UserContext?, newPatientContext: PatientContext?): Boolean {
        // A null new user matches only when the session has no user.
        val matchesUser = if (newUserContext != null) (newUserContext.isSameUser(sessionContext?.user)) else (sessionContext?.user == null)
        val matchesPatient = if (matchesUser) {
            if (newPatientContext != null) newPatientContext.isSamePatient(sessionContext?.patient) else (sessionContext?.patient == null)
        } else false
        return !(matchesUser && matchesPatient)
    }

    private suspend fun keepAlivePing(context: Context, userContext: UserContext?, patientContext: PatientContext?, encounterContext: EncounterContext?): Boolean {
        // There is no ping without a session context.
        guard(hasActiveSession)?.let { return false }
        try {
            // Both loads run in order as direct loads. Either returning false throws
            // TimeoutException, which the catch below turns into a cleared session.
            val keepAliveComplete = fireBackgroundWebView(context, userContext, patientContext, encounterContext, WebSessionMode.KEEP_ALIVE, true)
            val pingComplete = fireBackgroundWebView(context, userContext, patientContext, encounterContext, WebSessionMode.KEEP_ALIVE_ASP, true)
            guard(keepAliveComplete && pingComplete)?.let { throw TimeoutException() }
            // Rescheduling happens only on success, so one failed ping ends the keep-alive chain.
            scheduleKeepAlive(context)
            return true
        } catch (e: Exception) {
            // A cancelled ping leaves the state for the event that cancelled it.
            if (coroutineContext.isActive) {
                clearCurrentSessionState()
            }
            return false
        }
    }

    internal fun loadRequest(webView: WebView, webRequest: WebSessionUrlRequest) {
        // postUrl sends no custom headers; httpHeaders are applied only to GET loads.
        if (webRequest.postDataForSso != null) {
            webView.postUrl(webRequest.url, webRequest.postDataForSso)
            return
        }
        webView.loadUrl(webRequest.url, webRequest.httpHeaders)
    }

    private suspend fun switchContextInternal(context: Context, newUserContext: UserContext, newPatientContext: PatientContext?, newEncounterContext: EncounterContext?): Boolean {
        // An unchanged context returns true without reloading.
        guard(differsFromSessionContext(newUserContext, newPatientContext, newEncounterContext))?.let { return true }
        return setupSessionForPatient(context, newUserContext, newPatientContext, newEncounterContext)
    }

    private suspend fun handleEvent(context: Context, event: WebSessionEvent): Boolean {
        val user = event.userContext
        val patient = event.patientContext
        val encounter = event.encounterContext
        // This when is exhaustive over SessionEventType, so a new event type needs a branch here.
        return when (event.eventType) {
            WebSessionEvent.SessionEventType.INIT_SESSION -> setupSessionForPatient(context, user, patient, encounter)
            WebSessionEvent.SessionEventType.SWITCH_CONTEXT -> switchContextInternal(context, user, patient, encounter)
            WebSessionEvent.SessionEventType.CLEANUP_SESSION, WebSessionEvent.SessionEventType.LOGOUT_CLEANUP_SESSION -> cleanUpCurrentWebSession(context, user, patient, encounter, false)
            WebSessionEvent.SessionEventType.KEEP_ALIVE -> keepAlivePing(context, user, patient, encounter)
            WebSessionEvent.SessionEventType.SET_UP_LOGOUT -> setUpLogout(user, patient, encounter)
            WebSessionEvent.SessionEventType.CLEAR_SESSION_CONTEXT -> clearCurrentSessionState()
            WebSessionEvent.SessionEventType.SYNCHRONIZE_SESSION_CONTEXT -> updateCurrentSessionInternal(context, user, patient, encounter)
            WebSessionEvent.SessionEventType.SYNCHRONIZE_ENCOUNTER_CONTEXT -> updateCurrentSessionEncounterInternal(context, user, patient, encounter)
        }
    }

    private suspend fun setUpLogout(userContext: UserContext?, patientContext: PatientContext?, encounterContext: EncounterContext?): Boolean {
        val applicationApi = ComponentAPIProvider.getInstance().getComponentAPI(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)
        val isLoggedIn = applicationApi?.isLoggedIn ?: false
        // The logout URL is fetched only when none is stored.
        guard(isLoggedIn && !busy && logoutUrl == null)?.let { return false }

        val requestArgs = MyChartWebArgs(userContext, patientContext, encounterContext, WebSessionMode.LOGOUT.mode, null)
        val response = WebSessionWebServiceAPI.requestMyChartUrlAsync(requestArgs)
        val redirectUrl = response?.redirectUrl
        if (redirectUrl != null) {
            this.logoutUrl = redirectUrl
            return true
        }
        return false
    }

    private suspend fun setupSessionForPatient(context: Context, newUserContext: UserContext, newPatientContext: PatientContext?, newEncounterContext: EncounterContext?): Boolean {
        try {
            // State is cleared first so a failed INIT leaves no session behind.
            clearCurrentSessionState()
            // Send INIT mode to get the initial session
            val isValidRequest = fireBackgroundWebView(context, newUserContext, newPatientContext, newEncounterContext, WebSessionMode.INIT_MODE, false)
            guard(isValidRequest)?.let {
                // A REL_ID patient triggers re-authentication when INIT fails.
                if (newPatientContext?.patient?.idType == IAuthenticationComponentAPI.IDType.REL_ID) {
                    ComponentAPIProvider.getInstance().getComponentAPI(ComponentAPIKey.Authentication, IAuthenticationComponentAPI::class.java)?.authenticate(context, null)
                }
                clearCurrentSessionState()
                return false
            }

            return updateCurrentSessionInternal(context, newUserContext, newPatientContext, newEncounterContext)
        } catch (exception: Exception) {
            // After an exception, an empty event is placed at the head of the queue.
            eventQueue.addPriorityEvent(WebSessionEvent.clearSessionContext())
            return false
        }
    }

    private suspend fun updateCurrentSessionEncounterInternal(context: Context, userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?): Boolean {
        val matchesUser = userContext.isSameUser(sessionContext?.user)
        val matchesPatient = if (matchesUser) {
            // A null patient never matches here, unlike in differsInUserOrPatient.
            if (patientContext != null) patientContext.isSamePatient(sessionContext?.patient) else false
        } else false
        guard(matchesUser && matchesPatient)?.let {
            clearCurrentSessionState()
            return false
        }
        // Without the fallback, a null encounter is compared as given.
        return updateCurrentSessionInternal(context, userContext, patientContext, encounterContext, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    internal fun createWebView(context: Context, resultMode: WebSessionMode, callback: CompletableDeferred<Boolean>): WebView {
        // Only the newest WebView is kept. Errors while tearing down the previous one are ignored.
        try {
            webView?.stopLoading()
            webView?.destroy()
        } catch (e: Exception) {
        }

        // The application context keeps the view from holding an Activity.
        val view = WebView(context.applicationContext)
        webView = view
        val viewSettings = view.settings
        viewSettings.javaScriptEnabled = true
        viewSettings.builtInZoomControls = false
        viewSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        viewSettings.cacheMode = WebSettings.LOAD_DEFAULT

        view.webChromeClient = WebChromeClient()
        view.webViewClient = WebSessionManagerWebViewClient(resultMode, callback)
        return view
    }

    /**
     * Schedules the next keep alive request, holding the application context when an activity is given.
     */
    private fun scheduleKeepAlive(context: Context?) {
        cancelKeepAlive()
        // An Activity is replaced by its application context. A null context cancels the pending
        // ping without scheduling another.
        val keepAliveContext = (context as? Activity)?.applicationContext ?: context ?: return
        contextRef = WeakReference<Context>(keepAliveContext)
        // The default pingIntervalMs of 30000 is 30 s.
        handler.postDelayed(keepAliveRunnable, pingIntervalMs)
    }

    private fun cancelKeepAlive() {
        handler.removeCallbacks(keepAliveRunnable)
    }

    private suspend fun updateCurrentSessionInternal(context: Context, userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?, useEncounterFallback: Boolean = true): Boolean {
        // The patient or user context may itself be an EncounterContext and then supplies the
        // encounter.
        val fallbackEncounter = encounterContext ?: patientContext as? EncounterContext ?: userContext as? EncounterContext
        val encounter = if (useEncounterFallback) fallbackEncounter else encounterContext
        // With the fallback on and no encounter found, only user and patient are compared.
        val changed = if (useEncounterFallback && encounter == null) {
            differsInUserOrPatient(userContext, patientContext)
        } else {
            differsFromSessionContext(userContext, patientContext, encounter)
        }
        guard(changed)?.let { return true }

        WebSessionMode.clearCache()
        this.sessionContext = SessionContext(userContext, patientContext, encounter)
        // Nulled so setUpLogout passes its logoutUrl == null check and fetches a URL for the new
        // context.
        this.logoutUrl = null
        setUpLogout(userContext, patientContext, encounter)
        this.scheduleKeepAlive(context)
        return true
    }

    private suspend fun cleanUpCurrentWebSession(context: Context, userContext: UserContext?, patientContext: PatientContext?, encounterContext: EncounterContext?, skipCommunityLogout: Boolean): Boolean {
        try {
            this.cancelKeepAlive()
            val parameters = if (skipCommunityLogout) listOf(Parameter("skipCommunityLogout", "1")) else listOf()
            // A stored logoutUrl is loaded directly. Without one, the LOGOUT mode's direct URL is
            // used.
            return this.fireBackgroundWebView(context, userContext, patientContext, encounterContext, WebSessionMode.LOGOUT, true, this.logoutUrl, parameters)
        } catch (exception: Exception) {
            return false
        } finally {
            // State and cookies are cleared whatever the logout outcome, and before logoutUrl is
            // nulled.
            this.clearCurrentSessionState()
        }
    }

    /**
     * When an origin is found, only the opt-in flag is set. All cookies are removed only when
     * getOrigin yields null.
     */
    private suspend fun clearCookiesForDomain(url: String?) {
        val origin = WebUtil.getOrigin(url)
        val mychartRefProvider = ComponentAPIProvider.getInstance().getComponentAPI(ComponentAPIKey.MyChartRef, IMyChartRefAPI::class.java)
        if (origin != null) {
            mychartRefProvider?.setOptIn(origin, true)
            return
        }
        // Suspends until removeAllCookies reports done, so the next load never sees the old
        // cookies.
        suspendCoroutine { continuation ->
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookies {
                continuation.resume(Unit)
            }
        }
    }

    companion object {

        /**
         * createInstance must run before any other companion call, or lateinit access throws.
         */
        @SuppressLint("StaticFieldLeak")
        private lateinit var instance: WebSessionManager

        /**
         * The time in milliseconds between keep alive requests.
         */
        private var pingIntervalMs: Long = 30000

        /**
         * Set when direct URLs of all modes are disabled; direct URLs are then no longer cached.
         */
        private var directUrlSkipped: Boolean = false

        /**
         * Read once, when the companion is initialised.
         */
        private val isFeatureEnabled: Boolean =
            ComponentAPIProvider.getComponent(ComponentAPIKey.Application, IApplicationComponentAPI::class.java)?.featureEnabled ?: false

        /**
         * Clears the session context of the current session.
         */
        @JvmStatic
        fun clearSessionContext() {
            guard(isFeatureEnabled)?.let { return }
            sessionContext = null
        }

        private var sessionContext: SessionContext?
            get() = instance.sessionContext
            set(value) { instance.sessionContext = value }

        @JvmStatic
        fun addListener(keepStrongReference: Boolean, listener: SessionCompletionListener) {
            instance.eventQueue.addListenerOrCallbackIfEmpty(listener, keepStrongReference)
        }

        /**
         * Clears the current session's logout URL.
         */
        @JvmStatic
        fun clearLogoutUrl() {
            guard(isFeatureEnabled)?.let { return }
            instance.logoutUrl = null
        }

        /**
         * Checks whether the app should prompt the user for logout for the given user, patient, and encounter.
         * @param userContext user to check
         * @param patientContext patient to check
         * @param encounterContext encounter to check
         * @param isExternal true if the sign-on occurs from an external link, false otherwise
         */
        @JvmStatic
        fun shouldPromptLogout(userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?, isExternal: Boolean): Boolean {
            // This uses the same encounter fallback as updateCurrentSessionInternal.
            val targetEncounter = encounterContext ?: patientContext as? EncounterContext ?: userContext as? EncounterContext
            val contextDiffers = if (targetEncounter == null) {
                instance.differsInUserOrPatient(userContext, patientContext)
            } else instance.differsFromSessionContext(userContext, patientContext, targetEncounter)

            // True only for an internal sign-on when direct URLs are supported and the active
            // session is for the same context.
            return !isExternal && supportsDirectUrl(userContext) && hasActiveSession && !contextDiffers
        }

        /**
         * Enqueues a cleanup of the current session context.
         * @param context android.content.Context that may expose an activity to the session
         * @param isLogoutOfApp true if the user is logging out of the app
         */
        @JvmStatic
        fun logout(context: Context, isLogoutOfApp: Boolean) {
            val sessionContext = sessionContext
            if (sessionContext != null) {
                enqueueEvent(context,
                    if (isLogoutOfApp)
                        WebSessionEvent.logoutCleanupSession(sessionContext.user, sessionContext.patient, sessionContext.encounter)
                    else
                        WebSessionEvent.cleanupSession(sessionContext.user, sessionContext.patient, sessionContext.encounter)
                )
            } else {
                // With no session, an app logout disables sessions and any other logout does
                // nothing.
                if (!isLogoutOfApp) {
                    return
                }
                instance.sessionEnabled = false
            }
        }

        /**
         * Enqueues an event for the current session context, or an empty event if there is none.
         * @param context android.content.Context that may expose an activity to the session
         */
        @JvmStatic
        fun refreshSession(context: Context) {
            val session = sessionContext
            if (session != null) {
                enqueueEvent(context, WebSessionEvent.initSession(session.user, session.patient, session.encounter))
                return
            }
            enqueueEvent(context, WebSessionEvent.clearSessionContext())
        }

        /**
         * Sets the interval between keep alive requests.
         * @param newPingTimeInSeconds interval in seconds
         */
        @JvmStatic
        fun setPingTimeInSeconds(newPingTimeInSeconds: Long) {
            guard(isFeatureEnabled)?.let { return }
            // Examples: 0 gives 1000 ms, 45 gives 45000 ms, 120 gives 60000 ms.
            pingIntervalMs = min(max(newPingTimeInSeconds, 1L), 60L) * 1000 // Clamp to 1 - 60 seconds, stored in milliseconds
        }

        /**
         * Disables the direct URLs of all modes.
         */
        @JvmStatic
        fun disableDirectUrl() {
            guard(isFeatureEnabled)?.let { return }
            directUrlSkipped = true
        }

        @JvmStatic
        fun getSessionSummary(): String {
            val isLoggedIn = getApplicationComponent()?.isLoggedIn ?: false
            guard(isFeatureEnabled && isLoggedIn)?.let { return "" }

            val builder = StringBuilder()
            builder.append("Current Session User: ")
            sessionContext?.user?.user?.let { user ->
                builder.append("${user.id} - ${user.name}")
            }
            builder.append("\nCurrent Session Patient: ")
            sessionContext?.patient?.patient?.let { patient ->
                builder.append("${patient.id} - ${patient.name}")

                builder.append("\nCurrent Session Encounter: ")
                sessionContext?.encounter?.encounter?.let { encounter ->
                    val contextUrl = encounter.getUrl(UrlType.Interconnect) ?: patient.getUrl(UrlType.Interconnect)
                    builder.append("${encounter.id} - ${contextUrl}")
                }
            }
            return builder.toString()
        }

        /**
         * Checks whether there is an active session context stored.
         * @return true if there is an active context stored, false otherwise
         */
        val hasActiveSession: Boolean
            get() {
                return sessionContext != null
            }

        /**
         * Checks whether direct URL redirects are supported for the given organization context.
         * @return true if direct redirects are available, false otherwise
         */
        @JvmStatic
        fun supportsDirectUrl(organizationContext: OrganizationContext?): Boolean {
            val organization = organizationContext?.organization ?: return false
            return organization.supportsFeature(SupportedFeature.MO_DIRECT_URL)
        }

        /**
         * Switches to a new session context.
         * @param context android.content.Context that may expose an activity to the session
         */
        @JvmStatic
        fun switchContext(context: Context, userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?) {
            enqueueEvent(context, WebSessionEvent.switchContext(userContext, patientContext, encounterContext))
        }

        /**
         * Enqueues an event for the given user, if any, and disables further sessions.
         * @param context android.content.Context that may expose an activity to the session
         */
        @JvmStatic
        fun initializeSession(context: Context, userContext: UserContext?, patientContext: PatientContext?, encounterContext: EncounterContext?) {
            if (userContext != null) {
                cleanUpSession(context, userContext, patientContext, encounterContext)
            }
            // Sessions are disabled even when no user was given.
            instance.sessionEnabled = false
        }

        /**
         * Creates a new instance of this class.
         */
        @JvmStatic
        fun createInstance() {
            instance = WebSessionManager()
        }

        /**
         * Adds a web session event to the queue, unless the user does not support direct URLs
         * and the event is not a logout cleanup.
         * @param context android.content.Context that may expose an activity to the session
         * @param event event to process
         */
        @Synchronized
        private fun enqueueEvent(context: Context, event: WebSessionEvent) {
            // Users without direct URL support only have logout cleanup events queued.
            guard(supportsDirectUrl(event.userContext) || event.eventType == WebSessionEvent.SessionEventType.LOGOUT_CLEANUP_SESSION)?.let { return }
            instance.eventQueue.addEvent(context, event)
        }

        /**
         * Synchronizes an existing web session with the given context.
         * @param context android.content.Context that may expose an activity to the session
         */
        @JvmStatic
        fun synchronizeSession(context: Context, userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?) {
            enqueueEvent(context, WebSessionEvent.synchronizeSessionContext(userContext, patientContext, encounterContext))
        }

        /**
         * Enqueues a cleanup event for the given context.
         * @param context android.content.Context that may expose an activity to the session
         */
        fun cleanUpSession(context: Context, userContext: UserContext, patientContext: PatientContext?, encounterContext: EncounterContext?) {
            enqueueEvent(context, WebSessionEvent.cleanupSession(userContext, patientContext, encounterContext))
        }
    }

    private class TimeoutException : Exception("Web session timed out")
}

/**
 * Launches a new coroutine on the ProcessLifecycleOwner's lifecycleScope, so the work will
 * outlive the Activity that created it.
 */
fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = newCoroutine(block)

/**
 * The scope belongs to the whole process rather than a screen, so cancel the returned Job to stop
 * the work early.
 */
private fun newCoroutine(block: suspend CoroutineScope.() -> Unit): Job =
    ProcessLifecycleOwner.get().lifecycleScope.launch {
        block()
    }

/*
 * Runs a bound Android service that keeps one SignalR connection open and passes its events to
 * SignalRSubscriber objects in the same process. As the SessionProvider, it gives the connection
 * its URL, client id and tokens, and hears back about authentication, errors and closing. On the
 * first bind it either requests a SignalR token through OAuth and connects once the token arrives,
 * or connects at once. After authentication a keep-alive repeats every ten minutes, and a failed
 * ping fetches a fresh token. Unbinding schedules a shutdown three seconds later, which a rebind
 * cancels. Server events are posted to the main thread, filtered by topic and cursor, then handed
 * to that topic's subscribers.
 */
package com.brivitra.bedside.utilities.signalr;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.brivitra.android.DelayedRunnable;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.security.TokenManager;
import com.brivitra.bedside.utilities.web.UrlManager;
import com.brivitra.bedside.utilities.web.oauth.OAuth2AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.oauth.OAuth2RequestHandler;
import com.brivitra.signalr.Event;
import com.brivitra.signalr.RepeatRunnable;
import com.brivitra.signalr.SessionProvider;
import com.brivitra.signalr.SignalRConnection;
import com.brivitra.signalr.SignalRServerCallbacks;
import com.brivitra.signalr.Topic;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import microsoft.aspnet.signalr.client.Action;

public class EventNotificationService extends Service implements SessionProvider {
    /**
     * While set, refreshConnection only stops the keep-alive and asks for no new token.
     */
    private static boolean reconnectSuppressed = false;
    /**
     * Starts true. In this mode onBind fetches a SignalR token before connecting, getClientId and
     * getAccessToken return empty strings, and an INVALID-SESSION-TOKEN server error triggers a
     * reconnect.
     */
    private static boolean offlineMode = true;
    private final IBinder localBinder = new LocalBinder();
    private Subscriptions subscriptions;
    /**
     * Keeps onBind from starting a second connection; set when a connection task is launched and
     * cleared only by the delayed shutdown.
     */
    private boolean connected = false;
    private Handler mainHandler;
    private BroadcastReceiver connectivityReceiver;
    /**
     * False until the first authentication, so subscribers get onConnect only on later
     * authentications.
     */
    private AtomicBoolean subscribersConnected = new AtomicBoolean(false);
    private SignalRConnection connection;
    private DelayedRunnable disconnectTask;
    private RepeatRunnable keepAliveTask;
    /**
     * The SignalR token from the token request, returned by getSessionToken; separate from the
     * TokenManager session token that getAccessToken returns.
     */
    private String accessToken;
    /**
     * Taken from the "userId" extra of the bind intent and sent with every keep-alive ping.
     */
    private String userId;

    /**
     * These static accessors give the nested callbacks and Runnables access to instance state.
     */
    static Handler getMainHandler(EventNotificationService service) {
        return service.mainHandler;
    }

    static SignalRConnection getConnection(EventNotificationService service) {
        return service.connection;
    }

    static Subscriptions getSubscriptions(EventNotificationService service) {
        return service.subscriptions;
    }

    static String getUserId(EventNotificationService service) {
        return service.userId;
    }

    static void setConnected(EventNotificationService service, boolean connected) {
        service.connected = connected;
    }

    static void requestReconnect(EventNotificationService service) {
        service.refreshConnection();
    }

    static boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * Keep-alive is stopped before fetching a new token so it stops pinging with a stale session.
     * onAuthenticated starts it again, or a failed token request does.
     */
    private void refreshConnection() {
        keepAliveTask.stop();

        // A null intent marks this as a refresh: on success the listener skips startService, and
        // on failure it restarts the keep-alive.
        if (!reconnectSuppressed)
            requestSignalRToken(null);
    }

    @Override
    public String getSessionToken() {
        return accessToken;
    }

    @Override
    public void onError(String error) {
        ErrorUtils.logDebug(EventNotificationService.class, "ef testing: Received connection error message");
        // Only keep-alive failures lead to a reconnect; other connection errors are just logged.
        if (error != null && error.contains("SignalRHub.KeepSessionAlive")) {
            // Keep-alive failed: fetch a fresh token and reconnect
            refreshConnection();
        }
    }

    @Override
    public String getClientId() {
        return !offlineMode ? TokenManager.getInstance().getUniqueClientId(getApplicationContext()) : "";
    }

    @Override
    public void onAuthenticated() {
        // Each authentication gives every subscriber onPrepareConnect; the flag is read before it
        // is set, so the first pass skips onConnect.
        for (SignalRSubscriber subscriber : subscriptions.getAllSubscribers()) {
            subscriber.onPrepareConnect();

            if(subscribersConnected.get())
                subscriber.onConnect();
        }

        subscribersConnected.set(true);
        keepAliveTask.start(60*10*1000); // Every 10min
    }

    @Override
    public String getUrl() {
        return UrlManager.getTemplateUrlForced(getApplicationContext(), UriTemplateEnum.SignalR_Services, true);
    }

    @Override
    public String getAccessToken() {
        return !offlineMode ? TokenManager.getInstance().getSessionToken() : "";
    }

    @Override
    public void onClosed() {
        // Iterates a copy from Subscriptions, so a subscriber can change subscriptions inside
        // onDisconnect.
        for (SignalRSubscriber subscriber : subscriptions.getAllSubscribers()) {
            subscriber.onDisconnect();
        }
    }

    /**
     * Same-process clients cast the returned binder to this type to reach the service object
     * directly.
     */
    public class LocalBinder extends Binder {
        public EventNotificationService getService() {
            return EventNotificationService.this;
        }
    }

    public void requestSignalRToken(Intent intent) {
        OAuth2AuthenticatedWebRequest tokenRequest = new OAuth2AuthenticatedWebRequest(getApplicationContext(), UriTemplateEnum.SignalR_GetToken, null, String.class);
        OAuth2RequestHandler.executeAuthenticatedRequest(getApplicationContext(), tokenRequest, null, new EventNotificationRegistrationWebServiceListener<>(intent, this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Does nothing when a connection was already started or no SignalR URL is available. In
        // offline mode it only requests a token, and only when none is held; otherwise it connects
        // at once with the TokenManager values.
        if (!connected && getUrl() != null) {
            if (offlineMode) {
                if (getSessionToken() == null)
                    requestSignalRToken(intent);
            } else {
                new StartSignalRConnectionTask(connection, getUrl(), getClientId(), getAccessToken()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                connected = true;
            }
        }
        return localBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Targets the main looper; server callbacks post through this handler so topic and cursor
        // bookkeeping runs on the main thread.
        mainHandler = new Handler(getMainLooper());
        subscriptions = new Subscriptions();
        connection = new SignalRConnection(new ServerCallbacks(), this);

        connectivityReceiver = new ConnectivityChangeReceiver();
        // The receiver restarts reconnecting when this broadcast reports connectivity.
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));


        // Shuts down after the last client unbinds, unless a client rebinds before it runs
        disconnectTask = new DelayedRunnable(new Runnable() {
            @Override
            public void run() {
                getSubscriptions(EventNotificationService.this).clearAll();
                new EndSignalRConnectionTask(getConnection(EventNotificationService.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                setConnected(EventNotificationService.this, false);
                stopSelf();
            }
        });

        keepAliveTask = new RepeatRunnable(new Runnable() {
            @Override
            public void run() {
                getConnection(EventNotificationService.this).keepSessionAlive(getUserId(EventNotificationService.this));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from onCreate and stops the keep-alive so neither outlives the
        // service.
        unregisterReceiver(connectivityReceiver);
        keepAliveTask.stop();

        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        // A client returned within the delay, so the pending shutdown is dropped and the
        // connection kept.
        disconnectTask.cancel();

        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind rather than onBind for later binds, and
        // onRebind is where the pending shutdown is cancelled.
        disconnectTask.postDelayed(3000);

        return true;
    }

    /**
     * Resends a subscription for each topic that has a subscriber list; topics known only by name
     * are not included.
     */
    public void resubscribeAll() {
        for (Topic topic : subscriptions.getAllTopics()) {
            connection.subscribe(topic.getGroup(), topic.getName(), false, new SubscriptionAction(topic));
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public class ServerCallbacks extends SignalRServerCallbacks {
        @Override
        public void newSubscribedEvent(final Event[] events, int eventArrayLength, final String topicName) {
            getMainHandler(EventNotificationService.this).post(new Runnable() {
                @Override
                public void run() {
                    Topic topic = getSubscriptions(EventNotificationService.this).getTopic(topicName);

                    // Events for a name that no confirmed subscription registered are dropped.
                    if (topic == null)
                        return;

                    ErrorUtils.logDebug(EventNotificationService.class, "ef testing: Event received");
                    for (Event event : events) {
                        // Cursors must increase. With a last cursor of 5, events with cursors 4,
                        // 6, 6, 7 deliver only the first 6 and the 7, and leave the cursor at 7.
                        if (topic.getLastEventCursor() >= event.EventCursor) {
                            ErrorUtils.logDebug(EventNotificationService.class, "ef testing: Event rejected. Old cursor:" + topic.getLastEventCursor() + " New cursor:" + event.EventCursor);
                            continue;
                        }

                        topic.setLastEventCursor(event.EventCursor);

                        for (SignalRSubscriber subscriber : getSubscriptions(EventNotificationService.this).getSubscribers(topicName))
                            subscriber.onEvent(event, topic);
                    }
                }
            });
        }

        @Override
        public void error(String result) {
            ErrorUtils.logDebug(EventNotificationService.class, "ef testing: Server called error:" + result);
            // Only this code is acted on, and only in offline mode, where it fetches a fresh token
            // and reconnects.
            if (result.equals("INVALID-SESSION-TOKEN")) {
                if (isOfflineMode()) {
                    EventNotificationService.requestReconnect(EventNotificationService.this);
                }
            }
        }

        @Override
        public void resubscribe() {
            ErrorUtils.logDebug(EventNotificationService.class, "ef testing: Server called resubscribe");

            getMainHandler(EventNotificationService.this).post(new Runnable() {
                @Override
                public void run() {
                    resubscribeAll();
                }
            });
        }
    }

    /**
     * Disconnects off the main thread; the weak reference lets the task skip the call if the
     * connection was already collected.
     */
    private static class EndSignalRConnectionTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<SignalRConnection> connectionRef;

        EndSignalRConnectionTask(SignalRConnection connection) {
            connectionRef = new WeakReference<>(connection);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SignalRConnection connection = connectionRef.get();
            if (connection != null) {
                connection.disconnect();
            }

            return null;
        }
    }

    /**
     * Captures the URL, client id and token on the calling thread, then connects on the thread
     * pool.
     */
    private static class StartSignalRConnectionTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<SignalRConnection> connectionRef;
        private final String serviceUrl;
        private final String clientId;
        private final String accessToken;

        StartSignalRConnectionTask(SignalRConnection connection, String serviceUrl, String uniqueClientId, String accessToken) {
            connectionRef = new WeakReference<>(connection);

            this.serviceUrl = serviceUrl;
            this.clientId = uniqueClientId;
            this.accessToken = accessToken;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ErrorUtils.logDebug(EventNotificationService.class, "ef testing: Starting connection");
            SignalRConnection connection = connectionRef.get();
            if (connection != null) {
                connection.connect(serviceUrl, clientId, accessToken);
            }

            return null;
        }
    }

    public class PublishAction implements Action<String> {

        @Override
        public void run(String result) {

        }
    }

    public class ConnectivityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseBundle bundle = intent.getExtras();
            // A missing extras bundle or a set noConnectivity flag means the network is down, so
            // nothing happens.
            if (bundle != null && !bundle.getBoolean("noConnectivity")) {
                connection.startReconnecting();
            }
        }
    }

    public class UnSubscribeAction implements Action<String> {
        @Override
        public void run(String result) {

        }
    }

    private class EventNotificationRegistrationWebServiceListener<TContext> implements DataCallback<String, TContext> {
        private final EventNotificationService service;
        private final Intent intent;

        EventNotificationRegistrationWebServiceListener(Intent intent, EventNotificationService service) {
            this.intent = intent;
            this.service = service;
        }

        @Override
        public void onLoadProgress(long progress, long total, TContext context) {

        }

        @Override
        public void onRequestStarted(TContext context) {

        }

        /**
         * Stores the SignalR token where getSessionToken returns it. With a bind intent, it also
         * records the user id and starts the service from that intent. The service then stays
         * alive as a started service until the delayed shutdown calls stopSelf.
         */
        @Override
        public void onDataLoaded(String data, TContext context) {
            service.setAccessToken(data);

            if (intent != null) {
                service.setUserId(intent.getStringExtra("userId"));
                startService(intent);
            }

            ErrorUtils.logDebug(EventNotificationService.class, "ef testing: starting connection async task");
            new StartSignalRConnectionTask(getConnection(EventNotificationService.this), getUrl(), getClientId(), getAccessToken()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            setConnected(EventNotificationService.this, true);
        }

        @Override
        public void onError(String errorMessage, TContext context) {
            // refreshConnection stopped the keep-alive; it runs again, so the next one that fails
            // asks for a token again.
            if (intent == null)
                keepAliveTask.start(60*10*1000); // Every 10min
        }
    }

    /**
     * Runs once the server confirms a subscription. It registers the topic under the name the
     * server returned, which is what lets newSubscribedEvent find it.
     */
    public class SubscriptionAction implements Action<String> {
        final Topic topic;

        SubscriptionAction(Topic topic) {
            this.topic = topic;
        }

        @Override
        public void run(final String topicName) {
            getMainHandler(EventNotificationService.this).post(new Runnable() {
                @Override
                public void run() {
                    ErrorUtils.logDebug(EventNotificationService.class, "ef testing: Successfully subscribed topic:" + topicName);
                    getSubscriptions(EventNotificationService.this).putTopic(topic, topicName);
                }
            });
        }
    }
}

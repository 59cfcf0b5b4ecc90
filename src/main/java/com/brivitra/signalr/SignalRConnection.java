/*
 * Manages a SignalR hub connection on Android. connect builds a fresh HubConnection, picks the hub
 * by whether an access token is present, wires the connected, closed and error handlers and starts
 * it. Once connected, authentication is either taken from the bearer token or confirmed by sending
 * the session token. Only then does isConnected turn true and the provider and callbacks get
 * notified on the main thread. Closes and timeout errors schedule a reconnect with randomized
 * exponential backoff, which disconnect turns off for good.
 */
package com.brivitra.signalr;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.brivitra.android.DelayedRunnable;
import com.brivitra.android.EpicApplication;
import com.brivitra.logging.LogFunctionalArea;
import com.brivitra.logging.compatibility.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.NullLogger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

public class SignalRConnection {

    private HubProxy hubProxy;
    private HubConnection connection;
    private String accessToken;
    /**
     * Backoff exponent: starts at 1, is raised by attemptReconnect to at most 4, and is reset to 1
     * on a successful connect and by startReconnecting.
     */
    private int reconnectAttempts = 1;
    /**
     * Only disconnect sets this false, and nothing sets it back, so afterwards close events
     * schedule nothing and attemptReconnect returns without acting.
     */
    private boolean reconnectEnabled = true;

    /**
     * Part of isConnected; set by onAuthenticated and cleared on close and by disconnect.
     */
    private boolean authenticated = false;
    private long sequenceId;
    private Random random;
    private SessionProvider sessionProvider;
    private SignalRServerCallbacks callbacks;
    /**
     * Bound to the main looper; provider and callback notifications are posted through it.
     */
    private Handler handler;

    //reconnect logic
    private DelayedRunnable reconnectRunnable;

    public SignalRConnection(SignalRServerCallbacks callbacks, SessionProvider sessionProvider) {
        // Registers the Android platform component with the SignalR client library before any
        // HubConnection is built.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Milliseconds since the epoch times 0x10000, i.e. shifted left 16 bits; a timestamp of 1
        // ms would give 65536. The same value is sent with every SubscribeTopic call.
        sequenceId = (new Date().getTime()) * 0x10000L;
        random = new Random();
        this.sessionProvider = sessionProvider;
        this.callbacks = callbacks;
        handler = new Handler(Looper.getMainLooper());
        // Backoff reconnects are scheduled through postDelayed on this wrapper and cancelled once
        // a connection succeeds.
        reconnectRunnable = new DelayedRunnable(new Runnable() {
            @Override
            public void run() {
                attemptReconnect();
            }
        });
    }

    /**
     * Replaces connection, accessToken and hubProxy. A non-empty token adds a bearer Authorization
     * header and selects EventServiceHub; otherwise SignalRHub is used with no auth header.
     */
    private void createConnection(String url, String clientId, String accessToken) {
        connection = createHubConnection(url, clientId);
        this.accessToken = accessToken;
        //the name of the hub on the server
        String hubName;
        if (accessToken != null && !accessToken.isEmpty()) {
            connection.getHeaders().put("Authorization", "Bearer " + this.accessToken);
            hubName = "EventServiceHub";
        } else {
            hubName = "SignalRHub";
        }
        hubProxy = connection.createHubProxy(hubName);
        // Registers the callbacks object with the proxy so that server-invoked hub methods reach
        // it.
        hubProxy.subscribe(callbacks);
    }

    /**
     * Invokes SetConnectionParameters with the map {"token": sessionToken}. Outside the Connected
     * state nothing is sent and the callback never runs, so authentication stays pending.
     */
    private void sendSessionToken(String sessionToken, final Action<String> callback) {
        Map<String, String> configuration = new HashMap<String, String>();
        configuration.put("token", sessionToken);
        if (connection.getState() == ConnectionState.Connected) {
            hubProxy.invoke(String.class, "SetConnectionParameters", "session-token",
                    configuration).done(callback);
        }
    }

    /**
     * Random delay in [0, 1000·2^attempts) ms. One attempt gives under 2000 ms; four give under
     * 16000 ms.
     */
    private int nextReconnectDelay() {
        return random.nextInt(1000 * (int) Math.pow(2, reconnectAttempts));
    }

    /**
     * With no EpicApplication instance this returns false without consulting the platform backend.
     */
    private static boolean isLoggingEnabled() {
        if (EpicApplication.getInstance() == null) {
            return false;
        }
        return com.brivitra.platform.Platform.getApplicationInfo().isLoggingEnabled();
    }

    public static void log(String msg) {
        Logger.plainLogger.debug(LogFunctionalArea.SignalR, msg);
    }

    /**
     * Prefixes messages coming from the SignalR library with "[LIB] " before logging them.
     */
    public static void logLibrary(String msg, boolean library) {
        if (library) {
            msg = "[LIB] " + msg;
        }
        log(msg);
    }

    /**
     * A non-empty clientId becomes the query "ClientID=<id>"; otherwise the query is empty.
     * Library log output reaches logLibrary only when logging is enabled.
     */
    private HubConnection createHubConnection(String url, String clientId) {
        String query = "";
        if (clientId != null && !clientId.isEmpty()) {
            query = "ClientID=" + clientId;
        }
        if (isLoggingEnabled()) {
            microsoft.aspnet.signalr.client.Logger logger = new microsoft.aspnet.signalr.client.Logger() {
                @Override
                public void log(String message, LogLevel logLevel) {
                    logLibrary(message, true);
                }
            };
            return new HubConnection(url, query, false, logger);
        } else {
            return new HubConnection(url, query, false, new NullLogger());
        }
    }

    /**
     * Sets authenticated before posting. Subscribe calls made from resubscribe on the main
     * thread can then pass the isConnected() check.
     */
    private synchronized void onAuthenticated() {
        authenticated = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                sessionProvider.onAuthenticated();
                callbacks.resubscribe();
            }
        });
    }

    private synchronized void onConnected() {
        log("On connected");
        // A successful connect resets backoff to its first step and cancels any pending reconnect.
        reconnectAttempts = 1;
        reconnectRunnable.cancel();
        // With a bearer token, reaching Connected counts as authenticated. Otherwise the server
        // must reply "true" to the session token.
        if (accessToken != null && !accessToken.isEmpty()) {
            log("authentication successful using OAUTH2");
            onAuthenticated();
        } else {
            sendSessionToken(sessionProvider.getSessionToken(), new Action<String>() {
                @Override
                public void run(String response) {
                    // Any other reply goes to onConnectionError with a null message, which
                    // notifies the provider but schedules no reconnect.
                    if (response.equals("true")) {
                        log("authentication successful");
                        onAuthenticated();
                    } else {
                        onConnectionError(null);
                    }
                }
            });
        }
    }

    /**
     * Clears authenticated before posting onClosed, then schedules a backoff reconnect unless
     * disconnect has been called.
     */
    private synchronized void onConnectionClosed() {
        log("On Connection closed called:" + this);
        authenticated = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                sessionProvider.onClosed();
            }
        });
        if (reconnectEnabled) {
            log("Should reconnect");
            reconnectRunnable.postDelayed(nextReconnectDelay());
        }
    }

    /**
     * Only messages containing ETIMEDOUT schedule a reconnect, while the provider hears about
     * every error. When reached from the error handler, this runs on the main thread.
     */
    private void onConnectionError(String error) {
        log("error connection:" + error + ":" + this);
        if (error != null && error.contains("ETIMEDOUT")) {
            reconnectRunnable.postDelayed(nextReconnectDelay());
        }
        sessionProvider.onError(error);
    }

    /**
     * Runs when reconnectRunnable fires. Attempts are raised before the state check, so successive
     * delays use exponents 2, 3, 4, 4, and so on.
     */
    private synchronized void attemptReconnect() {
        if (this.sessionProvider != null && this.connection != null && this.reconnectEnabled) {
            log("In reconnect");
            if (reconnectAttempts < 4) {
                this.reconnectAttempts += 1;
            }
            // if there is no url, we don't want to process... it probably means we are disconnected
            if (this.sessionProvider.getUrl() != null && this.connection.getState() != ConnectionState.Connected &&
                    this.connection.getState() != ConnectionState.Connecting && this.connection.getState() != ConnectionState.Reconnecting) {
                // Reached only with a non-null URL and a connection that is not Connected,
                // Connecting or Reconnecting. The connect then runs on an AsyncTask background
                // thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... nothing) {
                        reconnectWithSession();
                        return null;
                    }
                }.execute();
            }
        }
    }

    /**
     * Must follow createConnection, because the handlers attach to the newly built connection.
     * Connected and closed call the synchronized methods directly, while errors are posted to the
     * main thread first.
     */
    private void registerHandlers() {
        connection.connected(new Runnable() {
            @Override
            public void run() {
                onConnected();
            }
        });
        connection.closed(new Runnable() {
            @Override
            public void run() {
                onConnectionClosed();
            }
        });
        connection.error(new ErrorCallback() {
            @Override
            public void onError(final Throwable error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onConnectionError(error.getLocalizedMessage());
                    }
                });
            }
        });
    }

    /**
     * Invokes SubscribeTopic only while isConnected is true. Otherwise the request is dropped and
     * the callback never runs.
     */
    public synchronized void subscribe(String topicType, String criteria, boolean isSessionTopic, Action<String> callback) {
        log("About to invoke subscribe hub method - " + topicType + " " + criteria);
        if (connection != null) {
            log("Connections state:" + connection.getState());
        }
        if (this.isConnected()) {
            log("Invoking Hub method to subscribe now - " + topicType + " " + criteria);
            hubProxy.invoke(String.class, "SubscribeTopic", topicType, criteria, isSessionTopic, sequenceId).done(callback);
        }
    }

    /**
     * Stops all future reconnects. isConnected() turns false through authenticated even
     * while the connection closes.
     */
    public synchronized void disconnect() {
        authenticated = false;
        reconnectEnabled = false;
        log("SignalRConnection.disconnect - " + this);
        if (connection != null) {
            if (connection.getState() != ConnectionState.Disconnected) {
                connection.stop();
            }
        }
    }

    /**
     * Re-reads the URL, client ID and access token from the provider on every attempt, so changed
     * credentials apply on the next reconnect.
     */
    protected synchronized void reconnectWithSession() {
        log("trying to reconnect");
        connect(this.sessionProvider.getUrl(), this.sessionProvider.getClientId(), this.sessionProvider.getAccessToken());
    }

    /**
     * Builds a new connection on each call, then registers the handlers on it and starts it.
     */
    public synchronized void connect(String url, String clientId, String accessToken) {
        createConnection(url, clientId, accessToken);
        registerHandlers();
        connection.start();
    }

    /**
     * Not synchronized. True only when a connection exists, is in the Connected state and
     * authentication has completed.
     */
    public boolean isConnected() {
        return connection != null && connection.getState() == ConnectionState.Connected && authenticated;
    }

    /**
     * connect must have been called first, since connection is used without a null check.
     * KeepSessionAlive is sent only in the Connected state.
     */
    public synchronized void keepSessionAlive(String sessionToken) {
        if (connection.getState() == ConnectionState.Connected) {
            hubProxy.invoke(String.class, "KeepSessionAlive", sessionToken).done(new Action<String>() {
                @Override
                public void run(String response) {
                    log("Keep alive callback:" + response);
                }
            });
        }
    }

    /**
     * Restarts backoff at its first step, so the delay is under 2000 ms. This posts even after
     * disconnect, but attemptReconnect then does nothing.
     */
    public synchronized void startReconnecting() {
        reconnectAttempts = 1;
        reconnectRunnable.postDelayed(nextReconnectDelay());
    }
}

/*
 * Base class for objects that receive SignalR events. Constructing one binds to
 * EventNotificationService with BIND_AUTO_CREATE; when the binding completes, it keeps the service
 * reference and calls onServiceReady. Subclasses implement the callbacks the service drives:
 * onPrepareConnect and onConnect around authentication, onDisconnect on close, and onEvent for
 * each delivered event.
 */
package com.brivitra.bedside.utilities.signalr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivitra.signalr.Event;
import com.brivitra.signalr.Topic;

public abstract class SignalRSubscriber {
    protected final Context context;
    private final ServiceConnection serviceConnection;
    private String name;
    private boolean connected = false;
    /**
     * Null until the binding completes and again after the service disconnects, so it cannot be
     * used from a subclass constructor.
     */
    protected EventNotificationService service;

    public SignalRSubscriber(Context context, String name) {
        this.context = context;
        this.name = name;


        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                EventNotificationService.LocalBinder localBinder = (EventNotificationService.LocalBinder) binder;

                service = localBinder.getService();

                connected = true;

                onServiceReady();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                connected = false;

                service = null;
            }
        };

        // Binding starts here, but the system delivers onServiceConnected later on the main
        // thread, so onServiceReady never runs inside the constructor.
        context.bindService(new Intent(context, EventNotificationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    static void setConnected(SignalRSubscriber subscriber, boolean connected) {
        subscriber.connected = connected;
    }

    public abstract void onServiceReady();
    public abstract void onPrepareConnect();
    public abstract void onConnect();
    public abstract void onDisconnect();
    public abstract void onEvent(Event event, Topic topic);
}

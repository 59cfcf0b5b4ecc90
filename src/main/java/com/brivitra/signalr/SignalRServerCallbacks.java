package com.brivitra.signalr;

/**
 * This class is used to handle callbacks from the server.
 */
public abstract class SignalRServerCallbacks {

    public abstract void newSubscribedEvent(Event[] events, int eventCount, String topicName);

    /**
     * Called on the main thread after each successful authentication or reauthentication.
     */
    public abstract void resubscribe();

    public abstract void error(String error);

}

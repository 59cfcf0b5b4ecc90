/*
 * Stand-in for the SignalR client library (microsoft.aspnet.signalr.client), which no package
 * registry serves. Only the members the app calls are here.
 */
package microsoft.aspnet.signalr.client;

/** Called with the error that broke a connection or an invocation. */
public interface ErrorCallback {
    void onError(Throwable error);
}

/*
 * Stand-in for the SignalR client library (microsoft.aspnet.signalr.client), which no package
 * registry serves. Only the members the app calls are here.
 */
package microsoft.aspnet.signalr.client;

/** A callback that takes one value. */
public interface Action<E> {
    void run(E obj) throws Exception;
}

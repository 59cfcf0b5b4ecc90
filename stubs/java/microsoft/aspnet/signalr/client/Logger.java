/*
 * Stand-in for the SignalR client library (microsoft.aspnet.signalr.client), which no package
 * registry serves. Only the members the app calls are here.
 */
package microsoft.aspnet.signalr.client;

/** Receives the library's log messages. */
public interface Logger {
    void log(String message, LogLevel level);
}

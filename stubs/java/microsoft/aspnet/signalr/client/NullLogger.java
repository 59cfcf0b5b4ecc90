/*
 * Stand-in for the SignalR client library (microsoft.aspnet.signalr.client), which no package
 * registry serves. Only the members the app calls are here.
 */
package microsoft.aspnet.signalr.client;

/** Drops every message. */
public class NullLogger implements Logger {
    @Override
    public void log(String message, LogLevel level) {
    }
}

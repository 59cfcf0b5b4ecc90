/*
 * Stand-in for the SignalR client library (microsoft.aspnet.signalr.client), which no package
 * registry serves. Only the members the app calls are here.
 */
package microsoft.aspnet.signalr.client.http.android;

/** Marks the Android platform for {@link microsoft.aspnet.signalr.client.Platform}. */
public class AndroidPlatformComponent {
}

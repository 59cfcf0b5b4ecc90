/*
 * Supplies connection parameters and receives authentication, error and close notifications from
 * the SignalR connection.
 */
package com.brivitra.signalr;

public interface SessionProvider {

    String getUrl();
    //null is valid
    String getClientId();

    String getSessionToken();

    String getAccessToken();

    void onAuthenticated();

    void onError(String error);

    void onClosed();
}

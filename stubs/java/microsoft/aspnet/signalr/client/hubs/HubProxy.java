/*
 * Stand-in for the SignalR client library (microsoft.aspnet.signalr.client), which no package
 * registry serves. Only the members the app calls are here.
 */
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import microsoft.aspnet.signalr.client.SignalRFuture;

/** One hub of a {@link HubConnection}: invokes its server methods and hands its messages over. */
public class HubProxy {
    private final HubConnection connection;
    private final String hubName;
    private final Map<String, Method> handlerMethods = new HashMap<>();
    private Object handler;

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    String getHubName() {
        return hubName;
    }

    /** Each public method of the handler receives the hub messages of its name. */
    public void subscribe(Object handler) {
        this.handler = handler;
        for (Method method : handler.getClass().getMethods()) {
            handlerMethods.put(method.getName().toLowerCase(), method);
        }
    }

    public <E> SignalRFuture<E> invoke(Class<E> resultClass, String method, Object... args) {
        return connection.send(hubName, method, resultClass, args);
    }

    void onMessage(String name, JsonArray args) {
        Method method = handlerMethods.get(name.toLowerCase());
        if (method == null || method.getParameterTypes().length != args.size()) {
            return;
        }
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new Gson().fromJson(args.get(i), method.getGenericParameterTypes()[i]);
        }
        try {
            method.invoke(handler, values);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Stand-in for the SignalR client library (microsoft.aspnet.signalr.client), which no package
 * registry serves. Only the members the app calls are here.
 */
package microsoft.aspnet.signalr.client;

import java.util.ArrayList;
import java.util.List;

/** The result of an invocation, handed to the done callbacks once it arrives. */
public class SignalRFuture<V> {
    private final List<Action<V>> doneActions = new ArrayList<>();
    private boolean isDone;
    private V result;

    public synchronized SignalRFuture<V> done(Action<V> action) {
        if (isDone) {
            runAction(action);
        } else {
            doneActions.add(action);
        }
        return this;
    }

    public void setResult(V value) {
        List<Action<V>> actions;
        synchronized (this) {
            result = value;
            isDone = true;
            actions = new ArrayList<>(doneActions);
            doneActions.clear();
        }
        for (Action<V> action : actions) {
            runAction(action);
        }
    }

    private void runAction(Action<V> action) {
        try {
            action.run(result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

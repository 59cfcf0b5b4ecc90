/*
 * Tracks two timers for the bedside session: an idle timer and a handshake timer. The idle timer
 * fires after the configured number of idle minutes and calls the registered IdleListener. It runs
 * only while enabled by startIdleTimerWith or resumeIdleTimer. The handshake timer fires every
 * five minutes and sends one verify-handshake request per linked context. Each successful response
 * stores the renewed ticket and restarts the countdown, while an error or lack of internet access
 * calls the timeout listener and clears the timer. All timer state lives in static fields guarded
 * by the class lock.
 */
package com.brivitra.bedside;

import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.provisioning.HandshakeInfo;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.InternetAccessTypeEnum;
import com.brivitra.bedside.enums.TimerPriorityEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.ClickCallback;
import com.brivitra.bedside.interfaces.listeners.IdleListener;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.IntValueListener;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.TimerUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;

import java.util.AbstractCollection;
import java.util.Date;

public class SessionManager {
    public static String pauseIdleTimerTag = "BedsidePauseIdleTimer";
    /**
     * Zero means no handshake chain is active; resetHandshakeTimer relies on this to decide
     * whether to reschedule.
     */
    private static int handshakeTimerId;
    private static int idleTimerId;
    private static int idleMinutes;
    private static ClickCallback timeoutListener;
    /**
     * Gate for startIdleTimer, so callers can restart the countdown at any time without turning
     * the timer back on after a pause or stop.
     */
    private static boolean idleTimerEnabled;

    private static IdleListener idleListener;

    /**
     * The listener is called before cancelHandshakeTimer, because cancelling sets timeoutListener
     * to null.
     */
    protected static void onHandshakeExpired() {
        if (timeoutListener != null) {
            timeoutListener.onExpired();
        }
        cancelHandshakeTimer();
    }

    static {
        // Loads idleMinutes when the class loads, so a timer started before any explicit reload
        // still has a duration.
        SessionManager.loadIdleTimeout();
    }

    static IdleListener getIdleListener() { return idleListener; }

    public static void loadIdleTimeout() {
        ApplicationSettings settings = ApplicationSettings.getInstance();
        int timeout = 0;
        if (settings != null && settings.getOrganization() != null) {
            timeout = settings.getOrganization().getIdleTimeoutMinutes();
        }
        // A missing organization or a value of zero or less falls back to 10 minutes.
        idleMinutes = timeout > 0 ? timeout : 10;
    }

    public static synchronized void startIdleTimerWith(IdleListener onIdle) {
        idleTimerEnabled = true;
        idleListener = onIdle;
        startIdleTimer();
        ErrorUtils.logDebug(SessionManager.class, "Idle Timer started explicitly");
    }

    /**
     * After stopIdleTimer the listener is null, so a resumed timer still counts down but does
     * nothing when it fires.
     */
    public static synchronized void resumeIdleTimer() { startIdleTimerWith(idleListener); }

    public static synchronized void pauseIdleTimer() {
        // Keeps the listener so resumeIdleTimer can restart with it; stopIdleTimer passes false
        // and drops it.
        clearIdleTimer(true);
        ErrorUtils.logDebug(SessionManager.class, "Idle Timer paused");
    }

    public static synchronized void stopIdleTimer() { clearIdleTimer(false); }

    private static synchronized void clearIdleTimer(boolean retainListener) {
        ErrorUtils.logDebug(SessionManager.class, "Idle Timer stopped explicitly");
        TimerUtils.cancelTimer(idleTimerId);
        // 0 means no idle timer is scheduled.
        idleTimerId = 0;
        if (!retainListener) {
            idleListener = null;
        }
        idleTimerEnabled = false;
    }

    public static synchronized void startIdleTimer() {
        if (!idleTimerEnabled) {
            return;
        }
        // Cancels the pending timer first, so each call restarts the full countdown from now
        // instead of adding a second timer.
        TimerUtils.cancelTimer(idleTimerId);
        idleTimerId = TimerUtils.scheduleTimer(new IntValueListener() {
            @Override
            public void onTimerFired(int timerId) {
                ErrorUtils.logDebug(SessionManager.class, "Idle Timer fired");
                // The listener is read when the timer fires, not when it is scheduled, so a
                // listener replaced in the meantime is the one called.
                if (getIdleListener() != null) {
                    getIdleListener().onComplete();
                }
            }
        }, 60 * 1000 * idleMinutes, TimerPriorityEnum.High);
        // Used only for the debug log line; it is the expected fire time computed from the current
        // clock.
        String debugString = DateUtils.addMinutes(new Date(), idleMinutes).toString();
        ErrorUtils.logDebug(SessionManager.class, "Idle Timer set to fire at " + debugString);
    }

    /**
     * Reschedules only while a handshake timer id is set. Otherwise the handshake chain stops
     * after this response.
     */
    protected static synchronized void resetHandshakeTimer() {
        if (handshakeTimerId != 0) {
            scheduleHandshakeExpiry(timeoutListener);
        }
    }

    public static synchronized void scheduleHandshakeExpiry(ClickCallback onTimeout) {
        // Only one handshake timer is pending at a time; the previous one is cancelled and its
        // callback replaced.
        TimerUtils.cancelTimer(handshakeTimerId);
        timeoutListener = onTimeout;
        // With several contexts, every successful response reschedules, and each reschedule
        // cancels the one before it. The next check therefore runs five minutes after the last
        // response.
        handshakeTimerId = TimerUtils.scheduleTimer(new HandshakeExpiryHandler(),
                /* handshakeIntervalMilliseconds */300000L,
                TimerPriorityEnum.Low);
    }

    public static synchronized void cancelHandshakeTimer() {
        TimerUtils.cancelTimer(handshakeTimerId);
        handshakeTimerId = 0;
        timeoutListener = null;
    }

    /**
     * Class that handles a handshake and the callback after it has completed
     */
    private static class HandshakeExpiryHandler implements IntValueListener, DataCallback {
        @Override public void onTimerFired(int timerId) {
            // With no access, the session is treated as expired right away instead of waiting for
            // a request to fail.
            if (BedsideApplication.instance.getInternetAccessType() == InternetAccessTypeEnum.NoAccess) {
                //We currently can't connect to the server, notify the timeout listener and clear the timer
                SessionManager.onHandshakeExpired();
                return;
            }
            LinkedUser user = BedsideApplication.instance.getCurrentUser();
            AbstractCollection<LinkedContext> contexts = BedsideApplication.instance.getContextList();
            // If there is no user, no default ticket or no context list, no request is sent and
            // nothing reschedules. The chain then stops without calling the timeout listener.
            if (user != null && user.hasDefaultTicket() && contexts != null) {
                for (LinkedContext context : contexts) {
                    AuthenticatedWebRequest request = new AuthenticatedWebRequest(
                            UriTemplateEnum.Authentication_VerifyHandshake,
                            null,
                            HandshakeInfo.class);
                    request.setLinkedContext(context);

                    //Verify handshake with the server
                    AsyncTaskUtils.executeInBackground(new HttpRequestTask(context, this), new BaseWebRequest[]{request});
                }
            }
        }

        @Override public void onDataLoaded(Object result, Object context) {
            HandshakeInfo info = (HandshakeInfo)result;
            LinkedContext linkedContext = (LinkedContext)context;
            LinkedUser user = BedsideApplication.instance.getCurrentUser();
            // The user is checked again because it may have changed while the request was in
            // flight.
            if (user != null && user.hasDefaultTicket()) {
                //Save the new ticket provided by the handshake
                linkedContext.setTicket(info.Ticket);
            }
            resetHandshakeTimer();
        }

        /**
         * The request start neither renews nor expires the session, and the timer is not
         * rescheduled.
         */
        @Override public void onRequestStarted(Object context) {}

        @Override public void onError(String errorMessage, Object context) {
            // A failure for any one context ends the whole chain.
            SessionManager.onHandshakeExpired();
        }

        @Override public void onLoadProgress(long progress, long total, Object context) {}
    }
}

package com.brivitra.bedside.utilities;

import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;

import com.brivitra.bedside.enums.TimerPriorityEnum;
import com.brivitra.bedside.interfaces.listeners.IntValueListener;

import java.util.ArrayList;

/**
 * Registry of one-shot timers posted on one shared Handler and keyed by a nonzero id; the public
 * methods synchronize on the class.
 */
public class TimerUtils {

    private static SparseArray<TimerRunnable> timers = new SparseArray<>();

    /**
     * Created when the class initializes, so it uses the Looper of the thread that first loads
     * TimerUtils.
     */
    private static Handler handler = new Handler();

    // Private constructor to ensure this class cannot be instantiated.
    private TimerUtils() {
    }

    // The value for a null/unassigned timer id.
    public static final int NULL_TIMER = 0;

    /**
     * Cancels the timer with the specified id.
     *
     * @param timerId The timer id.
     */
    public synchronized static void cancelTimer(int timerId) {
        // Ids are never issued as zero, so zero can mean "no timer" and is ignored.
        if (timerId == NULL_TIMER) {
            return;
        }

        TimerRunnable runnable = timers.get(timerId);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            timers.remove(timerId);
        }
    }

    /**
     * Runs all overdue timers and re-posts the remaining timers
     * to run for their remaining time.
     */
    public synchronized static void runDueTimers() {

        // Timers queued for execution
        ArrayList<TimerRunnable> dueTimers = new ArrayList<>();

        // Timers that are not due
        ArrayList<TimerRunnable> notDueTimers = new ArrayList<>();

        ArrayList<TimerRunnable> lowPriorityTimers = new ArrayList<>();

        // Sort the timers into due timers, ordered by priority, and timers that are not yet due.
        for (int i = 0; i < timers.size(); i++) {
            TimerRunnable timer = timers.valueAt(i);

            if (timer.isDue()) {

                // Add due timers to a list of queued timers
                switch (timer.getPriority()) {
                    case High:
                        // High-priority timers go to the front, so several due High timers run in
                        // reverse of the order found.
                        dueTimers.add(0, timer);
                        break;
                    case Low:
                        lowPriorityTimers.add(timer);
                        break;
                    default:
                        dueTimers.add(timer);
                        break;
                }
            } else {
                notDueTimers.add(timer);
            }
        }

        // Low-priority timers run after all high and normal ones.
        dueTimers.addAll(lowPriorityTimers);

        // Execute all of the due timers
        for (TimerRunnable timer : dueTimers) {
            if (timers.get(timer.getTimerId()) != timer) {
                continue;
            }
            // This calls the listener and then cancelTimer, which drops the pending post and the
            // registry entry; iterating a separate list keeps that removal from disturbing this
            // loop.
            timer.onTimerFired(timer.getTimerId());
        }

        // Reset the timers which were not due
        for (TimerRunnable timer : notDueTimers) {
            // Removing first keeps a timer from being queued twice when it is re-posted.
            handler.removeCallbacks(timer);
            handler.postDelayed(timer, timer.getRemainingTime());
        }
    }

    // Find a new, unique timer id.
    private static int lastTimerId;

    private static int nextTimerId() {
        int newTimerId = lastTimerId;

        do {
            newTimerId++;
            // Once newTimerId reaches Integer.MAX_VALUE, the modulo turns it into 0, which is
            // skipped, so ids cycle through 1 to MAX_VALUE - 1 and skip ids still registered.
            newTimerId %= Integer.MAX_VALUE;
        } while (newTimerId == NULL_TIMER || timers.indexOfKey(newTimerId) >= 0);

        lastTimerId = newTimerId;

        return newTimerId;
    }

    /**
     * Schedule a timer.
     *
     * @param listener The listener
     * @param delay    The delay, in milliseconds.
     * @return The new timer's id.
     */
    public synchronized static int scheduleTimer(IntValueListener listener, long delay, TimerPriorityEnum priority) {
        int timerId = nextTimerId();
        // Elapsed realtime is used so that wall-clock changes do not move the trigger time;
        // getRemainingTime measures against the same clock.
        long triggerTime = SystemClock.elapsedRealtime() + delay;

        // Schedule the timer.
        TimerRunnable timer = new TimerRunnable(timerId, listener, triggerTime, priority);
        handler.postDelayed(timer, delay);
        timers.put(timerId, timer);

        return timerId;
    }

    /**
     * Every timer will be implemented using a TimerRunnable object.
     */
    private static class TimerRunnable implements Runnable, IntValueListener {
        private int timerId;
        private long triggerTime;
        IntValueListener listener;
        private TimerPriorityEnum priority;


        TimerRunnable(int timerId, IntValueListener listener, long triggerTime, TimerPriorityEnum priority) {
            this.listener = listener;
            this.timerId = timerId;
            this.triggerTime = triggerTime;
            this.priority = priority;
        }

        @Override
        public void onTimerFired(int timerId) {
            if (this.listener != null) {
                this.listener.onTimerFired(timerId);
            }

            // Remove this timer from the list of timers.
            TimerUtils.cancelTimer(timerId);
        }

        public int getTimerId() {
            return timerId;
        }

        TimerPriorityEnum getPriority() {
            return priority;
        }

        public boolean isDue() {
            // Due only once the trigger time has strictly passed; a remaining time of exactly 0
            // counts as not due.
            return getRemainingTime() < 0;
        }

        public long getRemainingTime() {
            return triggerTime - SystemClock.elapsedRealtime();
        }

        @Override
        public void run() {
            // A posted timer that fires runs its listener and then removes itself from the
            // registry.
            onTimerFired(getTimerId());
        }
    }
}

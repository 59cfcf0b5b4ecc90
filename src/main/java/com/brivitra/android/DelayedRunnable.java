/*
 * Wraps a task so it can be posted to the main thread after a delay, and rescheduled or cancelled
 * later. isScheduled records whether a post is still pending.
 */
package com.brivitra.android;

import android.os.Handler;
import android.os.Looper;

public class DelayedRunnable implements Runnable {
    /**
     * Bound to the main looper, so the task runs on the main thread whichever thread calls
     * postDelayed.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected boolean isScheduled;
    protected Runnable task;

    public DelayedRunnable(Runnable runnable) {
        this.task = runnable;
    }

    public void cancel() {
        if (this.isScheduled) {
            this.handler.removeCallbacks(this);
            this.isScheduled = false;
        }
    }

    public void postDelayed(int delayMillis) {
        if (this.isScheduled) {
            // Cancelling first makes a repeated call restart the delay instead of queuing a second
            // run.
            cancel();
        }
        this.isScheduled = true;
        this.handler.postDelayed(this, delayMillis);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Cleared before the task runs, so the task can schedule itself again from inside run.
        this.isScheduled = false;
        this.task.run();
    }
}

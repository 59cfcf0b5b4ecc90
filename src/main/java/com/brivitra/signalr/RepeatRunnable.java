/*
 * Repeats a task on the Android main thread: start posts it after the delay, and each run reposts
 * itself until stop removes pending posts.
 */
package com.brivitra.signalr;

import android.os.Handler;
import android.os.Looper;

public class RepeatRunnable implements Runnable {

    private int delay;
    private Runnable task;
    private Handler handler= new Handler(Looper.getMainLooper());
    private volatile boolean running = false;

    public RepeatRunnable(Runnable task){
        this.task = task;
    }

    public void stop(){
        running = false;
        handler.removeCallbacks(this);
    }

    public void start(int delay){
        if(running){
            stop();
        }
        this.delay = delay;
        running = true;
        handler.postDelayed(this, delay);
    }

    @Override
    public void run() {
        task.run();
        // Checked after the task runs, so a stop() made inside the task ends the repetition.
        if(running){
            handler.postDelayed(this, this.delay);
        }
    }
}

package com.brivitra.bedside.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * This {@code Thread} is where we draw the audio meter onto its surface.
 */
class AudioMeterThread extends Thread {

    private volatile boolean running;        // A flag used to toggle the drawing on/off
    private SurfaceHolder holder;   // An instance of the holder for the SurfaceView we draw on
    private Canvas canvas;          // We call holder.lockCanvas() and then holder.unlockCanvasAndPost(canvas)
    private AudioMeter audioMeter;  // Which audio meter we are drawing

    /**
     * Constructor for the AudioMeterThread class
     *
     * @param holder a SurfaceHolder instance used to hold onto the canvas
     * @param context the activity's context
     * @param audioMeter the audio meter we will be drawing on
     */
    public AudioMeterThread(SurfaceHolder holder, Context context, AudioMeter audioMeter) {
        this.holder = holder;
        this.audioMeter = audioMeter;

        running = false;
    }

    /**
     * Setter method for turning this thread on/off
     *
     * @param run flag that determines whether or not the audioMeter continues to draw
     */
    void setRunning(boolean run) {
        running = run;
    }

    /**
     * Where the actual work is done. Each time through this loop the audioMeter will call holder.
     * lockCanvas() and then onto that canvas call audioMeter.drawBoxes(Canvas c) which then
     * draws the boxes appropriately.
     */
    @Override
    public void run() {
        super.run();

        // The loop stops within one frame after setRunning(false), because the current sleep and
        // draw finish first. Each pass takes at least 50 ms, which gives at most about 20 frames a
        // second.
        while (running) {

            try {
                // Wait 50 ms between frames
                Thread.sleep(50);
            } catch (Exception e) {
            }
            // get a canvas
            canvas = holder.lockCanvas();
            // If canvas is not null make sure its valid
            if (canvas != null) {
                audioMeter.drawBoxes(canvas);
                // Every successful lock must be posted back, or the next lockCanvas cannot
                // succeed.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}

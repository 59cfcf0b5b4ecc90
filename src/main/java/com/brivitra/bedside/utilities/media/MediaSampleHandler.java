/*
 * Samples a MediaRecorder's peak amplitude every 100 ms on the handler's thread between start and
 * stop. Each reading becomes a MediaSample, and a MediaDetails snapshot goes to every registered
 * listener. Listeners must be added before start, because with none registered start only clears
 * the old samples.
 */
package com.brivitra.bedside.utilities.media;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.brivitra.bedside.interfaces.listeners.MediaDetailsListener;
import com.brivitra.bedside.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class MediaSampleHandler extends Handler {
    private MediaRecorder recorder;
    private ArrayList<MediaSample>   samples;
    private ArrayList<MediaDetailsListener> listeners;

    private Date startTime;
    private boolean running;

    public MediaSampleHandler(MediaRecorder recorder) {
        this.samples = new ArrayList<>();
        this.listeners = new ArrayList<>();
        this.recorder = recorder;
    }

    private int readAmplitude() {
        int amplitude = 0;
        try {
            amplitude = recorder.getMaxAmplitude();
        } catch (IllegalStateException ise){
            // recorder not in a recording state; report silence
        }
        return amplitude;
    }

    public void addListener(MediaDetailsListener listener) {
        listeners.add(listener);
    }

    public void start() {
        samples.clear();
        if (listeners.size() == 0) {
            return;
        }
        this.running = true;
        this.startTime = new Date();
        sendEmptyMessageDelayed(0, 100);
        for(MediaDetailsListener listener : listeners) {
            listener.onSamplingStarted();
        }
    }

    public void stop() {
        this.running = false;
        // Removing pending messages stops the loop, and clearing running keeps a message already
        // being handled from posting the next one.
        this.removeMessages(0);
        for (MediaDetailsListener listener : listeners) {
            listener.onSamplingStopped();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                int amplitude = readAmplitude();
                // The level scales the peak by 9000, so 4500 gives 0.5 and readings above 9000
                // give a level above 1.
                MediaSample sample = new MediaSample(amplitude, (float) amplitude / 9000, DateUtils.getTimeSpanBetween(this.startTime, new Date()));
                // The newest sample goes first; once there are 17 entries the oldest, at the end,
                // is dropped, so 16 remain.
                this.samples.add(0, sample);
                if (this.samples.size() > 16) {
                    this.samples.remove(this.samples.size() - 1);
                }
                for (MediaDetailsListener listener : listeners) {
                    // Each MediaDetails shares the handler's own list, so its recent readings
                    // change as later samples arrive.
                    listener.onSampleTaken(new MediaDetails(sample, samples));
                }

                if (this.running) {
                    sendEmptyMessageDelayed(0, 100);
                }
                break;
        }
    }
}

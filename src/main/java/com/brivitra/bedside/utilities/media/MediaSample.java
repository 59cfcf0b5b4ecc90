/*
 * Holds one sampled reading: the raw peak amplitude, its scaled level and the time since sampling
 * began; only the level and the time have getters.
 */
package com.brivitra.bedside.utilities.media;

import com.brivitra.bedside.data.objects.TimeSpan;

public class MediaSample {
    private int        amplitude;
    private float      level;
    private TimeSpan   timeSpan;

    public MediaSample(int amplitude, float level, TimeSpan timeSpan) {
        this.amplitude = amplitude;
        this.level     = level;
        this.timeSpan  = timeSpan;
    }

    public TimeSpan getTimeSpan() {
        return timeSpan;
    }

    public float getLevel() {
        return level;
    }
}

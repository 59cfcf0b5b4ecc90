/*
 * Pairs the newest sample with the recent-sample list that MediaSampleHandler builds newest first;
 * both fields are public and mutable.
 */
package com.brivitra.bedside.utilities.media;

import java.util.ArrayList;

public class MediaDetails {
    public MediaSample          currentReading;
    public ArrayList<MediaSample> recentReadings;

    public MediaDetails(MediaSample currentReading, ArrayList<MediaSample> recentReadings) {
        this.currentReading = currentReading;
        this.recentReadings = recentReadings;
    }
}

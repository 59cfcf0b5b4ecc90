/*
 * Displays the elapsed and remaining time of a media sampling session with a progress bar and two
 * mm:ss labels. The view registers with a MediaSampleHandler, and each sample's time span drives
 * updateProgress. The total in milliseconds is fixed at construction and defaults to five minutes
 * when the value given is below 1. Once a sample's span is greater than the total, the
 * CompletionListener is called instead of updating the views, and it is called again for every
 * later sample past the total.
 */
package com.brivitra.bedside.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.TimeSpan;
import com.brivitra.bedside.interfaces.listeners.CompletionListener;
import com.brivitra.bedside.interfaces.listeners.MediaDetailsListener;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.media.MediaDetails;
import com.brivitra.bedside.utilities.media.MediaSampleHandler;

public class DurationView
		extends
		FrameLayout
		implements
		MediaDetailsListener
{
	private CompletionListener listener;
	private TextView durationText;
	private ProgressBar progressBar;
	private TextView remainingText;
	private long durationTime;
	private TimeSpan totalSpan;

	// defaults to a 5 minute duration
	private static final int DEFAULT_DURATION = 300000;
	/**
	 * %02d pads each component to two digits; a component of 100 or more prints in full.
	 */
	private static final String MINUTE_FMT_STR = "%02d:%02d";

	public DurationView(
			final Activity activity,
			final MediaSampleHandler sampleHandler,
			final CompletionListener listener)
	{
		this(
				activity,
				sampleHandler,
				listener,
				0);
	}

	public DurationView(
			final Activity activity,
			final MediaSampleHandler sampleHandler,
			final CompletionListener listener,
			int duration)
	{
		super(activity);
		this.listener = listener;
		sampleHandler.addListener(this);
		initViews(activity);
		// Durations are in milliseconds, so 300000 is five minutes. Zero and negative values both
		// fall back to this default.
		if ((duration < 1)) {
			duration = DEFAULT_DURATION;
		}

		// The bar's maximum is in milliseconds, to match the elapsed milliseconds passed to
		// setProgress.
		progressBar.setMax(duration);
		totalSpan = new TimeSpan(duration);
		// Starts at 00:00 elapsed, with the whole total shown as remaining.
		updateProgress(new TimeSpan());

	}

	private void initViews(
			final Activity activity)
	{
		this.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		final LayoutInflater inflater = ViewUtils.getLayoutInflater(activity);
		inflater.inflate(
				R.layout.utils_duration,
				this);
		durationText = this.findViewById(R.id.duration);
		progressBar = this.findViewById(R.id.progress);
		remainingText = this.findViewById(R.id.remaining);

	}

	@Override
	public void onSampleTaken(
			final MediaDetails mediaDetails)
	{

		updateProgress(mediaDetails.currentReading.getTimeSpan());

	}

	private void updateProgress(
			final TimeSpan time)
	{
		// The comparison is strict, so an elapsed time equal to the total still updates the views
		// and shows 00:00 remaining.
		if (totalSpan.isLessThan(time)) {
			if (listener != null) {
				listener.onComplete();
			}
			return;
		}

		updateLabels(time);
		// Updated only for spans within the total, so getDurationTime returns the last elapsed
		// value that was in range.
		durationTime = time.getTotalMilliseconds();
		progressBar.setProgress((int) durationTime);
	}

	/**
	 * Updates the labels showing elapsed and remaining time.
	 * 
	 * @param duration current elapsed value
	 */
	private void updateLabels(
			final TimeSpan duration)
	{

		String elapsedStr = String.format(
				MINUTE_FMT_STR,
				duration.getMinutesComponent(),
				duration.getSecondsComponent());
		durationText.setText(elapsedStr);

		// Cannot be negative here, because updateProgress returns early when the elapsed time
		// exceeds the total.
		TimeSpan remaining = new TimeSpan(
				totalSpan.getTotalMilliseconds() - duration.getTotalMilliseconds());
		String remainingStr = String.format(
				MINUTE_FMT_STR,
				remaining.getMinutesComponent(),
				remaining.getSecondsComponent());
		remainingText.setText(remainingStr);

	}

	@Override
	public void onSamplingStarted()
	{
		// A new sampling run puts the display back to zero.
		updateProgress(new TimeSpan());
	}

	@Override
	public void onSamplingStopped()
	{
	}

	public long getDurationTime()
	{
		return durationTime;
	}

}

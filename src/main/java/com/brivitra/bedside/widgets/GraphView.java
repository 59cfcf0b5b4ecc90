/*
 * Draws a chart of a ChartValues source on a background GraphingThread, and adds itself at full
 * size to the FrameLayout it is given. setDataSource must be called before the surface is created,
 * because surfaceCreated builds the thread from the source's values and bounds. Only LINE and
 * SPARKLINE get a thread, so BAR and PIE draw nothing here. surfaceChanged passes the size and
 * fixed margins to the thread and draws a frame, and surfaceDestroyed stops the thread and waits
 * for it to end. Touches other than ACTION_UP, made while the thread is not animating, select the
 * reading under the finger, redraw, and report it to an optional TypeIndexListener.
 */
package com.brivitra.bedside.widgets;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.brivitra.bedside.interfaces.listeners.TypeIndexListener;
import com.brivitra.bedside.interfaces.types.ChartValues;
import com.brivitra.bedside.interfaces.types.DisplayValue;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.graphing.DataPoint;
import com.brivitra.bedside.utilities.graphing.DataSet;
import com.brivitra.bedside.utilities.graphing.GraphingThread;
import com.brivitra.bedside.utilities.graphing.GraphingUtils;
import com.brivitra.bedside.utilities.graphing.LineGraphingThread;
import com.brivitra.bedside.utilities.graphing.SparkLineGraphingThread;

import java.util.ArrayList;

public class GraphView
		extends
		SurfaceView
		implements
		SurfaceHolder.Callback
{
	/**
	 * The supported graph types.
	 */
	public static enum GraphingMode
	{
		BAR,
		LINE,
		PIE,
		SPARKLINE
	}

	/**
	 * The margins are converted from dp to pixels once, when the class loads.
	 */
	private static final int marginTop = ViewUtils.dpToPx(60);
	private static final int marginRight = ViewUtils.dpToPx(90);
	private static final int marginBottom = ViewUtils.dpToPx(30);
	private static final int marginLeft = ViewUtils.dpToPx(20);

	private ChartValues dataSource;
	private boolean smoothing;

	private TypeIndexListener touchListener;

	private GraphingMode graphingMode;
	private GraphingThread graphingThread;
	private SurfaceHolder holder;

	/**
	 * Constructs a GraphView and adds it to the supplied FrameLayout.
	 * 
	 * @param context
	 * @param container
	 * @param graphingMode
	 */
	public GraphView(
			final Context context,
			final FrameLayout container,
			final GraphingMode graphingMode)
	{
		super(context);
		this.graphingMode = graphingMode;

		holder = this.getHolder();
		holder.addCallback(this);
		// A transparent format lets whatever lies beneath the surface show through the parts that
		// are not drawn.
		holder.setFormat(PixelFormat.TRANSPARENT);

		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// The view is already attached here, so a caller must not add it to a parent again;
		// Android rejects adding a view that already has a parent.
		container.addView(this);
	}

	/**
	 * Constructs a GraphView and adds it to the supplied FrameLayout.
	 * 
	 * @param context
	 * @param container
	 * @param graphingMode
	 * @param touchListener
	 */
	public GraphView(
			final Context context,
			final FrameLayout container,
			final GraphingMode graphingMode,
			final TypeIndexListener touchListener)
	{
		this(
				context,
				container,
				graphingMode);
		this.touchListener = touchListener;
	}

	private GraphingThread createGraphingThread()
	{
		GraphingThread gThread = null;

		switch (graphingMode) {
			case SPARKLINE:
				gThread = new SparkLineGraphingThread(holder);
				break;
			case LINE:
				gThread = new LineGraphingThread(holder);
				break;
			// Returns before dataSource is read, so BAR and PIE work without a data source.
			default:
				return null;
		}

		// For LINE and SPARKLINE, dataSource must already be set, because it is read here.
		float maxValue = dataSource.getMaximum();
		float minValue = dataSource.getMinimum();

		// convert to DataPoints
		ArrayList<ArrayList<DataPoint>> dataPoints = GraphingUtils.toDataPoints(dataSource);

		// get the BoxedMax and BoxedMin if we can
		Float maxBounds = dataSource.getMaximumBoxed();
		Float minBounds = dataSource.getMinimumBoxed();

		// While the thread is animating, onTouchEvent ignores touches.
		gThread.setAnimating(smoothing);

		// The boxed bounds are passed only when usesBoxedBounds is true.
		if (dataSource.usesBoxedBounds()) {
			// Only this branch passes the boxed bounds; otherwise DataSet gets only the minimum,
			// maximum and points.
			gThread.setDataSet(new DataSet(
					minValue,
					maxValue,
					dataPoints,
					minBounds,
					maxBounds));
		} else {
			gThread.setDataSet(new DataSet(
					minValue,
					maxValue,
					dataPoints));
		}

		return gThread;
	}

	/**
	 * Set the dataSource for the GraphView.
	 * 
	 * @param source
	 */
	public void setDataSource(
			final ChartValues source,
			final boolean smoothing)
	{
		// Only createGraphingThread reads these values, so a thread that is already running keeps
		// its data until the surface is created again.
		dataSource = source;
		this.smoothing = smoothing;
	}

	@Override
	public boolean onTouchEvent(
			final MotionEvent event)
	{
		// Both ACTION_DOWN and ACTION_MOVE pick a reading, so dragging updates the selection
		// continuously.
		if ((graphingThread != null) && (event.getAction() != MotionEvent.ACTION_UP) && !graphingThread.isAnimating()) {
			DisplayValue selected = graphingThread.findReadingAt(event);
			int typeIndex = graphingThread.getSelectedIndex();
			graphingThread.drawFrame();

			if (touchListener != null) {
				touchListener.onTypeIndexChanged(
						selected,
						typeIndex);
			}
		}

		// Always returns true, so the view keeps receiving the later events of every gesture.
		return true;
	}

	@Override
	public void surfaceChanged(
			final SurfaceHolder holder,
			final int format,
			final int width,
			final int height)
	{
		// graphingThread is null when the mode has no thread or after the surface has been
		// destroyed.
		if (graphingThread == null) {
			return;
		}

		// The margins are passed in the order right, bottom, left, top.
		graphingThread.setLayout(width,
				height,
				marginRight,
				marginBottom,
				marginLeft,
				marginTop);

		graphingThread.drawFrame();
	}

	@Override
	public void surfaceCreated(
			final SurfaceHolder holder)
	{
		graphingThread = createGraphingThread();
		if (graphingThread == null) {
			return;
		}
		// The running flag is set before start, so the thread's loop sees it from its first check.
		graphingThread.setRunning(true);
		graphingThread.start();
	}

	@Override
	public void surfaceDestroyed(
			final SurfaceHolder holder)
	{
		if (graphingThread == null) {
			return;
		}

		graphingThread.setRunning(false);

		// wait for the thread to stop
		boolean retry = true;
		// The loop retries after each interrupt until join succeeds, so drawing has stopped before
		// the surface goes away. This only ends if the thread exits once running is false.
		while (retry) {
			try {
				graphingThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again shutting down the thread
			}
		}

		// Cleared so that later touches and surfaceChanged calls skip the finished thread.
		graphingThread = null;
	}
}

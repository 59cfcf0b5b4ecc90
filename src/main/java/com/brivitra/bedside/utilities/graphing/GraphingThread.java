/*
 * Abstract drawing thread for a chart on a SurfaceHolder. setLayout sets the plot rectangle and
 * setDataSet supplies the points; each re-runs layoutPoints, which stores a pixel position on
 * every DataPoint. run draws frames through drawCanvas, counting frames while animating and
 * stopping when frameCount reaches frameLimit, or after one frame when not animating. drawFrame
 * draws a single frame on the caller's thread. findReadingAt hit-tests a touch against the stored
 * positions and updates selectedIndex.
 */
package com.brivitra.bedside.utilities.graphing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.brivitra.bedside.interfaces.types.DisplayValue;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class GraphingThread extends Thread {
	/**
	 * Half-width and half-height of the touch window used by findReadingAt.
	 */
	private static final int PADDING_X = ViewUtils.dpToPx(30), PADDING_Y = ViewUtils.dpToPx(20);
	private SurfaceHolder holder;
	private volatile boolean running;
	private Paint paint;
	/**
	 * -1 means no point is selected.
	 */
	private int selectedIndex = -1;
	private int frameCount = 0, frameLimit;
	private volatile boolean animating = false;
	private int width, height;
	private float plotLeft, plotRight, plotBottom, plotTop;
	private int plotWidth, plotHeight;
	private DataSet dataSet;

	public GraphingThread(SurfaceHolder holder) {
		this.holder = holder;
		this.paint = new Paint();
		// Fully transparent paint in CLEAR mode, so drawing it wipes the canvas to transparent.
		this.paint.setARGB(0, 0, 0, 0);
		this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	protected void layoutPoints() {
		
		if(getDataSet() != null && getDataSet().getPoints() != null)
		{
			int plotWidth = getPlotWidth();
			int plotHeight = getPlotHeight();
			float plotLeft = getPlotLeft();
			float plotTop = getPlotTop();
					
			for (ArrayList<DataPoint> seriesList : getDataSet().getPoints()) {
				for(DataPoint point : seriesList) {
					
					// Unboxes numericValue, so every point needs a non-null value.
					float pointValue = point.getNumericValue();
					Date pointTime = point.getInstant();
					
					float min=getDataSet().getMinY(),max=getDataSet().getMaxY();
					Date dataStart = getDataSet().getStartTime();
					Date dataEnd = getDataSet().getEndTime();
					
					float dataTimeSinceStart =  pointTime.getTime()- dataStart.getTime();
					float dataTimeRange = dataEnd.getTime() - dataStart.getTime();
		
					float dataY = pointValue - min;
					float dataRangeY = max - min;
					
					// Time maps linearly onto plot width: with start 0 ms, end 1000 ms, a point at
					// 250 ms, plotWidth 400 and plotLeft 30, x = 130.
					float x = (plotWidth * (dataTimeSinceStart / dataTimeRange)) + plotLeft;
					float y = 0.0f;
		
					// When the value range is empty, this avoids a 0/0 by centring the point
					// vertically.
					if(dataY == 0 && dataRangeY == 0) {
						y = ((plotHeight) - (.5f* plotHeight) + plotTop);
					}
					else {
						// Screen y grows downward, so max lands at plotTop and min at plotTop +
						// plotHeight. With min 0, max 10, value 5, plotHeight 200 and plotTop 10,
						// y = 110.
						y = (plotHeight - (dataY / dataRangeY * plotHeight) + plotTop);
					}
		
					point.setX(x);
					point.setY(y);
				}
			}
		}
	}

	protected void drawCanvas(Canvas canvas) {
		
		if(this.paint != null && canvas != null)
			canvas.drawPaint(this.paint);
	}

	/**
	 * Draws one frame on the calling thread. Unlike run, it does not catch exceptions, but the
	 * canvas is still posted.
	 */
	public void drawFrame() {
		Canvas canvas = null;

		try {
			// lockCanvas returns null when the surface is not ready. drawCanvas and the finally
			// block both allow for that.
			canvas = this.holder.lockCanvas(null);

			// Both drawFrame and run lock on holder, so their drawing never overlaps.
			synchronized (this.holder) {
				drawCanvas(canvas);
			}

		} finally {

			if (canvas != null) {
				this.holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	protected int getFrameLimit() {
		return this.frameLimit;
	}
	
	protected int getFrameCount() {
		return this.frameCount;
	}

	protected int getHeight() {
		return this.height;
	}
	
	protected int getWidth() {
		return this.width;
	}
	
	protected DataSet getDataSet() {
		return this.dataSet;
	}
	
	protected int getPlotHeight() {
		return this.plotHeight;
	}
	
	protected float getPlotRight() {
		return this.plotRight;
	}
	
	protected float getPlotBottom() {
		return this.plotBottom;
	}
	
	protected float getPlotLeft() {
		return this.plotLeft;
	}

	protected float getPlotTop() {
		return this.plotTop;
	}
	
	protected int getPlotWidth() {
		return this.plotWidth;
	}
	
	public synchronized int getSelectedIndex() {
		return this.selectedIndex;
	}
	
	public boolean isAnimating() {
		return animating;
	}
	
	protected void setFrameLimit(int frameLimit) {
		this.frameLimit = frameLimit;
	}
	
	public void setAnimating(boolean isAnimating) {
		this.animating = isAnimating;
	}

	@Override
	public void run() {
		// Without animation, the loop draws one frame and then stops.
		while (running) {

			// frameCount rises before drawing, so with frameLimit 30 the 30th frame sets animating
			// to false and ends the loop.
			if (animating) {
				frameCount++;
			}

			Canvas canvas = null;

			try {
				canvas = this.holder.lockCanvas(null);

				synchronized (this.holder) {
					drawCanvas(canvas);
				}
			} catch (Exception e) {
				// Drawing errors are logged, and the loop goes on to the next frame.
				ErrorUtils.logException(this.getClass(), "run", e);
			} finally {

				if (canvas != null) {
					this.holder.unlockCanvasAndPost(canvas);
				}
			}

			if (this.frameCount == this.frameLimit) {
				this.animating = false;
			}

			if (!animating)
				running = false;
		}
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
		// A new data set drops any selection, since indices refer to the old points.
		this.selectedIndex = -1;
		layoutPoints();
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
	
	/**
	 * Every point, in any series, within PADDING_X of the touch x is a candidate. A lone candidate
	 * wins whatever its y; among several, the last one within PADDING_Y of the touch y wins. Needs
	 * a data set with laid-out positions, since a null x or y fails on unboxing.
	 */
	public synchronized DisplayValue findReadingAt(MotionEvent e) {
		DisplayValue d = null;
		boolean touched = false;
		
		float ltx = e.getX()-PADDING_X, rtx = e.getX()+PADDING_X;
		float lty = e.getY()-PADDING_Y, rty = e.getY()+PADDING_Y;
		
		DataPoint touchedPoint = null;
		List<DataPoint> possibleCandidates = new ArrayList<DataPoint>();
		
		for (ArrayList<DataPoint> series : getDataSet().getPoints()) {
			for (DataPoint p : series) {
				
				Float pointX = p.getX();
				if (pointX <= rtx) {
					if (pointX >= ltx) {
						possibleCandidates.add(p);
					}
				}
			}
		}
		
		if (possibleCandidates.size() == 1)
		{
			touchedPoint = possibleCandidates.get(0);
		}
		else if (possibleCandidates.size() > 1) 
		{
			for (DataPoint p : possibleCandidates)
			{
				Float pointY = p.getY();
				
				if (pointY <= rty) {
					if (pointY >= lty) {
						touchedPoint = p;
					}
				}
			}
		}
			
		if (touchedPoint != null)
		{
			// Only ACTION_DOWN toggles, so tapping the selected point again clears the selection
			// while a move keeps it selected; the reading is returned either way.
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				touched = true;
			}
			
			setSelected(touchedPoint.getIndex(), touched);
			d = touchedPoint.getReading();
		}
		else {
			// A miss clears the selection and returns null.
			this.selectedIndex = -1;
		}
	
		return d;
		
	}
	/**
	 * With selectedIndex 3, setSelected(3, true) gives -1 and setSelected(3, false) keeps 3.
	 */
	protected void setSelected(int touchedIndex, boolean toggleSelect) {
		if(toggleSelect && touchedIndex == this.selectedIndex)
			this.selectedIndex = -1;
		else
			this.selectedIndex = touchedIndex;
	}
	
	/**
	 * Offsets are margins from each edge: width 500 with left 40 and right 20 gives plotLeft 40,
	 * plotRight 480 and plotWidth 440.
	 */
	public void setLayout(int width, int height, int leftOffset, int rightOffset, int topOffset, int bottomOffset) {
		this.width = width;
		this.height = height;

		this.plotLeft = leftOffset;
		this.plotRight = (width-rightOffset);
		this.plotTop = topOffset;
		this.plotBottom = (height-bottomOffset);
		
		this.plotWidth = (int)(plotRight-plotLeft);
		this.plotHeight = (int)(plotBottom-plotTop);
		
		layoutPoints();
	}
}

/*
 * Draws a single progress pie: a grey disc, a teal wedge from the top covering chartValue out of
 * maxValue, and a check-mark bitmap in the middle once the value reaches the maximum. The two
 * setters store their values and invalidate. onDraw then recomputes all geometry from the current
 * size on each pass. Apart from getBindings, every binding method has an empty body.
 */
package com.brivitra.bedside.binding.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BindableSimplePieGraph extends View implements BindingTarget {
	/**
	 * Null when the view was constructed without attributes.
	 */
	private Bindings bindings;
	private Paint fillPaint;
	private Paint backgroundPaint;
	/**
	 * Reused rectangle, set first to the wedge bounds and then to the icon square.
	 */
	private RectF arcBounds;
	private int chartValue;
	private int maxValue;
	private Bitmap icon;
	private Rect iconBounds;

	public BindableSimplePieGraph(Context context) {
		super(context);
		initialize(context, null);
	}

	public BindableSimplePieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public BindableSimplePieGraph(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs) {
		if (attrs != null) {
			bindings = new Bindings(context, attrs);
		}

		arcBounds = new RectF();
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);

		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setAntiAlias(true);

		// Decoded once; iconBounds covers the whole bitmap and serves as the source rectangle for
		// drawBitmap.
		icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_complete_small_white);
		iconBounds = new Rect(0, 0, icon.getWidth(), icon.getHeight());
	}

	@Override
	public void bindResourceList(ArrayList<?> items, BindableResource itemResource, BindableResource loadingResource, Object source) {

	}

	@Override
	public void applyBinding(int val, Object data, Object source) {

	}

	@Override
	public void bindClickHandler(Method method, Object data, Object source) {

	}

	@Override
	public void bindLongClickHandler(Method method, Object data, Object source) {

	}

	@Override
	public Bindings getBindings() {
		return this.bindings;
	}

	public int getChartValue() {
		return chartValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		// While maxValue is 0, nothing is drawn, not even the grey disc, and the division below
		// never runs with a zero divisor.
		if (maxValue == 0) {
			return;
		}

		int xpad = getWidth() / 2;
		int ypad = getHeight() / 2;
		// The radius fits the smaller half-dimension, and the wedge and icon square use 85% and
		// 65% of it. Example: a 200x160 view gives centre (100, 80), radius 80, wedge radius 68
		// and icon half-size 52.
		int radius = Math.min(xpad, ypad);
		int pie = (int) (radius * .85);
		int symbolSize = (int) (radius * .65);
		// chartValue is capped at maxValue, so the fraction tops out at 1. Example: 3 of 4 gives
		// 0.75, a 270 degree sweep.
		double percentage = (double) Math.min(chartValue, maxValue) / (double) maxValue;


		fillPaint.setColor(Color.rgb(0, 150, 136)); // Teal 500
		backgroundPaint.setColor(Color.rgb(224, 224, 224)); // Grey 300

		arcBounds.set(xpad - pie, ypad - pie, xpad + pie, ypad + pie);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, backgroundPaint);
		// Starts at -90 degrees, the top, and sweeps clockwise. The sweep is truncated to whole
		// degrees, and useCenter true closes it into a wedge.
		canvas.drawArc(arcBounds, -90, (int) (360 * percentage), true, fillPaint);

		arcBounds.set(xpad - symbolSize, ypad - symbolSize, xpad + symbolSize, ypad + symbolSize);
		// The fraction is exactly 1.0 only when chartValue is at least maxValue, because the min
		// above then makes numerator and denominator equal.
		if (percentage == 1.0) {
			// The whole bitmap is scaled into the centred icon square.
			canvas.drawBitmap(icon, iconBounds, arcBounds, null);//circle check mark
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setBoundAlpha(float alpha) {

	}

	@Override
	public void setBoundBackground(BindableBackground background) {
	}

	@Override
	public void setBoundChecked(boolean checked) {

	}

	@Override
	public void setBoundImage(BindableImage image) {

	}

	@Override
	public void setBoundTag(Object tag) {

	}

	@Override
	public void setBoundText(Object text) {

	}

	@Override
	public void setBoundTextColor(BindableColor color) {

	}

	@Override
	public void setBoundVisibility(int visibility) {
	}

	@KeepForBindingOrReflection
	public void setChartValue(int val) {
		// Negative values are stored as 0; invalidate schedules a redraw with the new value.
		chartValue = Math.max(val, 0);
		invalidate();
	}

	@KeepForBindingOrReflection
	public void setMaxValue(int val) {
		// Stored as given; a value of 0 turns drawing off entirely.
		maxValue = val;
		invalidate();
	}
}

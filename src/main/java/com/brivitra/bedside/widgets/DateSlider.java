/*
 * Shows a horizontally scrolling list of days for the current admission, running from the
 * admission date to the discharge date, or to 14 days after today when the discharge date is
 * invalid or past. The constructor reads the XML attributes first and then builds the day list and
 * adapter at once through initDates. A selection passes through GalleryView's delayed listener to
 * selectDateAtPosition, which stores the date and reports it to an optional
 * DatePicker.OnDateChangedListener. setSelectedDate keeps a date in pendingDate until loading is
 * done, and falls back to today when the date is outside the list.
 */
package com.brivitra.bedside.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateSlider extends GalleryView
		implements
		View.OnFocusChangeListener
{
	/**
	 * Registered through GalleryView's setOnItemSelectedListener override, so each callback
	 * arrives 250 ms after the gallery's selection changes.
	 */
	private class DateSliderListener
			implements
			AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(
				final AdapterView<?> parent,
				final android.view.View view,
				final int position,
				final long id)
		{
			onPositionSelected(
					DateSlider.this,
					position);
		}

		@Override
		public void onNothingSelected(
				final AdapterView<?> arg0)
		{
			//nothing
		}
	}

	private DatePicker.OnDateChangedListener dateChangedListener;

	/**
	 * Set only when setSelectedDate runs before initDates has set loaded; initDates then applies
	 * it.
	 */
	private Date pendingDate = null;
	private boolean loaded = false;
	/**
	 * These initializers are the effective defaults, because the fallback of 24 given to
	 * getInteger is reached only after hasValue is true.
	 */
	private int primaryTextSize = 34;
	private int secondaryTextSize = 20;

	private Date selectedDate;
	private boolean showSecondaryText = true;

	private ArrayList<Date> dates;

	public DateSlider(
			final Context context,
			final AttributeSet attrs)
	{
		super(
				context,
				attrs);

		dates = new ArrayList<Date>();
		selectedDate = new Date();

		// Makes the view focusable in touch mode, so the requestFocus in dispatchTouchEvent can
		// take focus and onFocusChange can hide the keyboard.
		setFocusableInTouchMode(true);
		setOnFocusChangeListener(this);
		setHorizontalFadingEdgeEnabled(true);
		setFadingEdgeLength(ViewUtils.dpToPx(85));
		setOnItemSelectedListener(new DateSliderListener());
		// Gallery reports no selection while a fling is running, only the position where it
		// settles.
		setCallbackDuringFling(false);
		setMinimumHeight(ViewUtils.dpToPx(80));
		loadAttributes(
				context,
				attrs);
		// Must come after loadAttributes, because setupAdapter passes the text sizes and
		// showSecondaryText read there.
		initDates();
		setLayerType(
				View.LAYER_TYPE_SOFTWARE,
				null);
	}

	/**
	 * Loads attributes from the attribute set specified in XML.
	 *
	 * @param context
	 * @param attrs
	 */
	private void loadAttributes(
			final Context context,
			final AttributeSet attrs)
	{
		// The TypedArray is released by the recycle call at the end of this method.
		TypedArray a = context.obtainStyledAttributes(
				attrs,
				R.styleable.DateSlider);

		if (a.hasValue(R.styleable.DateSlider_primaryTextSize)) {
			primaryTextSize = a.getInteger(
					R.styleable.DateSlider_primaryTextSize,
					24);
		}

		if (a.hasValue(R.styleable.DateSlider_secondaryTextSize)) {
			secondaryTextSize = a.getInteger(
					R.styleable.DateSlider_secondaryTextSize,
					24);
		}

		if (a.hasValue(R.styleable.DateSlider_showSecondaryText)) {
			showSecondaryText = a.getBoolean(
					R.styleable.DateSlider_showSecondaryText,
					true);
		}

		a.recycle();
	}

	private void selectDateAtPosition(
			final int position)
	{
		// The position must be a valid index into dates, because it comes from the adapter that is
		// built on this list.
		selectedDate = dates.get(position);

		if (dateChangedListener != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(selectedDate);
			int year = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, which is DatePicker's convention. The view argument is
			// passed as null, so listeners must not use it.
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			dateChangedListener.onDateChanged(
					null,
					year,
					month,
					day);
		}
	}

	private void setupAdapter(
			final int layoutId,
			final int primaryTextSize,
			final int secondaryTextSize,
			final boolean showSecondary)
	{
		DateSliderAdapter adapter = new DateSliderAdapter(
				getContext(),
				layoutId,
				primaryTextSize,
				secondaryTextSize,
				showSecondary,
				dates);

		setAdapter(adapter);
	}

	public boolean dispatchTouchEvent(
			final MotionEvent ev)
	{
		// Takes focus on every touch, so that onFocusChange hides the soft keyboard.
		requestFocus();

		return super.dispatchTouchEvent(ev);
	}

	public Date getSelectedDate()
	{
		return selectedDate;
	}

	public void initDates()
	{
		// Always include today
		Date today = new Date();
		// Normalizing to midnight makes every entry built with addDays a start-of-day value.
		today = DateUtils.startOfDay(today);

		// Get the admission and discharge dates
		Date admissionDate = BedsideApplication.instance.getCurrentAdmission().getAdmissionDate();
		Date dischargeDate = BedsideApplication.instance.getCurrentAdmission().getDischargeDate();

		int daysSinceAdmission = DateUtils.getDaysBetween(
				today,
				admissionDate);
		// The result is negated to give the loop's starting offset from today. For example, a
		// result of 3 becomes -3, and the first item is then three days before today.
		daysSinceAdmission = -daysSinceAdmission;

		int daysSinceDischarge;
		if (DateUtils.isInvalid(dischargeDate) || DateUtils.isPast(dischargeDate)) {
			// With no usable discharge date the list always ends 14 days after today.
			daysSinceDischarge = 14;
		} else {
			daysSinceDischarge = DateUtils.getDaysBetween(
					today,
					dischargeDate);
		}

		// Both ends are inclusive, so offsets -3 through 14 give 18 days. If the start is greater
		// than the end, nothing is added and the adapter is empty.
		for (int i = daysSinceAdmission; i <= daysSinceDischarge; i++) {
			dates.add(
					DateUtils.addDays(today,
							i));
		}

		setupAdapter(
				R.layout.utils_dateslider_item,
				primaryTextSize,
				secondaryTextSize,
				showSecondaryText);

		// Set only after the adapter exists, so setSelectedDate can map a date to a position.
		loaded = true;

		if (pendingDate != null) {
			setSelectedDate(pendingDate);
		} else {
			setSelectedDate(new Date());
		}
	}

	public void onFocusChange(
			final View v,
			final boolean hasFocus)
	{
		if (hasFocus) {
			ViewUtils.hideKeyboard(this);
		}
	}

	public void setOnDateChangedListener(
			final DatePicker.OnDateChangedListener l)
	{
		dateChangedListener = l;
	}

	public void setSelectedDate(
			final Date date)
	{
		// A null date is ignored and leaves the current selection unchanged.
		if (date == null) {
			return;
		}

		// queue up the selection if the calendar has not been loaded
		if (!loaded) {
			pendingDate = date;
			return;
		}

		// Linear search that matches by calendar day, not exact time, and stops at the first
		// match.
		int position = -1;
		for (int i = 0; i < dates.size(); i++) {
			if (DateUtils.isSameDay(dates.get(i),
					date)) {
				position = i;
				break;
			}
		}

		// fall back to today when the date is not in the range
		if (position == -1) {
			// The isSameDay guard ends the recursion: if today is itself outside the list, nothing
			// is selected and the call returns.
			if (!DateUtils.isSameDay(date,
					new Date())) {
				setSelectedDate(new Date());
			}
			return;
		}

		setSelection(position);
		// This keeps the caller's Date with its time of day. A selection made through the listener
		// stores the list's start-of-day value instead.
		selectedDate = date;
	}

	private static void onPositionSelected(
			final DateSlider dateSlider,
			final int position)
	{
		dateSlider.selectDateAtPosition(position);
	}

	private class DateSliderAdapter
			extends ArrayAdapter<Date>
	{
		private int itemLayoutId;
		private int primaryTextSize;
		private int secondaryTextSize;
		private boolean showSecondary;

		public DateSliderAdapter(
				final Context context,
				final int itemLayoutId,
				final int primaryTextSize,
				final int secondaryTextSize,
				final boolean showSecondary,
				final List<Date> dates)
		{
			super(
					context,
					itemLayoutId,
					dates);

			this.itemLayoutId = itemLayoutId;
			this.primaryTextSize = primaryTextSize;
			this.secondaryTextSize = secondaryTextSize;
			this.showSecondary = showSecondary;
		}

		@Override
		public View getView(
				int position,
				View convertView,
				ViewGroup parent)
		{

			// A recycled row is reused, and both TextViews are set again below.
			if (convertView == null) {
				LayoutInflater inflater = ViewUtils.getLayoutInflater(parent.getContext());
				convertView = inflater.inflate(
						itemLayoutId,
						parent,
						false);

			}

			TextView primaryText = convertView.findViewById(R.id.primaryText);
			String primaryString = DateUtils.formatRelativeDayName(
					DateSlider.this.getContext(),
					getItem(position));
			primaryText.setText(primaryString);
			// TextView.setTextSize(float) reads the value in scaled pixels (sp).
			primaryText.setTextSize(primaryTextSize);

			TextView secondaryText = convertView.findViewById(R.id.secondaryText);
			secondaryText.setTextSize(secondaryTextSize);
			if (showSecondary) {
				secondaryText.setText(DateUtil.formatDate(getItem(position),
						DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE));
			} else {
				// showSecondary is fixed for the adapter's life, so a recycled row never needs its
				// visibility set back to visible.
				secondaryText.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
}

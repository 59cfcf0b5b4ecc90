/*
 * Backs one vital sign's row and chart from a list of VitalReadingUIModel readings held oldest
 * first, with the newest taken from the end. Unlike the lab group, it has no reference range, no
 * comments and no hidden-result handling. It is observable, so accent-colour changes reach bound
 * views.
 */
package com.brivitra.bedside.uimodels.healthmetrics;

import android.graphics.Bitmap;

import androidx.databinding.BaseObservable;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.FlowsheetTypeEnum;
import com.brivitra.bedside.interfaces.types.ChartValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

@SuppressWarnings({"unused", "WeakerAccess"})
public class VitalReadingGroupUIModel
		extends BaseObservable
		implements Serializable, ChartValues {

	public FlowsheetTypeEnum Identifier;
	public String Name;
	public double NumericHigh;
	public double NumericLow;
	public Date LastRecorded;
	public boolean IsGraphable;
	public boolean HasEducation;
	public ArrayList<VitalReadingUIModel> Readings;

	private int accentColor;

	public Bitmap BitmapCache;

	@KeepForBindingOrReflection
	public String getDisplayName() {
		return Name;
	}

	@KeepForBindingOrReflection
	public String getLatestValue() {
		// No readings give an empty string rather than the lab group's placeholder.
		return hasLatestReading() ? getLatestReading().getDisplayValueWithUnit() : "";
	}

	@KeepForBindingOrReflection
	public boolean shouldShowComments() {
		// Vitals don't support comments
		return false;
	}

	public int getAccentColor() {
		return accentColor;
	}

	public void setAccentColor(int accentColor) {
		// Stores the colour before notifying, so observers that read getAccentColor see the new
		// value.
		this.accentColor = accentColor;
		// data-binding property id
		notifyPropertyChanged(44);
	}

	@Override
	public float getMinimum() {
		return (float) NumericLow;
	}

	@Override
	public Float getMinimumBoxed() {
		// Vitals carry no reference range, and usesBoxedBounds returns false to match.
		return null;
	}

	@Override
	public float getMaximum() {
		return (float) NumericHigh;
	}

	@Override
	public Float getMaximumBoxed() {
		return null;
	}

	@Override
	public ArrayList<VitalReadingUIModel> getValuesForList() {
		// Copies before reversing so Readings keeps the oldest-first order that getLatestReading
		// depends on.
		ArrayList<VitalReadingUIModel> list = new ArrayList<>(Readings);
		Collections.reverse(list);
		return list;
	}

	@Override
	public boolean hasMultipleNonGraphable() {
		return !isGraphable() && Readings != null && Readings.size() > 1;
	}

	@Override
	public boolean isGraphable() {
		return IsGraphable;
	}

	@KeepForBindingOrReflection
	public boolean isShowingMaxNumValues() {
		// Uses the same cap as lab groups, so 20 or more readings give true.
		return Readings != null && Readings.size() >= HealthMetricsConstants.VIEW_MORE_VALUE_CAP;
	}

	@Override
	public boolean isTrendable() {
		return isGraphable() && Readings != null && Readings.size() > 1;
	}

	public int getIdentifierResourceId() {
		// Returns 0 when no identifier is set.
		return (Identifier != null) ? Identifier.getResourceID() : 0;
	}

	@Override
	public boolean usesBoxedBounds() {
		return false;
	}

	@KeepForBindingOrReflection
	public boolean hasData() {
		return Readings != null && Readings.size() > 0;
	}

	private VitalReadingUIModel getLatestReading() {
		return Readings.get(Readings.size() - 1);
	}

	private boolean hasLatestReading() {
		// empty results will return an empty string
		return hasData() && getLatestReading() != null;
	}
}

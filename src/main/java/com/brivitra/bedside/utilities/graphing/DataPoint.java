/*
 * Pairs one reading with the numeric value and time that place it on a chart, plus screen x and y
 * that stay null until a layout pass calls setX and setY. isAbnormal and isHidden delegate to the
 * reading, so it must be non-null for them.
 */
package com.brivitra.bedside.utilities.graphing;

import com.brivitra.bedside.interfaces.types.DisplayValue;

import java.util.Date;

public class DataPoint {
	private DisplayValue reading;
	private Float x,y;
	private Float numericValue;
	private int index;
	private Date instant;
	
	public DataPoint(int index, DisplayValue reading, Float numericValue, Date instant) {
		this.index = index;
		this.reading = reading;
		this.numericValue = numericValue;
		this.instant = instant;
	}
	
	public Date getInstant() {
		return instant;
	}
	
	public Float getX() {
		return x;
	}
	
	public Float getY() {
		return y;
	}
	
	public int getIndex() {
		return index;
	}

	public DisplayValue getReading() {
		return reading;
	}
	
	public Float getNumericValue() {
		return numericValue;
	}
	
	public boolean isAbnormal() {
		return this.reading.isAbnormal();
	}
	
	public boolean isHidden() {
		return this.reading.isHiddenValue();
	}
	
	public void setX(Float x) {
		this.x = x;
	}
	
	public void setY(Float y) {
		this.y = y;
	}
}

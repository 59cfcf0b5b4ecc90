/*
 * Holds one or more series of DataPoints along with the y range and time span used to place them;
 * GraphingThread reads these during layout. Ranges that would be empty are widened, and the
 * optional bounds stretch the y range to include them.
 */
package com.brivitra.bedside.utilities.graphing;

import com.brivitra.bedside.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class DataSet {
	private ArrayList<ArrayList<DataPoint>> points;
	private float minY,maxY;
	private Date startTime,endTime;
	private Float minBound, maxBound;

	public DataSet(float minY, float maxY, ArrayList<ArrayList<DataPoint>> points) {		
		// With null or empty input, or an empty first series, every field keeps its default:
		// points and times stay null, and minY and maxY stay 0.
		if (points != null && points.size() > 0 && points.get(0).size() > 0) {
			this.minY = minY;
			this.maxY = maxY;
			
			// An empty y range is widened by 1 each way, so 5 and 5 become 4 to 6.
			if(minY == maxY)
			{
				this.minY = minY - 1;
				this.maxY = maxY + 1;
			}
			
			// Start and end come from the first series only, taken as its first and last points.
			this.startTime = points.get(0).get(0).getInstant();
			this.endTime = points.get(0).get(points.get(0).size()-1).getInstant();
			
			//if we have identical times for the start and end, it messes with the plotting, so we'll cheat by widening the timeframe
			if(startTime.equals(endTime))
			{
				startTime = DateUtils.addDays(startTime, -1);
				endTime = DateUtils.addDays(endTime, 1);
			}
			
			this.points = points;
		}
	}
	
	public DataSet(float minY, float maxY, ArrayList<ArrayList<DataPoint>> points, Float minBound, Float maxBound) {
		this(minY, maxY, points);
		
		this.minBound = minBound;
		this.maxBound = maxBound;
		
		// Bounds can only widen the range: minY 10 with minBound 5 becomes 5, while minBound 12
		// leaves it at 10.
		if(hasBounds())
		{
			if(getMinBound() != null)
				this.minY = Math.min(getMinY(), getMinBound());
			
			if(getMaxBound() != null)
				this.maxY = Math.max(getMaxY(), getMaxBound());
		}
	}
	
	public ArrayList<ArrayList<DataPoint>> getPoints() { 
		return points; 
	}

	/**
	 * Reads from the first series only, and throws if i is out of range.
	 */
	public DataPoint getPoint(int i) {
		if (points != null && points.size() > 0) {
			return points.get(0).get(i);
		}
		
		return null;
	}
	
	public float getMinY() {
		return this.minY;
	}
	
	public Date getStartTime() {
		return this.startTime;
	}
	
	public Float getMinBound() {
		return this.minBound;
	}

	public float getMaxY() {
		return this.maxY;
	}

	public Date getEndTime() {
		return this.endTime;
	}
	
	public Float getMaxBound() {
		return this.maxBound;
	}
	
	public boolean hasBounds() {
		return (getMinBound() != null || getMaxBound() != null);
	}
}

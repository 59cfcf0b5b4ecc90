/*
 * Turns chart models into DataPoint series for DataSet, and picks rounded time spans and axis
 * steps. toDataPoints returns null for types it does not handle and for models not flagged
 * IsGraphable.
 */
package com.brivitra.bedside.utilities.graphing;

import com.brivitra.bedside.data.objects.TimeSpan;
import com.brivitra.bedside.interfaces.types.ChartValues;
import com.brivitra.bedside.uimodels.healthmetrics.LabResultGroupUIModel;
import com.brivitra.bedside.uimodels.healthmetrics.LabResultUIModel;
import com.brivitra.bedside.uimodels.healthmetrics.VitalReadingGroupUIModel;
import com.brivitra.bedside.uimodels.healthmetrics.VitalReadingUIModel;

import java.util.ArrayList;

public class GraphingUtils {

	public static ArrayList<ArrayList<DataPoint>> toDataPoints(ChartValues chartValue) {

		if (chartValue instanceof LabResultGroupUIModel) {
			return fromLabResults((LabResultGroupUIModel) chartValue);

		}

		if (chartValue instanceof VitalReadingGroupUIModel) {
			return fromVitalReadings((VitalReadingGroupUIModel) chartValue);
		}

		return null;

	}

	private static ArrayList<ArrayList<DataPoint>> fromLabResults(LabResultGroupUIModel chartValue) {
		
		ArrayList<ArrayList<DataPoint>> dataValues = null;

		if(chartValue.IsGraphable)
		{
			int index = 0;
			dataValues = new ArrayList<ArrayList<DataPoint>>(1);
		
			ArrayList<DataPoint> points = new ArrayList<DataPoint>();
			dataValues.add(points);
	
			for (LabResultUIModel labResult : chartValue.Results) {
				
				// Lab results form a single series, and each index is the result's position in
				// Results.
				points.add(new DataPoint(index++, labResult, Float.valueOf((float)labResult.NumericResultValue), labResult.InstantTaken));
			}
		}

		return dataValues;
	}

	private static ArrayList<ArrayList<DataPoint>> fromVitalReadings(VitalReadingGroupUIModel chartValue) {

		ArrayList<ArrayList<DataPoint>> dataValues = null;
		
		if(chartValue.IsGraphable)
		{
			int globalIndex = 0;
			int seriesIndex = 0;
			
	
			dataValues = new ArrayList<ArrayList<DataPoint>>();
			
			//one series per value in the first reading
			for(int i=0;i<chartValue.Readings.get(0).NumericReadingValue.size();i++)
			{
				dataValues.add(i,new ArrayList<DataPoint>());
			}
	
			for (VitalReadingUIModel vital : chartValue.Readings) {
				
				seriesIndex = 0;
				
				for (Double singleDatum : vital.NumericReadingValue) {
					
					// All values of one reading share globalIndex, so a selected index refers to
					// the same reading in every series.
					dataValues.get(seriesIndex).add(new DataPoint(globalIndex, vital, singleDatum.floatValue(), vital.InstantTaken));
					seriesIndex++;
				}
	
				globalIndex++;
			}
		}
		
		return dataValues;
	}
	
	/**
	 * Rounds a span to one unit: any whole days keep only the days, over 12 hours becomes 1 day, 1
	 * to 12 hours keeps the hours, and anything else becomes 1 hour. So 2 days 5 hours gives
	 * TimeSpan(2, 0) and 14 hours gives TimeSpan(1, 0).
	 */
	public static TimeSpan coarsenTimeSpan(TimeSpan ts)
	{
		int days = ts.getTotalDays();
		int hours = ts.getHoursComponent();

		if (days>0) {
			return new TimeSpan(days, 0);
		} else {
			if (hours>12) {
				return new TimeSpan (1, 0);
			}
			else if (hours>0) {
				return new TimeSpan (0, hours);
			}
			else {
				return new TimeSpan (0, 1);
			}
		}
		
	}
	
	/**
	 * Picks an axis step from a value range. Non-positive ranges give 0.1 and small ranges get
	 * fixed steps; up to 10 the range is rounded up, and above that it goes to the next multiple
	 * of 10. So 0.3 gives 0.5, 4.2 gives 5 and 37 gives 40.
	 */
	public static double niceStep(double range) {
		if (range <= 0.0)
			return 0.1;
		if (range < 0.075f)
			return 0.05;
		if (range < 0.25f)
			return 0.1;
		if (range < 0.75f)
			return 0.5;
		if (range < 2.0f)
			return 1.0;
		if (range < 10.0f)
			return Math.ceil(range);

		return Math.ceil(range / 10) * 10;
	}
}

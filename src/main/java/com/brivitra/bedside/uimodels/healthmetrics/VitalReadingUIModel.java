/*
 * Describes one vital reading for display, taking its text from the precomputed DisplayValue
 * field.
 */
package com.brivitra.bedside.uimodels.healthmetrics;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.types.DisplayValue;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@KeepForBindingOrReflection
public class VitalReadingUIModel implements DisplayValue, Serializable {

	public String ReadingValue;
	public String DisplayValue;
	public Date InstantTaken;
	public ArrayList<Double> NumericReadingValue;
	public String FlowsheetReadingId;

	@Override
	public String getDisplayInstant() {
		// Empty when InstantTaken is null; otherwise this uses the same relative-instant format as
		// lab results.
		return InstantTaken != null ? StringUtils.formatResourceForUser(R.string.relativeInstant,
				DateUtils.formatRecentDate(InstantTaken),
				DateUtil.formatDate(InstantTaken, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES)) : "";
	}

	@Override
	public String getDisplayUnit() {
		// Always empty, so getDisplayValueWithUnit returns DisplayValue unchanged.
		return "";
	}

	@Override
	public String getDisplayValue() {
		return DisplayValue;
	}

	@Override
	public String getDisplayValueWithUnit() {
		return getDisplayValue();
	}

	@Override
	public boolean isAbnormal() {
		// Vital readings are never flagged abnormal here, so they get no abnormal styling.
		return false;
	}
}

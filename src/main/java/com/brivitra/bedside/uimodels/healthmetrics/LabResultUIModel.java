/*
 * Describes one lab result and turns its raw fields into display text, text colour and a selection
 * background for a list row. A blank ResultValue drives the fallbacks: gray text, no unit and the
 * empty-value placeholder string. Hidden status needs both the IsHiddenFromProxies flag and a
 * non-empty proxy list.
 */
package com.brivitra.bedside.uimodels.healthmetrics;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.types.BooleanResolver;
import com.brivitra.bedside.interfaces.types.DisplayValue;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@KeepForBindingOrReflection
public class LabResultUIModel implements DisplayValue, BooleanResolver, Serializable {

	public String LabResultId;
	public String OrderId;
	public String ResultValue;
	public String Comments;
	public String Unit;
	public Date InstantTaken;
	public double NumericResultValue;
	public boolean IsAbnormal;
	public boolean IsHiddenFromProxies;
	public List<String> ProxiesWhoCantAccessHiddenResults;

	public String getComments() {
		return Comments;
	}

	public String getOrderId() {
		return OrderId;
	}

	@Override
	public String getDisplayInstant() {
		// A null InstantTaken yields an empty string. Otherwise a recent-date phrase and a short
		// hours-minutes time fill the relative-instant resource.
		return InstantTaken != null ? StringUtils.formatResourceForUser(R.string.relativeInstant,
				DateUtils.formatRecentDate(InstantTaken), DateUtil.formatDate(InstantTaken, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES)) : "";
	}

	@KeepForBindingOrReflection
	public int getDisplayTextColor() {
		int colorId = R.color.gray_700;
		// Blank is tested first, so a blank abnormal result is gray rather than red; a non-blank
		// normal result stays gray_700.
		if (StringUtils.isBlank(ResultValue)) {
			colorId = R.color.gray_500;
		} else if (IsAbnormal) {
			colorId = R.color.red_300;
		}

		return colorId;
	}

	@Override
	public String getDisplayUnit() {
		// Drops the unit when there is no value, so a unit never appears on its own.
		return StringUtils.isBlank(ResultValue) ? "" : Unit;
	}

	@Override
	public String getDisplayValue() {
		return StringUtils.isBlank(ResultValue) ? StringUtils.formatResourceForUser(R.string.results_emptyValue) : ResultValue;
	}

	@Override
	public String getDisplayValueWithUnit() {
		String displayValue;
		if (StringUtils.isBlank(ResultValue)) {
			displayValue = StringUtils.formatResourceForUser(R.string.results_emptyValue);
		} else {
			// Reached only for non-blank values, so getDisplayValue returns ResultValue itself
			// here.
			displayValue = StringUtils.formatResourceForUser(R.string.results_resultValue, getDisplayValue(), getDisplayUnit());
		}
		return displayValue;
	}

	@Override
	public boolean isAbnormal() {
		// Here isAbnormal mirrors IsAbnormal.
		return IsAbnormal;
	}

	@Override
	public int resolveBackgroundResource(boolean selected) {
		int resultValue;
		if (selected) {
			resultValue = IsAbnormal ? R.drawable.result_item_bg_abnormal_selected : R.drawable.result_item_bg_selected;
		} else {
			// Unselected rows are transparent whether or not the result is abnormal.
			resultValue = R.color.transparent;
		}

		return resultValue;
	}

	/**
	 * Returns true if the result value is hidden from one or more proxies.
	 *
	 * @return true if the result value is hidden from one or more proxies; false otherwise.
	 */
	@Override
	public boolean isHiddenValue() {
		if (IsHiddenFromProxies) {
			// The flag alone is not enough: a null or empty proxy list makes the value count as
			// visible.
			if (ProxiesWhoCantAccessHiddenResults != null && ProxiesWhoCantAccessHiddenResults.size() > 0) {
				return true;
			}
		}

		return false;
	}
}

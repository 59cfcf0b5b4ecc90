/*
 * Backs one lab test's row and detail screen from a list of LabResultUIModel results held oldest
 * first. From that list it derives the latest value, colour and timestamp, the chart bounds, the
 * list order and the proxy-hiding text. Every latest-value getter checks hasLatestValue first, so
 * a null or empty list falls back to placeholder text or gray. Hidden-result state is read from
 * the results themselves: containHiddenTestResults scans their flags,
 * getProxiesWhoCantAccessHiddenResults picks a proxy list, and the header text and icon flags
 * combine the two. An education search key can be replaced by an override.
 */
package com.brivitra.bedside.uimodels.healthmetrics;

import android.graphics.Bitmap;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.EducationProviderSearchCategoryEnum;
import com.brivitra.bedside.interfaces.types.ChartValues;
import com.brivitra.bedside.interfaces.types.EducationItem;
import com.brivitra.bedside.uimodels.education.PatientEducationContentLinkUIModel;
import com.brivitra.bedside.utilities.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@KeepForBindingOrReflection
@SuppressWarnings({"unused", "WeakerAccess"})
public class LabResultGroupUIModel
		implements Serializable, ChartValues, EducationItem {

	// Set and read only through the EducationItem methods; nothing else here uses it.
	private PatientEducationContentLinkUIModel contentLink;
	// When non-blank, this replaces EducationKey as the search text; see getSearchText.
	private String educationKeyOverride;

	public String Name;
	public double NumericLow;
	public double NumericHigh;
	// Nullable, unlike NumericLow and NumericHigh; a null passes through the boxed getters as
	// null.
	public Double RangeLow;
	public Double RangeHigh;
	public Date LastRecorded;
	public String ReferenceRange;
	public String EducationKey;
	public boolean IsGraphable;
	public boolean IsImportant;
	public ArrayList<LabResultUIModel> Results;

	public Bitmap BitmapCache;

	/**
	 * Returns true if any result in this group is hidden from proxies.
	 *
	 * @return true if any result in this group is hidden from proxies; false otherwise.
	 */
	@KeepForBindingOrReflection
	public boolean containHiddenTestResults() {
		// A null list counts as having no hidden results.
		if (Results != null) {
			for (LabResultUIModel result : Results) {
				// Returns on the first flagged result; proxy lists are not checked here.
				if (result.IsHiddenFromProxies) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void setEducationKeyOverride(String key) {
		this.educationKeyOverride = key;
	}


	@Override
	@KeepForBindingOrReflection
	public String getDisplayName() {
		return Name;
	}

	@Override
	public int getDisplayNameColor() {
		return R.color.blue_700;
	}

	/**
	 * Gets the text for the header of the hidden lab result details view.
	 *
	 * @return The text for the header of the hidden lab result details view.
	 */
	@KeepForBindingOrReflection
	public String getHiddenLabDetailsHeaderText() {
		String labDetailsHeader = null;
		List<String> proxiesWhoCantAccessHiddenResults = getProxiesWhoCantAccessHiddenResults();

		// Both a flagged result and a non-empty proxy list are required; otherwise the header
		// stays null.
		if (containHiddenTestResults() && proxiesWhoCantAccessHiddenResults != null && proxiesWhoCantAccessHiddenResults.size() > 0) {
			// Chooses the wording by how many proxies are listed.
			switch (getProxiesWhoCantAccessHiddenResults().size()) {
				case 1:
					labDetailsHeader = StringUtils.formatResourceForUser(R.string.results_details_hidden_from_one_proxy_header, proxiesWhoCantAccessHiddenResults.get(0));
					break;
				case 2:
					labDetailsHeader = StringUtils.formatResourceForUser(R.string.results_details_hidden_from_two_proxies_header, proxiesWhoCantAccessHiddenResults.get(0), proxiesWhoCantAccessHiddenResults.get(1));
					break;
				// Three or more proxies name the first and count the rest, so four proxies give
				// the first name and "3".
				default:
					labDetailsHeader = StringUtils.formatResourceForUser(R.string.results_details_hidden_from_more_than_two_proxies_header, proxiesWhoCantAccessHiddenResults.get(0), String.valueOf(proxiesWhoCantAccessHiddenResults.size() - 1));
					break;
			}
		}

		return labDetailsHeader;
	}

	@KeepForBindingOrReflection
	public String getLatestRecordingTime() {
		// Empty string when there is no result to read.
		return hasLatestValue() ? getLatestResult().getDisplayInstant() : "";
	}

	@KeepForBindingOrReflection
	public String getLatestValue() {
		// With no results, the empty-value placeholder is shown instead of a blank.
		return hasLatestValue() ? getLatestResult().getDisplayValueWithUnit() : StringUtils.formatResourceForUser(R.string.results_emptyValue);
	}

	@KeepForBindingOrReflection
	public int getLatestValueTextColor() {
		// The latest result's own colour: red when abnormal, gray when blank. Gray when there is no
		// result.
		return hasLatestValue() ? getLatestResult().getDisplayTextColor() : R.color.gray_500;
	}

	/**
	 * Gets a list of proxies who cannot see the hidden lab results.
	 *
	 * @return A list of proxies who cannot see the hidden lab results.
	 */
	@KeepForBindingOrReflection
	public List<String> getProxiesWhoCantAccessHiddenResults() {
		// Starts empty, so a null Results still yields a non-null list.
		List<String> proxiesWhoCantAccessHiddenResults = new ArrayList<>();
		if (Results != null) {
			for (LabResultUIModel result : Results) {
				// Each non-empty list replaces the previous one, so the last result with any
				// proxies wins. Lists are not merged, and that result's own list object is
				// returned.
				if (result.ProxiesWhoCantAccessHiddenResults.size() > 0) {
					proxiesWhoCantAccessHiddenResults = result.ProxiesWhoCantAccessHiddenResults;
				}
			}
		}

		return proxiesWhoCantAccessHiddenResults;
	}

	@Override
	public float getMinimum() {
		return (float) NumericLow;
	}

	@Override
	public Float getMinimumBoxed() {
		// A null range bound stays null rather than becoming zero.
		return RangeLow != null ? RangeLow.floatValue() : null;
	}

	@Override
	public float getMaximum() {
		return (float) NumericHigh;
	}

	@Override
	public Float getMaximumBoxed() {
		return RangeHigh != null ? RangeHigh.floatValue() : null;
	}

	@Override
	public ArrayList<LabResultUIModel> getValuesForList() {
		// Copies before reversing so Results keeps the oldest-first order that getLatestResult
		// relies on; the returned list is newest first.
		ArrayList<LabResultUIModel> list = new ArrayList<>(Results);
		Collections.reverse(list);
		return list;
	}

	@Override
	public boolean hasEducation() {
		return !StringUtils.isBlank(getSearchText());
	}

	@Override
	public boolean hasMultipleNonGraphable() {
		// True only for non-graphable groups with at least two results; isTrendable is the
		// graphable counterpart.
		return !isGraphable() && Results != null && Results.size() > 1;
	}

	@Override
	public boolean isGraphable() {
		return IsGraphable;
	}

	@KeepForBindingOrReflection
	public boolean isImportant() {
		return IsImportant;
	}

	@KeepForBindingOrReflection
	public boolean isShowingMaxNumValues() {
		// VIEW_MORE_VALUE_CAP is 20, so 20 results give true and 19 give false.
		return Results != null && Results.size() >= HealthMetricsConstants.VIEW_MORE_VALUE_CAP;
	}

	@Override
	public boolean isTrendable() {
		return isGraphable() && Results != null && Results.size() > 1;
	}

	@Override
	public EducationProviderSearchCategoryEnum getSearchCategory() {
		return EducationProviderSearchCategoryEnum.LAB_RESULTS;
	}

	@Override
	public String getSearchText() {
		// A blank override falls back to EducationKey; hasEducation is false when both are blank.
		return StringUtils.isBlank(educationKeyOverride) ? EducationKey : educationKeyOverride;
	}

	@Override
	public void setContentLink(PatientEducationContentLinkUIModel link) {
		contentLink = link;
	}

	@Override
	public PatientEducationContentLinkUIModel getContentLink() {
		return contentLink;
	}

	@Override
	public boolean usesBoxedBounds() {
		// Lab groups expose RangeLow and RangeHigh through the boxed getters; vital groups return
		// false here and null bounds.
		return true;
	}

	public boolean hasResults() {
		return Results != null && Results.size() > 0;
	}

	@KeepForBindingOrReflection
	public boolean shouldShowComments() {
		return true;
	}

	@KeepForBindingOrReflection
	public boolean showHiddenIcon() {
		// Uses the same test as the details header, so the icon appears exactly when a header is
		// produced.
		return containHiddenTestResults() && getProxiesWhoCantAccessHiddenResults().size() > 0;
	}

	@KeepForBindingOrReflection
	public boolean showHiddenIconDetails() {
		return containHiddenTestResults() && getProxiesWhoCantAccessHiddenResults().size() > 0;
	}

	private boolean hasLatestValue() {
		// hasResults is checked first, so getLatestResult is never reached with a null or empty
		// list.
		return hasResults() && getLatestResult() != null;
	}

	public LabResultUIModel getLatestResult() {
		// Requires a non-empty list; because results are held oldest first, the last element is
		// the newest.
		return Results.get(Results.size() - 1);
	}
}

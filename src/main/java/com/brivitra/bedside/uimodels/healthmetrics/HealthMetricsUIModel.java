package com.brivitra.bedside.uimodels.healthmetrics;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.LabSortingMethodEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.StringUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Represents the flowsheets lab results and vital sign readings for an account.
 */
public class HealthMetricsUIModel implements Serializable {
    /**
     * The vital group 1.
     */
    public VitalReadingGroupUIModel VitalGroup1;
    /**
     * The vital group 2.
     */
    public VitalReadingGroupUIModel VitalGroup2;
    /**
     * The vital group 3.
     */
    public VitalReadingGroupUIModel VitalGroup3;
    /**
     * The vital group 4.
     */
    public VitalReadingGroupUIModel VitalGroup4;
    /**
     * The sorting method for the lab results.
     */
    private LabSortingMethodEnum sortingMethod = LabSortingMethodEnum.CHRONOLOGICAL;
    /**
     * The collection of lab result groups that make up the data set.
     */
    public ArrayList<LabResultGroupUIModel> ResultGroups;
    /**
     * The filter for showing only important results/charted items.
     */
    private boolean importantFilterEnabled = true;

    /**
     * Loads through the shared cache with no token, so listeners get null as the params value.
     */
    public static void load(DataCallback... listeners) {
        HealthMetricsCache.loadWithListeners(listeners);
    }

    /**
     * Returns the sorting mode.
     *
     * @return the sorting mode.
     */
    public LabSortingMethodEnum getSortingMethod() {
        return sortingMethod;
    }

    /**
     * Returns only the result groups that are marked as important.
     *
     * @return the result sub-set that is important.
     */
    public ArrayList<LabResultGroupUIModel> getImportantGroups() {
        // ResultGroups must be non-null here and in every method that walks it. Returns a new list
        // on each call, so sorting it leaves ResultGroups untouched.
        ArrayList<LabResultGroupUIModel> important = new ArrayList<>();
        for (LabResultGroupUIModel group : ResultGroups) {
            if (group.IsImportant) {
                important.add(group);
            }
        }
        return important;
    }

    /**
     * Returns if this HealthMetricsUIModel contain hidden test results.
     *
     * @return True if this HealthMetricsUIModel contain hidden test results.
     */
    @KeepForBindingOrReflection
    public boolean containHiddenTestResults() {
        // Stops at the first group holding hidden results. False for an empty list.
        for (LabResultGroupUIModel labResultGroupUIModel : ResultGroups) {
            if (labResultGroupUIModel.containHiddenTestResults())
                return true;
        }
        return false;
    }

    /**
     * Returns if this HealthMetricsUIModel has important groups.
     *
     * @return True if this HealthMetricsUIModel has important groups.
     */
    public boolean hasImportantGroups() {
        return !getImportantGroups().isEmpty();
    }

    /**
     * Sets the sorting mode.
     *
     * @param sortMode - the sorting mode to use in the getter.
     */
    public void setSortingMethod(LabSortingMethodEnum sortMode) {
        sortingMethod = sortMode;
    }

    /**
     * Enables or disables the important filter.
     *
     * @param enable - boolean flag to turn on or off.
     */
    public void setImportantFilterEnabled(boolean enable) {
        importantFilterEnabled = enable;
    }

    /**
     * Returns all lab sorting options.
     *
     * @return the lab sorting options.
     */
    @KeepForBindingOrReflection
    public ArrayList<LabSortingMethodEnum> getAvailableLabSortingMethods() {
        // A new list on each call, in the enum's declaration order.
        return new ArrayList<>(Arrays.asList(LabSortingMethodEnum.values()));
    }

    /**
     * Returns the description text color resource ID used in Databinding.
     *
     * @return the color resource id.
     */
    @KeepForBindingOrReflection
    public int getDescriptionColor() {
        if (isImportantFilterActive()) return R.color.purple_500;
        return R.color.gray_500;
    }

    /**
     * Returns the description text used in Databinding.
     *
     * @return the description body text in Databinding.
     */
    @KeepForBindingOrReflection
    public String getDescriptionText() {
        if (isImportantFilterActive()) return StringUtils.formatResourceForUser(R.string.results_descriptionTextImportant);
        return StringUtils.formatResourceForUser(R.string.results_descriptionText);
    }

    /**
     * Returns the description title text used In Databinding.
     *
     * @return the description title body text in Databinding.
     */
    @KeepForBindingOrReflection
    public String getDescriptionTitle() {
        if (isImportantFilterActive()) return StringUtils.formatResourceForUser(R.string.results_descriptionTitleImportant);
        return StringUtils.formatResourceForUser(R.string.results_descriptionTitle);
    }

    /**
     * Returns the header text naming the proxies who can't access hidden results.
     *
     * @return the header text, or null if there is none.
     */
    @KeepForBindingOrReflection
    public String getHiddenLabHeaderText() {
        String message;

        List<String> proxiesList = getProxiesWhoCantAccessHiddenResults();

        // Null unless some group holds hidden results and at least one proxy is listed. Example:
        // proxies [A, B, C] use the third text with A and "2".
        if (containHiddenTestResults() && proxiesList != null && proxiesList.size() > 0) {
            switch (getProxiesWhoCantAccessHiddenResults().size()) {
                case 1: {
                    message = StringUtils.formatResourceForUser(R.string.results_overview_hidden_from_one_proxy_header, proxiesList.get(0));
                    break;
                }

                case 2: {
                    message = StringUtils.formatResourceForUser(R.string.results_overview_hidden_from_two_proxies_header, proxiesList.get(0), proxiesList.get(1));
                    break;
                }

                default: {
                    // Names only the first proxy and counts the rest: four proxies give the first
                    // name and "3".
                    message = StringUtils.formatResourceForUser(R.string.results_overview_hidden_from_more_than_two_proxies_header, proxiesList.get(0), String.valueOf(proxiesList.size() - 1));
                    break;
                }
            }
        } else {
            message = null;
        }

        return message;
    }

    /**
     * Returns the list of lab result groups available.
     *
     * @return the list of lab results.
     */
    @KeepForBindingOrReflection
    public ArrayList<LabResultGroupUIModel> getLabResults() {
        // With the important filter active, the sort acts on a fresh list. Otherwise it reorders
        // ResultGroups itself in place. Every call re-sorts, including calls from hasLabResults.
        ArrayList<LabResultGroupUIModel> resultGroups = isImportantFilterActive() ? getImportantGroups() : ResultGroups;

        // sortingMethod must not be null, or the switch throws. A method with no case here leaves
        // the list in its current order.
        switch (getSortingMethod()) {
            case ALPHABETICAL:
                Collections.sort(resultGroups, new AlphabeticalComparator());
                break;
            case CHRONOLOGICAL:
                Collections.sort(resultGroups, new ChronologicalComparator());
                break;
        }
        return resultGroups;
    }

    /**
     * Returns a list of string containing proxies who can't access the test results
     *
     * @return A list of string containing proxies who can't access the test results.
     */
    @KeepForBindingOrReflection
    public List<String> getProxiesWhoCantAccessHiddenResults() {
        // Takes the list of the last group, in current ResultGroups order, that has such proxies;
        // groups are not merged. Since getLabResults may reorder ResultGroups, which group wins
        // can change. Returns empty if no group has such proxies.
        List<String> proxiesList = new ArrayList<>();

        for (LabResultGroupUIModel labResultGroupUIModel : ResultGroups) {
            if (labResultGroupUIModel.getProxiesWhoCantAccessHiddenResults().size() > 0)
                proxiesList = labResultGroupUIModel.getProxiesWhoCantAccessHiddenResults();
        }
        return proxiesList;
    }

    /**
     * Returns if important filter is active.
     *
     * @return True if important filter is active.
     */
    public boolean isImportantFilterActive() {
        // The flag alone is not enough. With no important group, all groups show, and the
        // description text, title and color use the plain versions.
        return importantFilterEnabled && hasImportantGroups();
    }

    /**
     * Returns if this HealthMetricsUIModel has lab results.
     *
     * @return True if this HealthMetricsUIModel has lab results.
     */
    @KeepForBindingOrReflection
    public boolean hasLabResults() {
        return !getLabResults().isEmpty();
    }

    /**
     * Returns if this HealthMetricsUIModel has vital group 1.
     *
     * @return True if this HealthMetricsUIModel has vital group 1.
     */
    @KeepForBindingOrReflection
    public boolean hasVital1Data() {
        return (VitalGroup1 != null && VitalGroup1.hasData());
    }

    /**
     * Returns if vital group 2 has data.
     *
     * @return True if vital group 2 has data.
     */
    @KeepForBindingOrReflection
    public boolean hasVital2Data() {
        return (VitalGroup2 != null && VitalGroup2.hasData());
    }

    /**
     * Returns if vital group 3 has data.
     *
     * @return True if vital group 3 has data.
     */
    @KeepForBindingOrReflection
    public boolean hasVital3Data() {
        return (VitalGroup3 != null && VitalGroup3.hasData());
    }

    /**
     * Returns if vital group 4 has data.
     *
     * @return True if vital group 4 has data.
     */
    @KeepForBindingOrReflection
    public boolean hasVital4Data() {
        return (VitalGroup4 != null && VitalGroup4.hasData());
    }

    /**
     * Returns if any vital group has data.
     *
     * @return True if any vital group has data.
     */
    @KeepForBindingOrReflection
    public boolean hasVitalData() {
        return hasVital1Data() || hasVital2Data() || hasVital3Data() || hasVital4Data();
    }

    /**
     * Returns if this HealthMetricsUIModel has showing hidden icon.
     *
     * @return True if this HealthMetricsUIModel has showing hidden icon.
     */
    @KeepForBindingOrReflection
    public boolean showHiddenIcon() {
        // Same condition under which getHiddenLabHeaderText returns a non-null header.
        return containHiddenTestResults() && getProxiesWhoCantAccessHiddenResults().size() > 0;
    }

    /**
     * Shall old vitals show.
     *
     * @return Shall old vitals show.
     */
    @KeepForBindingOrReflection
    public boolean showOldVitals() {
        // Old vitals show only when the VITALS feature is off for the current user.
        return !BedsideApplication.instance.getCurrentUser().hasFeature(BedsideFeatureEnum.VITALS);
    }

    /**
     * This class provides a comparator to sort the result items in alphabetical order.
     */
    private class AlphabeticalComparator implements Comparator<LabResultGroupUIModel> {
        @Override
        public int compare(LabResultGroupUIModel lhs, LabResultGroupUIModel rhs) {
            // A null side compares as equal. Names are ordered by the default locale's Collator,
            // which is fetched on each compare.
            return (lhs == null || rhs == null) ? 0 : Collator.getInstance().compare(lhs.getDisplayName(), rhs.getDisplayName());
        }
    }

    /**
     * This class provides a comparator to sort the result items in chronological order.
     */
    private class ChronologicalComparator implements Comparator<LabResultGroupUIModel> {
        @Override
        public int compare(LabResultGroupUIModel lhs, LabResultGroupUIModel rhs) {
            // Newest first, because rhs is compared to lhs. Every group must have a latest result
            // with a non-null InstantTaken.
            return (lhs == null || rhs == null) ? 0 : rhs.getLatestResult().InstantTaken.compareTo(lhs.getLatestResult().InstantTaken);
        }
    }
}

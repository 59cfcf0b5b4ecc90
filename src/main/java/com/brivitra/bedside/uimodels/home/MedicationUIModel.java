/*
 * Holds one medication row, read from the server into public fields that binding and reflection
 * can reach, and serves as an education item. It builds the display text, adding PRN reasons for
 * as-needed meds. It also builds an accessibility description that says which proxies can't see a
 * hidden med. Its education search uses the override key when one is set and EducationKey
 * otherwise.
 */
package com.brivitra.bedside.uimodels.home;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.EducationProviderSearchCategoryEnum;
import com.brivitra.bedside.interfaces.types.EducationItem;
import com.brivitra.bedside.uimodels.CategoryUIModel;
import com.brivitra.bedside.uimodels.education.PatientEducationContentLinkUIModel;
import com.brivitra.bedside.uimodels.linkedMedGroups.LinkedOrdersInfoUIModel;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

@KeepForBindingOrReflection
public class MedicationUIModel implements EducationItem {
    /**
     * Default search text; a non-blank educationKeyOverride replaces it.
     */
    public String EducationKey;//Maps to education

    public String             MedicationName;
    public boolean            IsPRN;
    public ArrayList<CategoryUIModel> PRNReasons;
    public boolean            IsHiddenFromProxies;
    /**
     * Holds this med's order id and its linked order ids. HomePatientInfoModel uses them to group
     * linked meds and skips meds where this is null.
     */
    public LinkedOrdersInfoUIModel LinkedOrdersInfo;

    private String educationKeyOverride;

    public PatientEducationContentLinkUIModel ContentLink;

    @KeepForBindingOrReflection
    public String MedicationNameAndReason() {
        String toReturn = MedicationName;
        if (IsPRN && PRNReasons != null && PRNReasons.size() > 0) {
            toReturn = StringUtils.formatResourceForUser(R.string.home_prnMedicationAndReason, MedicationName,
                    StringUtils.joinListWithAppContext(PRNReasons));
        }
        return toReturn;
    }

    @KeepForBindingOrReflection
    public String MedicationNameAndReasonContentDescription(List<String> proxiesWhoCantAccessConfMeds) {
        if (IsHiddenFromProxies) {
            String hiddenFromList;
            if (proxiesWhoCantAccessConfMeds == null || proxiesWhoCantAccessConfMeds.size() == 0) {
                hiddenFromList = StringUtils.formatResourceForUser(R.string.home_medicationHidden_all_accessibility);
            }
            else if (proxiesWhoCantAccessConfMeds.size() == 1) {
                hiddenFromList = StringUtils.formatResourceForUser(R.string.home_medicationsHidden_from_one_proxy_accessibility, proxiesWhoCantAccessConfMeds.get(0));
            }
            else if (proxiesWhoCantAccessConfMeds.size() == 2) {
                hiddenFromList = StringUtils.formatResourceForUser(R.string.home_medicationsHidden_from_two_proxies_accessibility, proxiesWhoCantAccessConfMeds.get(0), proxiesWhoCantAccessConfMeds.get(1));
            }
            else {
                String othersHiddenCount = String.valueOf(proxiesWhoCantAccessConfMeds.size() - 1);
                hiddenFromList = StringUtils.formatResourceForUser(R.string.home_medicationsHidden_from_more_than_two_proxies_accessibility, proxiesWhoCantAccessConfMeds.get(0), othersHiddenCount);
            }
            return StringUtils.formatResourceForUser(R.string.home_medicationHidden_accessibility, MedicationNameAndReason(), hiddenFromList);
        }
        else {
            return MedicationNameAndReason();
        }
    }

    /****************************************************************
     * EducationItem Interface
     ****************************************************************/
    @Override
    public void setContentLink(PatientEducationContentLinkUIModel contentLink) {
        this.ContentLink = contentLink;
    }

    @Override
    public void setEducationKeyOverride(String key) {
        //The medication name is kept; the given name overrides the education key instead
        educationKeyOverride = key;
    }

    @Override
    public PatientEducationContentLinkUIModel getContentLink() {
        return ContentLink;
    }

    /**
     * Always MedicationName; setEducationKeyOverride does not change it.
     */
    @Override
    public String getDisplayName() {
        return MedicationName;
    }

    @Override
    public int getDisplayNameColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.blue_700;
    }

    @Override
    public boolean hasEducation() {
        // Education exists whenever the search text, whether from the override or from the key, is
        // non-blank.
        return !StringUtils.isBlank(getSearchText());
    }

    @Override
    public String getSearchText() {
        String searchText = EducationKey;
        if(!StringUtils.isBlank(educationKeyOverride)){
            searchText = educationKeyOverride;
        }
        return searchText;
    }

    @Override
    public EducationProviderSearchCategoryEnum getSearchCategory() {
        return EducationProviderSearchCategoryEnum.MEDICATIONS;
    }
}

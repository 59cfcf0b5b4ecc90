/*
 * One problem entry that plugs into the education lookup through EducationItem. It displays the
 * problem name and searches in the diagnoses category. Its search text is the override key when
 * that is non-blank, and EducationKey otherwise. Problems sort by name.
 */
package com.brivitra.bedside.uimodels.home;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.EducationProviderSearchCategoryEnum;
import com.brivitra.bedside.interfaces.types.EducationItem;
import com.brivitra.bedside.uimodels.education.PatientEducationContentLinkUIModel;
import com.brivitra.bedside.utilities.StringUtils;

@KeepForBindingOrReflection
public class ProblemUIModel implements EducationItem, Comparable<ProblemUIModel> {
    /**
     * Can be null
     */
    public PatientEducationContentLinkUIModel ContentLink;

    public String EducationKey;
    public String ProblemName;
    public boolean IsPrincipal;

    /**
     * Unlike the public fields, this is set only through setEducationKeyOverride and takes
     * priority over EducationKey in getSearchText.
     */
    private String educationKeyOverride;

    @Override
    public int compareTo(ProblemUIModel o) {
        // Case-sensitive String ordering; both ProblemName values must be non-null or this throws
        // NullPointerException.
        return this.ProblemName.compareTo(o.ProblemName);
    }

    @Override
    public void setContentLink(PatientEducationContentLinkUIModel cl) {
        this.ContentLink = cl;
    }

    @Override
    public void setEducationKeyOverride(String key) {
        this.educationKeyOverride = key;
    }

    @Override
    public PatientEducationContentLinkUIModel getContentLink() {
        return this.ContentLink;
    }

    @Override
    public String getDisplayName() {
        return this.ProblemName;
    }

    @Override
    public int getDisplayNameColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.blue_700;
    }

    @Override
    public boolean hasEducation() {
        // False when both the override and EducationKey are blank, so no education search is
        // offered.
        return !StringUtils.isBlank(this.getSearchText());
    }

    @Override
    public String getSearchText() {
        // A blank override, such as whitespace only, falls back to EducationKey instead of hiding
        // it.
        if(!StringUtils.isBlank(this.educationKeyOverride)) {
            return this.educationKeyOverride;
        }
        return this.EducationKey;
    }

    @Override
    public EducationProviderSearchCategoryEnum getSearchCategory() {
        return  EducationProviderSearchCategoryEnum.DIAGNOSES;
    }
}

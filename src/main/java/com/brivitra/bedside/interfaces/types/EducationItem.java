package com.brivitra.bedside.interfaces.types;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.EducationProviderSearchCategoryEnum;
import com.brivitra.bedside.uimodels.education.PatientEducationContentLinkUIModel;

/**
 * Education key override and content link have setters, so they can be replaced after creation. Only their
 * getters are annotated for binding. Search text and search category are not annotated and are
 * meant for finding the item in a list.
 */
public interface EducationItem
{
    /**
     * Gets the content link that should be invoked to view this education item.
     */
    @KeepForBindingOrReflection
    PatientEducationContentLinkUIModel getContentLink();

    /**
     * Sets the link.
     * @param link the content link to set.
     */
    void setContentLink(PatientEducationContentLinkUIModel link);

    /**
     * Gets the name to display for this education item.
     */
    @KeepForBindingOrReflection
    String getDisplayName();

    /**
     * Sets the key that overrides the education search for this item.
     *
     * @param key The key used instead of the item's own education key.
     */
    void setEducationKeyOverride(String key);

    /**
     * Gets a value indicating whether one can explore education for this item.
     */
    @KeepForBindingOrReflection
    boolean hasEducation();

    /**
     * Gets the color to present the display name for the item.
     *
     * @return The color of the display text.
     */
    @KeepForBindingOrReflection
    int getDisplayNameColor();


    /**
     * Gets the text to use when searching for this item in a list.
     *
     * @return The text to use when searching this item.
     */
    String getSearchText();

    /**
     * Gets the {@link EducationProviderSearchCategoryEnum} that should be used when
     * searching for this item.
     *
     * @return The category to use when searching this item.
     */
    EducationProviderSearchCategoryEnum getSearchCategory();
}

package com.brivitra.bedside.uimodels.provisioning;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.utilities.SettingsUtils;

/**
 * User Identification UI Model
 */
public class UserIdentificationUIModel
{
    // region Properties
    public LinkedUser linkedUser;
    public boolean isIdentifying;
    public boolean isGenerating;
    public boolean isEditing;
    // endregion

    // region Constructor

    /**
     * Initializes a new UserIdentificationUIModel
     *
     * @param linkedUser  The user being identified
     * @param isIdentifying Whether the user is identifying
     */
    public UserIdentificationUIModel(LinkedUser linkedUser, boolean isIdentifying)
    {
        // Generating starts false. It turns true only when settings are enabled for this user and
        // organization and the user is not identifying.
        this.isGenerating = false;
        this.linkedUser = linkedUser;
        this.isIdentifying = isIdentifying;
        if(SettingsUtils.isSettingsEnabled(linkedUser, ApplicationSettings.getInstance().getOrganization()) &&
                !isIdentifying)
        {
            this.isGenerating = true;
        }
    }

    /**
     * Initializes a new UserIdentificationUIModel
     *
     * @param linkedUser  The user being identified
     * @param isIdentifying Whether the user is identifying
     * @param isGenerating Whether generating
     */
    public UserIdentificationUIModel(LinkedUser linkedUser,
                                     boolean isIdentifying,
                                     boolean isGenerating)
    {
        // This constructor sets isEditing explicitly. The other one leaves it at the field default
        // of false.
        this.linkedUser = linkedUser;
        this.isIdentifying = isIdentifying;
        this.isGenerating = isGenerating;
        this.isEditing = false;
    }

    // endregion

    // region Public Methods
    public void setEditing(boolean isEditing)
    {
        this.isEditing = isEditing;
    }

    /**
     * Gets whether the user should be prompted to generate their picture.
     *
     * @return prompting to generate
     */
    @KeepForBindingOrReflection
    public boolean promptingToGenerate()
    {
        // Prompt only when neither identifying nor generating. With the first constructor and
        // settings enabled, a non-identifying user never gets a prompt.
        return this.isIdentifying == false && this.isGenerating == false;
    }

    // endregion
}

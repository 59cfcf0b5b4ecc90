package com.brivitra.bedside.interfaces.types;

import android.graphics.Bitmap;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.BasicNameValuePair;

import java.util.List;

/**
 * Extends ImageSource, so every profile also carries a label, description and image bitmap.
 * getImageBitmap is redeclared only to add the binding annotation. getRoleColor returns the color
 * as a String, unlike the int colors used elsewhere in these interfaces. isFeaturedProvider,
 * getStatusLabel, isActive and getCareTeamMemberStatusDescription are not annotated for binding.
 */
public interface ProviderProfile extends ImageSource
{
    /**
     * Gets the role of the provider.
     */
    @KeepForBindingOrReflection
    String getRole();

    /**
     * Gets the color used when displaying the role of the provider.
     */
    @KeepForBindingOrReflection
    String getRoleColor();

    /**
     * Gets a value indicating whether the profile is for an attending.
     */
    @KeepForBindingOrReflection
    boolean isAttending();

    /**
     * Gets the name to display for the provider.
     */
    @KeepForBindingOrReflection
    String getDisplayName();

    /**
     * Gets whether we have questions for the provider.
     */
    @KeepForBindingOrReflection
    boolean hasQuestions();

    /**
     * Gets a value indicating whether there is an about me description.
     */
    @KeepForBindingOrReflection
    boolean hasAboutMe();

    /**
     * Gets the about me description of the provider.
     */
    @KeepForBindingOrReflection
    String getAboutMe();

    /**
     * Gets the questions for the provider.
     */
    @KeepForBindingOrReflection
    List<BasicNameValuePair> getQuestions();

    /**
     * Gets the {@link Bitmap} image of the provider.
     */
    @Override
    @KeepForBindingOrReflection
    Bitmap getImageBitmap();

    /**
     * Gets a value indicating whether the provider is featured.
     */
    boolean isFeaturedProvider();

    /**
     * Gets a value indicating whether the provider is on the care team.
     */
    @KeepForBindingOrReflection
    boolean isCareTeamProvider();

    /**
     * Get the description of this provider's care team relationship.
     */
    String getCareTeamMemberStatusDescription();

    /**
     * Gets the status label to display for this provider.
     */
    String getStatusLabel();

    /**
     * Gets a value indicating whether the provider is active
     */
    boolean isActive();

    /**
     * Gets a value indicating whether the provider has published personal information.
     */
    @KeepForBindingOrReflection
    boolean hasPublishedPersonalInfo();
}

package com.brivitra.bedside.uimodels;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.ParameterizedAction;
import com.brivitra.bedside.interfaces.types.ProviderProfile;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.media.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * UI Model representing a single provider. Has enough details to be used by most UI controls.
 */
public class ProviderUIModel
    implements ParameterizedAction<String>,
                ProviderProfile {

    /**
     * A shared empty model. Callers can reach execute through the ParameterizedAction interface without
     * holding a loaded provider.
     */
    public static ProviderUIModel instance = new ProviderUIModel();

    /**
     * Fetches a provider either from the web or (if still valid) from the cache.
     *
     * @param providerId The provider id who's profile should be loaded.
     * @param payload    The description of the work being performed.
     * @param listener   The listener that we should inform (asynchronous)
     */
    public static void fetchProvider(String providerId, Object payload, DataCallback listener) {
        ProviderCache.loadProvider(providerId, payload, listener);
    }


    public String AboutMe;
    public String CardColor;
    public ArrayList<BasicNameValuePair> Questions;
    public String Phone;
    public String DisplayName;
    public ContentResourceUIModel PhotoResource;
    public String ProviderId;


    /**
     * Strings start empty rather than null, so getAboutMe and getDisplayName work before data
     * arrives. Questions, Phone and PhotoResource stay null.
     */
    public ProviderUIModel() {
        super();

        this.AboutMe = "";
        this.CardColor = "";
        this.DisplayName = "";
        this.ProviderId = "";


    }

    /***
     * Returns the provider's about me paragraph, trimmed.
     * @return The about me declaration for this provider.
     */
    @Override
    public String getAboutMe() {
        // Requires AboutMe to be non-null. The constructor sets it to an empty string, but a later
        // assignment of null would make trim fail.
        return this.AboutMe.trim();
    }

    /**
     * The text description of this provider's role/status. Always empty for a plain provider.
     *
     * @return The description of this provider's current status.
     */
    @Override
    public String getCareTeamMemberStatusDescription() {
        return "";
    }

    /**
     * The color filter for images of this provider.
     *
     * @return The color filter for images of this provider.
     */
    @KeepForBindingOrReflection
    public ColorMatrixColorFilter getColorFilter() {
        // Builds a new filter on every call from this provider.
        return ImageUtils.createProviderCardFilter(this);
    }

    /**
     * The display name for this provider.
     * @return The provider's display name.
     */
    @Override
    public String getDisplayName() {
        return this.DisplayName;
    }

    /**
     * The bitmap for this provider's photo.<br>
     * Calculated by chaining the logic of {@link #getLabel()} into {@link ImageManager#getBitmap(String)}.
     *
     * @return The bitmap for this provider's photo.
     */
    @Override
    public Bitmap getImageBitmap() {
        // The lookup key is the photo's display URL, or an empty string when there is no
        // PhotoResource.
        return ImageManager.getBitmap(this.getLabel());
    }

    /**
     * This provider's questions about me.
     * @return This provider's questions about me.
     */
    @Override
    public List<BasicNameValuePair> getQuestions() {
        // Returns the list itself, which may be null. Check hasQuestions before iterating.
        return this.Questions;
    }

    /**
     * The text role title for this provider. Always empty for a plain provider.
     *
     * @return The title.
     */
    @Override
    public String getRole() {
        return "";
    }

    /**
     * The provider type's color, as a hex string that can be read by {@link android.graphics.Color}<br/>
     * Formatted as #[a][r][g][b]<br/>
     * where [a] [r] [g] [b] are each a two-digit hex code
     *
     * @return The provider type's color, as a hex string.
     */
    @Override
    public String getRoleColor() {
        // The same grey for every plain provider: alpha aa, and red, green and blue each 77.
        return "#aa777777";
    }

    /**
     * Determines if the provider has an About Me paragraph.
     * @return True if this provider has an about me declaration; otherwise false.
     */
    @Override
    public boolean hasAboutMe() {
        // Does not trim, so an AboutMe of only spaces counts as present while getAboutMe returns
        // "".
        return this.AboutMe != null && !this.AboutMe.isEmpty();
    }

    /**
     * Determines if the provider has an about me paragraph or any questions.
     * @return True if this provider has an about me paragraph or questions.
     */
    @Override
    public boolean hasPublishedPersonalInfo() { return this.hasAboutMe() || this.hasQuestions(); }

    /**
     * Determines if this provider has any questions.
     * @return True if this provider has at least one question.
     */
    @Override
    public boolean hasQuestions() {
        return this.Questions != null && !this.Questions.isEmpty();
    }

    /**
     * The location of this provider's photo.
     *
     * @return The display URL of {@link #PhotoResource}, or an empty string if there is none.
     */
    @Override
    public String getLabel() {
        // A null PhotoResource gives an empty label rather than null.
        if (PhotoResource == null) {
            return "";
        } else {
            return this.PhotoResource.getDisplayUrl();
        }
    }

    /**
     * Has no effect. The label always comes from PhotoResource.
     */
    @Override
    public void setLabel(String label) {}

    /**
     * Determines if this provider is the attending physician.
     *
     * @return Always false for a plain provider.
     */
    @Override
    public boolean isAttending() {
        return false;
    }

    /**
     * Determines if this provider is part of the patient's Care Team.
     *
     * @return Always false for a plain provider.
     */
    @Override
    public boolean isCareTeamProvider() {
        return false;

    }

    /***
     * @return true if this provider is featured and should be shown bigger.
     */
    @Override
    public boolean isFeaturedProvider() {
        return false;
    }

    /***
     * The text label describing this provider's status. Always empty for a plain provider.
     *
     * @return The description of this provider's current status.
     */
    @Override
    public String getStatusLabel() {
        return "";
    }

    /**
     * Determines if this provider is still active.
     *
     * @return Always false for a plain provider.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public String getDescription() {
        // Returns null, while the other text getters here return "".
        return null;
       }

    /**
     * Executes download so that the entire object is not required to be static.
     */
    @Override
    public void execute(String providerId, Object payload, DataCallback listener) {
        // Ignores this instance's fields and goes through the shared provider cache. The listener
        // is called asynchronously.
        fetchProvider(providerId, payload, listener);
    }
}

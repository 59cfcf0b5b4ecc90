/*
 * Binds a ProviderProfile onto the provider popup. It covers name, role, status, about-me text, a
 * role-coloured strip, a container of question rows and several sections shown or hidden by the
 * profile's flags. setProvider sets bit 0x1 and a full invalidate sets 0x2. executeBindings copies
 * and clears the flags under the lock and, when either bit is set, reads every profile value once,
 * turns booleans into VISIBLE/GONE, parses the role colour and writes everything to the views. The
 * role-label text resource is applied only on a full invalidate, not on each profile change.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.bedside.R;

public class CareteamProviderPopupBindingImpl extends CareteamProviderPopupBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.brivitra.bedside.widgets.StorableImageImageView mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @NonNull
    private final android.view.View mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;

    public CareteamProviderPopupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 14 slots. Slots 6, 7, 8, 9, 2, 13, 11 and 3 become the public text
        // fields in constructor order; 0, 1, 4, 5, 10 and 12 stay private.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private CareteamProviderPopupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            );
        this.aboutMeTitle.setTag(null);
        this.aboutMeText.setTag(null);
        this.aboutMyRoleLabel.setTag(null);
        this.statusText.setTag(null);
        this.displayNameText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.brivitra.bedside.widgets.StorableImageImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.statusDescriptionText.setTag(null);
        this.notPublishedText.setTag(null);
        this.roleText.setTag(null);
        setRootTag(root);
        // The initial full bind sets 0x2, so the role label gets its text even before any profile
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Here 0x2 means invalidate-all, because this binding has one variable and it uses
                // bit 0x1.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 26 maps to the profile; any other id returns false and changes nothing.
        if (26 == variableId) {
            setProvider((com.brivitra.bedside.interfaces.types.ProviderProfile) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProvider(@Nullable com.brivitra.bedside.interfaces.types.ProviderProfile ProviderModel) {
        this.mProviderModel = ProviderModel;
        synchronized(this) {
            // 0x1 passes the 0x3 mask, so a new profile rebinds every profile-driven view but
            // leaves the role label as it is.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one synchronized block, so a concurrent setProvider
            // keeps its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivitra.bedside.interfaces.types.ProviderProfile providerModel = mProviderModel;
        int userGenericDrawable = 0;
        int questionLayoutResId = 0;
        java.lang.String providerModelGetRole = null;
        java.lang.String providerModelGetStatusLabel = null;
        java.lang.String providerModelGetDisplayName = null;
        boolean providerModelHasQuestions = false;
        boolean providerModelHasPublishedPersonalInfo = false;
        java.lang.String providerModelGetCareTeamMemberStatusDescription = null;
        boolean providerModelIsFeaturedProvider = false;
        java.util.List<com.brivitra.bedside.data.objects.BasicNameValuePair> providerModelGetQuestions = null;
        java.lang.String providerModelGetAboutMe = null;
        boolean providerModelHasAboutMe = false;
        java.lang.String providerModelGetRoleColor = null;
        boolean providerModelIsActive = false;
        int viewsVisibleProviderModelIsActiveViewVISIBLEViewGONE = 0;
        int questionsLayoutViewsVisibleProviderModelHasQuestionsViewVISIBLEViewGONE = 0;
        int viewsVisibleProviderModelHasPublishedPersonalInfoViewGONEViewVISIBLE = 0;
        int viewsVisibleProviderModelIsFeaturedProviderViewVISIBLEViewGONE = 0;
        int viewsVisibleProviderModelHasPublishedPersonalInfoViewVISIBLEViewGONE = 0;
        int viewsVisibleProviderModelHasAboutMeViewVISIBLEViewGONE = 0;
        int colorParseColorProviderModelGetRoleColor = 0;
        int aboutMyRoleLabelResId = 0;

        // A new profile or a full invalidate triggers the full read. With a null profile every
        // flag stays false, so most sections hide while the not-published notice shows.
        if ((dirtyFlags & 0x3L) != 0) {

                // read R.drawable.user_generic
                userGenericDrawable = R.drawable.user_generic;
                // read R.layout.careteam_provider_question_item
                questionLayoutResId = R.layout.careteam_provider_question_item;

                if (providerModel != null) {
                    // read providerModel.getRole()
                    providerModelGetRole = providerModel.getRole();
                    // read providerModel.getStatusLabel()
                    providerModelGetStatusLabel = providerModel.getStatusLabel();
                    // read providerModel.getDisplayName()
                    providerModelGetDisplayName = providerModel.getDisplayName();
                    // read providerModel.hasQuestions()
                    providerModelHasQuestions = providerModel.hasQuestions();
                    // read providerModel.hasPublishedPersonalInfo()
                    providerModelHasPublishedPersonalInfo = providerModel.hasPublishedPersonalInfo();
                    // read providerModel.getCareTeamMemberStatusDescription()
                    providerModelGetCareTeamMemberStatusDescription = providerModel.getCareTeamMemberStatusDescription();
                    // read providerModel.isFeaturedProvider()
                    providerModelIsFeaturedProvider = providerModel.isFeaturedProvider();
                    // read providerModel.getQuestions()
                    providerModelGetQuestions = providerModel.getQuestions();
                    // read providerModel.getAboutMe()
                    providerModelGetAboutMe = providerModel.getAboutMe();
                    // read providerModel.hasAboutMe()
                    providerModelHasAboutMe = providerModel.hasAboutMe();
                    // read providerModel.getRoleColor()
                    providerModelGetRoleColor = providerModel.getRoleColor();
                    // read providerModel.isActive()
                    providerModelIsActive = providerModel.isActive();
                }
                // Each condition records its outcome as one of a pair of local bits, for example
                // 0x80 with questions and 0x40 without.
                if ((dirtyFlags & 0x3L) != 0) {
                    if (providerModelHasQuestions) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    // Published personal info sets two bits per branch because it drives two
                    // visibility values, one the inverse of the other.
                    if (providerModelHasPublishedPersonalInfo) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x100L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (providerModelIsFeaturedProvider) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (providerModelHasAboutMe) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (providerModelIsActive) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                    // read providerModel.hasQuestions() ? View.VISIBLE : View.GONE
                    questionsLayoutViewsVisibleProviderModelHasQuestionsViewVISIBLEViewGONE = providerModelHasQuestions ? View.VISIBLE : View.GONE;
                    // read providerModel.hasPublishedPersonalInfo() ? View.VISIBLE : View.GONE
                    viewsVisibleProviderModelHasPublishedPersonalInfoViewVISIBLEViewGONE = providerModelHasPublishedPersonalInfo ? View.VISIBLE : View.GONE;
                    // read providerModel.hasPublishedPersonalInfo() ? View.GONE : View.VISIBLE
                    viewsVisibleProviderModelHasPublishedPersonalInfoViewGONEViewVISIBLE = providerModelHasPublishedPersonalInfo ? View.GONE : View.VISIBLE;
                    // read providerModel.isFeaturedProvider() ? View.VISIBLE : View.GONE
                    viewsVisibleProviderModelIsFeaturedProviderViewVISIBLEViewGONE = providerModelIsFeaturedProvider ? View.VISIBLE : View.GONE;
                    // read providerModel.hasAboutMe() ? View.VISIBLE : View.GONE
                    viewsVisibleProviderModelHasAboutMeViewVISIBLEViewGONE = providerModelHasAboutMe ? View.VISIBLE : View.GONE;
                    // read Color.parseColor(providerModel.getRoleColor())
                    try {
                        // A null or malformed role colour makes parseColor throw. A colour int of
                        // 0 has zero alpha, so in that case the strip background and role text are
                        // drawn fully transparent.
                        colorParseColorProviderModelGetRoleColor = android.graphics.Color.parseColor(providerModelGetRoleColor);
                    } catch (RuntimeException e) {
                        // a missing or malformed role colour leaves the value at 0
                        colorParseColorProviderModelGetRoleColor = 0;
                    }
                    // read providerModel.isActive() ? View.VISIBLE : View.GONE
                    viewsVisibleProviderModelIsActiveViewVISIBLEViewGONE = providerModelIsActive ? View.VISIBLE : View.GONE;
        }
        // The label resource id is loaded only on a full invalidate. On a profile-only change it
        // stays 0, but it is not applied then either, since the write below uses the same 0x2
        // test.
        if ((dirtyFlags & 0x2L) != 0) {
                // read R.string.careteam_aboutMyRoleLabel
                aboutMyRoleLabelResId = R.string.careteam_aboutMyRoleLabel;
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // The about-me title and text share one visibility value, so both hide together when
            // the profile has no about-me.
            this.aboutMeTitle.setVisibility(viewsVisibleProviderModelHasAboutMeViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.aboutMeText, providerModelGetAboutMe);
            this.aboutMeText.setVisibility(viewsVisibleProviderModelHasAboutMeViewVISIBLEViewGONE);
            // The role label and the status text show only for an active profile.
            this.aboutMyRoleLabel.setVisibility(viewsVisibleProviderModelIsActiveViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, providerModelGetStatusLabel);
            this.statusText.setVisibility(viewsVisibleProviderModelIsActiveViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.displayNameText, providerModelGetDisplayName);
            ImageViewAdapters.bindStorableImage(this.mboundView1, providerModel, userGenericDrawable);
            // The question container in slot 10 is GONE without questions. bindItems receives the
            // question pairs and the careteam_provider_question_item layout to fill it.
            this.mboundView10.setVisibility(questionsLayoutViewsVisibleProviderModelHasQuestionsViewVISIBLEViewGONE);
            ListBindingAdapters.bindItems(this.mboundView10, providerModelGetQuestions, questionLayoutResId, null, null);
            this.mboundView12.setVisibility(viewsVisibleProviderModelIsFeaturedProviderViewVISIBLEViewGONE);
            // The plain view in slot 4 gets the parsed role colour as a drawable background, and
            // the role text below gets the same colour as its text colour.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, androidx.databinding.adapters.Converters.convertColorToDrawable(colorParseColorProviderModelGetRoleColor));
            // These two visibilities are opposites: the section in slot 5 shows when personal info
            // is published, and the not-published text shows otherwise.
            this.mboundView5.setVisibility(viewsVisibleProviderModelHasPublishedPersonalInfoViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusDescriptionText, providerModelGetCareTeamMemberStatusDescription);
            this.notPublishedText.setVisibility(viewsVisibleProviderModelHasPublishedPersonalInfoViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.roleText, providerModelGetRole);
            this.roleText.setTextColor(colorParseColorProviderModelGetRoleColor);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Sets the role label text from the resource id loaded above, on full invalidates
            // only.
            TextViewAdapters.setTextForId(this.aboutMyRoleLabel, aboutMyRoleLabelResId);
        }
    }
    // dirty flags: 0x1 providerModel, 0x2 invalidate all; higher bits record which way each condition went
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

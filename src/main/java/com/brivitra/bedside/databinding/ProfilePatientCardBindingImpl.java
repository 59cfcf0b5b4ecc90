/*
 * Binds one PatientPersonalization to a profile card in both directions. Personalization values
 * and the capabilities of the linked context's patient set text, visibility, tint, switch state
 * and spinner contents. Three inverse listeners copy the switch state, spinner selection and
 * nickname text back into the personalization. The personalization is registered as observed field
 * 0, so its property events reach onFieldChange and set finer dirty bits, and executeBindings
 * recomputes only the value groups whose masks share those bits. Photo row taps go through
 * handleClick, which hands them to the listener current at tap time.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.data.settings.PatientPersonalization;
import com.brivitra.bedside.generated.callback.OnClickListener;
import com.brivitra.bedside.interfaces.listeners.PersonalizationButtonListener;
import com.brivitra.bedside.uimodels.provisioning.ProxyRelationshipUIModel;
import com.brivitra.bedside.uimodels.provisioning.ProxyRelationshipsUIModel;
import com.brivitra.bedside.widgets.StorableImageImageView;
import com.brivitra.bedside.widgets.VoiceEditTextView;

public class ProfilePatientCardBindingImpl extends ProfilePatientCardBinding implements OnClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    // writes the switch state back into the personalization
    private InverseBindingListener enableSwitchCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the live switch state on each change; with no personalization bound, the new
            // state is dropped instead of stored.
            boolean checked = ProfilePatientCardBindingImpl.this.enableSwitch.isChecked();
            PatientPersonalization personalization = ProfilePatientCardBindingImpl.this.personalization;
            if (personalization != null) {
                personalization.setTvEnabled(checked);
            }
        }
    };

    /**
     * Copies the spinner selection into the personalization; the selected item is cast to
     * ProxyRelationshipUIModel, so the spinner must hold only that type.
     */
    private InverseBindingListener relationshipSpinnerSelectedItemAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            Object selectedItem = ProfilePatientCardBindingImpl.this.relationshipSpinner.getSelectedItem();
            PatientPersonalization personalization = ProfilePatientCardBindingImpl.this.personalization;
            if (personalization != null) {
                personalization.setProxyRelationship((ProxyRelationshipUIModel) selectedItem);
            }
        }
    };

    /**
     * Copies the name field's current text into the personalization as its nickname, and does
     * nothing while no personalization is bound.
     */
    private InverseBindingListener nameEditTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = ProfilePatientCardBindingImpl.this.nameEdit.getText();
            PatientPersonalization personalization = ProfilePatientCardBindingImpl.this.personalization;
            if (personalization != null) {
                personalization.setNickname(text);
            }
        }
    };

    /**
     * Bits 0x1 and 0x4 to 0x80 mark personalization changes, 0x2 the listener and 0x100
     * invalidate-all; the higher bits are set only on the local copy inside executeBindings. The
     * initial all-ones value is replaced by the constructor's invalidateAll.
     */
    private long dirtyFlags = -1;
    private final CardView cardView;

    private final TextView titleText;

    private final LinearLayout switchRow;

    private final Switch enableSwitch;

    private final LinearLayout spinnerRow;

    private final Spinner relationshipSpinner;

    private final LinearLayout photoRow;

    private final FrameLayout photoContainer;

    private final TextView editPhotoText;

    private final FrameLayout guardianContainer;

    private final VoiceEditTextView nameEdit;

    private final LinearLayout descriptionRow;

    private final TextView descriptionText;

    /**
     * The single click callback, with source id 1, attached to the photo row during binding.
     */
    private final View.OnClickListener mCallback2;
    public ProfilePatientCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Fourteen slots, indices 0 to 13, all located by tag since sViewsWithIds is null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ProfilePatientCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 reserves one observed field, slot 0, which setPersonalization uses for
        // the personalization.
        super(bindingComponent, root, 1
            , (StorableImageImageView) bindings[4]
            );
        this.photoView.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.switchRow = (LinearLayout) bindings[10];
        this.switchRow.setTag(null);
        this.enableSwitch = (Switch) bindings[11];
        this.enableSwitch.setTag(null);
        this.spinnerRow = (LinearLayout) bindings[12];
        this.spinnerRow.setTag(null);
        this.relationshipSpinner = (Spinner) bindings[13];
        this.relationshipSpinner.setTag(null);
        this.photoRow = (LinearLayout) bindings[2];
        this.photoRow.setTag(null);
        this.photoContainer = (FrameLayout) bindings[3];
        this.photoContainer.setTag(null);
        this.editPhotoText = (TextView) bindings[5];
        this.editPhotoText.setTag(null);
        this.guardianContainer = (FrameLayout) bindings[6];
        this.guardianContainer.setTag(null);
        this.nameEdit = (VoiceEditTextView) bindings[7];
        this.nameEdit.setTag(null);
        this.descriptionRow = (LinearLayout) bindings[8];
        this.descriptionRow.setTag(null);
        this.descriptionText = (TextView) bindings[9];
        this.descriptionText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        // The click callback is created before this first invalidation so that the first pass can
        // attach it to the photo row.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
                return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x100, which every mask in executeBindings includes, so the pass sets every
            // view and installs the inverse listeners.
            dirtyFlags = 0x100L;
        }
        requestRebind();
    }

    // marks the bindings that depend on the changed personalization property
    private boolean onPersonalizationChanged(PatientPersonalization Personalization, int fieldId) {
        // Each recognised property id sets one bit: 0 sets 0x1, the same bit as replacing the
        // object, so everything rebinds; 6 sets 0x4 (context-derived views); 42 sets 0x8 (guardian
        // container); 28 sets 0x10 (nickname); 19 sets 0x20 (switch); 39 and 37 set 0x40 and 0x80
        // (spinner). Returning false for any other id reports that nothing needs rebinding.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, the personalization registered in setPersonalization; any
        // other id returns false.
        switch (localFieldId) {
            case 0 :
                return onPersonalizationChanged((PatientPersonalization) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 26 sets the personalization and 23 sets the listener; other ids return false.
        if (26 == variableId) {
            setPersonalization((PatientPersonalization) variable);
        }
        else if (23 == variableId) {
            setListener((PersonalizationButtonListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(PersonalizationButtonListener Listener) {
        // Bit 0x2 is outside mask 0x1fd, so the resulting pass changes no view; handleClick reads
        // the listener when a tap happens.
        this.listener = Listener;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setPersonalization(PatientPersonalization Personalization) {
        // Registers the new personalization as observed field 0 and drops the registration on the
        // previous one, so only the current object's property events reach onFieldChange.
        updateRegistration(0, Personalization);
        this.personalization = Personalization;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public final void handleClick(int sourceId, android.view.View callbackArg0) {
        // localize variables for thread safety
        // personalization
        PatientPersonalization personalization = this.personalization;
        // listener
        PersonalizationButtonListener listener = this.listener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;


        // sourceId is ignored because only one callback exists; with no listener, the tap is
        // dropped. The personalization passed on may be null.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.onTapPhotoButton(callbackArg0, personalization);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // variable data
        LinkedContext context = null;
        ProxyRelationshipUIModel selectedProxyRelationship = null;
        ProxyRelationshipsUIModel proxyRelationships = null;
        PatientPersonalization personalization = this.personalization;
        boolean personalizationGuardiansAccessPermitted = false;
        int guardianContainerVisibility = 0;
        boolean personalizationHasPhoto = false;
        boolean personalizationCanOptOut = false;
        java.lang.String editPhotoLabel = null;
        int switchRowVisibility = 0;
        java.lang.String nickname = null;
        boolean enableSwitchChecked = false;
        LinkedPatient patient = null;
        int accentColor = 0;
        boolean patientCanSetNicknames = false;
        java.lang.String patientName = null;
        boolean patientSupportsProxyRelationships = false;
        boolean contextPatientSupportsDisplayOfPatientPhoto = false;
        boolean patientCanChangePhoto = false;
        int spinnerRowVisibility = 0;
        int photoRowVisibility = 0;
        int editPhotoTextVisibility = 0;
        int nameEditVisibility = 0;
        int descriptionRowVisibility = 0;

        // 0x1fd covers every bit except the listener's 0x2, so a listener-only change skips all
        // reads.
        if ((dirtyFlags & 0x1fdL) != 0) {


            // Mask 0x1c1 is personalization 0x1, the two spinner property bits 0x40 and 0x80, and
            // invalidate-all 0x100; both values feed the spinner together.
            if ((dirtyFlags & 0x1c1L) != 0) {
                    // read personalization.selectedProxyRelationship
                    selectedProxyRelationship = (personalization != null) ? personalization.getProxyRelationship() : null;
                    // read personalization.proxyRelationships
                    proxyRelationships = (personalization != null) ? personalization.getProxyRelationships() : null;
            }
            // Mask 0x109 adds property bit 0x8. The guardian container's visibility comes from
            // isHasNickname(): true gives VISIBLE, while false or a null personalization gives
            // GONE.
            if ((dirtyFlags & 0x109L) != 0) {

                    // read personalization.guardiansAccessPermitted
                    personalizationGuardiansAccessPermitted = (personalization != null) ? personalization.isHasNickname() : false;
                if((dirtyFlags & 0x109L) != 0) {
                    if(personalizationGuardiansAccessPermitted) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                    guardianContainerVisibility = personalizationGuardiansAccessPermitted ? View.VISIBLE : View.GONE;
            }
            // Mask 0x101 holds no property-specific bit, so these two values refresh only when the
            // personalization is replaced, field id 0 is reported, or everything is invalidated.
            if ((dirtyFlags & 0x101L) != 0) {

                    // read personalization.hasPhoto
                    personalizationHasPhoto = (personalization != null) ? personalization.isPhotoEditable() : false;
                    // read personalization.canOptOut
                    personalizationCanOptOut = (personalization != null) ? personalization.canEditPersonalization() : false;
                if((dirtyFlags & 0x101L) != 0) {
                    if(personalizationHasPhoto) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if((dirtyFlags & 0x101L) != 0) {
                    if(personalizationCanOptOut) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                    // isPhotoEditable() true selects R.string.profile_editPhoto; false, including
                    // a null personalization, selects R.string.profile_addPhoto.
                    editPhotoLabel = this.editPhotoText.getResources().getString(personalizationHasPhoto ? R.string.profile_editPhoto : R.string.profile_addPhoto);
                    // The switch row shows only when canEditPersonalization() returns true.
                    switchRowVisibility = personalizationCanOptOut ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x111L) != 0) {

                    // read personalization.nickname
                    nickname = (personalization != null) ? personalization.getNickname() : null;
            }
            // A null personalization defaults the switch to checked, unlike the other booleans in
            // this method, which default to false.
            if ((dirtyFlags & 0x121L) != 0) {

                    // read personalization.tvEnabled
                    enableSwitchChecked = (personalization != null) ? personalization.getTvEnabled() : true;
            }
            // Mask 0x105 adds property bit 0x4. Everything in this block comes from the
            // personalization's context and its patient; a null at either level gives colour 0, a
            // null name and false for all four capabilities, which hides the spinner row, photo
            // row, edit label and name field.
            if ((dirtyFlags & 0x105L) != 0) {

                    // read personalization.linkedContext
                    context = (personalization != null) ? personalization.getContext() : null;


                    // read context.accentColor
                    accentColor = (context != null) ? context.getAccentColor() : 0;


                    // read context.patient
                    patient = (context != null) ? context.getPatient() : null;

                    patientCanSetNicknames = (patient != null) ? patient.canSetNickname() : false;
                    patientName = (patient != null) ? patient.getName() : null;
                    patientSupportsProxyRelationships = (patient != null) ? patient.isOrganizationAccessible() : false;
                    contextPatientSupportsDisplayOfPatientPhoto = (patient != null) ? patient.supportsDisplayOfPatientPhoto() : false;
                    patientCanChangePhoto = (patient != null) ? patient.canSetPhoto() : false;
                if((dirtyFlags & 0x105L) != 0) {
                    if(patientCanSetNicknames) {
                            dirtyFlags |= 0x1010000L;
                    }
                    else {
                            dirtyFlags |= 0x808000L;
                    }
                }
                if((dirtyFlags & 0x105L) != 0) {
                    if(patientSupportsProxyRelationships) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                if((dirtyFlags & 0x105L) != 0) {
                    if(contextPatientSupportsDisplayOfPatientPhoto) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x105L) != 0) {
                    if(patientCanChangePhoto) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    spinnerRowVisibility = patientSupportsProxyRelationships ? View.VISIBLE : View.GONE;
                    editPhotoTextVisibility = patientCanChangePhoto ? View.VISIBLE : View.GONE;
                    nameEditVisibility = patientCanSetNicknames ? View.VISIBLE : View.GONE;
                    // The name field and the description row are exclusive: canSetNickname() true
                    // shows the editable field and hides the description, and false does the
                    // reverse.
                    descriptionRowVisibility = patientCanSetNicknames ? View.GONE : View.VISIBLE;
                    photoRowVisibility = contextPatientSupportsDisplayOfPatientPhoto ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0x105L) != 0) {

            ViewAdapters.setBackgroundTint(this.photoView, accentColor);
            TextViewBindingAdapter.setText(this.titleText, patientName);
            this.spinnerRow.setVisibility(spinnerRowVisibility);
            this.photoRow.setVisibility(photoRowVisibility);
            // Attaches the click callback and makes the row clickable only when canSetPhoto() is
            // true.
            ViewBindingAdapter.setOnClick(this.photoRow, mCallback2, patientCanChangePhoto);
            ViewAdapters.setBackgroundTint(this.photoContainer, accentColor);
            this.editPhotoText.setVisibility(editPhotoTextVisibility);
            this.nameEdit.setVisibility(nameEditVisibility);
            this.descriptionRow.setVisibility(descriptionRowVisibility);
        }
        if ((dirtyFlags & 0x101L) != 0) {

            this.switchRow.setVisibility(switchRowVisibility);
            TextViewBindingAdapter.setText(this.editPhotoText, editPhotoLabel);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.enableSwitch, enableSwitchChecked);
        }
        // The inverse listeners are attached only when the invalidate-all bit is set, as on the
        // constructor's first pass, not on ordinary variable or property changes.
        if ((dirtyFlags & 0x100L) != 0) {

            CompoundButtonBindingAdapter.setListeners(this.enableSwitch, null, enableSwitchCheckedAttrChanged);
            TextViewAdapters.bindTextWatcher(this.nameEdit, null, null, null, nameEditTextAttrChanged);
        }
        if ((dirtyFlags & 0x1c1L) != 0) {

            // Supplies the relationship list, the item layout, the current selection and the
            // inverse listener that copies user selections back.
            SpinnerAdapters.bindSpinner(this.relationshipSpinner, proxyRelationships, R.layout.profile_proxy_relationship_spinner_item, selectedProxyRelationship, relationshipSpinnerSelectedItemAttrChanged);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            this.guardianContainer.setVisibility(guardianContainerVisibility);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            // The nickname fills both the editable name field and the read-only description; the
            // visibility set from canSetNickname() decides which one shows.
            this.nameEdit.setText(nickname);
            TextViewBindingAdapter.setText(this.descriptionText, nickname);
        }
    }
    // dirty flag
    /* flag bit 0b1 for personalization */
    /* flag bit 0b10 for listener */
    /* flag bit 0b100000000 for invalidate all */
    // end
}

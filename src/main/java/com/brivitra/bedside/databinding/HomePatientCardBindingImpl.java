/*
 * Binds a patient card's UI model to the home card layout and to its three included layouts:
 * vitals, problem list and medication list. The card, its patient-info model and four list models
 * reached through them are observed in six registration slots. Any change they report, and any
 * call to setPatientCard or setListener, ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings snapshots and clears those bits, derives each value only when a bit it depends
 * on is set, writes the views under the same masks, and then flushes the nested bindings. In that
 * one pass it sets the header, photo badge, admission labels, a progress bar, the vitals group,
 * the list area, a divider and a zero-state view.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedAdmission;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.HomePatientInfoModel;
import com.brivitra.bedside.uimodels.home.MedicationListUIModel;
import com.brivitra.bedside.uimodels.home.PatientCardUIModel;
import com.brivitra.bedside.uimodels.home.ProblemListUIModel;
import com.brivitra.bedside.widgets.StorableImageImageView;
import com.brivitra.bedside.widgets.ZeroStateView;
import com.brivitra.bedside.widgets.ZeroStateViewColorKt;

public class HomePatientCardBindingImpl extends HomePatientCardBinding {

    /**
     * Parent slot 1 hosts the vitals layout, bound at array index 14. Parent slot 12 hosts the
     * problem and medication lists at indices 15 and 16, so mapBindings returns those three
     * bindings in exactly those array slots.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        INCLUDED_LAYOUTS = new ViewDataBinding.IncludedLayouts(17);
        INCLUDED_LAYOUTS.setIncludes(1, new String[] {"home_vital_group"}, new int[] {14}, new int[] {R.layout.home_vital_group});
        INCLUDED_LAYOUTS.setIncludes(12, new String[] {"home_problem_list", "home_medication_list"}, new int[] {15, 16}, new int[] {R.layout.home_problem_list, R.layout.home_medication_list});
        // With VIEWS_WITH_IDS null, mapBindings fills the 17-slot array only from tagged views and
        // the included layouts.
        VIEWS_WITH_IDS = null;
    }
    /**
     * Low bits record what changed: 0x1 the card variable, 0x2 to 0x20 model notifications, 0x40
     * the listener, 0x80 to 0x400 single properties, and 0x800 a full rebind. Higher bits are only
     * set inside executeBindings. The initial -1 is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    // views
    private final CardView cardView;
    private final RelativeLayout contentLayout;
    private final TextView pastAdmissionNotice;
    private final HomeVitalGroupBinding vitalGroup;
    private final ProgressBar progressBar;
    private final HomeProblemListBinding problemList;
    private final HomeMedicationListBinding medicationList;
    private final View divider;
    private final ZeroStateView zeroStateView;

    public HomePatientCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Maps the inflated tree into a 17-slot array of views and included bindings and hands it
        // to the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, INCLUDED_LAYOUTS, VIEWS_WITH_IDS));
    }
    private HomePatientCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable registration slots, matching localFieldId 0 to 5 in
        // onFieldChange.
        super(bindingComponent, root, 6
            , (LinearLayout) bindings[12]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[6]
            , (StorableImageImageView) bindings[8]
            , (TextView) bindings[3]
            , (FrameLayout) bindings[7]
            );
        // Bound views carry marker tags used only during mapping; each is reset to null once the
        // view is captured.
        this.cardRoot.setTag(null);
        this.cardContent.setTag(null);
        this.nameLabel.setTag(null);
        this.detailsLayout.setTag(null);
        this.statusText.setTag(null);
        this.photoImage.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.pastAdmissionNotice = (TextView) bindings[10];
        this.pastAdmissionNotice.setTag(null);
        this.vitalGroup = (HomeVitalGroupBinding) bindings[14];
        // Registers the included binding as a child of this one, which hasPendingBindings and
        // invalidateAll then also reach.
        setContainedBinding(vitalGroup);
        this.progressBar = (ProgressBar) bindings[11];
        this.progressBar.setTag(null);
        this.problemList = (HomeProblemListBinding) bindings[15];
        setContainedBinding(problemList);
        this.medicationList = (HomeMedicationListBinding) bindings[16];
        setContainedBinding(medicationList);
        this.divider = (View) bindings[13];
        this.divider.setTag(null);
        this.zeroStateView = (ZeroStateView) bindings[9];
        this.zeroStateView.setTag(null);
        this.roomText.setTag(null);
        this.badgeFrame.setTag(null);
        // setRootTag stores this binding on the root view so it can be found from the view;
        // invalidateAll then queues the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own bits are checked under the lock, then each included binding, so a pending change
        // anywhere in the card reports true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (vitalGroup.hasPendingBindings()) {
            return true;
        }
        if (problemList.hasPendingBindings()) {
            return true;
        }
        if (medicationList.hasPendingBindings()) {
            return true;
        }
        return false;            
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x800 is part of every mask that selects work from the low bits in executeBindings,
            // so setting it alone makes the next pass recompute and rewrite every value.
            mDirtyFlags = 2048L;
        }
        // The included bindings are invalidated as well, since otherwise their own values would
        // stay as last bound.
        vitalGroup.invalidateAll();
        problemList.invalidateAll();
        medicationList.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 card, 1 the info's problem list,
        // 2 the patient info, 3 the card's medication list, 4 the info's medication list, 5 the
        // card's problem list. Returning true asks for a rebind; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangePatientCardModel((PatientCardUIModel) object, fieldId);
            case 1 :
                return onChangeProblemListModel((ProblemListUIModel) object, fieldId);
            case 2 :
                return onChangePatientInfoModel((HomePatientInfoModel) object, fieldId);
            case 3 :
                return onChangeMedicationModel((MedicationListUIModel) object, fieldId);
            case 4 :
                return onChangeMedicationListModel((MedicationListUIModel) object, fieldId);
            case 5 :
                return onChangeProblemStatusModel((ProblemListUIModel) object, fieldId);
        }
        return false;
    }
    /**
     * Converts a card notification into a dirty bit. fieldId 0 (any change) marks the whole card
     * through 0x1, while specific property ids set narrower bits so that only the values depending
     * on them are recomputed.
     */
    private boolean onChangePatientCardModel(PatientCardUIModel PatientCardModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 44) {
            synchronized(this) {
                // Property 44 sets 0x80, which only the header-color mask 0x881 reads, so only the
                // background and the three tints are rewritten.
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                // Property 6 sets 0x100, read by the context, vitals and zero-state masks 0x901,
                // 0x905, 0xd05 and 0xd17.
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                // Property 17 shares 0x4 with the patient-info slot, so everything derived from
                // the patient info is recomputed.
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                // Property 8 sets 0x200, read only by the accent-color mask 0xa01.
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                // Property 35 shares 0x20 with the card problem-list slot: the problem-list
                // binding and the divider.
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 24) {
            synchronized(this) {
                // Property 24 shares 0x8 with the card medication-list slot, which only the
                // divider mask 0x829 reads.
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Patient-info notifications. fieldId 0 shares 0x4 with card property 17.
     */
    private boolean onChangePatientInfoModel(HomePatientInfoModel PatientInfoModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                // 0x400 feeds the list-visibility, zero-state and info masks 0xc17, 0xd05 and
                // 0xd17, but not the progress or vitals masks.
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                // Shares 0x2 with the info problem-list slot.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 24) {
            synchronized(this) {
                // Shares 0x10 with the info medication-list slot.
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 sets 0x10, read by 0xc17 and 0x815, so both the list visibility and the
     * medication-list binding refresh.
     */
    private boolean onChangeMedicationListModel(MedicationListUIModel MedicationListModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 sets 0x2, read by 0xc17 and 0xd17, which affects the list visibility.
     */
    private boolean onChangeProblemListModel(ProblemListUIModel ProblemListModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 sets 0x8, which only the divider mask 0x829 reads.
     */
    private boolean onChangeMedicationModel(MedicationListUIModel MedicationListModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 sets 0x20, read by the divider mask 0x829 and the problem-list mask 0x821.
     */
    private boolean onChangeProblemStatusModel(ProblemListUIModel ProblemListModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variable, Object variableValue) {
        boolean variableSet = true;
            if (26 == variable) {
                setPatientCard((PatientCardUIModel) variableValue);
            }
            else if (23 == variable) {
                setListener((TypeCallback) variableValue);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setListener(TypeCallback Listener) {
        // The listener is stored without registration. Its bit 0x40 is left out of the 0xfbf gate,
        // so a listener-only change skips all derivation and reaches only the block that passes it
        // to the two list bindings.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    public void setPatientCard(PatientCardUIModel PatientCard) {
        // Moves slot 0's observer from the previous card to the new one, so later changes arrive
        // through onChangePatientCardModel.
        updateRegistration(0, PatientCard);
        this.mCardModel = PatientCard;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Bits are copied and cleared under the lock; a change that arrives during the pass sets
        // fresh bits and requests another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once so the whole pass works on one card and one listener.
        PatientCardUIModel patientCard = mCardModel;
        TypeCallback listener = mListener;
        HomePatientInfoModel patientInfo;
        boolean infoProblemListHasItems;
        boolean patientInfoMissing;
        boolean patientInfoPresent;
        int themeColor;
        boolean cardProblemListHasItems;
        LinkedAdmission admission;
        LinkedContext linkedContext;
        String admissionDateLabel;
        boolean openAndCurrentlyAdmitted;
        int datesVisibility;
        int zeroStateColor;
        ProblemListUIModel cardProblemList;
        float headerPaddingLeft;
        int photoStyle;
        int photoVisibility;
        String pastAdmissionNoticeText;
        String name;
        LinkedPatient patient;
        int progressVisibility;
        String room;
        int pastAdmissionNoticeVisibility;
        MedicationListUIModel infoMedicationList;
        // 0xfbf is every low bit except the listener's 0x40.
        if ((dirtyFlags & 0xfbfL) != 0) {
            if ((dirtyFlags & 0xd17L) != 0) {
                // The info is re-read from the card and slot 2 follows it, so putting a new info
                // object on the card moves the observer.
                patientInfo = (patientCard != null) ? patientCard.getPatientInfoModel() : null;
                updateRegistration(2, patientInfo);
                if ((dirtyFlags & 0xc17L) != 0) {
                    ProblemListUIModel infoProblemList = (patientInfo != null) ? patientInfo.getProblemList() : null;
                    updateRegistration(1, infoProblemList);
                    // Bits from 0x4000 upward record branch results within this pass. 0x8000 or
                    // 0x4000 says whether the info has problems, and later steps use it to
                    // evaluate only the operand of an OR that is still needed.
                    infoProblemListHasItems = (infoProblemList != null) ? infoProblemList.hasProblems() : false;
                    if ((dirtyFlags & 0xc17L) != 0) {
                        if (infoProblemListHasItems) {
                            dirtyFlags |= 0x8000L;
                        }
                        else {
                            dirtyFlags |= 0x4000L;
                        }
                    }
                }
                else {
                    infoProblemListHasItems = false;
                }
                if ((dirtyFlags & 0x905L) != 0) {
                    // A null info, including the case of a null card, shows the progress bar and
                    // forces the vitals group hidden.
                    patientInfoMissing = (patientInfo == null);
                    if ((dirtyFlags & 0x805L) != 0) {
                        if (patientInfoMissing) {
                            dirtyFlags |= 0x80000L;
                        }
                        else {
                            dirtyFlags |= 0x40000L;
                        }
                    }
                    if ((dirtyFlags & 0x905L) != 0) {
                        if (patientInfoMissing) {
                            // 0x400000000 (info present) lets the vitals step below check the
                            // admission only when an info exists.
                            dirtyFlags |= 0x800000000L;
                        }
                        else {
                            dirtyFlags |= 0x400000000L;
                        }
                    }
                    // For example, a null info gives VISIBLE and a non-null info gives GONE.
                    progressVisibility = ((dirtyFlags & 0x805L) != 0 && !patientInfoMissing) ? View.GONE : View.VISIBLE;
                }
                else {
                    patientInfoMissing = false;
                    progressVisibility = 0;
                }
                if ((dirtyFlags & 0x815L) != 0) {
                    // Fetched here for the medication-list binding and reused by the empty-problem
                    // branch below; both register it in slot 4.
                    infoMedicationList = (patientInfo != null) ? patientInfo.getMedicationList() : null;
                    updateRegistration(4, infoMedicationList);
                }
                else {
                    infoMedicationList = null;
                }
                if ((dirtyFlags & 0xd05L) != 0) {
                    // 0x2000000 (info present) later lets isEmpty be called only on a non-null
                    // info.
                    patientInfoPresent = (patientInfo != null);
                    if ((dirtyFlags & 0xd05L) != 0) {
                        if (patientInfoPresent) {
                            dirtyFlags |= 0x2000000L;
                        }
                        else {
                            dirtyFlags |= 0x1000000L;
                        }
                    }
                }
                else {
                    patientInfoPresent = false;
                }
            }
            else {
                patientInfo = null;
                infoMedicationList = null;
                patientInfoMissing = false;
                infoProblemListHasItems = false;
                progressVisibility = 0;
                patientInfoPresent = false;
            }
            // The name and the notice text depend only on the card object, so they are recomputed
            // only for 0x1 or a full rebind.
            if ((dirtyFlags & 0x801L) != 0) {
                String pastAdmissionInfo;
                if (patientCard != null) {
                    pastAdmissionInfo = patientCard.getAdmissionRangeText();
                    name = (patientCard.getContext() != null) ? patientCard.getContext().getPatientName() : null;
                }
                else {
                    pastAdmissionInfo = null;
                    name = null;
                }
                // The admission range text is the format argument of the string resource; it is
                // built even when the notice will be hidden.
                pastAdmissionNoticeText = pastAdmissionNotice.getResources().getString(R.string.home_pastAdmissionNoticeLabel, pastAdmissionInfo);
            }
            else {
                pastAdmissionNoticeText = null;
                name = null;
            }
            // With a null card the color is 0, and that 0 is still written to the background and
            // the tints.
            if ((dirtyFlags & 0x881L) != 0 && patientCard != null) {
                themeColor = patientCard.getHeaderColor();
            }
            else {
                themeColor = 0;
            }
            if ((dirtyFlags & 0x829L) != 0) {
                // The card's own problem list feeds the problem-list binding and the divider; it
                // is separate from the info's problem list, which drives the list visibility.
                cardProblemList = (patientCard != null) ? patientCard.getProblemListUIModel() : null;
                updateRegistration(5, cardProblemList);
                cardProblemListHasItems = (cardProblemList != null) ? cardProblemList.hasProblems() : false;
                if ((dirtyFlags & 0x829L) != 0) {
                    if (cardProblemListHasItems) {
                        // 0x20000000000 marks that the card has problems, the only case in which
                        // the card's medication list is read below.
                        dirtyFlags |= 0x20000000000L;
                    }
                    else {
                        dirtyFlags |= 0x10000000000L;
                    }
                }
            }
            else {
                cardProblemList = null;
                cardProblemListHasItems = false;
            }
            if ((dirtyFlags & 0x901L) != 0) {
                // Every value in this block comes from the linked context. Without a context the
                // photo style is 0, room and patient are null, and both admission checks are
                // false.
                linkedContext = (patientCard != null) ? patientCard.getContext() : null;
                if (linkedContext != null) {
                    photoStyle = linkedContext.getPatientIconResource();
                    patient = linkedContext.getPatient();
                    room = (linkedContext.getAdmission() != null) ? linkedContext.getAdmission().getAdmissionArea() : null;
                    admission = linkedContext.getAdmission();
                }
                else {
                    patient = null;
                    room = null;
                    admission = null;
                    photoStyle = 0;
                }
                boolean supportsPhoto = (patient != null) ? patient.supportsDisplayOfPatientPhoto() : false;
                if ((dirtyFlags & 0x901L) != 0) {
                    if (supportsPhoto) {
                        // Each constant sets two branch bits at once, here 0x200000000 and 0x2000.
                        dirtyFlags |= 0x200002000L;
                    }
                    else {
                        dirtyFlags |= 0x100001000L;
                    }
                }
                boolean admissionHasDateInfo;
                if (admission != null) {
                    openAndCurrentlyAdmitted = admission.isOpenAndCurrentlyAdmitted();
                    // A non-null discharge date shows detailsLayout; a null one hides it.
                    admissionHasDateInfo = admission.getDischargeDate() != null;
                }
                else {
                    openAndCurrentlyAdmitted = false;
                    admissionHasDateInfo = false;
                }
                if ((dirtyFlags & 0x901L) != 0) {
                    if (openAndCurrentlyAdmitted) {
                        dirtyFlags |= 0x8000800000L;
                    }
                    else {
                        dirtyFlags |= 0x4000400000L;
                    }
                }
                if ((dirtyFlags & 0x901L) != 0) {
                    if (admissionHasDateInfo) {
                        dirtyFlags |= 0x20000000L;
                    }
                    else {
                        dirtyFlags |= 0x10000000L;
                    }
                }
                // Photo support sets the badge visibility and chooses which of two left-padding
                // dimensions the header uses.
                photoVisibility = supportsPhoto ? View.VISIBLE : View.GONE;
                headerPaddingLeft = cardContent.getResources().getDimension(supportsPhoto ? R.dimen.patientCardHeaderWithPicture_leftpadding : R.dimen.patientCardHeaderWithoutPicture_leftpadding);
                // A current open admission hides the past-admission notice and uses the first
                // string for statusText; otherwise the notice shows and the second string is used.
                pastAdmissionNoticeVisibility = openAndCurrentlyAdmitted ? View.GONE : View.VISIBLE;
                admissionDateLabel = statusText.getResources().getString(openAndCurrentlyAdmitted ? R.string.home_dischargeDateLabel : R.string.home_pastAdmissionDateRangeLabel);
                datesVisibility = admissionHasDateInfo ? View.VISIBLE : View.GONE;
            }
            else {
                admissionDateLabel = null;
                linkedContext = null;
                patient = null;
                room = null;
                admission = null;
                datesVisibility = 0;
                pastAdmissionNoticeVisibility = 0;
                photoStyle = 0;
                photoVisibility = 0;
                headerPaddingLeft = 0.0F;
                openAndCurrentlyAdmitted = false;
            }
            // Accent color for the zero-state view, 0 when the card is null.
            if ((dirtyFlags & 0xa01L) != 0 && patientCard != null) {
                zeroStateColor = patientCard.getAccentColor();
            }
            else {
                zeroStateColor = 0;
            }
        }
        else {
            admissionDateLabel = null;
            room = null;
            patientInfo = null;
            patient = null;
            infoMedicationList = null;
            cardProblemList = null;
            linkedContext = null;
            pastAdmissionNoticeText = null;
            name = null;
            admission = null;
            datesVisibility = 0;
            patientInfoMissing = false;
            infoProblemListHasItems = false;
            photoStyle = 0;
            cardProblemListHasItems = false;
            themeColor = 0;
            pastAdmissionNoticeVisibility = 0;
            patientInfoPresent = false;
            progressVisibility = 0;
            zeroStateColor = 0;
            photoVisibility = 0;
            headerPaddingLeft = 0.0F;
            openAndCurrentlyAdmitted = false;
        }
        boolean cardMedicationListHasItems;
        // Second half of "card has problems AND card has medications". The card medication list is
        // read and registered in slot 3 only when the problem check succeeded.
        if ((dirtyFlags & 0x20000000000L) != 0) {
            MedicationListUIModel cardMedicationList = (patientCard != null) ? patientCard.getMedicationListUIModel() : null;
            updateRegistration(3, cardMedicationList);
            cardMedicationListHasItems = (cardMedicationList != null) ? cardMedicationList.hasAnyMedications() : false;
        }
        else {
            cardMedicationListHasItems = false;
        }
        boolean infoHasListItems;
        // Second half of "info has problems OR info has medications". It runs only when the info
        // had no problems (0x4000), so hasAnyMedications is skipped when problems alone decide the
        // result.
        if ((dirtyFlags & 0x4000L) != 0) {
            if (patientInfo != null) {
                infoMedicationList = patientInfo.getMedicationList();
            }
            updateRegistration(4, infoMedicationList);
            infoHasListItems = (infoMedicationList != null) ? infoMedicationList.hasAnyMedications() : false;
        }
        else {
            infoHasListItems = false;
        }
        boolean hideVitalGroup;
        // Vitals need a current open admission. The context and admission are re-read because the
        // block that fetches them runs only under 0x901, while this step can be reached through
        // 0x4 alone.
        if ((dirtyFlags & 0x400000000L) != 0) {
            if (patientCard != null) {
                linkedContext = patientCard.getContext();
            }
            if (linkedContext != null) {
                admission = linkedContext.getAdmission();
            }
            if (admission != null) {
                openAndCurrentlyAdmitted = admission.isOpenAndCurrentlyAdmitted();
            }
            if ((dirtyFlags & 0x901L) != 0) {
                if (openAndCurrentlyAdmitted) {
                    dirtyFlags |= 0x8000800000L;
                }
                else {
                    dirtyFlags |= 0x4000400000L;
                }
            }
            hideVitalGroup = !openAndCurrentlyAdmitted;
        }
        else {
            hideVitalGroup = false;
        }
        boolean infoEmpty;
        // isEmpty is called only for a non-null info, which keeps the AND below from touching
        // null.
        if ((dirtyFlags & 0x2000000L) != 0 && patientInfo != null) {
            infoEmpty = patientInfo.isEmpty();
        }
        else {
            infoEmpty = false;
        }
        // Completes the OR. For example, an info with 0 problems and 2 medications sets 0x4000,
        // hasAnyMedications returns true, and so 0x20000 is set.
        if ((dirtyFlags & 0xc17L) != 0) {
            if (infoProblemListHasItems) {
                infoHasListItems = true;
            }
            if ((dirtyFlags & 0xc17L) != 0) {
                if (infoHasListItems) {
                    dirtyFlags |= 0x20000L;
                }
                else {
                    dirtyFlags |= 0x10000L;
                }
            }
        }
        else {
            infoHasListItems = false;
        }
        boolean infoPresentAndEmpty;
        if ((dirtyFlags & 0xd05L) != 0) {
            // True only for a non-null info whose isEmpty returns true; it gates the zero-state
            // view.
            infoPresentAndEmpty = patientInfoPresent ? infoEmpty : false;
            if ((dirtyFlags & 0xd05L) != 0) {
                if (infoPresentAndEmpty) {
                    dirtyFlags |= 0x200000L;
                }
                else {
                    dirtyFlags |= 0x100000L;
                }
            }
        }
        else {
            infoPresentAndEmpty = false;
        }
        int vitalGroupVisibility;
        if ((dirtyFlags & 0x905L) != 0) {
            // Completes hideVitalGroup: a missing info forces it true, otherwise it is the
            // negation of the open-admission check. Vitals therefore show only for a present info
            // with a current open admission.
            if (patientInfoMissing) {
                hideVitalGroup = true;
            }
            if ((dirtyFlags & 0x905L) != 0) {
                if (hideVitalGroup) {
                    dirtyFlags |= 0x80000000L;
                }
                else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            vitalGroupVisibility = hideVitalGroup ? View.GONE : View.VISIBLE;
        }
        else {
            vitalGroupVisibility = 0;
        }
        int dividerVisibility;
        if ((dirtyFlags & 0x829L) != 0) {
            // Completes the AND: without card problems the medication result is forced false, so
            // the divider shows only when the card has both problems and medications.
            if (!cardProblemListHasItems) {
                cardMedicationListHasItems = false;
            }
            if ((dirtyFlags & 0x829L) != 0) {
                if (cardMedicationListHasItems) {
                    dirtyFlags |= 0x80000000000L;
                }
                else {
                    dirtyFlags |= 0x40000000000L;
                }
            }
            dividerVisibility = !cardMedicationListHasItems ? View.GONE : View.VISIBLE;
        }
        else {
            dividerVisibility = 0;
        }
        // Re-reads the admission for the zero-state check, for the same reason as the vitals step:
        // the 0x901 block may not have run in this pass.
        if ((dirtyFlags & 0x200000L) != 0) {
            if (patientCard != null) {
                linkedContext = patientCard.getContext();
            }
            if (linkedContext != null) {
                admission = linkedContext.getAdmission();
            }
            if (admission != null) {
                openAndCurrentlyAdmitted = admission.isOpenAndCurrentlyAdmitted();
            }
            if ((dirtyFlags & 0x901L) != 0) {
                if (openAndCurrentlyAdmitted) {
                    dirtyFlags |= 0x8000800000L;
                }
                else {
                    dirtyFlags |= 0x4000400000L;
                }
            }
        }
        boolean infoNotEmpty;
        // isEmpty is evaluated only when the info has list items (0x20000).
        if ((dirtyFlags & 0x20000L) != 0) {
            infoNotEmpty = !((patientInfo != null) ? patientInfo.isEmpty() : infoEmpty);
        }
        else {
            infoNotEmpty = false;
        }
        int listsVisibility;
        if ((dirtyFlags & 0xc17L) != 0) {
            // The list area needs list items AND a non-empty info. For example, 1 problem with
            // isEmpty false gives VISIBLE, while no problems and no medications give GONE without
            // calling isEmpty.
            if (!infoHasListItems) {
                infoNotEmpty = false;
            }
            if ((dirtyFlags & 0xc17L) != 0) {
                if (infoNotEmpty) {
                    dirtyFlags |= 0x2000000000L;
                }
                else {
                    dirtyFlags |= 0x1000000000L;
                }
            }
            listsVisibility = !infoNotEmpty ? View.GONE : View.VISIBLE;
        }
        else {
            listsVisibility = 0;
        }
        int zeroStateVisibility;
        if ((dirtyFlags & 0xd05L) != 0) {
            // The admission flag is reused as the zero-state result after earlier steps have read
            // it. Present, isEmpty true and an open admission give VISIBLE; any other case gives
            // GONE.
            if (!infoPresentAndEmpty) {
                openAndCurrentlyAdmitted = false;
            }
            if ((dirtyFlags & 0xd05L) != 0) {
                if (openAndCurrentlyAdmitted) {
                    dirtyFlags |= 0x8000000L;
                }
                else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            zeroStateVisibility = openAndCurrentlyAdmitted ? View.VISIBLE : View.GONE;
        }
        else {
            zeroStateVisibility = 0;
        }
        // The write phase touches each view only when a bit its value depends on is set, using the
        // same masks as the derivation.
        if ((dirtyFlags & 0xc17L) != 0) {
            this.cardRoot.setVisibility(listsVisibility);
        }
        // One header color sets the header background and tints the photo, the progress bar and
        // the badge frame together.
        if ((dirtyFlags & 0x881L) != 0) {
            ViewBindingAdapter.setBackground(this.cardContent, Converters.convertColorToDrawable(themeColor));
            ViewAdapters.setBackgroundTint(this.photoImage, themeColor);
            ProgressBarAdapters.setIndeterminateTint(this.progressBar, themeColor);
            ViewAdapters.setBackgroundTint(this.badgeFrame, themeColor);
        }
        if ((dirtyFlags & 0x901L) != 0) {
            ViewBindingAdapter.setPaddingLeft(this.cardContent, headerPaddingLeft);
            this.detailsLayout.setVisibility(datesVisibility);
            TextViewBindingAdapter.setText(this.statusText, admissionDateLabel);
            // Receives the patient and the photo style, which are null and 0 when there is no
            // linked context.
            ImageViewAdapters.bindStorableImage(this.photoImage, patient, photoStyle);
            this.pastAdmissionNotice.setVisibility(pastAdmissionNoticeVisibility);
            TextViewBindingAdapter.setText(this.roomText, room);
            this.badgeFrame.setVisibility(photoVisibility);
        }
        if ((dirtyFlags & 0x801L) != 0) {
            TextViewBindingAdapter.setText(this.nameLabel, name);
            TextViewBindingAdapter.setText(this.pastAdmissionNotice, pastAdmissionNoticeText);
            // The vitals binding receives the whole card and derives its own values; only its root
            // visibility is set here.
            this.vitalGroup.setPatientCard(patientCard);
        }
        if ((dirtyFlags & 0x905L) != 0) {
            this.vitalGroup.getRoot().setVisibility(vitalGroupVisibility);
        }
        if ((dirtyFlags & 0x805L) != 0) {
            this.progressBar.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x840L) != 0) {
            // The only place that reads 0x40: both list bindings get the listener.
            this.problemList.setListener(listener);
            this.medicationList.setListener(listener);
        }
        if ((dirtyFlags & 0x821L) != 0) {
            // The problem-list binding shows the card's problem list, whereas the medication
            // binding below receives the info's medication list.
            this.problemList.setProblemList(cardProblemList);
        }
        if ((dirtyFlags & 0x815L) != 0) {
            this.medicationList.setMedicationList(infoMedicationList);
        }
        if ((dirtyFlags & 0x829L) != 0) {
            this.divider.setVisibility(dividerVisibility);
        }
        if ((dirtyFlags & 0xd05L) != 0) {
            this.zeroStateView.setVisibility(zeroStateVisibility);
        }
        if ((dirtyFlags & 0xa01L) != 0) {
            // Receives 0 when the card is null.
            ZeroStateViewColorKt.setColorOrDefault(this.zeroStateView, zeroStateColor);
        }
        // Nested bindings are flushed at the end of the pass, so the values handed to them above
        // are applied now rather than on a separate rebind.
        ViewDataBinding.executeBindingsOn(vitalGroup);
        ViewDataBinding.executeBindingsOn(problemList);
        ViewDataBinding.executeBindingsOn(medicationList);
    }
}

/*
 * Binds a PatientCardUIModel to the vital group layout: an accent-colored icon and value, a title
 * and value taken from a single vital reading, a RecyclerView of vitals, and an overhang panel
 * whose visibility, top padding and background follow the card. Three objects are observed: the
 * card in slot 0, its patient info in slot 1 and that info's vital reading in slot 2.
 * executeBindings re-registers slots 1 and 2 whenever it recomputes them, so changes deep in the
 * chain still mark dirty bits that the next pass applies.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.uimodels.home.HomePatientInfoModel;
import com.brivitra.bedside.uimodels.home.PatientCardUIModel;
import com.brivitra.bedside.uimodels.home.SingleVitalReadingUIModel;
import com.brivitra.bedside.viewAdapters.HomeScreenVitalsRecyclerViewAdapter;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;

/**
 * Bits of mDirtyFlags are 0x1 card, 0x2 patient info, 0x4 vital reading, 0x8 text color, 0x10
 * overhang background color, 0x20 display value, 0x40 label and 0x80 full invalidation. Higher
 * bits appear only on the local copy in executeBindings.
 */
public class HomeVitalGroupBindingImpl extends HomeVitalGroupBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no includes and no id map, all eight views are reached through slot indices.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final ConstraintLayout mboundView1;
    @NonNull
    private final RelativeLayout mboundView5;
    @NonNull
    private final ImageView mboundView6;

    // mask used to tell which bindings are not up-to-date
    private long mDirtyFlags = -1;
    public HomeVitalGroupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Of the eight slots, 0, 1, 5 and 6 are kept privately here, and 2, 3, 4 and 7 become the
        // public views of the base class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private HomeVitalGroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The three observable local fields are 0 for the card, 1 for the patient info and 2 for
        // the vital reading.
        super(bindingComponent, root, 3
                , (TextView) bindings[4]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
                , (RecyclerView) bindings[7]
                );
        this.titleText.setTag(null);
        this.iconView.setTag(null);
        this.valueText.setTag(null);
        this.readingList.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (ImageView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every view-update mask contains 0x80, and this bit alone selects the static
            // drawables and the reading list setup.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by local field slot to the handler for the card, the patient info or the
        // vital reading.
        switch (localFieldId) {
            case 0 :
                return onChangePatientCard((PatientCardUIModel) object, fieldId);
            case 1 :
                return onChangePatientInfo((HomePatientInfoModel) object, fieldId);
            case 2 :
                return onChangeVitalReading((SingleVitalReadingUIModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangePatientCard(PatientCardUIModel PatientCard, int fieldId) {
        // whole model
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // patient info
        else if (fieldId == 17) {
            synchronized (this) {
                    // A new patient info on the card sets 0x2, which makes executeBindings re-read
                    // it and move the slot 1 observer.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // text color
        else if (fieldId == 44) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // overhang background color
        else if (fieldId == 20) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatientInfo(HomePatientInfoModel PatientInfo, int fieldId) {
        // whole model
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // vital reading
        else if (fieldId == 3) {
            synchronized (this) {
                    // A new vital reading on the info sets 0x4, so the reading is re-read and the
                    // slot 2 observer moves to it.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVitalReading(SingleVitalReadingUIModel VitalReading, int fieldId) {
        // whole model
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // display value
        else if (fieldId == 45) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // label
        else if (fieldId == 9) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (26 == variableId) {
            setPatientCard((PatientCardUIModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPatientCard(@Nullable PatientCardUIModel PatientCard) {
        // Moves the slot 0 observer to the new card; passing null only detaches it.
        this.updateRegistration(0, PatientCard);
        this.mPatientCard = PatientCard;
        synchronized(this) {
            // Every derived mask contains 0x1, so a new card recomputes all card-dependent views
            // and re-resolves the info and the reading.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so a change that arrives mid-pass leaves
        // new bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PatientCardUIModel patientCard = mPatientCard;
        float overhangPadding = 0.0F;
        HomeScreenVitalsRecyclerViewAdapter vitalsAdapter;
        int overhangBackgroundColor;
        String label;
        String valueText1;
        int textColor;
        int adjustedTextColor;
        int overhangVisibility;
        int readingVisibility;

        if ((dirtyFlags & 0xffL) != 0) {
            // The card builds an adapter only when the card itself or everything is dirty, and a
            // null card gives a null adapter.
            vitalsAdapter = (dirtyFlags & 0x81L) != 0 && patientCard != null ? patientCard.createVitalsAdapter() : null;
            overhangBackgroundColor = (dirtyFlags & 0x91L) != 0 && patientCard != null
                    ? patientCard.getBackgroundColor() : 0;

            // 0xe7 covers every output that needs the patient info or the vital reading, so the
            // chain is walked and both nested observers are refreshed only then.
            if ((dirtyFlags & 0xe7L) != 0) {
                HomePatientInfoModel patientInfo;
                if (patientCard != null) {
                    patientInfo = patientCard.getPatientInfoModel();
                } else {
                    patientInfo = null;
                }
                // Re-registering here moves the slot 1 observer to whatever info the card now
                // holds, or removes it when that info is null.
                updateRegistration(1, patientInfo);
                readingVisibility = 8;
                if ((dirtyFlags & 0x83L) != 0) {
                    // safeUnbox turns a null result, including the one from a missing patient
                    // info, into false, which hides the overhang with 8.
                    boolean showVitals = ViewDataBinding.safeUnbox(patientInfo != null ? patientInfo.hasVitals() : null);
                    if (showVitals) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                    overhangVisibility = showVitals ? 0 : 8;
                } else {
                    overhangVisibility = 0;
                }

                SingleVitalReadingUIModel vitalReading;
                if (patientInfo != null) {
                    vitalReading = patientInfo.getBirthdayVital();
                } else {
                    vitalReading = null;
                }
                // Slot 2 now observes the birthday vital of the current info, or nothing if there
                // is none.
                updateRegistration(2, vitalReading);
                if ((dirtyFlags & 0x87L) != 0) {
                    // With a vital reading, the top row becomes visible and the overhang gets
                    // wp_paddingForPatientCardOverhang. Without one, the row stays at 8 (gone) and
                    // the padding is wp_paddingForPatientCardWithoutOverhang.
                    boolean hasVitalReading = vitalReading != null;
                    if (hasVitalReading) {
                        dirtyFlags |= 0x2200L;
                    } else {
                        dirtyFlags |= 0x1100L;
                    }
                    if (hasVitalReading) {
                        readingVisibility = 0;
                    }
                    // getDimension returns the dimension in pixels for the current display.
                    overhangPadding = mboundView5.getResources()
                            .getDimension(hasVitalReading ? R.dimen.wp_paddingForPatientCardOverhang
                            : R.dimen.wp_paddingForPatientCardWithoutOverhang);
                } else {
                    readingVisibility = 0;
                }

                // Label and value are null when the reading is absent, which clears both texts.
                label = (dirtyFlags & 0xc7L) != 0 && vitalReading != null ? vitalReading.getDisplayLabel() : null;
                valueText1 = (dirtyFlags & 0xa7L) != 0 && vitalReading != null ? vitalReading.getValue() : null;
            } else {
                label = null;
                valueText1 = null;
                overhangVisibility = 0;
                readingVisibility = 0;
            }

            if ((dirtyFlags & 0x89L) != 0) {
                if (patientCard != null) {
                    textColor = patientCard.getAccentColor();
                } else {
                    textColor = 0;
                }
                // mboundView6 is tinted with a color derived from the accent by
                // ColorUtil.adjustColor with 0.2 and 1.0, while iconView and valueText use the
                // accent unchanged.
                adjustedTextColor = ColorUtil.adjustColor(textColor, 0.2F, 1.0F);
            } else {
                textColor = 0;
                adjustedTextColor = 0;
            }
        } else {
            overhangPadding = 0.0F;
            textColor = 0;
            vitalsAdapter = null;
            label = null;
            valueText1 = null;
            adjustedTextColor = 0;
            overhangVisibility = 0;
            overhangBackgroundColor = 0;
            readingVisibility = 0;
        }

        int flowsheetDate;
        int clipboardIcon;
        // The static drawables change only on full invalidation, so they are set once per
        // invalidateAll.
        if ((dirtyFlags & 0x80L) != 0) {
            flowsheetDate = R.drawable.flowsheet_date;
            clipboardIcon = R.drawable.icon_clipboardwithvitals;
        } else {
            flowsheetDate = 0;
            clipboardIcon = 0;
        }

        // batch finished
        if ((dirtyFlags & 0xc7L) != 0) {
            TextViewBindingAdapter.setText(this.titleText,label);
        }

        if ((dirtyFlags & 0x80L) != 0) {
            this.iconView.setImageResource(flowsheetDate);
            // This runs before the setAdapter call further down, so on a full rebind the adapter
            // assigned there is the one left on readingList.
            RecyclerViewAdapters.bindAdapter(this.readingList, null, R.layout.home_vital_reading_button, null, null);
            this.mboundView6.setImageResource(clipboardIcon);
        }


        if ((dirtyFlags & 0x89L) != 0) {
            ImageViewAdapters.setTintColor(this.iconView, textColor);
            this.valueText.setTextColor(textColor);
            ImageViewAdapters.setTintColor(this.mboundView6, adjustedTextColor);
        }


        if ((dirtyFlags & 0xa7L) != 0) {
            TextViewBindingAdapter.setText(this.valueText,valueText1);
        }


        if ((dirtyFlags & 0x81L) != 0) {
            // This runs only when the card changes or everything is invalidated, and a null card
            // leaves readingList with no adapter.
            this.readingList.setAdapter(vitalsAdapter);
        }


        if ((dirtyFlags & 0x87L) != 0) {
            this.mboundView1.setVisibility(readingVisibility);
            // The top padding is applied together with the row visibility because both follow
            // whether a vital reading exists.
            ViewBindingAdapter.setPaddingTop(this.mboundView5, overhangPadding);
        }
        if ((dirtyFlags & 0x83L) != 0) {
            this.mboundView5.setVisibility(overhangVisibility);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            // The color int is wrapped in a ColorDrawable, and a color of 0 gives a transparent
            // background.
            ViewBindingAdapter.setBackground(this.mboundView5, Converters.convertColorToDrawable(overhangBackgroundColor));
        }
    }
}

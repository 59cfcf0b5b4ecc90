/*
 * Binds one CareTeamMemberUIModel onto a provider card and forwards taps on the card's inner
 * layout to the member-select listener. Setters mark bits in mDirtyFlags and request a rebind.
 * executeBindings then reads name, role, colour filter, role colour and featured state from the
 * model and writes them to the image, texts, tint and badge visibility. The click wrapper built in
 * the constructor routes taps to handleClick, which reads mModel and mListener at tap time, so
 * replacing either changes what the next tap reports.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.bedside.R;

public class CareteamProviderCardBindingImpl extends CareteamProviderCardBinding implements com.brivitra.bedside.generated.callback.OnClickListener.ClickHandler  {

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
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final com.brivitra.bedside.widgets.StorableImageImageView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView6;
    @NonNull
    private final android.widget.ImageView mboundView7;
    @NonNull
    private final android.widget.ImageView mboundView8;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public CareteamProviderCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 9 view slots. Slot 5 is the public name text, and the rest are kept as
        // private fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CareteamProviderCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            );
        this.nameText.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.brivitra.bedside.widgets.StorableImageImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new com.brivitra.bedside.generated.callback.OnClickListener(this, 1);
        // The click wrapper must already exist here, because the first bind attaches mCallback11
        // to the card layout.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the only flag that attaches the click listener, so the listener is
                // set on a full invalidate and not on each model change.
                mDirtyFlags = 0x4L;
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
        // Uses the same ids as the pane binding: 26 for the model and 23 for the listener. Other
        // ids return false.
        if (26 == variableId) {
            setModel((com.brivitra.bedside.uimodels.careteam.CareTeamMemberUIModel) variable);
        }
        else if (23 == variableId) {
            setListener((com.brivitra.bedside.content.panes.CareteamPaneFragment.MemberSelectListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.brivitra.bedside.uimodels.careteam.CareTeamMemberUIModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x1 passes the 0x5 mask, so a new model refreshes every model-driven view but does
            // not reattach the click listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    public void setListener(@Nullable com.brivitra.bedside.content.panes.CareteamPaneFragment.MemberSelectListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // 0x2 passes neither the 0x5 nor the 0x4 mask, so a listener change alone updates no
            // view. handleClick reads mListener directly, so the new listener still takes effect
            // on the next tap.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setter running meanwhile keeps its bit
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivitra.bedside.uimodels.careteam.CareTeamMemberUIModel model = mModel;
        int viewsVisibleModelIsFeaturedProviderViewVISIBLEViewGONE = 0;
        int userGenericDrawable = 0;
        java.lang.String modelGetRole = null;
        java.lang.String modelGetRoleColor = null;
        android.graphics.ColorMatrixColorFilter modelGetColorFilter = null;
        java.lang.String modelGetDisplayName = null;
        boolean modelIsFeaturedProvider = false;
        int nameTextColor = 0;

        // Example: setModel leaves 0x1, and 0x1 & 0x5 is nonzero, so all model values are reread;
        // the initial 0x4 passes this test too.
        if ((dirtyFlags & 0x5L) != 0) {

                // read R.drawable.user_generic
                userGenericDrawable = R.drawable.user_generic;

                // With a null model every read keeps its default: null strings, null colour filter
                // and not featured.
                if (model != null) {
                    // read model.isFeaturedProvider()
                    modelIsFeaturedProvider = model.isFeaturedProvider();
                    // read model.getRole()
                    modelGetRole = model.getRole();
                    // read model.getDisplayName()
                    modelGetDisplayName = model.getDisplayName();
                    // read model.getColorFilter()
                    modelGetColorFilter = model.getColorFilter();
                    // read model.getRoleColor()
                    modelGetRoleColor = model.getRoleColor();
                }
                // Records in the local flags whether the model is featured: 0x10 for true, 0x8 for
                // false.
                if ((dirtyFlags & 0x5L) != 0) {
                    if (modelIsFeaturedProvider) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }

                    // read model.isFeaturedProvider() ? View.VISIBLE : View.GONE
                    viewsVisibleModelIsFeaturedProviderViewVISIBLEViewGONE = modelIsFeaturedProvider ? View.VISIBLE : View.GONE;
                    // read Color.parseColor(model.getRoleColor())
                    try {
                        // parseColor throws for a null or unparseable role colour string, and the
                        // catch falls back to black so binding continues. A string such as
                        // "#FF0000" parses to opaque red.
                        nameTextColor = android.graphics.Color.parseColor(modelGetRoleColor);
                    } catch (RuntimeException e) {
                        nameTextColor = android.graphics.Color.BLACK;
                    }
        }

        if ((dirtyFlags & 0x5L) != 0) {

            // The one parsed role colour drives the name text colour, the display-name text colour
            // and the tint of the image in slot 6.
            this.nameText.setTextColor(nameTextColor);
            // The color filter is set before ImageViewAdapters.bindStorableImage, which receives the
            // whole model and R.drawable.user_generic.
            this.mboundView2.setColorFilter(modelGetColorFilter);
            ImageViewAdapters.bindStorableImage(this.mboundView2, model, userGenericDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelGetDisplayName);
            this.mboundView3.setTextColor(nameTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, modelGetRole);
            ImageViewAdapters.setTintColor(this.mboundView6, nameTextColor);
            // The images in slots 7 and 8 share one visibility value; they show only for a
            // featured provider and are GONE otherwise.
            this.mboundView7.setVisibility(viewsVisibleModelIsFeaturedProviderViewVISIBLEViewGONE);
            this.mboundView8.setVisibility(viewsVisibleModelIsFeaturedProviderViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attaches the click wrapper to the inner LinearLayout in slot 1, not to the root
            // FrameLayout.
            this.mboundView1.setOnClickListener(mCallback11);
        }
    }
    @Override
    public final void handleClick(int id, android.view.View callbackArg_0) {
        // The id argument is not consulted, because this card has one clickable view. With no
        // listener the tap is ignored, while a null model is still passed to onMemberSelected.
        com.brivitra.bedside.content.panes.CareteamPaneFragment.MemberSelectListener listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        com.brivitra.bedside.uimodels.careteam.CareTeamMemberUIModel model = mModel;

        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {

            listener.onMemberSelected(model);
        }
    }
    // dirty flags: 0x1 model, 0x2 listener, 0x4 invalidate all; 0x8/0x10 record whether the model is a featured provider
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

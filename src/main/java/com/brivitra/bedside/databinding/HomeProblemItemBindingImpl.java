/*
 * Binds one problem row: its display name goes into a text view, an icon shows only when the
 * problem has education, and a row click reports the problem to the listener. setProblem and
 * setListener set dirty bits and request a rebind, and executeBindings snapshots the bits and
 * writes the views. handleClick, reached through the OnClickListener built in the constructor with
 * source id 1, reads the fields at click time. The problem object is never registered for
 * observation, so only a new setProblem call refreshes the row.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivitra.bedside.generated.callback.OnClickListener;
import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.ProblemUIModel;

public class HomeProblemItemBindingImpl extends HomeProblemItemBinding implements OnClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        INCLUDED_LAYOUTS = null;
        VIEWS_WITH_IDS = null;
    }
    // views
    private final LinearLayout rootLayout;
    private final TextView nameText;
    private final ImageView educationIcon;
    // listeners
    private final View.OnClickListener rowClickListener;

    public HomeProblemItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root layout, the name text and the education icon.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDED_LAYOUTS, VIEWS_WITH_IDS));
    }
    private HomeProblemItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With 0 observable slots nothing is registered, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.educationIcon = (ImageView) bindings[2];
        this.educationIcon.setTag(null);
        setRootTag(root);
        // listeners
        rowClickListener = new OnClickListener(this, 1);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the full-rebind bit. It alone attaches the click listener, and together with
            // 0x1 it selects the text and icon update.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variable, Object variableValue) {
        boolean variableSet = true;
            if (26 == variable) {
                setProblem((ProblemUIModel) variableValue);
            }
            else if (23 == variable) {
                setListener((TypeCallback) variableValue);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setListener(TypeCallback Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // 0x2 is never tested in executeBindings, because the listener is read in handleClick
            // when the row is clicked and no view depends on it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setProblem(ProblemUIModel Problem) {
        this.mProblem = Problem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProblemUIModel problem = mProblem;
        boolean problemHasEducation = false;
        java.lang.String problemDisplayName = null;
        // With a null problem the text is set to null and the icon hidden.
        if ((dirtyFlags & 0x5L) != 0) {
            if (problem != null) {
                problemHasEducation = problem.hasEducation();
                problemDisplayName = problem.getDisplayName();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (problemHasEducation) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
        }
        // Attached only on a full rebind; the listener object never changes, since it reads the
        // current fields on each click.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(rowClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, problemDisplayName);
            this.educationIcon.setVisibility(problemHasEducation ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    /**
     * sourceId is ignored because the row has a single click source.
     */
    @Override
    public final void handleClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        com.brivitra.bedside.uimodels.home.ProblemUIModel problem = mProblem;
        // The fields are copied to locals so a concurrent setter cannot change them between the
        // null check and the call.
        TypeCallback Listener = mListener;
        boolean ListenerJavaLangObjectNull = false;

        ListenerJavaLangObjectNull = (Listener) != (null);
        if (ListenerJavaLangObjectNull) {
            // The problem is passed as it is, null if none was set; a null listener makes the
            // click do nothing.
            Listener.onEducationItemSelected(problem);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}

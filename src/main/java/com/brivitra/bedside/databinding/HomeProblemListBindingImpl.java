/*
 * Binds a ProblemListUIModel and a TypeCallback to a problem list layout. The layout has a root
 * LinearLayout that is hidden when the model reports no problems, a header and included item for
 * the principal problem, a header and container for the secondary problems, and a header and
 * container for the resolved problems. Setters and observable-field callbacks only OR bits into
 * mDirtyFlags and request a rebind. executeBindings later snapshots those bits and updates only
 * the views whose input bits are set. Header strings switch between current and past wording
 * depending on whether the linked admission is open and currently admitted, and all three headers
 * share the model's accent color.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedAdmission;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.ProblemListUIModel;
import com.brivitra.bedside.uimodels.home.ProblemUIModel;

import java.util.List;

/**
 * Bits of mDirtyFlags are 0x1 problem model replaced, 0x2 listener, 0x4 text color, 0x8 linked
 * context, 0x10 primary problem, 0x20 secondary problems, 0x40 resolved problems and 0x80 full
 * invalidation. Bits from 0x100 upward are only set on the local copy inside executeBindings,
 * where they record which branch a derived value took.
 */
public class HomeProblemListBindingImpl extends HomeProblemListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are eight binding slots. Indices 0 to 6 are views of this layout, and index 7 is
        // the binding of the included home_problem_item layout, which sits inside the view at
        // index 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(2, new String[]{"home_problem_item"},
                new int[]{7}, new int[]{R.layout.home_problem_item});
        // With no id map, the bound views are reached through the slot indices of the mapped array
        // rather than looked up by view id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final FrameLayout mboundView2;
    /**
     * This is the binding of the included item layout that shows the principal problem; it is fed
     * from executeBindings and flushed at the end of each pass.
     */
    @NonNull
    private final HomeProblemItemBinding mProblemItem;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final LinearLayout mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final LinearLayout mboundView6;

    // mask used to tell which bindings are not up-to-date
    private long mDirtyFlags = -1;
    /**
     * Maps the inflated root into the eight-slot array that the private constructor unpacks.
     */
    public HomeProblemListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private HomeProblemListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observable local field: slot 0 holds the problem list model registered in
        // setProblemList.
        super(bindingComponent, root, 1
                );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Slot 7 comes from sIncludes, and registering it as a contained binding makes it a child
        // of this binding.
        this.mProblemItem = (HomeProblemItemBinding) bindings[7];
        setContainedBinding(this.mProblemItem);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass fills every view.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work exists if any dirty bit is left here or if the included item still has its
        // own pending bindings.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mProblemItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every view-update mask in executeBindings contains 0x80, so this single bit forces
            // every view update. The included item is invalidated too because its bindings are
            // flushed separately.
            mDirtyFlags = 0x80L;
        }
        mProblemItem.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the problem list model, is observed; any other slot is reported as
        // unhandled.
        switch (localFieldId) {
            case 0 :
                return onChangeProblem((ProblemListUIModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id reported by the observed model into one dirty bit, and returning true
     * signals that a rebind is needed. Unknown property ids return false and leave the views
     * untouched.
     */
    private boolean onChangeProblem(ProblemListUIModel Problem, int fieldId) {
        // whole model
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // text color
        else if (fieldId == 44) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // linked context
        else if (fieldId == 6) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // primary problem
        else if (fieldId == 34) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // secondary problems
        else if (fieldId == 36) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // resolved problems
        else if (fieldId == 40) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Variable id 26 sets the problem list and id 23 sets the listener; any other id returns
        // false so the caller knows it was not consumed.
        boolean variableSet = true;
        if (26 == variableId) {
            setProblemList((ProblemListUIModel) variable);
        }
        else if (23 == variableId) {
            setListener((TypeCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProblemList(@Nullable ProblemListUIModel Problem) {
        // Moves the observer from the previous model to the new one, so field changes on the old
        // model stop reaching onFieldChange; passing null only removes it.
        this.updateRegistration(0, Problem);
        this.mProblem = Problem;
        synchronized(this) {
            // Only bit 0x1 is set, but every model-derived mask contains 0x1, so replacing the
            // model recomputes all views except the listener assignment.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable TypeCallback Listener) {
        // Setting the listener marks only 0x2, which reaches the included item and both list
        // containers but no header texts or visibilities.
        this.mListener = (com.brivitra.bedside.interfaces.listeners.TypeCallback) Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The dirty mask is copied and cleared under the lock, so a change that arrives while
        // views are updating sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProblemListUIModel problem = mProblem;
        TypeCallback listener = mListener;
        boolean secondaryProblemsNotEmpty = true;
        List<ProblemUIModel> resolvedProblems;
        boolean resolvedProblemsNotNull;
        boolean primaryProblemNotNull;
        boolean openAndCurrentlyAdmitted;
        ProblemUIModel primaryProblem;
        int primaryProblemVisibility;
        int color;
        int problemsVisibility;
        List<ProblemUIModel> secondaryProblems;
        LinkedContext linkedContext;

        // 0xff covers every externally set bit; when none is set, all derived values fall back to
        // the defaults in the else branch.
        if ((dirtyFlags & 0xffL) != 0) {
            // Resolved problems feed both the resolved list container (0xc3, which includes the
            // listener bit) and the resolved header visibility (0xc1).
            if ((dirtyFlags & 0xc3L) != 0) {
                if (problem != null) {
                    resolvedProblems = problem.getResolvedProblems();
                } else {
                    resolvedProblems = null;
                }
                if ((dirtyFlags & 0xc1L) != 0) {
                    resolvedProblemsNotNull = resolvedProblems != null;
                    if (resolvedProblemsNotNull) {
                        // 0x2000 records a non-null resolved list, and the size check further down
                        // runs only when this bit is present.
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                } else {
                    resolvedProblemsNotNull = false;
                }
            } else {
                resolvedProblems = null;
                resolvedProblemsNotNull = false;
            }

            // The primary problem decides both its own frame's visibility (0x91) and, through
            // 0x2000000, whether the secondary list is examined for the secondary header.
            if ((dirtyFlags & 0xb1L) != 0) {
                if (problem != null) {
                    primaryProblem = problem.getPrincipalProblem();
                } else {
                    primaryProblem = null;
                }
                primaryProblemNotNull = primaryProblem != null;
                if ((dirtyFlags & 0x91L) != 0) {
                    if (primaryProblemNotNull) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0xb1L) != 0) {
                    if (primaryProblemNotNull) {
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
                // If the model is present, getPrincipalProblem returns null and bit 0x10 is dirty,
                // the primary frame gets 8 (View.GONE); otherwise it gets 0 (View.VISIBLE).
                if ((dirtyFlags & 0x91L) != 0 && !primaryProblemNotNull) {
                    primaryProblemVisibility = 8;
                } else {
                    primaryProblemVisibility = 0;
                }
            } else {
                primaryProblem = null;
                primaryProblemNotNull = false;
                primaryProblemVisibility = 0;
            }

            // The secondary list is fetched here only when its container may be rebound, and it is
            // fetched again further down if the secondary header needs it.
            if ((dirtyFlags & 0xa3L) != 0 && problem != null) {
                secondaryProblems = problem.getProblems();
            } else {
                secondaryProblems = null;
            }

            // A null model gives color 0 to all three header texts.
            if ((dirtyFlags & 0x85L) != 0 && problem != null) {
                color = problem.getAccentColor();
            } else {
                color = 0;
            }

            // Hides the whole root when the model is null or reports no problems.
            if ((dirtyFlags & 0x81L) != 0) {
                boolean visible;
                if (problem != null) {
                    visible = problem.hasProblems();
                } else {
                    visible = false;
                }
                if (visible) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
                problemsVisibility = visible ? 0 : 8;
            } else {
                problemsVisibility = 0;
            }

            // Walks from the model to its context and then to the admission, treating a null link
            // at any step as not currently admitted.
            if ((dirtyFlags & 0x89L) != 0) {
                if (problem != null) {
                    linkedContext = problem.getContext();
                } else {
                    linkedContext = null;
                }
                LinkedAdmission admission;
                if (linkedContext != null) {
                    admission = linkedContext.getAdmission();
                } else {
                    admission = null;
                }
                if (admission != null) {
                    openAndCurrentlyAdmitted = admission.isOpenAndCurrentlyAdmitted();
                } else {
                    openAndCurrentlyAdmitted = false;
                }
                // selects the current or the past header strings
                if (openAndCurrentlyAdmitted) {
                    // 0x280000 sets 0x80000 and 0x200000, which select the current primary and
                    // secondary header strings; 0x140000 sets 0x40000 and 0x100000, which select
                    // the past strings.
                    dirtyFlags |= 0x280000L;
                } else {
                    dirtyFlags |= 0x140000L;
                }
            } else {
                openAndCurrentlyAdmitted = false;
                linkedContext = null;
            }
        } else {
            resolvedProblems = null;
            primaryProblemVisibility = 0;
            primaryProblem = null;
            color = 0;
            problemsVisibility = 0;
            resolvedProblemsNotNull = false;
            primaryProblemNotNull = false;
            secondaryProblems = null;
            openAndCurrentlyAdmitted = false;
            linkedContext = null;
        }

        // The resolved header has a single wording and is picked whenever the context, the model
        // or everything is dirty.
        int resolvedHeader = (dirtyFlags & 0x89L) != 0 ? R.string.home_resolvedProblemsHeader : 0;
        int secondaryHeader = (dirtyFlags & 0x200000L) != 0 ? R.string.home_secondaryProblemsHeader : 0;
        boolean secondaryProblemsNotNull;
        if ((dirtyFlags & 0x2000000L) != 0) {
            if (problem != null) {
                secondaryProblems = problem.getProblems();
            }
            secondaryProblemsNotNull = secondaryProblems != null;
        } else {
            secondaryProblemsNotNull = false;
        }
        int primaryHeaderPast = (dirtyFlags & 0x40000L) != 0 ? R.string.home_problemsHeaderPast : 0;
        int secondaryHeaderPast = (dirtyFlags & 0x100000L) != 0 ? R.string.home_secondaryProblemsHeaderPast : 0;
        // A non-null resolved list of size 3 with bit 0x2000 set gives true, while an empty or
        // null list gives false.
        boolean resolvedProblemsNotEmpty = (dirtyFlags & 0x2000L) != 0
                && (resolvedProblems != null ? resolvedProblems.size() : 0) > 0;
        int primaryHeaderCurrent = (dirtyFlags & 0x80000L) != 0 ? R.string.home_problemsHeader : 0;

        int resolvedHeaderVisibility;
        // The resolved header gets 0 (visible) only for a non-null, non-empty resolved list, and 8
        // (gone) otherwise, including when the model is null.
        if ((dirtyFlags & 0xc1L) != 0) {
            if (!resolvedProblemsNotNull) {
                resolvedProblemsNotEmpty = false;
            }
            if (resolvedProblemsNotEmpty) {
                dirtyFlags |= 0x20000L;
            } else {
                dirtyFlags |= 0x10000L;
            }
            resolvedHeaderVisibility = resolvedProblemsNotEmpty ? 0 : 8;
        } else {
            resolvedHeaderVisibility = 0;
        }

        int primaryHeader;
        int secondaryHeaderText;
        if ((dirtyFlags & 0x89L) != 0) {
            // An open, currently admitted admission picks home_problemsHeader and
            // home_secondaryProblemsHeader, while a null or closed admission picks the two Past
            // variants.
            primaryHeader = openAndCurrentlyAdmitted ? primaryHeaderCurrent : primaryHeaderPast;
            secondaryHeaderText = openAndCurrentlyAdmitted ? secondaryHeader : secondaryHeaderPast;
        } else {
            primaryHeader = 0;
            secondaryHeaderText = 0;
        }

        // The secondary header may show only when a primary problem exists; without one, the
        // secondary list is treated as null here.
        if ((dirtyFlags & 0xb1L) != 0) {
            if (!primaryProblemNotNull) {
                secondaryProblemsNotNull = false;
            }
            if (secondaryProblemsNotNull) {
                dirtyFlags |= 0x800000L;
            } else {
                dirtyFlags |= 0x400000L;
            }
        } else {
            secondaryProblemsNotNull = false;
        }

        // 0x800000 means both the primary problem and the secondary list exist, so the list size
        // alone then decides emptiness.
        if ((dirtyFlags & 0x800000L) != 0) {
            if (problem != null) {
                secondaryProblems = problem.getProblems();
            }
            if ((secondaryProblems != null ? secondaryProblems.size() : 0) <= 0) {
                secondaryProblemsNotEmpty = false;
            }
        } else {
            secondaryProblemsNotEmpty = false;
        }

        // A present primary problem with a secondary list of 2 items gives 0 (visible), whereas an
        // absent primary problem or an empty or null secondary list gives 8 (gone).
        int secondaryHeaderVisibility;
        if ((dirtyFlags & 0xb1L) != 0) {
            if (!secondaryProblemsNotNull) {
                secondaryProblemsNotEmpty = false;
            }
            if (secondaryProblemsNotEmpty) {
                dirtyFlags |= 0x8000L;
            } else {
                dirtyFlags |= 0x4000L;
            }
            secondaryHeaderVisibility = secondaryProblemsNotEmpty ? 0 : 8;
        } else {
            secondaryHeaderVisibility = 0;
        }

        // batch finished
        if ((dirtyFlags & 0x81L) != 0) {
            // Each view below is touched only when one of its input bits is dirty, so unchanged
            // views are left alone.
            this.mboundView0.setVisibility(problemsVisibility);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            this.mboundView1.setTextColor(color);
            this.mboundView3.setTextColor(color);
            this.mboundView5.setTextColor(color);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            // Header texts are set by TextViewAdapters from a string resource id together with the
            // linked context, which may be null.
            TextViewAdapters.setTextForIdWithContext(this.mboundView1, primaryHeader, linkedContext);
            TextViewAdapters.setTextForIdWithContext(this.mboundView3, secondaryHeaderText, linkedContext);
            TextViewAdapters.setTextForIdWithContext(this.mboundView5, resolvedHeader, linkedContext);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            this.mboundView2.setVisibility(primaryProblemVisibility);
            // Passing null when there is no principal problem clears the included item while its
            // frame is hidden.
            this.mProblemItem.setProblem(primaryProblem);
        }
        if ((dirtyFlags & 0x82L) != 0) {
            this.mProblemItem.setListener(listener);
        }
        if ((dirtyFlags & 0xb1L) != 0) {
            this.mboundView3.setVisibility(secondaryHeaderVisibility);
        }
        if ((dirtyFlags & 0xa3L) != 0) {
            // Secondary and resolved containers are filled with home_problem_item rows that
            // receive the same listener as the principal item.
            ListBindingAdapters.bindItems(this.mboundView4, secondaryProblems, R.layout.home_problem_item, listener, null);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            this.mboundView5.setVisibility(resolvedHeaderVisibility);
        }
        if ((dirtyFlags & 0xc3L) != 0) {
            ListBindingAdapters.bindItems(this.mboundView6, resolvedProblems, R.layout.home_problem_item, listener, null);
        }
        // Flushes the included item now so the principal problem is updated in the same pass as
        // the rest of the list.
        ViewDataBinding.executeBindingsOn(this.mProblemItem);
    }
}

/*
 * Abstract base for the problem-list binding, holding a ProblemListUIModel and a listener. The
 * patient card binding passes its card's problem list to setProblemList and its listener to
 * setListener.
 */
package com.brivitra.bedside.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.ProblemListUIModel;

public abstract class HomeProblemListBinding extends ViewDataBinding {
    protected ProblemListUIModel mProblem;
    protected TypeCallback mListener;
    protected HomeProblemListBinding(Object bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount
        );
    }
    public abstract void setListener(TypeCallback Listener);
    public abstract void setProblemList(ProblemListUIModel ProblemList);
}

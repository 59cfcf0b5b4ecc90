/*
 * Abstract base for a problem-row binding. It holds the bound problem and listener as protected
 * fields, which the implementation's setters assign and its executeBindings and click handler
 * read.
 */
package com.brivitra.bedside.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.uimodels.home.ProblemUIModel;

public abstract class HomeProblemItemBinding extends ViewDataBinding {
    protected ProblemUIModel mProblem;
    protected TypeCallback mListener;
    protected HomeProblemItemBinding(Object bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount
        );
    }
    public abstract void setListener(TypeCallback Listener);
    public abstract void setProblem(ProblemUIModel Problem);
}

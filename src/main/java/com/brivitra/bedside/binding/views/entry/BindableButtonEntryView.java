/*
 * A button for questionnaire entry that holds the BedsideActivity it is placed in and reports when
 * its answer was seen. Each click goes through the normal button click handling first, then
 * notifies the answer-seen listener if one is set.
 */
package com.brivitra.bedside.binding.views.entry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.views.BindableButtonView;
import com.brivitra.bedside.interfaces.listeners.ConfirmListener;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;

public class BindableButtonEntryView extends BindableButtonView implements BedsideActivityAware {

    public BindableButtonEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private BedsideActivity activity = null;

    public BedsideActivity getActivity() {
        return activity;
    }

    private ConfirmListener answerSeenListener;

    @Override
    public boolean performClick() {
        // The superclass runs first, so any click listener fires before onAnswerSeen. Its result
        // is returned unchanged.
        boolean superResult = super.performClick();
        if (answerSeenListener != null) answerSeenListener.onAnswerSeen();
        return superResult;
    }

    @Override
    public void setActivity(BedsideActivity activity) {
        this.activity = activity;
    }

    /**
     * Only delegates to the superclass; the annotation keeps the method reachable for binding by
     * reflection.
     */
    @KeepForBindingOrReflection
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    @KeepForBindingOrReflection
    public void setOnQuestionAnswerSeenListener(ConfirmListener l) {
        this.answerSeenListener = l;
    }

}

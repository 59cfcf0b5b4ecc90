/*
 * A linear layout that wraps one question or question group. It listens for that model's answer
 * changes and rebinds its views when notified. The error message and required-icon children are
 * found once in onFinishInflate. onToggled either rebinds the whole layout or rebinds only those
 * two children. Each rebind passes the activity from setActivity to ViewBinder, so that activity
 * has to be set first.
 */
package com.brivitra.bedside.binding.views.entry;

import android.content.Context;
import android.util.AttributeSet;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.views.BindableImageView;
import com.brivitra.bedside.binding.views.BindableLinearLayout;
import com.brivitra.bedside.binding.views.BindableTextView;
import com.brivitra.bedside.interfaces.listeners.BooleanListener;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAbstractInstance;
import com.brivitra.bedside.uimodels.questionnaires.questions.QuestionnaireQuestionGroupListUIModel;

public class BindableQuestionResponseView extends BindableLinearLayout implements BedsideActivityAware, BooleanListener {
	
	public BindableQuestionResponseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@KeepForBindingOrReflection
	public void registerBinding(QuestionnaireQuestionAbstractInstance question) {
		// Each overload replaces questionInstance, so only the most recently registered question
		// or group is rebound.
		questionInstance = question;
		question.setOnQuestionAnswerChangedListener(this);
	}
	@KeepForBindingOrReflection
	public void registerBinding(QuestionnaireQuestionGroupListUIModel questionGroup) {
		questionInstance = questionGroup;
		questionGroup.setOnQuestionAnswerChangedListener(this);
	}

	@Override
	public void onToggled(boolean viewConstraintApplied) {
		// True rebinds this whole layout to the question. False refreshes only the error message
		// and the required icon.
		if (viewConstraintApplied) {
			ViewBinder.bindView(this, questionInstance, this, getActivity());
		} else {
			ViewBinder.bindView(errorMessageView, questionInstance, this, getActivity());
			ViewBinder.bindView(requiredIconView, questionInstance, this, getActivity());
		}
	}
	private Object questionInstance;
	private BedsideActivity activity;
	@Override
	public BedsideActivity getActivity() {
		return activity;
	}

	private BindableTextView errorMessageView;

	private BindableImageView requiredIconView;



	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The casts require the inflated layout to use these ids for a BindableTextView and a
		// BindableImageView.
		errorMessageView = (BindableTextView) findViewById(R.id.errorMessage);
		requiredIconView = (BindableImageView) findViewById(R.id.requiredIcon);
	}

	@Override
	public void setActivity(BedsideActivity activity) {
		this.activity = activity;
	}
}

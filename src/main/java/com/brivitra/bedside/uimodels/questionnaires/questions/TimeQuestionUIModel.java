/*
 * Backs a questionnaire question whose answer is a time of day, stored as one answer holding
 * seconds since midnight. Tapping the view opens a time picker seeded with the current answer and
 * registers this model as its callback. The picker's result arrives in onValueChanged, which
 * replaces the answer and notifies listeners. getTimeText turns the stored seconds into a
 * formatted hour and minute, or shows a placeholder that differs for read-only questions.
 */
package com.brivitra.bedside.uimodels.questionnaires.questions;

import android.view.View;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.content.popups.QuestionnaireQuestionTimePopupFragment;
import com.brivitra.bedside.enums.DateTimeTypeEnum;
import com.brivitra.bedside.interfaces.listeners.ValueListener;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAbstractInstance;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAnswerUIModel;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;

public class TimeQuestionUIModel extends QuestionnaireQuestionAbstractInstance implements View.OnClickListener,
	ValueListener<Integer> {
	
	@Override
	@KeepForBindingOrReflection
	public int getAnswerTemplate() {
		return R.layout.questionnaire_question_time;
	}

	@KeepForBindingOrReflection
	public String getTimeText() {
		if (hasAnswer()) {
			int timeInSeconds = getSecondsSinceMidnight();
			// Example: 45000 seconds gives 45000 / 3600 = 12 hours and 45000 / 60 % 60 = 30
			// minutes, so 12:30. The % 24 wraps a value of a day or more, so 90000 gives hour 1.
			int hours = timeInSeconds / 3600 % 24;
			int minutes = timeInSeconds / 60 % 60;
			return DateUtils.formatTimeOfDay(hours, minutes);
		} else if (readOnly) {
			return StringUtils.formatResourceForUser(R.string.questionnaire_question_time_none);
		} else {
			return StringUtils.formatResourceForUser(R.string.questionnaire_question_time_pick);
		}
	}
	
	@Override
	protected boolean shouldNotifyChanged() {
		return true;
	}
	
	@Override
	public void onClear() {
		// With no answer there is nothing to clear, so listeners are not notified.
		if (!hasAnswer()) { return; }
		Answers.clear();
		super.notifyAnswerChanged();
	}
	
	public Integer getSecondsSinceMidnight() {
		if (hasAnswer()) {
			// Only the first answer is read.
			return this.Answers.get(0).SecondsSinceMidnight;
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		// Read-only questions never open the picker.
		if (this.readOnly) { return; }
		QuestionnaireQuestionTimePopupFragment popup = new QuestionnaireQuestionTimePopupFragment(v.getContext());
		popup.setTitle(this.Prompt);
		// Seeds the picker with the stored value, or with null when there is no answer.
		popup.setTimeFromSeconds(getSecondsSinceMidnight());
		popup.setCallback(this);
		popup.show();
	}

	@Override
	public void onValueChanged(Integer newValue) {
		// A null value, or one equal to the stored answer, is ignored, so listeners hear only real
		// changes.
		if (newValue != null && !newValue.equals(getSecondsSinceMidnight())) {
			// Clearing before adding keeps the answer list at a single entry.
			this.Answers.clear();
			this.Answers.add(new QuestionnaireQuestionAnswerUIModel(newValue.intValue(), DateTimeTypeEnum.TIME));
			super.notifyAnswerChanged();
		}
	}
}

/*
 * Models a date question whose single answer is stored as a day count from a base date, with the
 * answer's Date field as a fallback. Clicking the bound view opens a date popup seeded with
 * getDate. The popup reports back through onValueChanged, which stores a new day count, or
 * onClear, which empties Answers; each real change notifies the base class. getDate, getDateText
 * and getErrorMessages all read the same stored answer, and any date getDate returns is moved to
 * the start of its day.
 */
package com.brivitra.bedside.uimodels.questionnaires.questions;

import android.view.View;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.content.popups.QuestionnaireQuestionDatePopupFragment;
import com.brivitra.bedside.enums.DateTimeTypeEnum;
import com.brivitra.bedside.interfaces.listeners.ValueListener;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAbstractInstance;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAnswerUIModel;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.Date;

/**
 * Date question control.
 */
public class DateQuestionUIModel extends QuestionnaireQuestionAbstractInstance implements View.OnClickListener, ValueListener<Date> {
    /**
     * ValueListener<Date>
     */
    @Override
    public void onClear() {
        // Nothing to clear means nothing to report, so listeners hear only real changes.
        if (!hasAnswer()) {
            return;
        }
        Answers.clear();
        super.notifyAnswerChanged();
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @Override
    @KeepForBindingOrReflection
    public int getAnswerTemplate() {
        return R.layout.questionnaire_question_date;
    }

    /**
     * Kept for binding. UI gets the text showing the selected date or the default text via this property.
     */
    @KeepForBindingOrReflection
    public String getDateText() {
        if (hasAnswer()) {
            return DateUtil.formatDate(getDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR);
        } else {
            // With no answer, read-only views show the "none" text and editable ones show the
            // "pick" prompt.
            return StringUtils.formatResourceForUser(readOnly ? R.string.questionnaire_question_date_none : R.string.questionnaire_question_date_pick);
        }
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @Override
    public String getErrorMessages() {
        // An answer whose day count and Date field both fail to yield a date is reported as a
        // missing required value.
        if (hasAnswer() && getDate() == null) {
            return StringUtils.formatResourceForUser(R.string.questionnaire_error_generic_required);
        }
        return super.getErrorMessages();
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @Override
    protected boolean shouldNotifyChanged() {
        return true;
    }

    /**
     * Provides the selected date value represented by this control.
     */
    public Date getDate() {
        if (hasAnswer()) {
            // The day count wins over the Date field; the Date is used only when the count
            // converts to null.
            Date retVal = DateUtils.dateFromDaysSinceBase(Answers.get(0).InternalDate);
            if (retVal == null) {
                retVal = Answers.get(0).Date;
            }
            if (retVal != null) {
                return DateUtils.startOfDay(retVal);
            }
        }
        return null;
    }

    /**
     * View.OnClickListener
     */
    @Override
    public void onClick(View view) {
        // Read-only questions ignore taps, so their answer can't change from the UI.
        if (readOnly) {
            return;
        }
        QuestionnaireQuestionDatePopupFragment popup = new QuestionnaireQuestionDatePopupFragment(view.getContext());
        popup.setTitle(Prompt);
        // The picker starts at the current date, which may be null. Its result comes back through
        // onValueChanged or onClear.
        popup.setDate(getDate());
        popup.setListener(this);
        popup.show();
    }

    /**
     * ValueListener<Date>
     */
    @Override
    public void onValueChanged(Date date) {
        // A null date, or one that isSameDay matches with the current answer, is ignored, so
        // listeners are not notified for it.
        if (date == null || DateUtils.isSameDay(date, getDate())) {
            return;
        }
        Answers.clear();
        // The answer is stored as a day count tagged as a date type and replaces any earlier
        // answer.
        Answers.add(new QuestionnaireQuestionAnswerUIModel(DateUtils.daysSinceBaseDate(date), DateTimeTypeEnum.DATE));
        super.notifyAnswerChanged();
    }
}

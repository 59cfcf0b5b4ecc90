/*
 * Shows a time-of-day picker for a questionnaire question and reports the choice as seconds since
 * midnight through a ValueListener. Callers set the listener with setCallback and the starting
 * time with setTimeFromSeconds. onTimeChanged keeps shownHours and shownMinutes in step with the
 * picker, and accepting turns those two fields into seconds. Clear reports onClear, cancel reports
 * nothing, and all three buttons dismiss the dialog.
 */
package com.brivitra.bedside.content.popups;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.listeners.ValueListener;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.util.Calendar;

public class QuestionnaireQuestionTimePopupFragment extends TimePickerDialog {
    /**
     * Captured on the first onTimeChanged call, so the padding below is applied only once.
     */
    private TimePicker pickerView = null;
    /**
     * May stay null, and every use checks it first.
     */
    private ValueListener<Integer> callback = null;
    private int shownHours = 0;
    private int shownMinutes = 0;

    public QuestionnaireQuestionTimePopupFragment(Context context) {
        // No OnTimeSetListener is passed, so results leave only through the buttons set below and
        // the callback. The initial 0:00 is replaced by setTimeFromSeconds, and the 12/24-hour
        // mode follows the device setting.
        super(context, null, 0, 0, DateFormat.is24HourFormat(context));

        String clearText_ = StringUtils.formatResourceForUser(R.string.questionnaire_question_popup_button_clear);
        String acceptText_ = StringUtils.formatResourceForUser(R.string.questionnaire_question_popup_button_accept);
        String cancelText_ = StringUtils.formatResourceForUser(R.string.questionnaire_question_popup_button_cancel);

        this.setButton(BUTTON_NEGATIVE, cancelText_, new OnCancelClick());
        this.setButton(BUTTON_NEUTRAL, clearText_, new OnClearClick());
        this.setButton(BUTTON_POSITIVE, acceptText_, new OnAcceptClick());
    }

    /**
     * Reports the time shown (set by setTimeFromSeconds or changed by the person; the picker does not
     * call onTimeChanged when a set time equals the one shown). The dialog is dismissed even when
     * no callback is set.
     */
    private void commitTime() {
        if (callback != null) {
            // This is the inverse of setTimeFromSeconds: 12:45 gives 12*3600 + 45*60 = 45900.
            Integer seconds = (shownHours * 60 * 60) + (shownMinutes * 60);
            callback.onValueChanged(seconds);
        }

        this.dismiss();
    }

    private void closeDialog() {
        this.dismiss();
    }

    private void clearSelection() {
        if (callback != null) {
            callback.onClear();
        }

        this.dismiss();
    }

    public void setCallback(ValueListener<Integer> listener) {
        callback = listener;
    }

    /**
     * Updates the time shown by the TimePickerDialog.
     * If there is no value, the current hour with zero minutes will be set.
     *
     * @param timeInSeconds time of day in seconds, or null
     */
    public void setTimeFromSeconds(Integer timeInSeconds) {
        int hours;
        int minutes;
        if (timeInSeconds != null) {
            // Whole hours wrap past one day and leftover seconds are dropped. For example, 45900
            // gives 12 hours and 765 % 60 = 45 minutes, while 90000 gives 25 % 24 = 1 hour and 0
            // minutes.
            hours = (timeInSeconds / (60 * 60)) % 24;
            minutes = (timeInSeconds / 60) % 60;
        } else {
            Calendar now = Calendar.getInstance();
            hours = now.get(Calendar.HOUR_OF_DAY);
            minutes = 0;
        }

        updateTime(hours, minutes);
        shownHours = hours;
        shownMinutes = minutes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);

        // Only the positive button commits from here; any other button gets just the superclass
        // handling.
        if (which == BUTTON_POSITIVE) {
            commitTime();
        }
    }

    @Override
    public void onTimeChanged(TimePicker picker, int hours, int minutes) {
        if (pickerView == null) {
            pickerView = picker;

            int padding = ViewUtils.dpToPx(16);
            pickerView.setPadding(padding, padding, padding, padding);
        }

        // These are tracked on every change so commitTime reads the picker's latest values without
        // querying the view.
        shownHours = hours;
        shownMinutes = minutes;
        super.onTimeChanged(picker, hours, minutes);
    }

    /**
     * Wires the negative button to closeDialog, which dismisses without notifying the callback.
     */
    private class OnCancelClick implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            QuestionnaireQuestionTimePopupFragment.this.closeDialog();
        }
    }

    private class OnClearClick implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            QuestionnaireQuestionTimePopupFragment.this.clearSelection();
        }
    }

    private class OnAcceptClick implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            QuestionnaireQuestionTimePopupFragment.this.commitTime();
        }
    }
}

package com.brivitra.bedside.content.popups;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.listeners.ValueListener;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.util.Date;

/**
 * This fragment displays a modal dialog based on DatePickerDialog, used to answer a
 * questionnaire date type question.  It has custom buttons to cancel, to accept the
 * selection, and to clear the selection.
 */
public class QuestionnaireQuestionDatePopupFragment extends DatePickerDialog {

	/**
	 * Optional. With no listener, every button just closes the dialog.
	 */
	private ValueListener<Date> listener = null;

	public QuestionnaireQuestionDatePopupFragment(Context context) {
		this(context, true, true);
	}

	public QuestionnaireQuestionDatePopupFragment(Context context, boolean showSpinners, boolean showCalendar) {
		// No date-set callback is passed. The selection is read in acceptSelection through the
		// custom buttons, and setDate replaces the initial date.
		super(context, null, 1840, 12, 31);
		
		// Set padding
		int padding = ViewUtils.dpToPx(16);
		
		// Configure the DatePicker
		DatePicker datePicker = getDatePicker();
		datePicker.setSpinnersShown(showSpinners);
		datePicker.setCalendarViewShown(showCalendar);	
		datePicker.setPadding(padding, padding, padding, padding);
		
		String cancelText = StringUtils.formatResourceForUser(R.string.questionnaire_question_popup_button_cancel);
		String clearText = StringUtils.formatResourceForUser(R.string.questionnaire_question_popup_button_clear);
		String acceptText = StringUtils.formatResourceForUser(R.string.questionnaire_question_popup_button_accept);
		
		// Create all buttons
		this.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new OnCancelClick());
		this.setButton(DialogInterface.BUTTON_NEUTRAL, clearText, new OnClearClick());
		this.setButton(DialogInterface.BUTTON_POSITIVE, acceptText, new OnAcceptClick());
	}
	
	/**
	 * Handles calling back the interested parties when user has accepted selection.
	 */
	private void acceptSelection() {
		if (listener != null) {
			// Obtain the selected date
			DatePicker datePicker = getDatePicker();
			// DatePicker months are zero-based, the same convention updateDate receives in
			// setDate.
			Date selected = DateUtils.YMD.toDate(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			
			// Return the selected date to listener
			listener.onValueChanged(selected);
		}

		// Close the popup
		dismiss();
	}
	
	/**
	 * Hides this dialog, doing nothing.
	 */
	private void cancelSelection() {
		// Close the popup
		dismiss();
	}
	
	/**
	 * Notifies the listener that the selection was cleared and closes the dialog.
	 */
	private void clearSelection() {
		if (listener != null) {
			// Tell the listener that the user cleared the date selection
			listener.onClear();
		}

		// Close the popup
		dismiss();
	}
	
	public void setDate(Date date) {
		// A null date opens the picker on today.
		if (date == null) {
			date = new Date();
		}
		
		// Extract year, month, and day
		DateUtils.YMD ymd = DateUtils.YMD.fromDate(DateUtils.startOfDay(date));
		
		// Set the value on the picker
		updateDate(ymd.Year, ymd.Month, ymd.Day);
	}

	public void setListener(ValueListener<Date> onDateSelectionListener) {
		this.listener = onDateSelectionListener;
	}
	
	private class OnCancelClick implements OnClickListener {
		@Override
		public void onClick(DialogInterface dialogInterface, int button) {
			cancelSelection();
		}
	}
	
	private class OnClearClick implements OnClickListener {
		@Override
		public void onClick(DialogInterface dialogInterface, int button) {
			clearSelection();
		}
	}
	
	private class OnAcceptClick implements OnClickListener {
		@Override
		public void onClick(DialogInterface dialogInterface, int button) {
			acceptSelection();
		}
	}
}

/*
 * Receives the time picker itself whenever its time changes, so the new time is read from the
 * picker.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.widgets.TimePicker;

public interface TimePickerListener {

	public void onTimeChanged(TimePicker timePicker);
	
}

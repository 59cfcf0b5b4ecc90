/*
 * Parts of the day, each tied to a string resource that toString resolves for display.
 */
package com.brivitra.bedside.enums;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;

public enum TimeOfDayEnum {
	/**
	 * Declared in alphabetical order, so values() and ordinal do not follow the order of the day.
	 */
	AFTERNOON (R.string.afternoon) {},
	EVENING (R.string.evening) {},
	MORNING (R.string.morning) {};

	public Integer displayString;

	TimeOfDayEnum(int displayString){
		this.displayString = displayString;
	}

	@Override
	public String toString(){
		// Looks the text up through BedsideApplication.instance, so that instance must be set
		// before this is called, and the text follows the current locale.
		return BedsideApplication.instance.getResources().getString(this.displayString);
	}
}

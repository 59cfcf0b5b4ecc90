package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.interfaces.types.EducationItem;

public interface StringListener {

	public void onContentUnavailable(String message);
	/**
	 * The unavailable message and the loaded item arrive on separate callbacks.
	 */
	public void onContentLoaded(EducationItem item);
	
}

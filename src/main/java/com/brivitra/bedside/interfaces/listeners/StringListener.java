package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.interfaces.types.EducationItem;

public interface StringListener {

	public void onContentUnavailable(String message);
	/**
	 * String edits and type matches arrive on separate callbacks.
	 */
	public void onTypeChanged(EducationItem match);
	
}

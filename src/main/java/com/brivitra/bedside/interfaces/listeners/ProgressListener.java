package com.brivitra.bedside.interfaces.listeners;

public interface ProgressListener {

	/**
	 * Receives the switch state as 0 or 1.
	 */
	public void onSwitchToggled(int state);
	
}

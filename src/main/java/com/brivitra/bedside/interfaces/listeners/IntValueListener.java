package com.brivitra.bedside.interfaces.listeners;

public interface IntValueListener {

	/**
	 * Receives the id of the timer that fired.
	 */
	public void onTimerFired(int timerId);
	
}

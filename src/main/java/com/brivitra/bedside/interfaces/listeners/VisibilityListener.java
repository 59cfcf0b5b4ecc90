package com.brivitra.bedside.interfaces.listeners;

public interface VisibilityListener {

	/**
	 * Receives the new visibility as a boolean.
	 */
	public void onVisibilityChanged(boolean visible);
	
}

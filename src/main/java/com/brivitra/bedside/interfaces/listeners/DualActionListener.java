/*
 * Callback with separate methods for a primary and a secondary action.
 */
package com.brivitra.bedside.interfaces.listeners;

public interface DualActionListener {

	public void onPrimary();
	public void onSecondary();
	
}

/*
 * Callback for backward and forward navigation.
 */
package com.brivitra.bedside.interfaces.listeners;

public interface NavigationListener {

	public void onNavigateBack();
	public void onNavigateNext();
	
}

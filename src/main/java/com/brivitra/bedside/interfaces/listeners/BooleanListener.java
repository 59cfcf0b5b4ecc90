/*
 * Callback that receives a toggled on or off state.
 */
package com.brivitra.bedside.interfaces.listeners;

public interface BooleanListener {

	public void onToggled(boolean enabled);
	
}

/*
 * Callback receiving a selected index.
 */
package com.brivitra.bedside.interfaces.listeners;

public interface IndexListener {

	public void onIndexSelected(int index);
	
}

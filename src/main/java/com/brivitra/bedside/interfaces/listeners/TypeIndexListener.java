/*
 * Receives the newly chosen display value together with its index.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.interfaces.types.DisplayValue;

public interface TypeIndexListener {
	
	public void onTypeIndexChanged(DisplayValue item, int index);
	
}

/*
 * Callback receiving the selected education item.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.interfaces.types.EducationItem;

public interface TypeCallback {

	public void onEducationItemSelected(EducationItem item);
	
}

/*
 * Notified when an education provider's definitions load and, separately, when the provider's name
 * changes.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.uimodels.education.EducationProviderDefinitionsModel;

public interface EducationProviderListener {

	public void onProviderLoaded(EducationProviderDefinitionsModel provider);
	public void onProviderNameChanged(String newName);
	
}

/*
 * Callback receiving the selected bedside feature.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.enums.BedsideFeatureEnum;

public interface FeatureSelectionListener {

	public void onFeatureSelected(BedsideFeatureEnum feature);
	
}

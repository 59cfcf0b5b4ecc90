/*
 * Callback receiving the chosen dining item selection model.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.uimodels.dining.ItemSelectionUIModel;

public interface ItemSelectionListener {

	public void onItemSelected(ItemSelectionUIModel model);
	
}

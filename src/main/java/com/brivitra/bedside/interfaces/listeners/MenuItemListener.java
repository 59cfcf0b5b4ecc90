package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.uimodels.menu.MenuItemUIModel;

public interface MenuItemListener {

	public void onMenuItemSelected(MenuItemUIModel model);
	/**
	 * Clearing the selection carries no model, so implementations handle it apart from selection.
	 */
	public void onMenuSelectionCleared();
	
}

/*
 * Reports an action in a simple popup, with the popup, the view acted on and a tag string.
 */
package com.brivitra.bedside.interfaces.listeners;

import android.view.View;

import com.brivitra.bedside.content.popups.SimplePopupFragment;

public interface PopupActionListener {

	public void onPopupAction(SimplePopupFragment popup, View view, String tag);
	
}

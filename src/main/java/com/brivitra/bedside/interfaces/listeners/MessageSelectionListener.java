/*
 * Callback receiving the message model that was selected.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.uimodels.messaging.MessageUIModel;

public interface MessageSelectionListener {

	public void onMessageSelected(MessageUIModel model);
	
}

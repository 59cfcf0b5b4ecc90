/*
 * Callback for choosing a linked user or clearing that choice.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.data.provisioning.LinkedUser;

public interface LinkedUserActionListener {

	public void onLinkedUserChosen(LinkedUser linkedUser);
	public void onLinkedUserCleared();
	
}

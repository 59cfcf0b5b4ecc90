/*
 * Callback receiving the selected linked user.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.data.provisioning.LinkedUser;

public interface LinkedUserListener {

	public void onLinkedUserSelected(LinkedUser linkedUser);
	
}

package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.data.settings.Personalization;

public interface PersonalizationListener {

	/**
	 * Added and removed linked users are reported one at a time, separately from the initial load.
	 */
	public void onPersonalizationLoaded(Personalization model);
	public void onLinkedUserAdded(LinkedUser linkedUser);
	public void onLinkedUserRemoved(LinkedUser linkedUser);
	
}

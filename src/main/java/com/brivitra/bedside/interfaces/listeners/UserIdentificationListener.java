/*
 * Reports identification changes for linked users: a user identified, a user no longer identified,
 * and the identification model changing.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.uimodels.provisioning.UserIdentificationUIModel;

public interface UserIdentificationListener {

	public void onUserIdentified(LinkedUser user);
	public void onUserIdentificationChanged(UserIdentificationUIModel result);
	public void onUserUnidentified(LinkedUser user);
	
}

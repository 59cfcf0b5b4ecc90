package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.data.settings.Personalization;

public interface PersonalizationListener {

	/**
	 * A saved user photo, a set personalization photo and a finished picture screen are reported separately.
	 */
	public void onPersonalizationPhotoSet(Personalization model);
	public void onUserPhotoSaved(LinkedUser linkedUser);
	public void onPictureScreenFinished(LinkedUser linkedUser);
	
}

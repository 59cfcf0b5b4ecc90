/*
 * Receives state changes for a media item, split by player kind: web state from WebController and
 * audio-video state from AVController, each with the item's descriptor.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.utilities.media.AVController;
import com.brivitra.bedside.utilities.media.MediaDescriptor;
import com.brivitra.bedside.utilities.media.WebController;

public interface MediaStateListener {

	public void onWebStateChanged(MediaDescriptor descriptor, WebController.WebState state);
	public void onAvStateChanged(MediaDescriptor descriptor, AVController.AVState state);
	
}

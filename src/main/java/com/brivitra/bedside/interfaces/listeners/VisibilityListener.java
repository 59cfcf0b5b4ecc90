package com.brivitra.bedside.interfaces.listeners;

public interface VisibilityListener {

	/**
	 * Receives whether the media is now full screen.
	 */
	public void onFullScreenChanged(boolean fullScreen);
	
}

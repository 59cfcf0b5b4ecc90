package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.utilities.media.MediaDetails;

/**
 * onMediaError carries no argument, so the cause of a failure is not available here.
 */
public interface MediaDetailsListener {

	public void onMediaLoaded(MediaDetails media);
	public void onSamplingStarted(); 
	public void onMediaError();
	
}

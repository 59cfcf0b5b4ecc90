package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.utilities.media.MediaDetails;

/**
 * Start and stop carry no argument; each sample arrives with the newest samples.
 */
public interface MediaDetailsListener {

	public void onSampleTaken(MediaDetails details);
	public void onSamplingStarted(); 
	public void onSamplingStopped();
	
}

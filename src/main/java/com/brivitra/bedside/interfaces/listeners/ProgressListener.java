package com.brivitra.bedside.interfaces.listeners;

public interface ProgressListener {

	/**
	 * Receives progress as a plain int; the range is set by the caller.
	 */
	public void onProgressChanged(int progress);
	
}

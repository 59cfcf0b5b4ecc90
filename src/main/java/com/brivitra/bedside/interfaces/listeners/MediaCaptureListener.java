package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.data.objects.MediaCaptureFrameOptions;

public interface MediaCaptureListener {

	public void onPermissionsDenied();
	public void onCaptureReady();
	
	/**
	 * Delivery and saving are separate steps; onFrameSaved reports the written path and the recording's duration.
	 */
	public void onFrameCaptured(byte[] data, MediaCaptureFrameOptions options);
	public void onFrameSaved(String path, long duration);
	
}

package com.brivitra.bedside.interfaces.listeners;

import android.hardware.Camera;

public interface CameraPreviewListener {

	/**
	 * isPreviewing tells whether preview is running on the camera passed.
	 */
	public void onCameraChanged(Camera camera, boolean isPreviewing);
	
}

package com.brivitra.bedside.interfaces.listeners;

import android.hardware.Camera;

public interface CameraPreviewListener {

	/**
	 * isReopening tells whether the camera was opened again to replace the one in use.
	 */
	public void onCameraOpened(Camera camera, boolean isReopening);
	
}

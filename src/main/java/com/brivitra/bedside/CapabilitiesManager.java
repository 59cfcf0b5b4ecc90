/*
 * Answers yes/no questions about the device: whether some installed activity can handle the speech
 * recognition intent, and whether any camera, or both a front and a back camera, is present. Each
 * check queries the package manager or the Camera API afresh on every call and keeps no state. The
 * intent checks read BedsideApplication.instance, so they are usable only once that field has been
 * set.
 */
package com.brivitra.bedside;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import com.brivitra.bedside.utilities.IntentUtils;

import java.util.List;

public class CapabilitiesManager
{
	public static boolean isDefaultIntentResolvable()
	{
		Intent defaultIntent = IntentUtils.createSpeechRecognitionIntent();
		return isIntentResolvable(defaultIntent, 0);
	}

	public static boolean isIntentResolvable(Intent intent, int flags)
	{
		List<ResolveInfo> intentActivities = BedsideApplication.instance.getPackageManager().queryIntentActivities(intent, flags);
		// An empty result list means no installed activity matches the intent with the given
		// flags, so false is returned.
		return intentActivities.size() > 0;
	}

	public static boolean hasCamera()
	{
		// (Get the number of cameras)
		int cameraCount = Camera.getNumberOfCameras();

		// (Return the result)
		return (cameraCount > 0);
	}

	public static boolean hasFrontAndBackCamera()
	{
		CameraInfo cameraInfo = new CameraInfo();
		boolean hasBackCamera = false;
		boolean hasFrontCamera = false;

		// Every camera index from 0 up to the count is inspected, and both flags must end up set:
		// a device with two front cameras and no back one returns false.
		for(int i = 0; i < Camera.getNumberOfCameras(); i++)
		{
			Camera.getCameraInfo(i, cameraInfo);
			if(cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
				hasFrontCamera = true;
			else if(cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK)
				hasBackCamera = true;
		}

		// (Return the result)
		return (hasFrontCamera && hasBackCamera);
	}
}

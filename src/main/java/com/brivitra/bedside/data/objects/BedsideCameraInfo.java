/*
 * Pairs a camera id with its legacy CameraInfo and records whether the camera faces front. A null
 * info leaves isFrontFacing false and cameraInfo null.
 */
package com.brivitra.bedside.data.objects;

import android.hardware.Camera;

public class BedsideCameraInfo {

    public BedsideCameraInfo(int id, Camera.CameraInfo info) {
        cameraId = id;
        if (info != null) {
            isFrontFacing = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            cameraInfo = info;
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isFrontFacing() {
        return isFrontFacing;
    }

    private int cameraId;
    private boolean isFrontFacing;
    private Camera.CameraInfo cameraInfo;
}

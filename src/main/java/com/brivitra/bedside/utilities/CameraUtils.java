/*
 * Camera helpers on the legacy android.hardware.Camera API: preview rotation for the current
 * screen rotation, finding a camera by facing, opening it and passing it to a listener, and
 * decoding a captured frame into a downsampled, center-cropped bitmap. The PHOTO constants set the
 * pixel sizes that decoding aims for.
 */
package com.brivitra.bedside.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;

import com.brivitra.bedside.data.objects.BedsideCameraInfo;
import com.brivitra.bedside.data.objects.MediaCaptureFrameOptions;
import com.brivitra.bedside.interfaces.listeners.CameraPreviewListener;

public class CameraUtils
{
    /**
     * Converted to pixels once at class load, using the display density in effect then.
     */
    public static final int PHOTO_HEIGHT = ViewUtils.dpToPx(140);
    public static final int PHOTO_WIDTH = ViewUtils.dpToPx(105);

    public static final int PHOTO_SAMPLE_HEIGHT = PHOTO_HEIGHT * 2;
    public static final int PHOTO_SAMPLE_WIDTH = PHOTO_WIDTH * 2;

    public static int getDisplayOrientation(Display display, Camera.CameraInfo info)
    {
        int degrees = 0;
        switch (display.getRotation())
        {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        //front-facing camera
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            // Example: a front camera mounted at 270 on a display rotated 90 gives (270 + 90) %
            // 360 = 0, then (360 - 0) % 360 = 0.
            result = (info.orientation + degrees) % 360;

            //compensate for the mirrored preview
            result = (360 - result) % 360;
        }
        //back-facing camera
        else
            result = (info.orientation - degrees + 360) % 360;

        return result;
    }

    public static BedsideCameraInfo findCameraInfo(int cameraType)
    {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int cameraIndex = 0; cameraIndex < Camera.getNumberOfCameras(); cameraIndex++)
        {
            Camera.getCameraInfo(cameraIndex, cameraInfo);

            if (cameraInfo.facing == cameraType)
                return new BedsideCameraInfo(cameraIndex, cameraInfo);
        }

        // No camera with that facing gives index 0 with null info, so callers cannot assume the
        // info is present.
        return new BedsideCameraInfo(0, null);
    }

    public static Bitmap decodeAndCrop(byte[] frameData, MediaCaptureFrameOptions captureFrameOptions)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeByteArray(frameData, 0, frameData.length, options);

        options.inJustDecodeBounds = false;
        // The smaller ratio keeps both sides at or above the sample target; a 1600 wide by 1200
        // high frame against targets of 210 by 280 gives min(1200/280, 1600/210) = min(4, 7) = 4.
        // A frame smaller than the target gives 0, which BitmapFactory treats as 1.
        options.inSampleSize = Math.min(options.outHeight / PHOTO_SAMPLE_HEIGHT, options.outWidth / PHOTO_SAMPLE_WIDTH);
        Bitmap rawResult = BitmapFactory.decodeByteArray(frameData, 0, frameData.length, options);

        if(captureFrameOptions != null)
        {
            captureFrameOptions = captureFrameOptions.scaleToFit(rawResult.getWidth(), rawResult.getHeight());

            // The leftover width and height are split evenly to center the crop, with integer
            // division done before the float conversion.
            float originX = (rawResult.getWidth() - captureFrameOptions.getWidth()) / 2;
            float originY = (rawResult.getHeight() - captureFrameOptions.getHeight()) / 2;

            return Bitmap.createBitmap(rawResult, (int)originX, (int)originY, captureFrameOptions.getWidth(), captureFrameOptions.getHeight());
        }

        return rawResult;
    }

    public static void openCamera(BedsideCameraInfo cameraInfo, CameraPreviewListener listener, boolean isReopening)
    {
        try
        {
            // An id of -1 opens the default camera through Camera.open(); if opening throws a
            // RuntimeException, the listener is not called.
            Camera camera = cameraInfo.getCameraId() == -1 ? Camera.open() : Camera.open(cameraInfo.getCameraId());
            listener.onCameraOpened(camera, isReopening);
        }
        catch (RuntimeException e){}
    }
}

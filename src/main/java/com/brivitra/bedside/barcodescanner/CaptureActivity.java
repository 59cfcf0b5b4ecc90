package com.brivitra.bedside.barcodescanner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.EdgeToEdge;

import com.brivitra.bedside.R;
import com.brivitra.bedside.barcodescanner.camera.CameraManager;
import com.brivitra.bedside.utilities.PermissionUtils;
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly
 * and returns the result when a scan is successful.
 */
public final class CaptureActivity extends ComponentActivity implements SurfaceHolder.Callback, PermissionUtils.IPermissionHandler {

    private static final String captureTag = CaptureActivity.class.getSimpleName();

    private CameraManager cameraManager;
    private CaptureActivityHandler captureHandler;
    private ViewfinderView viewfinderView;
    private boolean hasSurface; //whether the preview surface currently exists
    private BeepManager beepManager;
    private PermissionUtils.IActivityRequestPermissionListener permissionListener;
    private boolean permissionRequested;

    /**
     * A valid barcode has been found, so give an indication of success and return
     * the results.
     * @param rawResult The contents of the barcode.
     * @param barcode   A greyscale bitmap of the camera data which was decoded.
     */
    public void handleDecodeSuccess(Result rawResult, Bitmap barcode) {
        // The beep and result image only come with a bitmap; the result is returned either way.
        if (barcode != null) {
            beepManager.playBeep();
            viewfinderView.drawResultBitmap(barcode);
        }
        // Send an intent for processing the barcode
        Intent intent = new Intent(getIntent().getAction());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra("SCAN_RESULT", rawResult.toString());
        intent.putExtra("SCAN_FORMAT", rawResult.getBarcodeFormat().toString());
        // CaptureActivityHandler handles this by setting RESULT_OK and finishing. captureHandler
        // must be non-null here.
        sendToDecoder(R.id.return_scan_result, intent);
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Applied before super.onCreate so the style is in place when the window is set up; false
        // keeps attributes the theme already sets.
        getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, /* force */ false);

        if (SystemBarsUtils.isEdgeToEdgeSupported()) {
            EdgeToEdge.enable(this);
        }

        super.onCreate(icicle);
        Window window = getWindow();
        // Keeps the screen on for as long as the scanner is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.capture);
        View view = findViewById(R.id.capture_logo);
        if (view != null) {
            SystemBarsUtils.applyInsetsPadding(view, true, false, true, true, false);
        }
        hasSurface = false;
        beepManager = new BeepManager(this);
        getOnBackPressedDispatcher().addCallback(backPressedCallback);
    }


    /**
     * Back cancels the scan with RESULT_CANCELED.
     */
    public OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            setResult(Activity.RESULT_CANCELED);
            finish(); // handle click
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        setUpCameraPreview();
    }

    private void setUpCameraPreview() {
        // A new CameraManager on every resume; onPause closed the previous one's driver.
        cameraManager = new CameraManager(getApplication());

        viewfinderView = findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);

        // Cleared so initCamera builds a fresh handler once the camera opens.
        captureHandler = null;

        SurfaceView surfaceView = findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The surface already exists, so surfaceCreated() won't be called; init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Refreshes the ringer check on every resume.
        beepManager.updateBeepSettings();
    }

    /**
     * The handler stops the preview and decode thread before the camera driver closes.
     */
    @Override protected void onPause() {
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // The callback is removed only if no surface arrived. With a surface, the next resume
        // opens the camera directly.
        if (!hasSurface) {
            SurfaceView surfaceView = findViewById(R.id.preview_view);
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming these keys keeps this activity in the foreground.
        if ((keyCode == KeyEvent.KEYCODE_FOCUS) || (keyCode == KeyEvent.KEYCODE_CAMERA)) {
            // Handle these events so they don't launch the Camera app
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    /**
     * True only if the permission is already granted. Otherwise it starts at most one request and
     * returns false, and the camera stays closed.
     */
    private boolean ensureCameraPermission() {
        // If this process already has the camera permission, move forward
        if (PermissionUtils.isPermissionGranted(this, Manifest.permission.CAMERA)) {
            // We know we have permission, so clear the requested flag if set
            permissionRequested = false;

            // Prepare to initialize the camera and return
            return true;
        }

        // A request is already pending; don't show a second dialog.
        if (permissionRequested) {
            return false;
        }

        permissionRequested = true;
        PermissionUtils.requestPermissionsWithDefaultButtons(
            this,
            new String[]{Manifest.permission.CAMERA},
            R.string.linking_camera_permissions_rationale_title,
            R.string.linking_camera_permissions_rationale_message,
            PermissionUtils.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN,
            R.string.linking_camera_permissions_error_title,
            R.string.linking_camera_permissions_error_message,
            new RequestCameraPermissionListener());

        return false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // onGranted only clears the flag. The camera opens on a later initCamera call, such as
        // the one in setUpCameraPreview on resume.
        if (!ensureCameraPermission()) {
            return;
        }

        if (surfaceHolder == null) {
            // Thrown outside the try, so it is not turned into the camera error dialog.
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A second surface callback must not open the driver twice.
        if (cameraManager.isOpen()) {
            Log.w(captureTag, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // Creating the handler starts the preview, which can also throw a RuntimeException.
            if (captureHandler == null) {
                // Only Aztec and QR codes are decoded.
                Set<BarcodeFormat> formats = new HashSet<>();
                formats.add(BarcodeFormat.AZTEC);
                formats.add(BarcodeFormat.QR_CODE);
                captureHandler = new CaptureActivityHandler(this, formats, null, cameraManager);
            }
        } catch (IOException ioe) {
            Log.w(captureTag, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(captureTag, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        // Both OK and cancel finish the activity, so the scanner never stays open without a
        // camera.
        builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    private class RequestCameraPermissionListener implements PermissionUtils.IRequestPermissionListener {
        @Override
        public void onRetry() {
            // Reset the flag first so the permission check may request again
            permissionRequested = false;
            // The result is ignored; this only re-requests and never opens the camera.
            ensureCameraPermission();
        }

        @Override
        public void onDenied() {
            permissionRequested = false;
            // No result is set here, so the caller gets the default RESULT_CANCELED.
            finish();
        }

        @Override
        public void onCancelled() {
            // The activity stays open without a camera until the next initCamera asks again.
            permissionRequested = false;
        }

        @Override
        public void onGranted() {
            permissionRequested = false;
        }
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.e(captureTag, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Ignores a repeat callback, so the camera is initialized once per surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        // The next resume must wait for surfaceCreated again.
        hasSurface = false;
    }

    CameraManager getCameraManager() { return cameraManager; }

    public Handler getCaptureHandler() { return captureHandler; }

    ViewfinderView getViewfinderView() { return viewfinderView; }

    public void clearViewfinder() { viewfinderView.drawViewfinder(); }

    private void sendToDecoder(int what, Object obj) {
        // captureHandler is null before the camera opens and after onPause.
        Message message = Message.obtain(captureHandler, what, obj);
        captureHandler.sendMessage(message);
    }

    @Override
    public Activity getActivity() {
        return this; //from IPermissionHandler
    }

    //implemented from PermissionUtils.IPermissionHandler
    @Override
    public void requestPermissions(String[] permissions, PermissionUtils.IActivityRequestPermissionListener permissionResultListener) {
        permissionListener = permissionResultListener;
        // The result comes back through onRequestPermissionsResult, which passes it to
        // permissionListener.
        PermissionUtils.requestAndroidPermissions(this, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forward the result to the listener registered in requestPermissions
        PermissionUtils.handlePermissionResult(this, permissionListener, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

package com.brivitra.bedside.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.CapabilitiesManager;
import com.brivitra.bedside.R;
import com.brivitra.bedside.SessionManager;
import com.brivitra.bedside.data.objects.BedsideCameraInfo;
import com.brivitra.bedside.data.objects.MediaCaptureFrameOptions;
import com.brivitra.bedside.enums.MediaCaptureTypeEnum;
import com.brivitra.bedside.interfaces.listeners.CameraPreviewListener;
import com.brivitra.bedside.interfaces.listeners.CompletionListener;
import com.brivitra.bedside.interfaces.listeners.MediaCaptureListener;
import com.brivitra.bedside.utilities.CameraUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.PermissionUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.utilities.media.MediaSampleHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

/**
 * An overlay view used for capturing media (audio, image or video) inside a media frame view.  Automatically
 * configures the frame for the options provided in the {@link MediaCaptureFrameOptions} object.  Notifies listeners
 * and provides extra information about the configuration and captured media to make acting on the captured media easier.
 */
public class MediaCaptureView extends FrameLayout implements SurfaceHolder.Callback,
                                                             Camera.PictureCallback,
                                                             Camera.AutoFocusCallback,
                                                             CompletionListener,
                                                             CameraPreviewListener {

    private static final int frameWidth;
    private static final int meterWidth;
    static {
        // Get the frame widths.
        frameWidth = ViewUtils.getDimensionPixels(R.dimen.mediaCaptureView_frameWidth);
        meterWidth = ViewUtils.getDimensionPixels(R.dimen.mediaCaptureView_meterWidth);
    }

    private MediaCaptureTypeEnum captureType;
    private BedsideCameraInfo cameraInfo;
    private MediaCaptureFrameOptions computedFrameOptions;
    private MediaCaptureFrameOptions frameOptions;

    private Activity activity;

    private MediaRecorder recorder;
    private MediaSampleHandler sampleHandler;
    private Camera camera;

    private SurfaceView surfaceView;
    private FrameLayout previewFrame;
    private RelativeLayout previewHolder;
    private SurfaceHolder surfaceHolder;

    private Switch cameraSwitch;
    private Button recordButton;
    private Button pictureButton;
    private Button finishPictureButton;

    private DurationView durationView;

    private MediaCaptureListener listener;

    private boolean hideMeterBar = false;
    private boolean previewing;
    private boolean recording;
    private boolean cameraActive;

    private String fileName;

    private byte[] pictureData;

    private boolean permissionRequested;

    private final OnPreviewFrameReadyListener previewFrameReadyListener = new OnPreviewFrameReadyListener();

    /**
     * The view adds itself to the container as soon as it is built. Capture begins only with start
     * or startCapture.
     */
    public MediaCaptureView(Activity activity, FrameLayout container, MediaCaptureListener listener) {
        // Call the constructor.
        super(activity);

        // Set the fields.
        this.activity = activity;
        this.listener = listener;

        // Load the layout.
        inflateLayout();

        // Add to the view.
        container.addView(this);
    }

    private void showPreviewControls() {
        // Show the preview.
        findViewById(R.id.previewHolder).setVisibility(VISIBLE);

        // Set the media holder visibility.
        if (findViewById(R.id.mediaHolder) != null) {
            findViewById(R.id.mediaHolder).setVisibility(VISIBLE);
        }

        // If the device as both a front and back camera.
        // Display the switch.
        // Otherwise hide the switch.
        if (CapabilitiesManager.hasFrontAndBackCamera()) {
            // Show the switch.
            cameraSwitch.setVisibility(VISIBLE);

            // Set the check state.
            cameraSwitch.setChecked(cameraInfo.isFrontFacing());
        }
        else {
            // Hide the switch.
            cameraSwitch.setVisibility(GONE);
        }

        // Hide the picture preview.
        findViewById(R.id.picture).setVisibility(GONE);
    }

    private void showAudioMeter(Context context) {
        // Only audio captures show this meter.
        if (captureType != MediaCaptureTypeEnum.AUDIO) return;

        // Get the audio meter.
        AudioMeter meter = findViewById(R.id.audioNoteAudioMeter);
        meter.setSampleHandler(sampleHandler);

        // Show the meter.
        meter.setVisibility(VISIBLE);
    }

    private void configureControls() {
        // Based on the mode configure the controls.
        switch (captureType) {
            case IMAGE:
                // If the device as both a front and back camera.
                // Display the switch.
                if (CapabilitiesManager.hasFrontAndBackCamera()) {
                    // Show the switch.
                    cameraSwitch.setVisibility(VISIBLE);

                    // Set the check state.
                    cameraSwitch.setChecked(cameraInfo.isFrontFacing());

                    // Add the toggled listener.
                    cameraSwitch.setOnClickListener(new OnCameraSwitchToggledListener());
                }

                // Show the button.
                pictureButton.setVisibility(VISIBLE);

                // Add the button push listener.
                pictureButton.setOnClickListener(new OnImageButtonClickListener());
                
                // The content description names the side the switch currently shows, for
                // accessibility.
                if (cameraSwitch != null) {
                    cameraSwitch.setContentDescription(cameraSwitch.isChecked() ? StringUtils.formatResourceForUser(R.string.camera_frontFacing) : StringUtils.formatResourceForUser(R.string.camera_backFacing));
                }
                
                break;
            // The camera switch gets its click listener only when both a front and a back camera
            // exist.
            case VIDEO:
                // If the device as both a front and back camera.
                // Display the switch.
                if (CapabilitiesManager.hasFrontAndBackCamera()) {
                    // Show the switch.
                    cameraSwitch.setVisibility(VISIBLE);

                    // Set the check state.
                    cameraSwitch.setChecked(cameraInfo.isFrontFacing());

                    // Add the toggled listener.
                    cameraSwitch.setOnClickListener(new OnCameraSwitchToggledListener());
                }

                if (cameraSwitch != null) {
                    cameraSwitch.setContentDescription(cameraSwitch.isChecked() ? StringUtils.formatResourceForUser(R.string.camera_frontFacing) : StringUtils.formatResourceForUser(R.string.camera_backFacing));
                }

                // Video also uses the recorder controls below.
            case AUDIO:
                // Show the record button.
                recordButton.setVisibility(VISIBLE);

                // Add the button click listener.
                recordButton.setOnClickListener(new OnRecorderButtonClickListener());

                // Show the preview holder.
                previewHolder.setVisibility(VISIBLE);
                break;
        }
    }

    private void addDurationView(Context context) {
        // Get the holder view.
        FrameLayout holder = findViewById(R.id.durationHolder);

        // Add the view.
        durationView = new DurationView(activity, sampleHandler, this, 5 * 60 * 1000);
        holder.addView(durationView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void createSampleHandler() {
        // Create the handler.
        sampleHandler = new MediaSampleHandler(recorder);
    }

    private void showVideoMeter(Context context) {
        // Only video captures without a hidden meter bar show this meter.
        if (captureType != MediaCaptureTypeEnum.VIDEO || hideMeterBar) return;

        // Get the video meter.
        AudioMeter meter = findViewById(R.id.videoNoteAudioMeter);
        meter.setSampleHandler(sampleHandler);

        // Show the meter.
        meter.setVisibility(VISIBLE);
    }


    private void createMediaRecorder() {
        // Create the instance.
        recorder = new MediaRecorder();

        // Set the max duration.
        recorder.setMaxDuration(5 * 60 * 1000);
    }

    private void addSurfaceView(Context context) {
        // If the view has no camera preview.
        // Stop.
        if (!hasCameraPreview()) return;

        // Get the surface holder view.
        FrameLayout holder = findViewById(R.id.surfaceHolder);

        holder.setVisibility(VISIBLE);

        // Create the surface view.
        surfaceView = new SurfaceView(context);

        // Initialize surface holder.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        // Add the view.
        holder.addView(surfaceView);
    }

    private boolean isPreviewing() { return previewing; }
    private boolean isRecording() { return recording; }
    /**
     * IMAGE and VIDEO need a camera preview. AUDIO and VIDEO use the recorder, so VIDEO takes both
     * paths.
     */
    private boolean hasCameraPreview() {
        switch (captureType) {
            case IMAGE:
            case VIDEO:
                return true;
        }

        return false;
    }
    private boolean usesRecorder() {
        switch (captureType) {
            case AUDIO:
            case VIDEO:
                return true;
        }

        return false;
    }

    private void showCapturedPicture(byte[] data) {
        // Save the data
        pictureData = data;

        // Set the text on the picture button.
        pictureButton.setText(R.string.camera_retakePicture);

        // Show the finish button.
        finishPictureButton.setVisibility(VISIBLE);

        // Add the listener.
        finishPictureButton.setOnClickListener(new OnFinishButtonClickListener());

        // Show the picture.
        showCapturedImage(data);

        // Re-enable the controls.
        enableControls();
    }

    private void onCameraSwitched(boolean toFront) {
        // Disable the controls.
        disableControls();

        // openCamera releases the current camera before it opens the other one. If no camera faces
        // the chosen side, it returns with no camera and cameraInfo unchanged, so the description
        // below still names the old side.
        if (hasCameraPreview()) {
            // Open the camera facing the chosen side.
            int id = toFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            openCamera(CameraUtils.findCameraInfo(id), true);
        }

        // The listener is told here only when there are no frame options. With frame options, the
        // layout listener added in applyFrameOptions reports it once the frame has been laid out.
        if (frameOptions==null) {
            if (listener != null) {
                listener.onCaptureReady();
            }
        }

        cameraSwitch.setContentDescription(cameraInfo.isFrontFacing() ? StringUtils.formatResourceForUser(R.string.camera_frontFacing) : StringUtils.formatResourceForUser(R.string.camera_backFacing));
    }

    private void onFinishClicked() {
        completeCapture();
    }

    /**
     * cancelCapture(false) keeps the recorded file, so the listener can use it. Recorder captures
     * report the file name and duration, and pictures report the bytes. computedFrameOptions is
     * null when no frame options were given.
     */
    private void completeCapture() {
        RelativeLayout controlTray = findViewById(R.id.controlTray);
        controlTray.setVisibility(GONE);
        
        // Stop the capture.
        cancelCapture(false);

        // Notify the listeners.
        if (listener != null) {
            if (usesRecorder()) {
                listener.onFrameSaved(fileName, durationView.getDurationTime());
            }
            else {
                listener.onFrameCaptured(pictureData, computedFrameOptions);
            }
        }
    }

    private void onPreviewFrameReady() {
        // Notify the listener.
        if (listener != null) {
            listener.onCaptureReady();
        }
    }

    private void toggleRecording() {
        // If recording is not in progress.
        // Begin recording.
        // Otherwise stop recording.
        if (!isRecording()) {
            startRecording();
        }
        else {
            stopRecording();

            // Complete the capture.
            completeCapture();
        }
    }

    /**
     * Only MEDIA_ERROR_SERVER_DIED is handled, and any other code is ignored. The partial output
     * is deleted and the same camera is opened again.
     */
    private void onRecorderError(int what) {
        // Validate the error code.
        if (what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
            // Check if the a file already exists with this name.  If it does delete the existing
            if (FileManager.hasCachedFile(fileName)) {
                FileManager.deleteCachedFile(fileName);
            }

            // Reopen the camera.
            openCamera(cameraInfo, true);
        }
    }

    /**
     * A null pictureData means no picture has been taken yet. Otherwise the button acts as retake.
     * Controls stay disabled until showCapturedPicture enables them again after autofocus and the
     * shot.
     */
    private void onTakePictureClicked() {
        // If the picture has not been taken yet.
        // Take the picture.
        // Otherwise reset back to the normal display.
        if (pictureData == null) {
            // Disable the controls.
            disableControls();

            // Disable just the picture button.
            pictureButton.setEnabled(false);

            // Auto focus the camera.
            camera.autoFocus(this);
        }
        else {
            // Reset the picture data.
            pictureData = null;

            // Reset the button text.
            pictureButton.setText(R.string.camera_takePicture);

            // Hide the finish button.
            finishPictureButton.setVisibility(GONE);

            // Show the preview.
            showPreviewControls();

            // Start the camera again.
            startPreview();

            // Re-enable the controls on retake.
            enableControls();
        }
    }

    /**
     * Builds the recorder in the order MediaRecorder requires: preview display, camera and sources
     * first, then output format and encoders through configureRecorder, then output file and max
     * duration, and prepare last. Calling these out of order throws IllegalStateException.
     */
    private void prepareRecorder() {
        // Determine if video is needed.
        boolean hasVideo = captureType == MediaCaptureTypeEnum.VIDEO;

        // Validate the recorder exists.
        if (recorder == null) return;

        // Pre configure the recorder.
        recorder.setOnErrorListener(new OnRecorderErrorListener());

        // If the video is required.
        if (hasVideo) {
            // If the media capture preview is visible.
            // Stop it.
            if (isPreviewing()) stopPreview();

            // Set the requirements on the recorder.
            recorder.setPreviewDisplay(surfaceHolder.getSurface());

            // Unlock the camera.
            try {
                camera.unlock();
            }
            catch (RuntimeException ex) {
                // Log the exception.
                ex.printStackTrace();
            }

            // Set the camera on the recorder.
            recorder.setCamera(camera);

            // Set the video source.
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        }

        // Set the audio source.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

        // Get the camera id.
        int cameraId = getCurrentCameraId();

        // Configure the recorder.
        configureRecorder(recorder, hasVideo, cameraId);

        // Check if the a file already exists with this name.  If it does delete the existing
        // file to keep our storage under our control.
        if (FileManager.hasCachedFile(fileName)) FileManager.deleteCachedFile(fileName);

        // Set the output.
        fileName = String.format("bedside_note%s.mp4", new Date().getTime());
        recorder.setOutputFile(FileManager.getCachedPath(fileName));

        // Set the max duration.
        recorder.setMaxDuration(5 * 60 * 1000);

        // Prepare the recorder.
        try {
            recorder.prepare();
        } catch (Exception e) {
            ErrorUtils.logException(getClass(), "prepareRecorder", e);
        }
    }

    /**
     * Clears the preview callback before stopping and releasing, so no frames reach a released
     * camera. cameraActive is reset even when no camera was held.
     */
    private void releaseCamera() {
        // If we have a camera.
        // Stop the preview.
        // Release the camera.
        if (camera != null) {
            // Prepare the stop call backs.
            camera.setPreviewCallback(null);

            // If previewing, stop it.
            if (isPreviewing()) stopPreview();

            // Release the camera.
            camera.release();

            // Reset the camera reference.
            camera = null;
        }

        // Reset the camera has been opened flag.
        cameraActive = false;
    }

    private void releaseRecorder() {
        // If we have a recorder.
        // Release it.
        if (recorder != null) recorder.release();
    }

    private void resetRecorder() {
        // If we have a recorder.
        // Reset it.
        if (recorder != null) recorder.reset();
    }

    /**
     * Releases any held camera first, so only one Camera is open at a time. cameraActive is set
     * before the open completes, and it stays false if cameraInfo is null.
     */
    private void openCamera(BedsideCameraInfo cameraInfo, boolean toReopen) {
        // Clear out the camera.
        releaseCamera();

        // If there is no camera info, stop.
        if (cameraInfo == null) return;
        
        // Save the camera info
        this.cameraInfo = cameraInfo;

        // Set the camera opened flag.
        cameraActive = true;

        // Open the camera.
        CameraUtils.openCamera(cameraInfo, this, toReopen);
    }

    /**
     * Does nothing without options. Otherwise it sizes the frame to fit inside the computed
     * surface size, with the padding as margin on every side. Each layout pass of the frame then
     * notifies the listener.
     */
    private void applyFrameOptions(MediaCaptureFrameOptions options, Camera.Size size) {
        if (options != null) {
            // Get the surface size.
            int[] surfaceSize = computeSurfaceSize(size);
            int surfaceWidth = surfaceSize[0];
            int surfaceHeight = surfaceSize[1];

            // Show the frame.
            previewFrame.setVisibility(View.VISIBLE);

            // Get the frame options to fit the frame inside the video size.
            computedFrameOptions = options.fitInside(surfaceWidth, surfaceHeight);
            int margin = computedFrameOptions.getPadding();

            // Configure the frame layout params.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(computedFrameOptions.getWidth(), computedFrameOptions.getHeight());
            params.setMargins(margin, margin, margin, margin);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Set the frame layout params.
            previewFrame.setLayoutParams(params);

            // Add the layout change listener.
            previewFrame.removeOnLayoutChangeListener(previewFrameReadyListener);
            previewFrame.addOnLayoutChangeListener(previewFrameReadyListener);

            // Request a layout.
            previewFrame.requestLayout();
        }
    }

    private void showCapturedImage(byte[] data) {
        // Hide the parent.
        findViewById(R.id.previewHolder).setVisibility(GONE);

        // Hide the camera switch.
        findViewById(R.id.cameraSwitch).setVisibility(GONE);

        // Hide the media parent.
        if (findViewById(R.id.mediaHolder) != null) {
            findViewById(R.id.mediaHolder).setVisibility(GONE);
        }

        // Get the image.
        ImageView preview = findViewById(R.id.picture);

        // Render the bitmap.
        preview.setImageBitmap(CameraUtils.decodeAndCrop(data, computedFrameOptions));

        // Show the image.
        preview.setVisibility(VISIBLE);
    }

    /**
     * Returns true only when every permission the capture type needs is already granted. Returns
     * false while a request is pending, when one was already made, or when no permission handler
     * exists. After a grant, onGranted calls restartCapture, which runs this again and now returns
     * true.
     */
    private boolean requestCapturePermissions() {
        // If we've already requested permission then stop.
        if (permissionRequested) return false;

        // Set the request flag.
        permissionRequested = true;

        // Create the collection of permissions to evaluate.
        List<String> permissions = new ArrayList<>();
        PermissionUtils.IPermissionHandler handler = null;

        // If the context handles permissions.
        // Set the handler.
        if (getContext() instanceof PermissionUtils.IPermissionHandler) {
            handler = (PermissionUtils.IPermissionHandler) getContext();
        }
        else if (BedsideApplication.instance instanceof PermissionUtils.IPermissionHandler) {
            handler = (PermissionUtils.IPermissionHandler) BedsideApplication.instance;
        }

        // If the handler wasn't set.
        // Stop.
        if (handler == null) return false;

        // Based on the capture type.
        // Add the required permissions.
        switch (captureType) {
            case AUDIO:
                permissions.add(Manifest.permission.RECORD_AUDIO);
                break;
            case IMAGE:
                permissions.add(Manifest.permission.CAMERA);
                break;
            case VIDEO:
                permissions.add(Manifest.permission.CAMERA);
                permissions.add(Manifest.permission.RECORD_AUDIO);
                break;
        }

        // Iterate each entry.
        for (ListIterator<String> it = permissions.listIterator(); it.hasNext();) {
            // Get the next entry.
            String entry = it.next();

            // If the permission is granted remove it from the list.
            if (PermissionUtils.isPermissionGranted(getContext(), entry)) {
                it.remove();
            }
        }

        // If there are no permissions.
        // Return true.
        if (permissions.size() == 0) {
            return true;
        }

        // Get the meta data to request the permissions.
        int rationaleTitle = 0;
        int rationaleMessage = 0;
        int errorMessage = 0;

        // Based on the capture type.
        // Configure the rationales.
        switch (captureType) {
            case AUDIO:
                errorMessage = R.string.media_capture_permissions_audio_error_message;

                rationaleTitle = R.string.media_capture_permissions_microphone_rationale_title;
                rationaleMessage = R.string.media_capture_permissions_microphone_rationale_message;
                break;
            case IMAGE:
                errorMessage = R.string.media_capture_permissions_image_error_message;

                rationaleTitle = R.string.media_capture_permissions_camera_rationale_title;
                rationaleMessage = R.string.media_capture_permissions_camera_rationale_message;
                break;
            case VIDEO:
                // The list is not empty here, because an empty list returned above. Two entries
                // means both camera and microphone are missing. One entry picks the camera-only or
                // the microphone-only message.
                if (permissions.size() > 1) {
                    errorMessage = R.string.media_capture_permissions_video_camera_microphone_error_message;

                    rationaleTitle = R.string.media_capture_permissions_camera_microphone_rationale_title;
                    rationaleMessage = R.string.media_capture_permissions_camera_microphone_rationale_message;
                }
                else if (permissions.get(0).equals(Manifest.permission.CAMERA)) {
                    errorMessage = R.string.media_capture_permissions_video_camera_error_message;

                    rationaleTitle = R.string.media_capture_permissions_camera_rationale_title;
                    rationaleMessage = R.string.media_capture_permissions_camera_rationale_message;
                }
                else {
                    errorMessage = R.string.media_capture_permissions_video_microphone_error_message;

                    rationaleTitle = R.string.media_capture_permissions_microphone_rationale_title;
                    rationaleMessage = R.string.media_capture_permissions_microphone_rationale_message;
                }
                break;
        }

        // Request the permissions.
        PermissionUtils.requestPermissionsWithDefaultButtons(handler, permissions.toArray(new String[permissions.size()]), rationaleTitle, rationaleMessage, PermissionUtils.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN, R.string.media_capture_permissions_error_title, errorMessage, new PermissionUtils.IRequestPermissionListener() {
            /**
             * Called when requested permissions are denied.
             */
            @Override
            public void onDenied() {
                // Notify the listener.
                notifyPermissionsDenied();

                // Clear the request flag.
                permissionRequested = false;
            }

            /**
             * Called when the user wants to retry.
             */
            @Override
            public void onRetry() {
                // Clear the request flag.
                permissionRequested = false;

                // Request permissions again.
                requestCapturePermissions();
            }

            /**
             * Called when the request is cancelled.
             */
            @Override
            public void onCancelled() {
                // Clear the request flag.
                permissionRequested = false;
            }

            /**
             * Called when the requested permissions are granted.
             */
            @Override
            public void onGranted() {
                // Clear the request flag.
                permissionRequested = false;

                // Restart the capture.
                restartCapture();
            }
        });

        // The capture isn't available until the permissions are granted.
        return false;
    }

    /**
     * The camera switch and preview holder start INVISIBLE, which keeps their layout space, until
     * configureControls or showPreviewControls shows them.
     */
    private void inflateLayout() {
        // Configure the layout.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Inflate the view.
        ViewUtils.getLayoutInflater(activity).inflate(R.layout.utils_media_capture, this);

        // Get the controls.
        cameraSwitch = findViewById(R.id.cameraSwitch);
        previewFrame = findViewById(R.id.frame);
        previewHolder = findViewById(R.id.previewHolder);
        pictureButton = findViewById(R.id.pictureButton);
        finishPictureButton = findViewById(R.id.finishPictureButton);
        recordButton = findViewById(R.id.recordButton);

        // By default make some of the controls invisible.
        if (cameraSwitch != null) {
            cameraSwitch.setVisibility(View.INVISIBLE);
        }

        previewHolder.setVisibility(View.INVISIBLE);
    }

    private void stopPreview() {
        // If the camera is available.
        // Stop the preview.
        if (camera != null) {
            camera.stopPreview();
            // previewing changes only when a camera is held. A failed startPreview leaves it
            // false.
            previewing = false;
        }
    }

    private void startPreview() {
        // If the camera is available.
        // Start the preview.
        if (camera != null) {
            try {
                camera.startPreview();
                previewing = true;
            } catch (RuntimeException ex) {
                // Log the exception.
                ex.printStackTrace();
            }
        }
    }

    private void notifyPermissionsDenied() {
        if (listener != null) listener.onPermissionsDenied();
    }

    /**
     * The width is fixed at frameWidth and the height keeps the camera's aspect ratio, with
     * integer division rounding down. Example: frameWidth 600 and a 640x480 size give 600x450.
     */
    private int[] computeSurfaceSize(Camera.Size size) {
        // Calculate the video dimensions.
        int surfaceWidth = frameWidth;
        int surfaceHeight = (size.height * frameWidth) / size.width;

        // Return the size.
        return new int[] { surfaceWidth, surfaceHeight };
    }

    /**
     * Camera 0 is used when no camera info is set.
     */
    private int getCurrentCameraId() {
        // Default to camera 0 when no camera info is set.
        return cameraInfo != null ? cameraInfo.getCameraId() : 0;
    }

    private void configureRecorder(MediaRecorder recorder, boolean hasVideo, int cameraId) {
        // If we have video use the camcorder profile.
        // Otherwise just pack in the audio codec.
        if (hasVideo) {
            // setProfile sets the output format, encoders and a bit rate. The 1,000,000 bps (1
            // Mbps) video bit rate has to come after it, or the profile's value would replace it.
            recorder.setProfile(getCamcorderProfile(cameraId));
            recorder.setVideoEncodingBitRate(1000000);
        }
        else {
            // The output format has to be set before the audio encoder. Audio-only notes are AAC
            // in an MPEG-4 container.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
    }

    /**
     * Steps run in order: prepare, start, then the sample handler that feeds the meters. The
     * record button is disabled for 1000 ms, so a quick second tap cannot reach stopRecording
     * right after start.
     */
    private void startRecording() {
        // If recording is not in progress.
        // Set the recording state.
        if (!recording) {
            // Disable the camera switch.
            cameraSwitch.setEnabled(false);

            // Prepare the recorder.
            prepareRecorder();

            // Start the recorder.
            try {
                recorder.start();
            } catch (IllegalStateException ex) {
                ErrorUtils.logException(getClass(), "startRecording", ex);

                // Return the recorder to its idle state and restore the controls.
                resetRecorder();
                cameraSwitch.setEnabled(true);

                // Reopen the camera so the preview is available again.
                if (hasCameraPreview()) openCamera(cameraInfo, true);
                return;
            }

            // Start the sample handler.
            sampleHandler.start();

            // Set the recording flag.
            recording = true;

            // Change the text.
            recordButton.setText(R.string.camera_stopRecording);

            // Disable the record button.
            recordButton.setEnabled(false);

            // Re-enable the button after a second.
            MediaCaptureView.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Enable the button.
                    recordButton.setEnabled(true);
                }}, 1000);

            // Keep the screen on and pause the idle timer while recording.
            SessionManager.pauseIdleTimer();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * A RuntimeException from stop() means the recorder has no usable output. The recorder is
     * reset, and the recording flag and idle timer are still restored.
     */
    private void stopRecording() {
        // If recording is in progress.
        // Stop it.
        if (isRecording()) {
            // Stop the recorder.
            try {
                recorder.stop();
            } catch (RuntimeException ex) {
                // Stop flush the exception.
                // This is typically thrown if the media capture is cancelled before audio is captured.
                // This stops the recording process.
                // Reset the recorder.
                resetRecorder();
            }

            // Stop the sample handler.
            sampleHandler.stop();

            // Set the recording flag.
            recording = false;

            // Let the session continue.
            SessionManager.resumeIdleTimer();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The candidate qualities are passed to ViewUtils.findCamcorderProfile in this order. A
     * profile that is found is forced to H.264 video and mono AAC audio in MPEG-4. It can return
     * null.
     */
    private CamcorderProfile getCamcorderProfile(int cameraId) {
        // Get the camcorder profile.
        CamcorderProfile profile = ViewUtils.findCamcorderProfile(cameraId, new int[] { CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_CIF, CamcorderProfile.QUALITY_QVGA, CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_LOW });

        // If the profile exists.
        // Set the fields.
        if (profile != null) {
            profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
            profile.videoCodec = MediaRecorder.VideoEncoder.H264;
            profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
            profile.audioChannels = 1;
        }

        // Return the profile.
        return profile;
    }


    /**
     * Only the ratio of width to height is used. Among sizes whose height/width ratio is within
     * 0.1 of it, this picks the one whose width is closest to frameWidth, and on a tie the first
     * one found is kept. Example: for a 1920x1080 target (0.5625), 1280x720 matches, and 640x480
     * (0.75) is rejected.
     */
    private Camera.Size chooseOptimalPreviewSize(int width, int height, List<Camera.Size> choices) {
        // Choose the supported size whose aspect ratio matches and whose width is closest to the frame width.
        double targetRatio = (double) height / width;
        // Returns null for a null list, and also for an empty one, since neither loop assigns a
        // size.
        if (choices == null)
            return null;
        int targetWidth = frameWidth;
        // Try to find a size matching the aspect ratio and size
        Camera.Size optimalSize = null;
        double minDiffWidth = Double.MAX_VALUE;
        for (Camera.Size size : choices) {
            double ratio = (double) size.height / size.width;
            if (Math.abs(ratio - targetRatio) > 0.1)
                continue;
            //we want to minimize the width difference
            if (Math.abs(size.width - targetWidth) < minDiffWidth) {
                optimalSize = size;
                minDiffWidth = Math.abs(size.width - targetWidth);
            }
        }

        // Cannot find one matching the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiffWidth = Double.MAX_VALUE;
            for (Camera.Size size : choices) {
                //we want to minimize the width difference
                if (Math.abs(size.width - targetWidth) < minDiffWidth) {
                    optimalSize = size;
                    minDiffWidth = Math.abs(size.width - targetWidth);
                }
            }
        }

        return optimalSize;
    }

    private Camera.Size choosePreviewSizeForProfile(CamcorderProfile profile, List<Camera.Size> choices) {
        return chooseOptimalPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight, choices);
    }

    private void disableControls() {
        cameraSwitch.setEnabled(false);
        recordButton.setEnabled(false);
        pictureButton.setEnabled(false);
    }

    private void enableControls() {
        cameraSwitch.setEnabled(true);
        recordButton.setEnabled(true);
        pictureButton.setEnabled(true);
    }

    /**
     * Marks the capture active so a later startCapture returns early. This is the whole start path
     * for audio, which needs no camera.
     */
    private void startWithoutCamera() {
        // Set the camera active flag.
        cameraActive = true;

        // Configure the controls.
        configureControls();
    }

    /**
     * IMAGE matches the preview to the picture size and VIDEO to the camcorder profile. AUDIO
     * leaves result null, so nothing is applied. If setParameters rejects the size, the surface
     * and frame are not resized.
     */
    private void setPreviewAndSurface(int cameraId) {
        // If the camera is opened, get the preview size and set it.
        if (camera != null) {
            // Get the camera parameters.
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> choices = params.getSupportedPreviewSizes();
            Camera.Size result = null;

            // Get the appropriate output size.
            switch (captureType) {
                case IMAGE:
                    Camera.Size sz = params.getPictureSize();
                    result = chooseOptimalPreviewSize(sz.width, sz.height, choices);
                    break;
                case VIDEO:
                    CamcorderProfile profile = getCamcorderProfile(cameraId);
                    result = choosePreviewSizeForProfile(profile, choices);
                    break;
            }

            if (result != null) {
                try {
                    // Set the optimal preview size.
                    params.setPreviewSize(result.width, result.height);

                    // Set the parameters.
                    camera.setParameters(params);

                    // Set the video source size to the surface view.
                    setSurfaceSize(result);

                    // Apply new frame options.
                    applyFrameOptions(frameOptions, result);
                }
                catch (RuntimeException ex) {
                    // Log the exception.
                    ex.printStackTrace();
                }
            }
        }
    }

    private void setSurfaceSize(Camera.Size size) {
        // Get the surface size.
        int[] surfaceSize = computeSurfaceSize(size);
        int surfaceWidth = surfaceSize[0];
        int surfaceHeight = surfaceSize[1];

        // Configure the layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight);

        //align to center
        params.gravity = Gravity.CENTER;

        // Set the surface layout params.
        surfaceView.setLayoutParams(params);
    }

    /**
     * The preview display has to be attached before startPreview. The preview only starts when the
     * camera callback reports an opening.
     */
    private void openPreview(boolean isOpening) {
        // Set the preview size.
        setPreviewAndSurface(getCurrentCameraId());

        // Show the preview panel
        previewHolder.setVisibility(View.VISIBLE);

        // Set the holder.
        try {
            camera.setPreviewDisplay(surfaceHolder);

            // If the camera is opening.
            // Start the preview.
            if (isOpening) startPreview();
        } catch (IOException e) {
            // Log the exception.
            e.printStackTrace();
        }
    }

    /**
     * Starts a capture without frame options, so no frame is drawn or cropped.
     */
    public void start(MediaCaptureTypeEnum captureType, BedsideCameraInfo cameraInfo){
        startCapture(captureType, cameraInfo, null);
    }

    /**
     * The settings are saved before the permission check, so restartCapture can reuse them after a
     * grant. An active capture is not started again. Preview types open the camera later, in
     * surfaceCreated, once the surface exists.
     */
    public void startCapture(MediaCaptureTypeEnum captureType, BedsideCameraInfo cameraInfo, MediaCaptureFrameOptions frameOptions) {
        // Save the settings.
        this.captureType = captureType;
        this.cameraInfo = cameraInfo;
        this.frameOptions = frameOptions;

        // Ensure permissions are available.
        if (!requestCapturePermissions())
            return;

        // If camera is active, stop.
        if (cameraActive) {
            return;
        }

        // If the view uses the media recorder.
        // Setup.
        if (usesRecorder()) {
            // Create the recorder.
            createMediaRecorder();

            // Create the sample handler.
            createSampleHandler();

            // Show the audio meter.
            showAudioMeter(getContext());

            // Show the video meter.
            showVideoMeter(getContext());

            // Create duration view.
            addDurationView(getContext());
        }

        // If a surface view is required.
        // Show it.
        if (hasCameraPreview()) {
            // Show the preview.
            addSurfaceView(getContext());
        }
        else {
            startWithoutCamera();
        }
    }

    public boolean isActive() { return cameraActive; }

    /**
     * Ignores null and the camera already held, so the preview is set up once for each newly
     * opened camera.
     */
    @Override
    public void onCameraOpened(Camera camera, boolean isReopening) {
        // If a new camera was opened.
        // Use it for the preview.
        if (camera != null) {
            if (camera != this.camera) {
                // Save the camera.
                this.camera = camera;

                // Open the preview.
                openPreview(isReopening);

                // Enable the controls.
                enableControls();
            }
        }
    }

    /**
     * deleteFile false keeps the recording on disk, and completeCapture relies on that.
     */
    public void cancelCapture(boolean deleteFile) {
        // If the recorder is ready for use.
        if (recorder != null) {
            // If currently recording, stop it.
            if (isRecording()) stopRecording();

            // Reset the recorder.
            resetRecorder();
        }

        // If the file should be deleted.
        // Check for it's existence.
        // Delete it.
        if (deleteFile && FileManager.hasCachedFile(fileName)){
            FileManager.deleteCachedFile(fileName);
        }
    }

    /**
     * Called through the CompletionListener given to DurationView. It stops the recording and
     * delivers it.
     */
    @Override
    public void onComplete() {
        // Stop the recording.
        stopRecording();

        // Complete the capture.
        completeCapture();
    }

    /**
     * For preview types this configures the controls and then disables them until onCameraOpened
     * enables them with the opened camera.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the view is not active.
        // Start the view without capturing.
        if (!isActive()) startWithoutCamera();

        // Disable the controls while the camera opens.
        disableControls();

        // If we have a camera preview needed.
        // Open the camera view.
        if (hasCameraPreview()) {
            // Open the camera.
            openCamera(cameraInfo, true);
        }

        // Same rule as in onCameraSwitched: without frame options no layout listener is added, so
        // the listener is told here.
        if (frameOptions==null) {
            if (listener != null) {
                listener.onCaptureReady();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing to do in here.
    }

    /**
     * A recording still running when the surface goes away is stopped and delivered. The camera is
     * released because its preview surface is gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // If the recorder is ready for use.
        // Stop it.
        if (isRecording() && usesRecorder()) {
            stopRecording();
            completeCapture();
        }

        // Release the camera.
        releaseCamera();
    }

    /**
     * Reuses the type, camera and frame options saved by the last startCapture.
     */
    public void restartCapture() {
        // Restart the capture.
        startCapture(captureType, cameraInfo, frameOptions);
    }

    /**
     * The picture is taken whether or not focusing succeeded.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // For now just take the picture.
        this.camera.takePicture(null, null, this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Stop the preview.
        this.camera.stopPreview();

        // Show the picture.
        showCapturedPicture(data);
    }

    /**
     * The recorder is torn down before the camera. stopRecording does nothing unless a recording
     * is running. The view is hidden but stays in its container.
     */
    public void releaseAll() {
        // If the recorder is ready to use.
        // Stop, reset, and release it.
        if (recorder != null) {
            // If recording, stop it.
            stopRecording();

            // Reset the recorder.
            resetRecorder();

            // Release the recorder.
            releaseRecorder();

            // Clear the recorder reference.
            recorder = null;
        }

        // If the camera is ready to use.
        // Release it.
        if (camera != null) {
            // Release the camera.
            releaseCamera();

            // Reset the camera.
            camera = null;
        }
        
        // If the surface view is ready to use.
        // Hide it.
        if (surfaceView != null) {
            // Hide the view.
            surfaceView.setVisibility(View.GONE);

            // Reset the surface view.
            surfaceView = null;
        }

        // Hide this view.
        setVisibility(View.INVISIBLE);
    }

    /**
     * showVideoMeter reads this during startCapture, so it has to be set before then.
     */
    public void setHideMeterBar(boolean hideMeterBar) {
        this.hideMeterBar = hideMeterBar;
    }

    public void setOnMediaCaptureListener(MediaCaptureListener listener) {
        this.listener = listener;
    }

    /**
     * A running recording is stopped and delivered. The camera stays open and cameraActive stays
     * true, so the preview can be started again.
     */
    public void pauseCapture() {
        if (isActive()) {
            // If the recorder is ready for use.
            // Stop it.
            if (usesRecorder() && isRecording()) {
                stopRecording();
                completeCapture();
            }

            // If the media capture is previewing.
            // Stop the preview.
            if (isPreviewing()) stopPreview();
        }
    }

    /**
     * Defines the functionality for the listener that is fired when the camera switch is toggled.
     */
    private class OnCameraSwitchToggledListener implements OnClickListener {
        /**
         * Called when the camera switch toggled.
         *
         * @param view
         */
        @Override
        public void onClick(View view) {
            // Handle the toggle.
            onCameraSwitched(cameraSwitch.isChecked());
        }
    }

    /**
     * Defines the functionality for the listener that is fired when the record button is clicked.
     */
    private class OnRecorderButtonClickListener implements View.OnClickListener {
        /**
         * Called when the record button is clicked.
         *
         * @param v
         */
        @Override
        public void onClick(View v) {
            // Handle the click.
            toggleRecording();
        }
    }

    /**
     * Defines the functionality for the listener that is fired when the finish button is clicked.
     */
    private class OnFinishButtonClickListener implements View.OnClickListener {
        /**
         * Called when the finish button is clicked.
         *
         * @param v
         */
        @Override
        public void onClick(View v) {
            // Handle the click.
            onFinishClicked();
        }
    }

    /**
     * Defines the functionality for the image button click event.
     */
    private class OnImageButtonClickListener implements OnClickListener {
        /**
         * Called when the image button is clicked.
         *
         * @param v
         */
        @Override
        public void onClick(View v) {
            // Handle the click.
            onTakePictureClicked();
        }
    }

    /**
     * Defines the functionality for the listener that handles recorder errors.
     */
    private class OnRecorderErrorListener implements MediaRecorder.OnErrorListener {
        /**
         * Called when the media recorder encounters an error.
         *
         * @param mediaRecorder
         * @param what
         * @param extra
         */
        @Override
        public void onError(MediaRecorder mediaRecorder, int what, int extra) {
            // Handle the error.
            onRecorderError(what);
        }
    }

    /**
     * Defines the functionality for the listener that is fired when the preview frame is ready.
     */
    private class OnPreviewFrameReadyListener implements View.OnLayoutChangeListener {
        /**
         * Called when the layout of the frame container changes.
         *
         * @param view
         * @param left
         * @param top
         * @param right
         * @param bottom
         * @param oldLeft
         * @param oldTop
         * @param oldRight
         * @param oldBottom
         */
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Handle this call.
            onPreviewFrameReady();
        }
    }
}

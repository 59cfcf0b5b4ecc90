/*
 * Lets a web page's file chooser return a photo or video taken with the back camera and nothing
 * else. newInstance stores the accept types and the page's callback. On first initContent they are
 * narrowed to the camera types and the chooser is shown. The chosen type starts a
 * MediaCaptureView. A saved video is reported as its cached file Uri; a photo frame is cropped and
 * written to a cached JPEG on a background task, which reports the Uri. Each path hands the
 * callback its answer once, then nulls it and hides. onContentClosing sends an empty array if the
 * callback is still pending. onPause drops the capture view and onResume rebuilds it from
 * chooserType.
 */
package com.brivitra.bedside.content.screens;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.content.ScreenFragment;
import com.brivitra.bedside.data.objects.MediaCaptureFrameOptions;
import com.brivitra.bedside.enums.MediaCaptureTypeEnum;
import com.brivitra.bedside.interfaces.types.EmptyMarker;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.CameraUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.widgets.MediaCaptureView;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * This fragment is responsible for launching a file chooser prompt and displaying a capture view for either photo or video capture.
 * When hosted in this fragment, media capture will be the only path forward in the file chooser (no camera selection, no gallery selection)
 */
public class CaptureMediaFullScreenFragment extends ScreenFragment<EmptyMarker> implements FileUtil.FileChooserListener{

    private FileChooserType chooserType;
    private ValueCallback<Uri[]> filePathCallback;
    private FrameLayout container;
    private MediaCaptureView captureView;
    /**
     * Only the video and image taker types survive the retainAll in initContent.
     */
    private static final Set<FileChooserType> fileChooserTypes = new HashSet<>(2);
    static{
        //we just want camera options when chosen from the browser.
        fileChooserTypes.add(FileChooserType.VideoTaker);
        fileChooserTypes.add(FileChooserType.ImageTaker);
    }

    private String[] acceptTypes;

    /**
     * These static bridges let the static listener class call the private handlers.
     */
    static void cancelFromListener(CaptureMediaFullScreenFragment capture){
        capture.cancelCapture();
    }
    private void cancelCapture(){
        // An empty array reports "no file chosen"; nulling the callback stops onContentClosing
        // from answering a second time.
        filePathCallback.onReceiveValue(new Uri[]{});
        filePathCallback = null;
        hide();
    }
    static void videoFromListener(CaptureMediaFullScreenFragment fragment, String videoPath){
        fragment.onVideoSaved(videoPath);
    }
    private void onVideoSaved(final String videoPath){
        // The callback gets a file Uri for the cached path of the saved video.
        Uri[] result = new Uri[]{Uri.fromFile(new File(FileManager.getCachedPath(videoPath)))};
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
        hide();
    }

    static void photoFromListener(CaptureMediaFullScreenFragment frag, byte[] photoData, MediaCaptureFrameOptions options){
        frag.onPhotoFrameCaptured(photoData, options);
    }
    private void onPhotoFrameCaptured(final byte[] photoData, MediaCaptureFrameOptions options){
        // The callback moves to the task, which answers once the JPEG is written; nulling it here
        // keeps onContentClosing from sending an empty result first.
        AsyncTaskUtils.executeInBackground(new PhotoFileTask(this.filePathCallback, options), new byte[][]{photoData});
        filePathCallback = null;
        hide();
    }

    public static CaptureMediaFullScreenFragment newInstance(String[] acceptTypes, ValueCallback<Uri[]> filePathCallback){
        CaptureMediaFullScreenFragment instance = new CaptureMediaFullScreenFragment();
        instance.acceptTypes = acceptTypes;
        instance.filePathCallback = filePathCallback;
        return instance;
    }
    @Override
    public void onFileTypeChosen(final FileChooserType type) {
        // Each call builds a new capture view; onResume relies on this to rebuild the view after
        // onPause released it.
        captureView = new MediaCaptureView(getActivity(), container, new MediaCaptureListener(this));
        captureView.setHideMeterBar(true);
        switch (type){
            case VideoTaker:
                captureView.start(MediaCaptureTypeEnum.VIDEO, CameraUtils.findCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK));
                break;
            case ImageTaker:
                captureView.start(MediaCaptureTypeEnum.IMAGE, CameraUtils.findCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK));
                break;
            // Any type other than the two camera takers cancels, answering the callback with an
            // empty array.
            default:
                cancelCapture();
                break;
        }
        chooserType = type;

    }

    @Override
    public boolean consumesBackPress() {
        // Back only hides the screen; the callback is not answered here.
        hide();
        return true;
    }

    @Override
    public void onFileChooserCancelled() {
        cancelCapture();
    }

    @Override
    public int getContentId() {
        return R.layout.utils_media_capture_full_screen;
    }

    @Override
    protected void releaseViews() {
        this.container = null;
    }

    @Override
    protected void loadScreenContent() {
        this.container = (FrameLayout)this.getContentView();
    }

    @Override
    public void onPause() {
        // Release the capture view and its camera while paused; it is recreated in onResume
        boolean hasCaptureView = (chooserType != null && captureView != null);
        // Both must be set: chooserType marks that capture had started, which lets onResume
        // restart it.
        if(hasCaptureView){
            captureView.releaseAll();
            container.removeAllViews();
            captureView = null;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UserContext userContext = BedsideApplication.instance.getUserContext();
        if(userContext != null) {
            // Permission results go to FileUtil only while a user context exists; otherwise they
            // are ignored.
            FileUtil.handlePermissionResult(requestCode, permissions, grantResults, this, userContext);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts capture with the last chosen type after onPause released the view.
        if(chooserType!= null && captureView == null){onFileTypeChosen(chooserType);}
    }

    @Override
    public void onContentClosing() {
        if(filePathCallback != null){
            filePathCallback.onReceiveValue(new Uri[]{});
        }
        super.onContentClosing();
    }

    @Override
    public void initContent() {
        super.initContent();
        // Returns early once contentReady is set, so a repeat call doesn't show the chooser again.
        if(contentReady){return;}
        Set<FileChooserType> chooserTypes = FileUtil.resolveChooserTypes(acceptTypes);
        // The resolved types are cut down to the camera types, so the gallery and other choices
        // never appear.
        chooserTypes.retainAll(fileChooserTypes);
        FileUtil.showFileChooser(this, chooserTypes);
    }

    private static class MediaCaptureListener implements com.brivitra.bedside.interfaces.listeners.MediaCaptureListener {

        /**
         * A weak reference keeps the listener from holding the fragment; once the fragment is
         * gone, events are dropped.
         */
        private final WeakReference<CaptureMediaFullScreenFragment> fragmentRef;

        public MediaCaptureListener(CaptureMediaFullScreenFragment frag){
            this.fragmentRef = new WeakReference<>(frag);
        }

        @Override
        public void onFrameSaved(String savedVideoPath, long durationInMilliseconds) {
            CaptureMediaFullScreenFragment frag = fragmentRef.get();
            if(frag != null){
                CaptureMediaFullScreenFragment.videoFromListener(frag, savedVideoPath);
            }
        }

        @Override
        public void onFrameCaptured(byte[] imageData, MediaCaptureFrameOptions options) {
            CaptureMediaFullScreenFragment frag = fragmentRef.get();
            if(frag != null){
                CaptureMediaFullScreenFragment.photoFromListener(frag, imageData, options);
            }
        }

        @Override
        public void onCaptureReady() {
            // Nothing to do when the capture is ready
        }

        @Override
        public void onPermissionsDenied() {
            CaptureMediaFullScreenFragment frag = this.fragmentRef.get();
            if(frag != null){
                CaptureMediaFullScreenFragment.cancelFromListener(frag);
            }
        }
    }

    private static class PhotoFileTask extends AsyncTask<byte[], Void, File> {

        private final ValueCallback<Uri[]> callback;
        private final MediaCaptureFrameOptions options;
        public PhotoFileTask(ValueCallback<Uri[]> callback, MediaCaptureFrameOptions options){
            this.callback = callback;
            this.options = options;
        }
        @Override
        protected File doInBackground(byte[]... bytes) {
            // A random UUID name keeps each photo in its own cached file.
            String name = UUID.randomUUID().toString() + ".jpg";
            File destination = FileManager.getCachedFile(name);
            Bitmap bitmap = CameraUtils.decodeAndCrop(bytes[0], options);
            try{
                FileOutputStream fos = new FileOutputStream(destination);
                // The inner finally closes the stream even when encoding or writing throws.
                try{
                    byte[] newBytes = ImageUtils.bitmapToJpegBytes(bitmap);
                    fos.write(newBytes);
                    fos.flush();
                }finally{
                    fos.close();
                }

            }catch(IOException ioe){
                // On failure the cached file name is released and null is returned, which
                // onPostExecute turns into an empty array.
                ioe.printStackTrace();
                FileManager.releaseFile(name);
                return null;
            }finally{
                // The bitmap is recycled on success and failure alike.
                bitmap.recycle();
            }
            return destination;
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // A failed save yields no file; report an empty selection instead
            Uri[] results = result != null ? new Uri[]{Uri.fromFile(result)} : new Uri[]{};
            callback.onReceiveValue(results);
        }
    }
}

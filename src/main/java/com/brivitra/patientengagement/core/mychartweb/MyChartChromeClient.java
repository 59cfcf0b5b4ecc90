/*
 * Connects a Fragment-hosted WebView's chrome callbacks to Android for file uploads, web
 * permission requests and geolocation prompts. onShowFileChooser stores the WebView's callback and
 * accept types. createFileChooserIntent builds the chooser intent. handleFileChooserResult or
 * cancelFileCallback then answers the callback and clears it, so an upload ends in one of those
 * two. Permission launchers are registered in the constructor because AndroidX allows this only
 * before the fragment is started.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IFileChooserAPI;
import com.brivitra.patientengagement.core.permissions.PermissionGroup;
import com.brivitra.patientengagement.core.permissions.PermissionUtil;
import com.brivitra.patientengagement.core.permissions.WebkitPermissionRequestHandler;
import com.brivitra.patientengagement.core.utilities.LocationUtil;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import java.util.Map;
import java.util.Set;

/**
 * The fragment must be a Fragment, to register launchers and reach its context and activity, and
 * also a FileChooserListener, because it is passed to FileUtil.showFileChooser.
 */
public class MyChartChromeClient<WebFragment extends Fragment & FileUtil.FileChooserListener> extends WebChromeClient {
    private final WebFragment fragment;
    private String[] acceptTypes;
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Camera target made by the taker cases of createFileChooserIntent; for those cases
     * handleFileChooserResult returns this URI instead of reading the result Intent.
     */
    private Uri mediaUri;
    private ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Handler for the latest web permission request; each onPermissionRequest replaces it, and
     * onPermissionsResult resumes it.
     */
    private WebkitPermissionRequestHandler permissionHandler;
    private final GeolocationPermissions geolocationPermissions;

    public MyChartChromeClient(WebFragment fragment) {
        this.fragment = fragment;
        // Built after fragment is assigned, because the inner constructor reads the outer fragment
        // field to register its own launcher.
        geolocationPermissions = new GeolocationPermissions();
        permissionLauncher = fragment.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                this::onPermissionsResult);
    }

    /**
     * The granted map is not read here; the stored handler decides the outcome in handle(), and
     * nothing runs if no web request is pending.
     */
    private void onPermissionsResult(Map<String, Boolean> result) {
        if (permissionHandler != null) {
            permissionHandler.handle();
        }
    }

    public void cancelFileCallback() {
        if (fileCallback != null) {
            // An empty array tells the WebView that nothing was chosen; the reference is then
            // dropped so it is answered only once.
            fileCallback.onReceiveValue(new Uri[0]);
            fileCallback = null;
        }
        acceptTypes = null;
    }

    /**
     * Returns null when the fragment has no context or a capture URI could not be made, and in the
     * latter case the pending upload is cancelled. Example: ImageTaker stores a new temp URI in
     * mediaUri and aims a capture intent at it, while ImageChooser filters by the acceptTypes
     * saved in onShowFileChooser.
     */
    public Intent createFileChooserIntent(FileChooserType chooserType) {
        Intent intent = null;
        Context context = fragment.getContext();
        if (context == null) {
            return null;
        }
        switch (chooserType) {
            case ImageTaker:
                mediaUri = FileUtil.createTempImageUri(context);
                if (mediaUri != null) {
                    intent = FileUtil.createImageCaptureIntent(mediaUri);
                } else {
                    cancelFileCallback();
                }
                break;
            case ImageChooser:
                intent = FileUtil.createImagePickerIntent(acceptTypes);
                break;
            case VideoTaker:
                mediaUri = FileUtil.createTempVideoUri(context);
                if (mediaUri != null) {
                    intent = FileUtil.createVideoCaptureIntent(mediaUri);
                } else {
                    cancelFileCallback();
                }
                break;
            case VideoChooser:
                intent = FileUtil.createVideoPickerIntent(acceptTypes);
                break;
            case FileChooser:
                intent = FileUtil.createAnyContentIntent();
                break;
        }
        return intent;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (fragment.getContext() == null) {
            return false;
        }
        fileCallback = filePathCallback;
        acceptTypes = fileChooserParams.getAcceptTypes();

        // Returning false means this client will not answer the callback, so the reference is
        // dropped before handleFileChooserResult can use it.
        if (acceptTypes == null) {
            fileCallback = null;
            return false;
        }
        IFileChooserAPI fileChooser = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.WebUploadBridging, IFileChooserAPI.class);
        // A component registered under WebUploadBridging gets first choice; if it accepts, it
        // receives the WebView callback directly.
        if (fileChooser != null && fileChooser.onShowFileChooser(fragment.getActivity(), fileCallback, acceptTypes)) {
            return true;
        }

        Set<FileChooserType> chooserTypes = FileUtil.resolveChooserTypes(acceptTypes);
        FileUtil.showFileChooser(fragment, chooserTypes);
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Returning true suppresses WebView's own leave-page dialog. The result is answered with
        // confirm so that navigation proceeds without showing the user anything.
        result.confirm();
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The handler is given the shared launcher, so the system prompt it starts reports back
        // through onPermissionsResult.
        if (fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof AppCompatActivity) {
            permissionHandler = PermissionUtil.handleWebkitRequest(
                    (AppCompatActivity) fragment.getActivity(),
                    request,
                    permissionLauncher
            );
        }

    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback geoResult) {
        // geoLauncher exists only if registration succeeded at construction; without it or a
        // context, the prompt returns without answering geoResult.
        if (fragment == null || fragment.getContext() == null || geolocationPermissions.getGeoLauncher() == null) {
            return;
        }

        // A lastRequestTime of 0 means no earlier prompt. Example: prompts at 10,000 ms and 11,500
        // ms give 1,500 < 3000, so the second prompt is refused at once unless fine location is
        // already granted.
        boolean isWithinDebounceTime = geolocationPermissions.getLastRequestTime() != 0 && (System.currentTimeMillis() - geolocationPermissions.getLastRequestTime()) < 3000;
        boolean arePermissionsAlreadyGranted = ContextCompat.checkSelfPermission(
                fragment.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED;

        // only use debounce time if permissions are not granted
        if (isWithinDebounceTime && !arePermissionsAlreadyGranted) {
            geoResult.invoke(origin, false, false);
            return;
        }

        // Origin and callback are saved before the launch so onGeoPermissionsResult can answer
        // them; a new prompt overwrites one that is still pending.
        geolocationPermissions.setLastRequestTime(System.currentTimeMillis());
        geolocationPermissions.setOrigin(origin);
        geolocationPermissions.setGeoCallback(geoResult);
        PermissionUtil.requestGroupPermissions(
                fragment.getContext(),
                PermissionGroup.LOCATION,
                geolocationPermissions.getGeoLauncher()
        );
    }

    private class GeolocationPermissions {
        private String origin = null;
        private android.webkit.GeolocationPermissions.Callback geoCallback = null;
        private long lastRequestTime = 0;
        private ActivityResultLauncher<String[]> geoLauncher;

        GeolocationPermissions() {
            // Registration happens only while the fragment has an activity and is not yet started;
            // otherwise geoLauncher stays null.
            if (fragment != null && fragment.getActivity() != null && !fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                geoLauncher = fragment.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                        this::onGeoPermissionsResult);
            }
        }

        long getLastRequestTime() {
            return lastRequestTime;
        }

        ActivityResultLauncher<String[]> getGeoLauncher() {
            return geoLauncher;
        }

        void setGeoCallback(android.webkit.GeolocationPermissions.Callback geoCallback) {
            this.geoCallback = geoCallback;
        }

        void setLastRequestTime(long lastRequestTime) {
            this.lastRequestTime = lastRequestTime;
        }

        void setOrigin(String origin) {
            this.origin = origin;
        }

        private void onGeoPermissionsResult(Map<String, Boolean> result) {
            if (origin != null && geoCallback != null) {
                Context context = fragment.getContext();
                // Allowed only if a context exists, location services are on and every requested
                // permission was granted; retain is false, so the WebView does not remember the
                // choice.
                boolean allow = context != null && LocationUtil.isLocationEnabled(context) && PermissionUtil.isAllGranted(result);
                geoCallback.invoke(origin, allow, false);
            }
        }
    }

    void handleFileChooserResult(FileChooserType type, Intent data) {
        // No pending callback means the upload was already answered or cleared, so the user gets
        // an attachment error.
        if (fileCallback == null) {
            Toast.makeText(fragment.getContext(), R.string.wp_core_filechooser_attachmenterror, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri selectedFile = null;
        // For capture types the result Intent is ignored and the URI made in
        // createFileChooserIntent is used.
        if (type == FileChooserType.ImageTaker || type == FileChooserType.VideoTaker) {
            selectedFile = mediaUri;
        } else if (data != null) {
            selectedFile = data.getData();
        }

        if (selectedFile != null) {
            fileCallback.onReceiveValue(new Uri[]{  selectedFile });
        } else {
            fileCallback.onReceiveValue(new Uri[0]);
        }
        // Cleared so that a repeated result falls into the error branch above.
        fileCallback = null;
        acceptTypes = null;
    }
}

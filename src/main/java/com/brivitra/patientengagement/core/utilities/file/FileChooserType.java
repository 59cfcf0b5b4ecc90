package com.brivitra.patientengagement.core.utilities.file;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.permissions.PermissionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An enum for the types of choosers that can be implemented.
 */
public enum FileChooserType {
    /**
     * Each value doubles as the permission request code and is the form stored in the selection
     * dialog's arguments, so fromValue must map back every value used here.
     */
    ImageTaker(10, R.string.wp_core_filechooser_takenewphoto, R.string.wp_core_permissions_photo_take_error_message),
    ImageChooser(11, R.string.wp_core_filechooser_choosephoto, R.string.wp_core_permissions_photo_select_error_message),
    VideoTaker(12, R.string.wp_core_filechooser_takenewvideo, R.string.wp_core_permissions_video_take_error_message),
    VideoChooser(13, R.string.wp_core_filechooser_choosevideo, R.string.wp_core_permissions_video_select_error_message),
    FileChooser(14, R.string.wp_core_filechooser_choosefile, R.string.wp_core_permissions_file_select_error_message);

    private final int _value;
    private final int _buttonText;
    private final int _permissionErrorMessage;

    /**
     * Constructor for the enum
     *
     * @param value Value representing the enum
     * @param buttonText the string ID of the text for button to present this chooser
     * @param permissionErrorMessage the string ID of the message shown when permissions are missing
     */
    FileChooserType(int value, int buttonText, int permissionErrorMessage) {
        _value = value;
        _buttonText = buttonText;
        _permissionErrorMessage = permissionErrorMessage;
    }

    /**
     * @param value the int value
     *
     * @return A file chooser type based on the int value provided.
     */
    public static FileChooserType fromValue(int value) {
        // Values outside 10–14 give null, which lets handlePermissionResult ignore request codes
        // that don't belong to a chooser.
        switch (value) {
            case 10:
                return ImageTaker;
            case 11:
                return ImageChooser;
            case 12:
                return VideoTaker;
            case 13:
                return VideoChooser;
            case 14:
                return FileChooser;
            default:
                return null;
        }
    }

    /**
     * @return Returns the array of permissions required to complete the request
     */
    private String[] getRequiredPermissions() {
        // Capture types need the camera permission group and picker types need the storage group.
        switch (this) {
            case ImageTaker:
            case VideoTaker:
                return PermissionGroup.CAMERA.getPermissions();
            case ImageChooser:
            case VideoChooser:
            case FileChooser:
                return PermissionGroup.STORAGE.getPermissions();
            default:
                return null;
        }
    }

    int getButtonText() {
        return _buttonText;
    }

    /**
     * Generates array of missing permission
     *
     * @param context the context
     * @return array of missing permissions
     */
    String[] getMissingPermissions(Context context){
        String[] requiredPermissions = getRequiredPermissions();
        List<String> missingPermissions = new ArrayList<>();
        // A null context gives an empty array, which callers treat as "nothing missing" and
        // continue straight to the chooser.
        if (context == null || requiredPermissions == null) {
            return missingPermissions.toArray(new String[0]);
        }

        for (String permission : requiredPermissions) {
            // Only permissions not yet granted are returned, so the request prompts just for
            // those.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions.toArray(new String[0]);
    }

    int getPermissionErrorMessage() {
        return _permissionErrorMessage;
    }

    /**
     * Every type shares this title; only the message differs.
     */
    int getPermissionErrorTitle() {
        return R.string.wp_core_permissions_error_title;
    }

    /**
     * Gets the int value of this type
     *
     * @return The int value.
     */
    public int getValue() {
        return _value;
    }

    /**
     * Determine if device has the necessary hardware to complete the action
     *
     * @param context the current context
     * @return True if hardware requirements are met
     */
    boolean hasNecessaryHardware(Context context) {
        // Capture types need both a camera and mounted external storage, while pickers need only
        // mounted storage. showFileChooser drops any type that fails this before offering it.
        switch (this) {
            case ImageTaker:
            case VideoTaker:
                return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                        && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            case ImageChooser:
            case VideoChooser:
            case FileChooser:
                return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            default:
                return false;
        }
    }
}

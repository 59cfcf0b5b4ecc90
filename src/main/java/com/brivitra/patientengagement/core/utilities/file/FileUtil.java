package com.brivitra.patientengagement.core.utilities.file;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.permissions.PermissionUtil;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.GenericUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The utility class for dealing with user selected files.
 */

public class FileUtil {

    /**
     * allowedTypes must not be null. An empty array, or a null or empty first entry, allows every
     * type. For example, {"pdf, jpg"} gives ImageTaker, ImageChooser and FileChooser.
     */
    public static Set<FileChooserType> resolveChooserTypes(String[] allowedTypes){
        Set<FileChooserType> allowedChooserTypes = new HashSet<>();
        // Only the first entry is checked for emptiness, so {"jpg", ""} is not treated as allowing
        // everything.
        boolean allAllowed = allowedTypes.length == 0 || StringUtils.isNullOrEmpty(allowedTypes[0]);

        if (allAllowed || getImageMimeTypes(allowedTypes).length > 0) {
            allowedChooserTypes.add(FileChooserType.ImageTaker);
            allowedChooserTypes.add(FileChooserType.ImageChooser);
        }
        if (allAllowed || getVideoMimeTypes(allowedTypes).length > 0) {
            allowedChooserTypes.add(FileChooserType.VideoTaker);
            allowedChooserTypes.add(FileChooserType.VideoChooser);
        }
        if (allAllowed || FileUtil.hasDocumentExtension(allowedTypes)) {
            allowedChooserTypes.add(FileChooserType.FileChooser);
        }
        return allowedChooserTypes;
    }

    /**
     * Gets an existing directory or creates it.
     *
     * @param context The current context to use
     * @param type The type of directory to get
     * @return The directory referenced by type
     */
    public static File getOrCreateDirectory(Context context, FileType type){
        // mkdir creates only the last path level and its result is not checked, so the returned
        // directory may not exist. createSharedTempUri checks exists() itself.
        File dir = type.getPath(context);
        dir.mkdir();
        return dir;
    }

    /**
     * Create the intent that allows the user to select a file.
     *
     * @return The intent
     */
    public static Intent createAnyContentIntent() {
        Intent pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        pickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        pickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickerIntent.setType("*/*");
        pickerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return pickerIntent;
    }

    /**
     * This removes unsupported types from the caller's set in place. A null context, no supported
     * types or no fragment manager returns without calling either listener method.
     */
    public static <T extends Fragment & FileChooserListener> void showFileChooser(T fragment, Set<FileChooserType> allowedTypes) {
        Context cxt = fragment.getContext();
        if (cxt == null) {
            return;
        }

        // Handle hardware support requirements
        Iterator iterator = allowedTypes.iterator();
        while(iterator.hasNext()) {
            FileChooserType type = (FileChooserType)iterator.next();
            if (!type.hasNecessaryHardware(cxt)) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // filtering.
                iterator.remove();
            }
        }

        // If no allowed types are supported, just bail out as we can't open anything.
        if (allowedTypes.size() < 1) {
            return;
        }

        // Either directly select the type if there is only one or prompt the user if there are multiple.
        if (allowedTypes.size() == 1) {
            // With a single type the selection dialog is skipped and the permission check runs
            // directly.
            FileChooserType selectedType = allowedTypes.toArray(new FileChooserType[0])[0];
            ensurePermissionsAndSelectForFragment(fragment, selectedType);
        } else {
            FragmentManager fm = fragment.getFragmentManager();
            if (fm != null) {
                FileChooserTypeSelectionDialogFragment typeDialog = FileChooserTypeSelectionDialogFragment.newInstanceWithTarget(allowedTypes, fragment);
                typeDialog.show(fm, null);
            }
        }
    }

    /**
     * The type's value is the request code so that handlePermissionResult can recover the type
     * with fromValue.
     */
    static <T extends FragmentActivity & FileChooserListener> void ensurePermissionsAndSelect(T activity, FileChooserType type) {
        String[] permissions = type.getMissingPermissions(activity);
        if (permissions.length == 0) {
            activity.onFileTypeChosen(type);
        } else {
            PermissionUtil.Companion.requestPermissionsForActivity(activity, permissions, type.getValue());
        }
    }

    static <T extends Fragment & FileChooserListener> void ensurePermissionsAndSelectForFragment(T fragment, FileChooserType type) {
        String[] permissions = type.getMissingPermissions(fragment.getContext());
        if (permissions.length == 0) {
            fragment.onFileTypeChosen(type);
        } else {
            PermissionUtil.Companion.requestPermissionsForFragment(fragment, permissions, type.getValue());
        }
    }

    public enum FileType {
        MYCHART_EXTERNAL_PERMANENT(){
            @Override public File getPath(Context context) {
                return new File(context.getExternalFilesDir(null), "mychartperm");
            }},
        MYCHART_EXTERNAL_TEMPORARY(){
            @Override public File getPath(Context context) {
                return new File(context.getExternalFilesDir(null), "mycharttemp");
            }},
        MYCHART_INTERNAL_PERMANENT(){
            @Override public File getPath(Context context) {
                return context.getFilesDir();
            }},
        MYCHART_INTERNAL_CACHE(){
            @Override public File getPath(Context context) {
                return context.getCacheDir();
            }},
        MYCHART_INTERNAL_CACHE_SHARED(){
            @Override public File getPath(Context context) {
                // Temporary share URIs are created here, so the FileProvider path configuration
                // must cover this directory or getUriForFile will throw.
                return new File(context.getCacheDir(), "shared");
            }};
        public abstract File getPath(Context context);
    }

    /**
     * Create the intent that allows the user to select an image from the file system
     *
     * @return The intent
     */
    @SuppressWarnings("deprecation")
    public static Intent createImagePickerIntent(String[] allowedTypes) {
        String[] intentTypes = getImageMimeTypes(allowedTypes);

        // If they allowed -something-, but none of the types they gave us are valid, just allow them all.
        if (allowedTypes.length > 0 && intentTypes.length == 0) {
            intentTypes = new String[]{"image/*"};
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (intentTypes.length > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, intentTypes);
        }
        intent.setType("image/*");
        // Images may come from remote content, unlike the video and any-content intents, which are
        // local only.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Create the intent that captures a new image into the given URI
     *
     * @return The intent
     */
    @SuppressWarnings("deprecation")
    public static Intent createImageCaptureIntent(Uri targetUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the picture to targetUri, so the caller must supply a writable URI
        // such as one from createTempImageUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
        return intent;
    }

    /**
     * @return The allowed file types for images
     */
    private static String[] getImageMimeTypes(String[] allowedTypes) {
        List<String> validMimeTypes = new ArrayList<>();
        MimeTypeMap mimeTypes = MimeTypeMap.getSingleton();

        // Go through and determine which, if any, of the allowed types are images
        for (String allowedType : allowedTypes) {

            // In case we were given the comma-delimited type, just break it down here and verify it
            String[] extensions = allowedType.replaceAll("\\.", "").split(",");
            for (String extension : extensions) {
                // First check if the whole type is an image mime type
                if (extension.equals("image/*")) {
                    validMimeTypes.add(extension);
                    continue;
                }
                // check if this is a valid mime type
                if (mimeTypes.hasMimeType(extension)) {
                    // A MIME type is turned into an extension so that the same set check applies
                    // to both forms. Trimming happens only after this lookup, so a MIME type with
                    // surrounding spaces is not recognised here.
                    extension = mimeTypes.getExtensionFromMimeType(extension);
                }

                // Otherwise check if it's a valid image type
                if (extension != null) {
                    String ext = extension.toLowerCase().trim();
                    if (IMAGE_EXTENSIONS.contains(ext)) {
                        validMimeTypes.add(mimeTypes.getMimeTypeFromExtension(ext));
                    }
                }
            }
        }

        return validMimeTypes.toArray(new String[0]);
    }

    /**
     * @return True if the extension list contains any document extension
     */
    private static boolean hasDocumentExtension(String[] allowedTypes) {
        for (String allowedType : allowedTypes) {
            String[] extensions = allowedType.replaceAll("\\.", "").split(",");
            for (String extension : extensions) {
                String ext = extension.toLowerCase().trim();
                if (DOCUMENT_EXTENSIONS.contains(ext)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Recursively deletes the target directory and the files in it.
     *
     * @param file The file to delete
     * @param deleteSelf True if this file should be deleted.
     */
    private static void deleteRecursive(File file, boolean deleteSelf) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child, true);
                }
            }
        }

        if (deleteSelf) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /**
     * This keeps the directory itself and deletes everything inside it.
     */
    private static void deleteDirectoryContents(File file) {
        deleteRecursive(file, false);
    }

    /**
     * Create the intent that allows the user to select a video from the file system
     *
     * @return The intent
     */
    @SuppressWarnings("deprecation")
    public static Intent createVideoPickerIntent(String[] allowedTypes) {
        String[] intentTypes = getVideoMimeTypes(allowedTypes);

        // If they allowed -something-, but non of the types they gave us are valid, just allow them all.
        if (allowedTypes.length > 0 && intentTypes.length == 0) {
            intentTypes = new String[]{"video/*"};
        }

        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (intentTypes.length > 0) {
            galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, intentTypes);
        }
        galleryIntent.setType("video/*");
        // Video picking is limited to local content.
        galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        galleryIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return galleryIntent;
    }

    public static String getFileProviderAuthority(Context context) {
        // This must match the authority declared for the app's FileProvider, or getUriForFile will
        // throw.
        return context.getPackageName() + ".epic.mychart.android.library.fileprovider";
    }

    /**
     * Creates the alert that displays when attempting to take a picture/video without required permissions
     *
     * @param cxt The current context
     * @param type The file chooser type
     * @return The dialog fragment
     */
    private static DialogFragment createPermissionDeniedDialog(Context cxt, UserContext uc, FileChooserType type){
        // The positive button opens this app's settings page and the negative button only
        // dismisses.
        String title = cxt.getString(type.getPermissionErrorTitle());
        String message = cxt.getString(type.getPermissionErrorMessage());
        String settingsButton = cxt.getString(R.string.wp_core_permissions_set_permissions_button);
        String cancelButton = cxt.getString(R.string.wp_core_permissions_nevermind_button);

        AlertUtil.AlertDialogFragment dialogFragment = AlertUtil.createOrganizationAlert(cxt, uc, title, message, true);
        dialogFragment.setPositiveButtonTitle(settingsButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSettings(cxt);
            }
        } );
        dialogFragment.setNegativeButtonTitle(cancelButton, null);
        return dialogFragment;
    }

    static void openSettings(Context context) {
        launchAppSettings(context);
    }

    /**
     * Creates a share capable temporary URI
     *
     * @param context the context to use
     * @param suffix the suffix of the temp file
     * @return A temporary Uri for a temporary file
     */
    public static Uri createSharedTempUri(Context context, String suffix) {
        // Use the current time as the file name prefix
        String timeStamp = String.valueOf(System.currentTimeMillis());

        // getOrCreateDirectory creates only the last level, so mkdirs here also creates any
        // missing parents. Returns null if that fails.
        File tempDir = getOrCreateDirectory(context, FileType.MYCHART_INTERNAL_CACHE_SHARED);
        if (!tempDir.exists()) {
            if (!tempDir.mkdirs()) {
                return null;
            }
        }
        try {
            // createTempFile adds a random part between the millisecond prefix and the suffix, so
            // two calls in the same millisecond still get distinct files.
            File tempFile = File.createTempFile(timeStamp, suffix, tempDir);
            tempFile.deleteOnExit();
            // Only an IOException is caught here. A file outside the provider's configured paths
            // makes getUriForFile throw.
            return FileProvider.getUriForFile(context, getFileProviderAuthority(context), tempFile);
        } catch (IOException e) {
            // give up
            return null;
        }
    }

    /**
     * Creates a temporary URI for temporary images
     *
     * @param context the context to use
     * @return A temporary Uri for temporary images
     */
    public static Uri createTempImageUri(Context context) {
        return createSharedTempUri(context, ".jpg");
    }

    /**
     * Creates a temporary URI for temporary videos
     *
     * @param context the context to use
     * @return A temporary Uri for temporary videos
     */
    public static Uri createTempVideoUri(Context context) {
        return createSharedTempUri(context, ".mp4");
    }

    /**
     * Creates the intent to go to the settings page
     *
     * @param cxt the current context
     */
    private static void launchAppSettings(Context cxt) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's name opens its own details page.
        intent.setData(Uri.fromParts("package", cxt.getPackageName(), null));
        cxt.startActivity(intent);
    }

    /**
     * @return The allowed file types for videos
     */
    private static String[] getVideoMimeTypes(String[] allowedTypes) {
        List<String> validMimeTypes = new ArrayList<>();
        MimeTypeMap mimeTypes = MimeTypeMap.getSingleton();

        // Go through and determine which, if any, of the allowed types are videos
        for (String allowedType : allowedTypes) {

            // In case we were given the comma-delimited type, just break it down here and verify it
            String[] extensions = allowedType.replaceAll("\\.", "").split(",");
            for (String extension : extensions) {
                // First check if the whole type is a video mime type
                if (extension.equals("video/*")) {
                    validMimeTypes.add(extension);
                    continue;
                }
                // check if this is a valid mime type
                if (mimeTypes.hasMimeType(extension)) {
                    extension = mimeTypes.getExtensionFromMimeType(extension);
                }

                // Otherwise check if it's a valid video type
                if (extension != null) {
                    String ext = extension.toLowerCase().trim();
                    if (VIDEO_EXTENSIONS.contains(ext)) {
                        validMimeTypes.add(mimeTypes.getMimeTypeFromExtension(ext));
                    }
                }
            }
        }

        return validMimeTypes.toArray(new String[0]);
    }

    public static Intent createVideoCaptureIntent(Uri targetUri) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 0 requests the low-quality capture setting; 1 would be high.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Request codes that aren't chooser values are ignored, so all permission results can be
     * routed here. Empty results (an interrupted request) cancel. A permanent denial shows the
     * settings alert and cancels. Full grant selects the type. Any other denial cancels.
     */
    public static <T extends Fragment & FileChooserListener> void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults, T fragment, UserContext userContext){
        FileChooserType requestedType = FileChooserType.fromValue(requestCode);
        if (requestedType == null){
            return;
        }
        // If request is cancelled, the result arrays are empty.
        boolean allGranted = true;
        boolean anyPermanentlyDenied = false;
        if (grantResults.length > 0) {
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    // After a denial, a false rationale means the system will no longer prompt, so
                    // only settings can grant the permission.
                    if (!fragment.shouldShowRequestPermissionRationale(permissions[index])) {
                        anyPermanentlyDenied = true;
                    }
                }
            }
            if (anyPermanentlyDenied) {
                // Permissions were denied. Tell them generally how to enable them again in the settings, and give them the alert.
                Context context = fragment.getContext();
                FragmentManager fragmentManager = fragment.getFragmentManager();
                // Without a context or fragment manager the alert is skipped, but the cancel
                // callback still runs.
                if (context != null && fragmentManager != null) {
                    DialogFragment alert = FileUtil.createPermissionDeniedDialog(context, userContext, requestedType);
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(alert, null);
                    ft.commit();
                }
                // File chooser was cancelled as we cannot continue
                fragment.onFileChooserCancelled();
            } else if (allGranted) {
                fragment.onFileTypeChosen(requestedType);
            } else {
                fragment.onFileChooserCancelled();
            }
        } else {
            fragment.onFileChooserCancelled();
        }
    }

    public static void writeBytesToDescriptor(ParcelFileDescriptor pfd, byte[] data) {
        // A null descriptor, or null or empty data, writes nothing.
        if (pfd == null || data == null || data.length == 0) {
            return;
        }

        FileOutputStream fOut = null;

        try {
            fOut = new FileOutputStream(pfd.getFileDescriptor());
            fOut.write(data);
            fOut.flush();

        } catch(IOException ex) {
        } finally {
            // The stream is closed in every case. Write and flush errors are not reported to the
            // caller.
            GenericUtil.closeQuietly(fOut);
        }
    }

    private static String CLEARED_ORPHANED_FILES_KEY = "HAS_CLEARED_ORPHANED_FILES";

    /**
     * Entries are lowercase without dots, because lookups lowercase and strip input before
     * checking.
     */
    private static Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList(
            // Valid image extensions
            "jpg",
            "jpeg",
            "png",
            "bmp",
            "tif",
            "tiff"
    ));

    private static Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            // Valid video extensions
            "mov",
            "mp4",
            "3gp",
            "3gpp"
    ));

    private static Set<String> DOCUMENT_EXTENSIONS = new HashSet<>(Arrays.asList(
            "doc",
            "docx",
            "pdf"
    ));

    /**
     * A chooser flow can end without either call, when no type is supported or no fragment manager
     * is available.
     */
    public interface FileChooserListener {
        void onFileTypeChosen(FileChooserType type);
        void onFileChooserCancelled();
    }

    /**
     * Clear any temporary files that aren't intended to be stored long term in app
     *
     * @param context the context to use
     */
    public static void clearTemporaryFiles(Context context) {
        if (context == null) {
            return;
        }
        // Only the contents are removed and the directories remain. Clearing the internal cache
        // also deletes the shared subdirectory, so URIs from createSharedTempUri stop resolving.
        File externalTarget = FileUtil.getOrCreateDirectory(context, FileUtil.FileType.MYCHART_EXTERNAL_TEMPORARY);
        deleteDirectoryContents(externalTarget);
        File internalTarget = FileUtil.getOrCreateDirectory(context, FileUtil.FileType.MYCHART_INTERNAL_CACHE);
        deleteDirectoryContents(internalTarget);
    }
}

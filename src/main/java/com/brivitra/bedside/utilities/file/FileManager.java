package com.brivitra.bedside.utilities.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.objects.BlobFileInfo;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.FileSaveListener;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ResourceWebRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers for managing files in the local store: temporary (cached) files, retained files,
 * encrypted permanent files, shared files and images.
 *
 * <p>
 * Methods that locate the permanent directory accept a null Context, in which case the
 * application instance is used.
 * </p>
 *
 */
public class FileManager {

    /**
     * Returns a URI for the cached copy of the given file.
     *
     * @param context
     *        Context to use for the FileProvider; if null, no URI is returned.
     * @param path
     *        The original, unstored name of the file whose local copy is sought.
     * @return The URI of the cached copy of the specified file, or null.
     */
    public static Uri getFileUri(Context context, String path) {
        File file = getCachedFile(path);
        return toContentUri(context, file);
    }

    /**
     * Flags whether or not a copy of a permanent file exists.
     *
     * @param context
     *        Context to use for locating the file; can be null in which case the application instance will be used.
     * @param path
     *        The original name of the file; this will be translated for storage if necessary.
     * @return True of a local copy of the specified permanent file exists, false otherwise.
     */
    public static boolean hasPermanentFile(Context context, String path) {
        File permFile = getPermanentFile(context, path);
        return FileUtils.isFile(permFile);
    }

    /**
     * Flags whether or not a copy of a permanent file exists.
     *
     * @param path
     *        The original name of the file; this will be translated for storage if necessary.
     * @return True of a local copy of the specified permanent file exists, false otherwise.
     */
    public static boolean hasPermanentFile(String path) {
        return hasPermanentFile(null, path);
    }

    /**
     * Releases a retention reference to a file. If the file is no longer retained afterwards,
     * its cached copy is deleted.
     *
     * @param path
     *        The original name of the file whose retention count is to be decremented by one.
     */
    public static void releaseFile(String path) {
        ErrorUtils.logDebug(FileManager.class, "Releasing file " + path);

        FileUtils.release(path);

        if (!FileUtils.isRetained(path)) {
            ErrorUtils.logDebug(FileManager.class, "File no longer retained; deleting file " + path);
            FileUtils.removeFile(getCachedFile(path).getParentFile(), FileUtils.getStoredName(path));
        }
    }

    /**
     * Retains a reference to a file.
     *
     * @param path
     *        The original name of the file whose retention count is to be incremented by one.
     */
    public static void retainFile(String path) {
        ErrorUtils.logDebug(FileManager.class, "Retaining file " + path);
        FileUtils.retain(path);
    }

    /**
     * Saves the bitmap as a PNG in the image directory under the stored name of the given file name.
     */
    public static void saveBitmap(Bitmap bitmap, String fileName) {

        if(bitmap == null || StringUtils.isNullOrEmpty(fileName)){
            return;
        }

        try {
            File img = getImageFile(fileName);

            try (FileOutputStream out = new FileOutputStream(img)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }catch(IOException fex){
            fex.printStackTrace();
        }
    }

    /**
     * Used to determine if the given file exists locally. If the file is found, {@code getFileUri} or
     * {@code getCachedFile} can be used to get a URI or File handle to the file.
     *
     * @param path
     *        The original file name.
     * @return True if the file is found in the local filesystem.
     */
    public static boolean hasCachedFile(String path) {
        if (StringUtils.isNullOrEmpty(path)) {
            return false;
        }

        File file = getCachedFile(path);

        return FileUtils.isFile(file);
    }

    /**
     * Deletes all locally cached files regardless of reference status or disposition.
     *
     */
    public static void clearAll() {
        clearAll(null);
    }

    /**
     * Deletes all locally cached files regardless of reference status or disposition, and clears
     * the stored file list.
     *
     * @param context
     *        Context to use for locating the file; can be null in which case the application instance will be used.
     */
    public static void clearAll(Context context) {
        ErrorUtils.logDebug(FileManager.class, "Clearing all files");
        FileUtils.clearDirectory(getPermanentDirectory(context));
        FileUtils.clearDirectory(getSharedDirectory());
        FileUtils.clearDirectory(getTempDirectory());
        FileUtils.clearDirectory(getImageDirectory());
        FileUtils.clearFileList();
    }

    /**
     * Clears the contents of the application's private "SHARED" directory.
     */
    public static void clearSharedFiles() {
        FileUtils.clearDirectory(getSharedDirectory());
    }

    /**
     * Deletes the cached copy of every stored file that is not retained.
     */
    public static void clearTempFiles() {
        ErrorUtils.logDebug(FileManager.class, "Clearing temporary files");

        Collection<StoredFile> items = FileUtils.getStoredFileList().getFiles();
        for (StoredFile entry : items) {
            if (!entry.isRetained()) {
                if (hasCachedFile(entry.getOriginalName())) {
                    deleteCachedFile(entry.getOriginalName());
                }
            }
        }
    }

    /**
     * Stores an encrypted copy of a cached file as a permanent file.
     *
     * @param context
     *        Context to use for locating the file; can be null in which case the application instance will be used.
     * @param srcPath
     *        The original name of the cached file whose local copy is sought.
     * @param dstPath
     *        The name of the permanent file.
     * @param listener
     *        The FileSaveListener to be notified if the arguments are invalid or the source file is missing.
     * @param userData
     *        User data to be provided to the FileSaveListener.
     */
    public static void copyFile(Context context, String srcPath, String dstPath, FileSaveListener listener, Object userData) {

        if (StringUtils.isNullOrEmpty(srcPath) || StringUtils.isNullOrEmpty(dstPath)) {
            if (listener != null) {
                listener.onSaveFailed("both a source and destination file must be specified", userData);
            }
            return;
        }

        // Check for source file's existence
        if (hasCachedFile(srcPath) == false) {
            if (listener != null) {
                listener.onSaveFailed("source file does not exist", userData);
            }
            return;
        }

        // If destination file already exists, delete it
        if (hasPermanentFile(context, dstPath)) {
            deletePermanentFile(context, dstPath);
        }

        FileUtils.encryptFile(getCachedFile(srcPath), getPermanentFile(context, dstPath));
    }

    /**
     * Stores an encrypted copy of a cached file as a permanent file.
     *
     * @param srcPath
     *        The original name of the cached file whose local copy is sought.
     * @param dstPath
     *        The name of the permanent file.
     * @param listener
     *        The FileSaveListener to be notified if the arguments are invalid or the source file is missing.
     * @param userData
     *        User data to be provided to the FileSaveListener.
     */
    public static void copyFile(String srcPath, String dstPath, FileSaveListener listener, Object userData) {
        copyFile(null, srcPath, dstPath, listener, userData);
    }

    /**
     * Decrypts the permanent file named by permanentPath into the cached file named by cachedPath.
     */
    public static void decryptFile(Context context, String cachedPath, String permanentPath, FileSaveListener listener, Object userData) {

        if (StringUtils.isNullOrEmpty(cachedPath) || StringUtils.isNullOrEmpty(permanentPath)) {
            if (listener != null) {
                listener.onSaveFailed("both a source and destination file must be specified", userData);
            }
            return;
        }

        if (hasPermanentFile(context, permanentPath) == false) {
            if (listener != null) {
                listener.onSaveFailed("source file does not exist", userData);
            }
            return;
        }

        if (hasCachedFile(cachedPath)) {
            deleteCachedFile(cachedPath);
        }

        FileUtils.decryptFile(getPermanentFile(context, permanentPath), getCachedFile(cachedPath), listener, userData);
    }

    public static void decryptFile(String cachedPath, String permanentPath, FileSaveListener listener, Object userData) {
        decryptFile(null, cachedPath, permanentPath, listener, userData);
    }

    /**
     * Deletes a permanent file from the local file store.
     *
     * @param context
     *        Context to use for locating the file; can be null in which case the application instance will be used.
     * @param path
     *        the original name of the file whose local copy is to be removed.
     */
    public static void deletePermanentFile(Context context, String path) {
        FileUtils.removeFile(getPermanentDirectory(context), FileUtils.getStoredName(path));
    }

    /**
     * Deletes a permanent file from the local file store.
     *
     * @param path
     *        the original name of the file whose local copy is to be removed.
     */
    public static void deletePermanentFile(String path) {
        deletePermanentFile(null, path);
    }

    /**
     * Resets the retention count of a file and deletes its cached copy.
     *
     * @param path
     *        the original name of the file whose local copy is to be removed.
     */
    public static void deleteCachedFile(String path) {

        ErrorUtils.logDebug(FileManager.class, "Deleting file " + path);

        FileUtils.getStoredFileList().resetRefCount(path);
        FileUtils.removeFile(getCachedFile(path).getParentFile(), FileUtils.getStoredName(path));
    }

    /**
     * Utility function to determine if a file path represents a PDF.
     *
     * @param fileName
     *        The path (generally just the original name).
     * @return
     *        True if the path represents a PDF file.
     */
    private static boolean isPdf(String fileName) {
        String ext = FileUtils.getExtension(fileName);
        return StringUtils.equalsMaybeIgnoreCase(ext, "PDF", true);
    }


    // region Helper Methods for fetching resources
    public static Object prepareChunk(BlobFileInfo blobInfo, Object data, DataCallback listener, Object userData) {

        // get the size of the file to upload.
        int totalSize = getByteSize(data);

        // check to see if data needs to be chunked.
        int maximumRequestSize = blobInfo.MaximumRequestSize;

        if (maximumRequestSize == 0 || totalSize < maximumRequestSize) { // chunking not required
            Uri.Builder uri = Uri.parse(blobInfo.Url).buildUpon();
            uri.appendQueryParameter("filemode", "0");
            blobInfo.Url = uri.toString();
            return data;
        }

        // calculate chunk size.
        int offset = blobInfo.getBytesSent();
        int chunkSize = Math.min(maximumRequestSize, totalSize - offset);

        // create a byte array of the correct length
        Object chunkData = new byte[chunkSize];

        if (offset == 0) {
            blobInfo.setTotalSize(totalSize);

            // configure the url for multiple request
            Uri.Builder uri = Uri.parse(blobInfo.Url).buildUpon();
            uri.appendQueryParameter("filemode", "0");
            blobInfo.Url = uri.toString();
        } else {
            // update the url for subsequent requests
            blobInfo.Url = blobInfo.Url.replace("filemode=0", "filemode=1");
        }

        // add the information to the chunk.
        if (data instanceof Bitmap) {
            byte[] bitmapBytes = ImageUtils.toByteArray((Bitmap) data);
            ByteArrayInputStream stream = new ByteArrayInputStream(bitmapBytes);
            stream.skip(offset);
            stream.read((byte[]) chunkData, 0, chunkSize);
        } else if (data instanceof File) {
            try {
                File file = (File) data;

                RandomAccessFile fileReader = new RandomAccessFile(file, "r");
                fileReader.seek(offset);
                fileReader.read((byte[]) chunkData, 0, chunkSize);
                fileReader.close();
            } catch (Exception ex) {
                if (listener != null)
                    listener.onError(ex.getMessage(), userData);
                return null;
            }
        } else if (data instanceof byte[]) {
            byte[] b = (byte[]) data;
            ByteArrayInputStream stream = new ByteArrayInputStream(b);
            stream.skip(offset);
            stream.read((byte[]) chunkData, 0, chunkSize);
        }

        blobInfo.addBytesSent(chunkSize);
        return chunkData;
    }

    public static int getByteSize(Object data) {
        int returnValue = 0;
        if (data instanceof Bitmap) {
            returnValue = ((Bitmap) data).getByteCount();
        } else if (data instanceof File) {
            File file = (File) data;
            returnValue = FileUtils.getFileSize(file);
        } else if (data instanceof byte[]) {
            byte[] b = (byte[]) data;
            returnValue = b.length;
        }

        return returnValue;
    }

    /**
     * Returns a File representing the private "IMG" directory of the application. This is the
     * local store location for images.
     *
     * @return A File object representing the image directory.
     */
    public static File getImageDirectory() {
        return BedsideApplication.instance.getDir("IMG", Context.MODE_PRIVATE);
    }

    public static File getImageFile(String fileName) {
        return new File(FileManager.getImageDirectory(), FileUtils.getStoredName(fileName));
    }

    public static String getImagePath(String path) {
        String filePath = "";
        if (!StringUtils.isNullOrEmpty(path)) {
            File file = FileManager.getImageFile(path);
            filePath = file.getPath();
        }

        return filePath;
    }

    /**
     * Returns a File representing the private "PERM" directory of the application. This is the
     * local store location for permanent files.
     *
     * @param context
     *        Context to use for locating the file; can be null in which case the application instance will be used.
     * @return A File object representing the permanent directory.
     */
    public static File getPermanentDirectory(Context context) {
        if (context == null)
            context = BedsideApplication.instance;

        return context.getDir("PERM", Context.MODE_PRIVATE);
    }

    public static File getPermanentFile(Context context, String fileName) {
        return new File(getPermanentDirectory(context), FileUtils.getStoredName(fileName));
    }

    /**
     * Opens a resource for reading.
     *
     * If the path is a bare file name found in the static resources assets folder, the asset is used;
     * otherwise the resource is taken from the local cache or fetched from the server. The callback
     * receives a FileInputStreamProvider, or null if the path is empty.
     *
     */
    public static void openResource(String path, DataCallback callback, Object userData) {
        if (StringUtils.isNullOrEmpty(path)) {
            callback.onDataLoaded(null, userData);
            return;
        }

        String shortPath = FileUtils.getFileName(path);

        if (shortPath.equalsIgnoreCase(path)) {
            AssetManager assetManager = BedsideApplication.instance.getAssets();
            try {
                List<String> files = Arrays.asList(assetManager.list(FileInputStreamProvider.BEDSIDE_STATIC_ASSET_PATH));
                if (files.contains(shortPath)) {
                    FileInputStreamProvider fileInputStream = new FileInputStreamProvider(FileInputStreamProvider.BEDSIDE_STATIC_ASSET_PATH + "/" + shortPath);
                    callback.onDataLoaded(fileInputStream, userData);
                    return;
                }
            } catch (IOException e) {
                // It isn't in asset path; continue
            }
        }

        fetchRemoteResource(path, new OnGetRemoteInputStreamWebServiceListener(callback), userData);
    }

    public static File getSharedDirectory() {
        File dir = new File(BedsideApplication.instance.getFilesDir(), "SHARED");
        if (!FileUtils.isDirectory(dir)) {
            dir.mkdir();
        }

        return dir;
    }

    private static final class OnGetRemoteInputStreamWebServiceListener implements DataCallback {

        private final DataCallback delegate;

        private OnGetRemoteInputStreamWebServiceListener(DataCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onError(String error, Object userData) {
            this.delegate.onError(error, userData);
        }

        @Override
        public void onLoadProgress(long current, long total, Object userData) {
            // Ignore progress
        }

        @Override
        public void onRequestStarted(Object userData) {
            // Ignore start notification
        }

        @Override
        public void onDataLoaded(Object result, Object userData) {
            File file = (File) result;
            this.delegate.onDataLoaded(new FileInputStreamProvider(file), userData);
        }
    };

    public static void fetchRemoteResource(String path, DataCallback callback, Object userData) {
        File file = getCachedFile(path);
        if (file != null && file.isFile()) {
            // Use cached static asset
            callback.onDataLoaded(file, userData);
        } else {
            // Retrieve asset from server
            BaseWebRequest[] requests = new BaseWebRequest[1];
            requests[0] = new ResourceWebRequest(path, File.class);
            AsyncTaskUtils.executeInBackground(new HttpRequestTask(userData, callback), requests);
        }
    }

    /**
     * Returns a File representing the private "TEMP" directory of the application. This is the
     * local store location for temporary/cached files.
     *
     * @return A File object representing the temporary directory.
     */
    public static File getTempDirectory() {
        return BedsideApplication.instance.getDir("TEMP", Context.MODE_PRIVATE);
    }

    /**
     * Returns a File representing the cached copy of a specified resource. PDF files are located in the
     * shared directory, all other files in the temporary directory. The file may not exist.
     *
     * @param path
     *        The original file name.
     * @return A File object for the cached copy of the resource.
     */
    public static File getCachedFile(String path) {
        // If file is pdf, it has to be stored in the shared directory (because of ContentProvider)
        File file;
        if (isPdf(path)) {
            File dir = getSharedDirectory();
            file = new File(dir, FileUtils.getStoredName(path));
        }else{
            File dir = getTempDirectory();
            file = new File(dir, FileUtils.getStoredName(path));
        }

        return file;
    }

    public static String getCachedPath(String path) {

        String cachedPath = "";
        if (!StringUtils.isNullOrEmpty(path)) {
            File file = FileManager.getCachedFile(path);
            cachedPath = file.getPath();
        }

        return cachedPath;
    }

    /**
     * Transforms a File object into a Uri.
     *
     * <p>
     * PDF files get a content URI from {@link androidx.core.content.FileProvider}; other files get a file URI.
     * </p>
     *
     * @param context
     *        The context to use for the associated FileProvider.
     * @param file
     *        File object of a file in the local store.
     * @return
     *        A Uri for that file, or null if the context or the file is null.
     */
    public static Uri toContentUri(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }

        if (isPdf(file.getName())) {
            // PDFs are served through the app's FileProvider so that other apps can read them.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
    // endregion
}

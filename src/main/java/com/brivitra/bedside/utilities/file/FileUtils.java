package com.brivitra.bedside.utilities.file;

import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.enums.FileTaskTypeEnum;
import com.brivitra.bedside.interfaces.listeners.FileSaveListener;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.io.File;

/**
 * <p>Low-level helpers for the local file store, used by FileManager.</p>
 *
 * <p>
 * Files are tracked in the stored file list kept by the application settings, which maps
 * original names to stored names and keeps retention counts.
 * </p>
 *
 */
public class FileUtils {
    /**
     * Returns the extension of the given path, or an empty string if it has none.
     */
    public static String getExtension(String path) {
        if (!StringUtils.isNullOrEmpty(path)) {
            int foundAt = path.lastIndexOf('.');
            if (foundAt > -1 && foundAt < path.length() - 1) {
                return path.substring(foundAt + 1);
            }
        }

        return "";
    }

    /**
     * Returns the file name part of the given path, i.e. the text after the last "/" or, if there
     * is none, after the last "\".
     *
     * @param path
     *        Path to convert
     * @return
     *        File name part of that path
     */
    public static String getFileName(String path) {
        if (path.lastIndexOf("/") > -1) {
            path = path.substring(path.lastIndexOf("/") + 1);
        } else if (path.lastIndexOf("\\") > -1) {
            path = path.substring(path.lastIndexOf("\\") + 1);
        }

        return path;
    }

    /**
     * Returns the name under which the given file is stored, registering the file if needed.
     * The settings are saved if the stored file list has changed.
     *
     * @param path
     *        Path to convert
     * @return
     *        Stored name of that path, or an empty string if the path is empty
     */
    public static String getStoredName(String path) {

        if (StringUtils.isNullOrEmpty(path)) {
            return "";
        }

        StoredFileList fileList = FileUtils.getStoredFileList();
        String storedName = fileList.getOrRegisterStoredName(path);
        if (fileList.isDirty()) {

            ApplicationSettings settings = ApplicationSettings.getInstance();
            settings.saveFileList();
        }

        return storedName;
    }

    /**
     * Used to fetch the current list of stored files.
     *
     * @return
     *        The current list of stored files
     */
    public static StoredFileList getStoredFileList() {
        ApplicationSettings settings = ApplicationSettings.getInstance();
        return settings.getFileList();
    }

    /**
     * Indicates whether or not the given file is retained.
     *
     * @param path
     *        The useful-to-humans name of the file.
     * @return
     *        True if the file has a retention count above zero.
     */
    public static boolean isRetained(String path) {
        StoredFileList fileList = FileUtils.getStoredFileList();
        return fileList.isRetained(path);
    }

    /**
     * Informs the stored file list that a particular fileName is no longer used by a
     * consumer.
     *
     * @param path
     *        The useful-to-humans name of the file.
     */
    public static void release(String path) {
        StoredFileList fileList = FileUtils.getStoredFileList();
        fileList.release(path);
    }

    /**
     * Informs the stored file list that a particular fileName is used by a
     * consumer.
     *
     * @param path
     *        The useful-to-humans name of the file.
     */
    public static void retain(String path) {
        StoredFileList fileList = FileUtils.getStoredFileList();
        fileList.retain(path);
    }

    /**
     * Indicates whether the given parent object is a directory and contains the indicated file.
     *
     * @param parent
     *        The parent directory.
     * @param name
     *        The name of the file to look for.
     * @return
     *        True if the parent is a directory and the file exists in it as a regular file.
     */
    public static boolean containsFile(File parent, String name) {

        if (!FileUtils.isDirectory(parent)) {
            return false;
        }

        if (StringUtils.isNullOrEmpty(name)) {
            return false;
        }

        return FileUtils.isFile(new File(parent, name));
    }

    /**
     * Indicates whether or not the given file object is a file.
     *
     * @param file
     *        The file object to check.
     * @return
     *        True if the object is a file.
     */
    public static boolean isFile(File file) {
        if (file != null && file.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * Indicates whether or not the given file object is available, and is a directory.
     *
     * @param file
     *        The file object to check.
     * @return
     *        True if the object is a directory.
     */
    public static boolean isDirectory(File file) {
        if (file != null && file.isDirectory()) {
            return true;
        }
        return false;
    }

    /**
     * Returns a file size for the given File.
     *
     * @param file
     *        File to get size for.
     * @return
     *        File size as an int
     */
    public static int getFileSize(File file) {
        return (int)file.length();
    }

    /**
     * Clears the contents of the given directory. The directory itself is not removed.
     *
     * @param directory
     *        Directory to be cleared.
     */
    public static void clearDirectory(File directory) {
        if (!FileUtils.isDirectory(directory)) {
            return;
        }

        String[] files = directory.list();
        for (String fileName : files) {
            FileUtils.removeFile(directory, fileName);
        }
    }

    /**
     * Clears the stored file list and saves the settings.
     */
    public static void clearFileList() {
        StoredFileList fileList = FileUtils.getStoredFileList();
        fileList.clear();

        ApplicationSettings settings = ApplicationSettings.getInstance();
        settings.saveFileList();
    }

    /**
     * Deletes the given file.
     *
     * @param file
     *        The file object to delete.
     */
    public static void deleteFile(File file) {
        file.delete();
    }

    /**
     * Removes a given file from a directory.
     *
     * @param directory
     *        Directory to be cleared.
     * @param fileName
     *        The file - in the specified directory - to be removed.
     */
    public static void removeFile(File directory, String fileName) {
        if (!FileUtils.containsFile(directory, fileName)) {
            return;
        }

        deleteFile(new File(directory, fileName));
    }

    /**
     * Encrypts contents of sourceFile and writes them to destinationFile
     *
     * @param sourceFile
     *        File to be encrypted
     * @param destinationFile
     *        File to store encrypted sourceFile
     */
    public static void encryptFile(File sourceFile, File destinationFile) {
        encryptFile(sourceFile, destinationFile, null, null);
    }

    /**
     * Encrypts contents of sourceFile and writes them to destinationFile, using FileCryptoTask
     *
     * @param sourceFile
     *        File to be encrypted
     * @param destinationFile
     *        File to store encrypted sourceFile
     * @param listener
     *        The FileSaveListener to be notified of progress, errors and the saved file; may be null
     * @param userData
     *        User data to be provided to the FileSaveListener.
     */
    public static void encryptFile(File sourceFile, File destinationFile, FileSaveListener listener, Object userData) {
        AsyncTaskUtils.executeInBackground(new FileCryptoTask(FileTaskTypeEnum.ENCRYPT_FILE, sourceFile, destinationFile, listener, userData), new Void[0]);
    }

    /**
     * Decrypts contents of sourceFile and writes them to destinationFile, using FileCryptoTask
     *
     * @param sourceFile
     *        File to be decrypted
     * @param destinationFile
     *        File to store decrypted sourceFile
     * @param listener
     *        FileSaveListener is not required, however if it is not provided, any decryption failures will be lost
     * @param userData
     *        User data to be provided to the FileSaveListener.
     */
    public static void decryptFile(File sourceFile, File destinationFile, FileSaveListener listener, Object userData) {

        AsyncTaskUtils.executeInBackground(new FileCryptoTask(FileTaskTypeEnum.DECRYPT_FILE, sourceFile, destinationFile, listener, userData), new Void[0]);
    }
}

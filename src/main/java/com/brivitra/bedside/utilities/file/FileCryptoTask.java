package com.brivitra.bedside.utilities.file;

import android.os.AsyncTask;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.enums.FileTaskTypeEnum;
import com.brivitra.bedside.interfaces.listeners.FileSaveListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCryptoTask extends AsyncTask<Void, Integer, File> {

    private InputStream inputStream;
    private File sourceFile;
    private File destFile;
    private FileTaskTypeEnum taskType;
    private OutputStream outputStream;
    private FileSaveListener listener;
    private Object userData;
    private String errorMessage;

    /**
     * Creates an AsyncTask object
     *
     * @param taskType
     *        Strictly FileTaskTypeEnum.ENCRYPT_FILE or FileTaskTypeEnum.DECRYPT_FILE
     * @param sourceFile
     *        File to be encrypted or decrypted
     * @param destFile
     *        Resulting file
     * @param _listener
     *        FileSaveListener to be called on execution result
     * @param userData
     *        Result will be returned with this userData
     */
    public FileCryptoTask(FileTaskTypeEnum taskType, File sourceFile, File destFile, FileSaveListener _listener, Object userData) {

        this.taskType = taskType;
        this.sourceFile = sourceFile;
        this.destFile = destFile;
        listener = _listener;
        this.userData = userData;
    }

    /**
     * Performs file encryption or decryption
     *
     * @param params
     *        not used, but required by AsyncTask class
     * @return the resulting file, or null if operation fails
     */
    @Override
    protected final File doInBackground(Void... params) {
        File result = null;

        if (inputStream == null || outputStream == null) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        byte[] in = new byte[8192];
        int read;

        try {
            int readSoFar = 0;
            try{
                while ((read = inputStream.read(in)) != -1) {
                    outputStream.write(in, 0, read);

                    readSoFar += read;
                    publishProgress(readSoFar);
                }
                outputStream.flush();
                result = destFile;
            }catch(Exception ex){
                if(listener!=null)
                {
                    errorMessage = ex.getMessage();
                }
            }
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                if (result != null && listener != null) {
                    errorMessage = String.valueOf(e.getMessage());
                }
                result = null;
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Called on the encryption/decryption operation complete; alerts the listener of the error or of the file save
     *
     * @param filePath
     *        the resulting encrypted or decrypted file, or null on failure
     */
    @Override
    protected final void onPostExecute(File filePath) {

        if(errorMessage != null){
            listener.onSaveFailed(errorMessage, userData);
            return;
        }

        if(listener == null || filePath == null){
            return;
        }

        listener.onFileSaved(destFile, userData);
    }

    /**
     * Called every time an amount of data has been read and stored; updates the progress of the data processed
     * @param bytesProcessed
     *        the amount of data that has been read and stored
     */
    @Override
    protected final void onProgressUpdate(Integer... bytesProcessed) {

        int size = bytesProcessed[0];

        if(listener == null){
            return;
        }

        listener.onProgressUpdated(size, userData);
    }

    /**
     * Prepares execution of the task; configures the underlying input/output streams for Encryption/Decryption and
     * reports the size of the source file to the listener.
     */
    @Override
    protected final void onPreExecute() {

        try {
            String password = BedsideApplication.instance.getEncryptionKey();
            FileCrypto fileCrypto = new FileCrypto(password);

            if (taskType == FileTaskTypeEnum.ENCRYPT_FILE) {
                inputStream = new BufferedInputStream(new FileInputStream(sourceFile));
                outputStream = fileCrypto.encryptingStream(new BufferedOutputStream(new FileOutputStream(destFile)));
            }

            if (taskType == FileTaskTypeEnum.DECRYPT_FILE) {
                inputStream = fileCrypto.decryptingStream(new BufferedInputStream(new FileInputStream(sourceFile)));
                outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            }

            int fileSize = FileUtils.getFileSize(sourceFile);

            if(listener == null){
                return;
            }

            listener.onSizeReported(fileSize, userData);
        } catch (Exception e) {
            if(listener == null){
                return;
            }
            listener.onSaveFailed(e.getMessage(), userData);
        }
    }
}

/*
 * Turns a Uri into a local File published through fileLiveData. A file Uri is published as-is, an
 * http or https Uri is downloaded by an AsyncTask into the internal cache directory, and any other
 * scheme publishes null. downloadTask holds the single running download, and a new Uri cancels it.
 * onCleared cancels any download and deletes the last published file. copyToTempFile is also used
 * by PdfFragment.newInstanceFromBytes.
 */
package com.brivitra.patientengagement.core.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * ViewModel for the PdfViewer, encapsulating a URI to the local PDF and the remote stream (if any, nullable).
 */
public class PdfViewModel extends ViewModel {

    private Uri currentUri;
    /**
     * At most one download runs at a time; this is cleared on completion, on cancel or on a
     * malformed URL, and loadUri checks it before resetting a missing file.
     */
    private PdfDownload downloadTask;
    private MutableLiveData<File> fileLiveData = new MutableLiveData<>();

    /**
     * A static nested class holds the ViewModel only through its explicit field, not through a
     * hidden outer reference.
     */
    private static class PdfDownload extends AsyncTask<URL, Void, File> {
        private PdfViewModel viewModel;
        private File targetDir;


        PdfDownload(PdfViewModel viewModel, File targetDir) {
            this.viewModel = viewModel;
            this.targetDir = targetDir;
        }

        @Override
        protected File doInBackground(URL... urls) {
            if (urls.length == 0) {
                return null;
            }
            URL url = urls[0];
            HttpURLConnection connection = null;
            Uri tempPdfUri = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Sends the cookie that WebUtil returns for the URL's origin with the request.
                connection.setRequestProperty(
                        "Cookie",
                        WebUtil.getCookie(WebUtil.getOrigin(url.toString())));
                connection.connect();
                // Any IOException leaves tempPdfUri null, so the task returns null and the
                // fragment shows a failed download.
                tempPdfUri = copyToTempFile(connection.getInputStream(), targetDir);

            } catch (IOException e) {
                // Ignore the exception.
            } finally {
                if (connection != null) {
                    try {
                        connection.getInputStream().close();
                    } catch (IOException e) {
                        // Ignore this exception.

                    }
                    connection.disconnect();
                }
            }
            if (tempPdfUri == null || tempPdfUri.getPath() == null) {
                return null;
            }
            return new File(tempPdfUri.getPath());
        }

        @Override
        protected void onPostExecute(File file) {
            if (viewModel != null) {
                // Clearing downloadTask before publishing lets a later loadUri see that no
                // download is running.
                viewModel.downloadTask = null;
                viewModel.getFileLiveData().setValue(file);
            }

        }

        @Override
        protected void onCancelled(File file) {
            // AsyncTask calls this instead of onPostExecute after a cancel, so a file finished
            // after cancellation is deleted and never published.
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Deletes the last published file, whichever kind of Uri it came from.
        cancelDownload();
        deleteCachedFile();
    }

    void deleteCachedFile() {
        File lastFile = fileLiveData.getValue();
        if (lastFile != null && lastFile.exists()) {
            lastFile.delete();
        }
    }

    MutableLiveData<File> getFileLiveData() {
        return fileLiveData;
    }

    void loadUri(@Nullable Uri uri, Context context) {
        // If the published file is gone, for example because deleteAfterDisplay removed it, and
        // nothing is downloading, the state resets so the equals check below loads the same Uri
        // again instead of ignoring it.
        if (fileLiveData.getValue() != null &&
                !fileLiveData.getValue().exists() && downloadTask == null) {
            fileLiveData.setValue(null);
            currentUri = null;
        }
        if (uri == null) {
            currentUri = null;
            if (fileLiveData.getValue() != null) {
                fileLiveData.setValue(null);
            }
        } else if (!uri.equals(currentUri)) {
            // A new Uri cancels any running download first; the same Uri again does nothing, which
            // keeps the state across fragment recreation.
            cancelDownload();
            currentUri = uri;
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                File file = new File(uri.getPath());
                fileLiveData.setValue(file);
            } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                startDownload(uri, context);
            } else {
                fileLiveData.setValue(null);
            }
        }
    }

    private void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    private void startDownload(Uri uri, Context context) {
        downloadTask = new PdfDownload(this, FileUtil.getOrCreateDirectory(context,
                FileUtil.FileType.MYCHART_INTERNAL_CACHE));
        try {
            URL url = new URL(uri.toString());
            downloadTask.execute(url);
        } catch (MalformedURLException malformedUrl) {
            // A malformed URL publishes null at once, which the fragment treats as a failed
            // download.
            downloadTask = null;
            fileLiveData.setValue(null);
        }
    }

    static Uri copyToTempFile(InputStream inputStream, File targetDir) {
        Uri tempPdfUri = null;
        BufferedOutputStream outputStream = null;
        File tempFile = null;
        try {
            byte[] buffer = new byte[16384];
            int bytesRead;
            // With a null suffix, createTempFile names the file PDF_ followed by a generated
            // number and .tmp.
            tempFile = File.createTempFile("PDF_", null, targetDir);
            outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
            // Copies in 16 KB chunks until read returns -1; the input stream is not closed here,
            // so the caller still owns it.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            tempPdfUri = Uri.fromFile(tempFile);
        } catch (Exception e) {
            // Ignore the exception.
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // Ignore this exception.

                }
            }
            // On any failure the partial file is removed and null is returned.
            if (tempPdfUri == null && tempFile != null) {
                tempFile.delete();
            }
        }
        return tempPdfUri;
    }
}

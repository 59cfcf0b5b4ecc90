/*
 * Holds a web download's address, file name and MIME type as three immutable strings that can
 * travel through a parcel. createRequest turns them into a DownloadManager request.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.CookieManager;

import com.brivitra.patientengagement.core.session.UserContext;

/**
 * A file the web view offered for download, kept until the user confirms the download.
 */
public class FileDownloadArgs implements Parcelable {

    private final String url;
    private final String fileName;
    private final String mimeType;

    public FileDownloadArgs(String url, String fileName, String mimeType) {
        this.url = url;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    /**
     * Reads the strings in the order writeToParcel writes them: url, file name, MIME type.
     */
    private FileDownloadArgs(Parcel in) {
        url = in.readString();
        fileName = in.readString();
        mimeType = in.readString();
    }

    public static final Creator<FileDownloadArgs> CREATOR = new Creator<FileDownloadArgs>() {
        @Override
        public FileDownloadArgs createFromParcel(Parcel in) {
            return new FileDownloadArgs(in);
        }

        @Override
        public FileDownloadArgs[] newArray(int size) {
            return new FileDownloadArgs[size];
        }
    };

    /**
     * Builds the system download of this file into the app's downloads folder, with the web
     * session's cookies for the file's address.
     */
    public DownloadManager.Request createRequest(Context context, UserContext user) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.setTitle(fileName);
        // Sends the web view's cookies for this address, so the system downloader uses the same
        // session as the page.
        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
        // The notification shows while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name serves both as the notification title and as the saved file's name under
        // the app's external Downloads folder.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        return request;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the parcel constructor.
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(mimeType);
    }
}

package com.brivitra.bedside.utilities.web;

import android.graphics.Bitmap;
import android.net.Uri;

import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.BlobFileInfo;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.file.FileManager;

import java.io.File;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public class ResourceWebRequest extends BaseWebRequest {
    //region Fields

    private Object content;
    private BlobFileInfo fileInfo;
    private File targetFile;

    //endregion

    //region Init

    public ResourceWebRequest(BlobFileInfo blob, Object content) {
        // With no response type, HttpRequestTask.handleResponse reaches its ResourceWebRequest
        // branch and hands processResponse a null response object instead of parsing JSON.
        super(resolveUrl(blob.Url), null, null);
        fileInfo = blob;
        this.content = content;
    }

    public ResourceWebRequest(BlobFileInfo blob, Type type) {
        super(buildQuery(blob.Url), null, type);
        if (type == File.class) {

        // Same key handleFileResponse uses when fileInfo is present, namely the continuation
        // token.
        targetFile = FileManager.getCachedFile(blob.getContinuationToken());
        }

        fileInfo = blob;
    }

    public ResourceWebRequest(String url, Type type) {
        super(resolveUrl(url), null, type);
        if (type == File.class) {
            targetFile = FileManager.getCachedFile(url);
        }
    }

    private static String buildQuery(String urlString) {
        String query = null;
        if (!StringUtils.isBlank(urlString)) {
            if (!StringUtils.isBlank("")) {
                query = "?" + Uri.parse(urlString).getQuery();
            }
            else {
                query = resolveUrl(urlString);
            }
        }

        return query;
    }

    private static String resolveUrl(String url) {
        if (!StringUtils.isBlank(url) && url.startsWith("http")) {
            return url;
        }
        else if (url != null && url.startsWith("www.")) {
            return "http://" + url;
        }
        else {
            ApplicationSettings config = ApplicationSettings.getInstance();
            if (config != null && config.getOrganization() != null && !StringUtils.isBlank(config.getOrganization().getResourceUrl())) {
                return config.getOrganization().getResourceUrl() + url;
            }
            else {
                return null;
            }
        }
    }

    //endregion

    //region BaseWebRequest

    @Override
    protected void setRequestContent(HttpURLConnection connection) {
        // Without content nothing is written, so the request carries headers only.
        if (content == null) {
            return;
        }

        try {
            if (content instanceof byte[]) {
                writeBytes(connection, (byte[])content);
            }
            else if (content instanceof Bitmap) {
                writeBitmap(connection, (Bitmap)content);
            }
            else if (content instanceof File) {
                writeFile(connection, (File)content);
            }
            else {
                // Any other type is only logged, and as with a caught write failure below, the
                // request still proceeds without a body.
                ErrorUtils.logDebug(this.getClass(), "Unsupported ResourceWebRequest content type");
            }
        }
        catch (Exception ex) {
            ErrorUtils.logException(this.getClass(), "setRequestContent", ex);
        }
    }

    @Override
    protected void setRequestHeaders(HttpURLConnection connection) {
        connection.addRequestProperty("Content-type", "application/octet-stream");
    }

    //endregion

    //region API

    public BlobFileInfo getFileInfo() {
        // Null when built from the url-only constructor, so HttpRequestTask then falls back to the
        // request URL as the file cache key.
        return fileInfo;
    }

    //endregion
}

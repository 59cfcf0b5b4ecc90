package com.brivitra.bedside.utilities.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.Settings;
import com.brivitra.bedside.annotations.NoResponseWrapper;
import com.brivitra.bedside.data.objects.BlobFileInfo;
import com.brivitra.bedside.data.objects.HtmlString;
import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
import com.brivitra.bedside.interfaces.listeners.ContextualResultListener;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.Refreshable;
import com.brivitra.bedside.utilities.ApplicationUtils;
import com.brivitra.bedside.utilities.DataUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.GsonUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.file.FileCrypto;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.utilities.media.ImageManager;
import com.brivitra.patientengagement.core.utilities.serverdebug.ServerDebugHeader;
import com.brivitra.patientengagement.core.utilities.serverdebug.ServerDebugProvider;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * Asynchronous task wrapper to fetch data from a url. This provides a standard interface while delegating the actual
 * request and response specifics to a {@link BaseWebRequest}.
 */
public class HttpRequestTask extends AsyncTask<BaseWebRequest, Void, WebServiceResponseInfo> {
    //region Common data

    private DataCallback listener;
    private Object owner;
    private Context context;

    //endregion

    //region Init

    /**
     * Create a new task to execute {@link BaseWebRequest}s.
     * @param owner The object to be used as the owner parameter for all {@link DataCallback} calls. Pass in null if contextual information is not required.
     * @param listeners The listeners to be called for any {@link DataCallback} methods.
     */
    public HttpRequestTask(Object owner, DataCallback... listeners) {
        // Every supplied listener is wrapped in one group, so each DataCallback call below reaches
        // all of them. The field is assigned only here, so it is never null afterwards.
        listener = new WebServiceListenerGroup<>(listeners);
        this.owner = owner;
        // Internal builds only. A listener passed alone as the first argument lands in owner
        // rather than in listeners, so it would never receive callbacks.
        if (Settings.isInternalBuild()) {
            if (this.owner != null && this.owner instanceof DataCallback) {
                ErrorUtils.logError(HttpRequestTask.class, "cctor", "Your context object may be invalid. Add a null first parameter if you don't want to provide context.");
            }
        }
    }

    /**
     * Keeps the application context rather than the given one, so a running request does not hold
     * an Activity. A null argument leaves any earlier value in place.
     */
    public void setContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    //endregion

    //region Utilities

    /**
     * @return The Android {@link Context} that was passed in, or the {@link BedsideApplication#instance}.
     */
    private Context getContext() {
        // Falls back to the application singleton when setContext was never called or only got
        // null.
        if (context == null) {
            return BedsideApplication.instance;
        }
        return context;
    }

    /**
     * Read an error response. Assumes the input stream is a valid JSON {@link ErrorResponseModel}.
     * @param conn The conn to read an error from.
     * @return The {@link ErrorResponseModel} from the input stream.
     */
    private ErrorResponseModel readErrorResponse(HttpURLConnection conn) {
        // When the server sends no error body the stream can be null and reading fails.
        // handleErrorResponse catches any exception here and uses a null display message.
        InputStream stream = conn.getErrorStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

        return GsonUtils.getGson().fromJson(reader, ErrorResponseModel.class);
    }

    /**
     * Parse a direct response that is not wrapped in a {@link WebResponseWrapper}.
     * @param conn The {@link HttpURLConnection} to parse response of.
     * @param webRequest The {@link BaseWebRequest} that is being processed.
     * @return A {@link WebServiceResponseInfo} containing the response or exception information.
     */
    private WebServiceResponseInfo parseDirectResponse(HttpURLConnection conn, BaseWebRequest webRequest) {
        // Only IOException is caught, and it becomes an error result. A Gson parse error propagates
        // to doInBackground and becomes an error result too.
        Object tempResponse;
        try {
            InputStream stream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            // The body is deserialized straight to the request's response type, with no wrapper
            // envelope around it.
            tempResponse = GsonUtils.getGson().fromJson(reader, webRequest.getResponseType());
        }
        catch (IOException e) {
            e.printStackTrace();
            return new WebServiceResponseInfo(e);
        }

        return new WebServiceResponseInfo(tempResponse);
    }

    /**
     * Parse the response from the web response.
     * @param conn The {@link HttpURLConnection} to parse response of.
     * @param responseType The {@link Class} type of the response object.
     * @return A {@link WebServiceResponseInfo} containing the response or exception information.
     * @throws IOException The server response could not be read or was not able to be deserialized using {@link Gson}.
     */
    private WebServiceResponseInfo parseResponseWrapper(HttpURLConnection conn, Type responseType) throws IOException {
        InputStream stream = null;
        Reader reader = null;

        WebServiceResponseInfo serviceResponseInfo;
        try {
            stream = conn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            Gson gson = GsonUtils.getGson();
            WebResponseWrapper tempResponseWrapper = new WebResponseWrapper();

            // The wrapper is read property by property, so Response is deserialized with the
            // caller's type and the other fields are copied as strings.
            JsonReader jsonReader = new JsonReader(reader);
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                final String name = jsonReader.nextName();

                // When the token equals JsonToken.NULL, the name checks below are skipped, so that
                // wrapper field keeps its default.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }

                if (name.equals("Response")) {
                    // With no response type the payload is not deserialized and Response stays
                    // null.
                    if (responseType != null) {
                        tempResponseWrapper.Response = gson.fromJson(jsonReader, responseType);
                    }
                    else {
                        jsonReader.skipValue();
                    }
                }
                else if (name.equals("ErrorMessage")) {
                    tempResponseWrapper.ErrorMessage = jsonReader.nextString();
                }
                else if (name.equals("PatientFriendlyMessage")) {
                    tempResponseWrapper.setPatientFriendlyMessage(jsonReader.nextString());
                }
                else if (name.equals("PatientFriendlyMessageStringId")) {
                    tempResponseWrapper.PatientFriendlyMessageStringId = jsonReader.nextString();
                }
                else if (name.equals("StackTrace")) {
                    tempResponseWrapper.StackTrace = jsonReader.nextString();
                }
                else {
                    jsonReader.skipValue();
                }
            }

            jsonReader.endObject();

            // A non-blank ErrorMessage means failure even though HTTP returned success, hence the
            // fixed 200 status. Any Response in the same body is discarded.
            if (!StringUtils.isBlank(tempResponseWrapper.ErrorMessage)) {
                WebServiceException serviceException = new WebServiceException(200, tempResponseWrapper.ErrorMessage, tempResponseWrapper.getLocalizedMessage(getContext()), tempResponseWrapper.StackTrace);
                serviceResponseInfo = new WebServiceResponseInfo(serviceException);
            }
            else {
                // refresh() runs here on the background thread, before listeners receive the
                // object.
                if (tempResponseWrapper.Response instanceof Refreshable) {
                    ((Refreshable)tempResponseWrapper.Response).refresh();
                }
                serviceResponseInfo = new WebServiceResponseInfo(tempResponseWrapper.Response);
            }
        }
        finally {
            // Reader and stream are closed in separate tries, so failing to close one neither
            // skips the other nor replaces an exception from the parse.
            try {
                if (reader != null) {
                    reader.close();
                }
            }
            catch (IOException e) {
                ErrorUtils.logException(getClass(), "parseResponseWrapper", e);
            }

            try {
                if (stream != null) {
                    stream.close();
                }
            }
            catch (IOException e) {
                ErrorUtils.logException(getClass(), "parseResponseWrapper", e);
            }
        }

        return serviceResponseInfo;
    }

    /**
     * Set up the content of a request.
     * @param connection The {@link HttpURLConnection} to prepare for the request.
     * @param webRequest The {@link BaseWebRequest} containing information about the request.
     */
    private void prepareRequest(HttpURLConnection connection, BaseWebRequest webRequest) {
        webRequest.setRequestContent(connection);
    }

    /**
     * Add headers specific to the request.
     * @param connection The {@link HttpURLConnection} to prepare for the request.
     * @param webRequest The {@link BaseWebRequest} containing information about the request.
     */
    private void addRequestHeaders(HttpURLConnection connection, BaseWebRequest webRequest) {
        connection.addRequestProperty("RequestedBy", "MyChartBedside");
        connection.addRequestProperty("X-Requested-With", "Android");
        connection.addRequestProperty("X-Requested-By-Version", ApplicationUtils.getDisplayVersionName(getContext()));
        // Asks the server not to keep the socket open, matching the disconnect() after every
        // request.
        connection.addRequestProperty("Connection", "close");

        ServerDebugProvider provider = ServerDebugProvider.getCurrentInstance();
        // The debug header is added only when the provider currently supplies one.
        ServerDebugHeader debugHeader = provider.getDebugIdHeader();
        if (debugHeader != null) {
            connection.addRequestProperty(debugHeader.getField(), debugHeader.getValue());
        }

        // Add the language value to the header of the HttpURLConnection.
        Locale locale = getContext().getResources().getConfiguration().getLocales().get(0);
        // Built from the first configured locale, e.g. English in the United States gives "en-US".
        // A locale with no country gives "en-".
        String currentLocale = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
        if (Settings.isInternalBuild() && currentLocale.equalsIgnoreCase("mn-BE")) {
            // Internal builds map this locale to a custom language code.
            currentLocale = "zz-EpicGB09";
        }
        connection.addRequestProperty("Accept-Language", currentLocale);

        // Request-specific headers come after the defaults, so a setRequestProperty call there
        // replaces a default of the same name.
        webRequest.setRequestHeaders(connection);
    }

    /**
     * Set the number of bytes loaded so far vs the total number of bytes to load.
     * @param bytesLoaded The number of bytes loaded so far.
     * @param totalBytes The total number of bytes for the full response.
     */
    private void reportProgress(long bytesLoaded, long totalBytes) {
        // Called from doInBackground, so listeners receive progress on the worker thread, not the
        // main thread.
        if (listener != null) {
            listener.onLoadProgress(bytesLoaded, totalBytes, owner);
        }
    }

    //endregion

    //region Overrides

    @Override
    protected WebServiceResponseInfo doInBackground(BaseWebRequest... params) {
        // Exactly one request per execute call. Any other count completes with an error result
        // instead of throwing.
        if (params.length != 1) {
            Exception exception = new Exception("Invalid number of parameters passed in");
            return new WebServiceResponseInfo(exception);
        }

        BaseWebRequest webRequest = params[0];
        // A request that no longer meets its preconditions is never sent and is reported as an
        // error.
        if (!webRequest.checkPreconditions()) {
            Exception exception = new Exception("Request no longer valid");
            return new WebServiceResponseInfo(exception);
        }

        // Demo builds rewrite the host before the URL is opened, so redirects and logging use the
        // rewritten URL.
        if (Settings.isDemoBuild()){
            webRequest.setUrl(DataUtils.replaceDemoHost(webRequest.getUrl()));
        }

        Settings.isInternalBuild();

        HttpURLConnection conn = null;
        try {
            URL requestUrl = new URL(webRequest.getUrl());
            conn = (HttpURLConnection)requestUrl.openConnection();
            // 15 s to connect and 30 s between reads. Exceeding either throws and is reported
            // through the catch below.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000); //30 seconds
            // Headers must be set before prepareRequest, because writing a body connects the
            // request and later header changes throw.
            addRequestHeaders(conn, webRequest);
            prepareRequest(conn, webRequest);

            Date startDate = new Date();
            conn.connect();

            DataUtils.logElapsedTime("got data " + webRequest.getUrl(), startDate);
            int responseCode = conn.getResponseCode();
            // Only plain HTTP redirects are followed. A redirect on an HTTPS connection is
            // reported as an error response.
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                if (conn instanceof HttpsURLConnection) {
                    return handleErrorResponse(conn);
                }

                webRequest.setUrl(new URL(requestUrl, conn.getHeaderField("Location")).toExternalForm());
                return doInBackground(webRequest);
            }

            // Only 200, 201 and 202 count as success. Every other code, including 204, becomes a
            // WebServiceException.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_ACCEPTED:
                    return handleResponse(conn, webRequest);
                default:
                    return handleErrorResponse(conn);
            }
        }
        catch (Exception e) {
            // Any exception, including runtime parse errors, becomes an error result, so
            // onPostExecute always gets a non-null result.
            ErrorUtils.logError(this.getClass(), "doInBackground", e.getMessage());
            return new WebServiceResponseInfo(e);
        }
        finally {
            // Also runs after a redirect's recursive call returns, so each hop's connection is
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * After the {@link WebServiceResponseInfo} has been found, process the results.
     * @param result The {@link WebServiceResponseInfo} results received from the web.
     */
    @Override
    protected void onPostExecute(WebServiceResponseInfo result) {
        super.onPostExecute(result);

        if (listener != null) {
            // A WebServiceException goes to a ContextualResultListener with status code and
            // headers, skipping onError. Other exceptions are logged and reported with empty
            // details.
            if (result.exception != null) {
                String details = "";
                if (result.exception instanceof WebServiceException) {
                    ErrorUtils.logDebug(HttpRequestTask.class, result.exception.toString());
                    WebServiceException wsex = (WebServiceException)result.exception;
                    details = wsex.getDetails();

                    if (listener instanceof ContextualResultListener) {
                        ((ContextualResultListener)listener).onContextualResult(details, owner, wsex.getStatusCode(), wsex.getResponseHeaders());
                        return;
                    }
                }
                else {
                    ErrorUtils.logException(listener.getClass(), "HttpRequestTask.onPostExecute", result.exception);
                }

                listener.onError(details, owner);
            }
            else {
                // A null responseObject is still delivered as success.
                listener.onDataLoaded(result.responseObject, owner);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before any network work. listener is always set by the
        // constructor.
        listener.onRequestStarted(owner);
        super.onPreExecute();
    }

    //endregion

    //region Protected methods

    /**
     * Handle a bitmap from HttpUrlConnection. If the request has file information, the bitmap is cached under its key.
     * @param conn The {@link HttpURLConnection} to parse response of.
     * @param webRequest The {@link BaseWebRequest} that is being processed.
     * @return A {@link WebServiceResponseInfo} containing the {@link Bitmap} or exception information.
     * @throws IOException A {@link Bitmap} was not able to be extracted from the server response
     */
    protected WebServiceResponseInfo handleBitmapResponse(HttpURLConnection conn, BaseWebRequest webRequest) throws IOException {
        final int maxDimension = ImageUtils.MAX_IMAGE_DIMENSION;
        BlobFileInfo fileInfo = null;
        if (webRequest instanceof ResourceWebRequest) {
            ResourceWebRequest wr = (ResourceWebRequest)webRequest;
            fileInfo = wr.getFileInfo();
        }

        InputStream stream = conn.getInputStream();

        Bitmap bitmap = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int nRead;
            while ((nRead = stream.read(chunk)) > -1) {
                buffer.write(chunk, 0, nRead);
            }
            byte[] bytes = buffer.toByteArray();

            // Bounds are read first so a large image is decoded at a reduced sample size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int largestSide = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (maxDimension > 0 && largestSide / (options.inSampleSize * 2) >= maxDimension) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;

            // decodeByteArray returns null for data it cannot decode, giving a null result without
            // an exception.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            }
            catch (Exception e) {
                ErrorUtils.logException(getClass(), "handleBitmapResponse", e);
            }
        }

        // Width and height share one limit. Only the scaled bitmap is cached and returned.
        if (bitmap != null) {
            bitmap = ImageUtils.scaleBitmap(bitmap, maxDimension, maxDimension);
            if (fileInfo != null) {
                ImageManager.putBitmap(fileInfo.Key, bitmap);
            }
        }

        return new WebServiceResponseInfo(bitmap);
    }

    /**
     * Handle a response from the web request that was a non-success.
     * @param conn The {@link HttpURLConnection} to parse response of.
     * @return A {@link WebServiceResponseInfo} with details or exception information.
     * @throws IOException The response code or message could not be read from the server response
     */
    protected WebServiceResponseInfo handleErrorResponse(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        String responseMessage = conn.getResponseMessage();
        ErrorResponseModel errorResponse = null;

        try {
            errorResponse = readErrorResponse(conn);
        }
        catch (Exception ignored) {

        }

        // Display text exists only when the error body parsed. Otherwise listeners get only the
        // technical message.
        String displayStr = errorResponse == null ? null : errorResponse.getError();

        String errorStr = "Received a non-OK http response (" + code + ")(" + responseMessage + ")";

        // Response headers are kept so a ContextualResultListener can inspect them.
        WebServiceException serviceException = new WebServiceException(code, errorStr, displayStr, null, conn.getHeaderFields());
        return new WebServiceResponseInfo(serviceException);
    }

    /**
     * Handle a response that contains a temporary file.
     * @param conn The {@link HttpURLConnection} to parse response of.
     * @param webRequest The {@link BaseWebRequest} that is being processed.
     * @return A {@link WebServiceResponseInfo} containing the downloaded {@link File} or exception information.
     */
    protected WebServiceResponseInfo handleFileResponse(HttpURLConnection conn, BaseWebRequest webRequest) {
        BlobFileInfo fileInfo = null;
        if (webRequest instanceof ResourceWebRequest) {
            ResourceWebRequest wr = (ResourceWebRequest)webRequest;
            fileInfo = wr.getFileInfo();
        }

        // Blob requests key by continuation token and others by URL. The same key names both the
        // cache file and the encrypted permanent file.
        String cacheKey = fileInfo == null ? webRequest.getUrl() : fileInfo.getContinuationToken();

        // An older file under this key is removed before the new download is written.
        if (FileManager.hasCachedFile(cacheKey)) {
            FileManager.deleteCachedFile(cacheKey);
        }

        File cachedFile = FileManager.getCachedFile(cacheKey);
        InputStream is = null;
        OutputStream os = null;
        OutputStream encryptedOut = null;
        try {

            is = new BufferedInputStream(conn.getInputStream());
            os = new BufferedOutputStream(new FileOutputStream(cachedFile));

            // A non-blank host value turns on a second, encrypted copy. When it is blank only the
            // plain cache file is written.
            String encryptionKey = ApplicationUtils.getHostCallbackValue(getContext());
            if (!StringUtils.isBlank(encryptionKey)) {
                FileCrypto crypto = new FileCrypto(encryptionKey);
                File permFile = FileManager.getPermanentFile(getContext(), cacheKey);
                FileOutputStream eos = new FileOutputStream(permFile);
                encryptedOut = eos;
                encryptedOut = crypto.encryptingStream(new BufferedOutputStream(eos));
            }

            // getContentLength returns -1 when the length is unknown, so listeners may receive a
            // total of -1.
            long fileLength = conn.getContentLength();
            // Each 8192-byte chunk goes to both outputs before progress is reported. Any failure
            // yields status 0 with no display text.
            byte data[] = new byte[8192];
            int nRead;
            long bytesLoaded = 0;
            while ((nRead = is.read(data)) > -1) {
                os.write(data, 0, nRead);
                if (encryptedOut != null) {
                    encryptedOut.write(data, 0, nRead);
                }
                bytesLoaded += nRead;
                reportProgress(bytesLoaded, fileLength);
            }

            os.flush();
            if (encryptedOut != null) {
                encryptedOut.flush();
                encryptedOut.close();
                encryptedOut = null;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Exception exception = new WebServiceException(0, "Failed to handle file response", null, null);
            return new WebServiceResponseInfo(exception);
        }
        finally {
            try {
                if (os != null) {
                    os.close();
                }
            }
            catch (Exception ignored) {

            }

            try {
                if (is != null) {
                    is.close();
                }
            }
            catch (Exception ignored) {

            }

            try {
                if (encryptedOut != null) {
                    encryptedOut.close();
                }
            }
            catch (Exception ignored) {

            }
        }

        // The plain cache file is returned, never the encrypted copy.
        return new WebServiceResponseInfo(cachedFile);
    }

    /**
     * Handle a response that contains a string of data.
     * @param conn The {@link HttpURLConnection} to parse response of.
     * @return A {@link WebServiceResponseInfo} containing the {@link String} or exception information.
     */
    protected WebServiceResponseInfo handleStringResponse(HttpURLConnection conn) {
        InputStream is = null;
        WebServiceResponseInfo ret;
        try {
            is = conn.getInputStream();

            // Decoded as UTF-8 whatever charset the server declares.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // A length of -1 (unknown) becomes 0. The value counts bytes, so it is only a capacity
            // hint for the builder.
            int contentLength = conn.getContentLength() < 0 ? 0 : conn.getContentLength();
            StringBuilder builder = new StringBuilder(contentLength);
            char[] buffer = new char[8192];
            int charsRead;
            while ((charsRead = bufferedReader.read(buffer)) > -1) {
                builder.append(buffer, 0, charsRead);
            }

            bufferedReader.close();
            ret = new WebServiceResponseInfo(builder.toString());
        }
        catch (IOException e) {
            ret = new WebServiceResponseInfo(e);
        }
        finally {
            try {
                if (is != null) {
                    is.close();
                }
            }
            catch (Exception e) {
                ErrorUtils.logException(getClass(), "handleStringResponse", e);
            }
        }

        return ret;
    }

    /**
     * Handle the response from the {@link HttpURLConnection}.
     * @param conn The {@link HttpURLConnection} to parse response of.
     * @param webRequest The {@link BaseWebRequest} that is being processed.
     * @return A {@link WebServiceResponseInfo} with details or exception information.
     * @throws IOException The response was not able to be read from the host.
     */
    protected WebServiceResponseInfo handleResponse(HttpURLConnection conn, BaseWebRequest webRequest) throws IOException {
        WebServiceResponseInfo responseInfo;
        Type responseType = webRequest.getResponseType();
        // Response types must be Class instances or null. Any other Type fails this cast, and
        // doInBackground reports it as an error.
        Class responseClass = (Class) responseType;

        // Order matters: special types come before the annotation check. A ResourceWebRequest of
        // any other type, including null, yields a null object without reading the body.
        if (responseType == Bitmap.class) {
            responseInfo = handleBitmapResponse(conn, webRequest);
        }
        else if (responseType == File.class) {
            responseInfo = handleFileResponse(conn, webRequest);
        }
        else if (responseType == HtmlString.class) {
            responseInfo = handleStringResponse(conn);
        }
        else if (responseClass != null && responseClass.isAnnotationPresent(NoResponseWrapper.class)) {
            responseInfo = parseDirectResponse(conn, webRequest);
        }
        else if (webRequest instanceof ResourceWebRequest) {
            responseInfo = new WebServiceResponseInfo(null);
        }
        else {
            Date startDate = new Date();
            responseInfo = parseResponseWrapper(conn, responseType);
            DataUtils.logElapsedTime("deserialized " + webRequest.getUrl(), startDate);
        }

        // Every successful path passes through processResponse, including results that carry an
        // exception.
        return webRequest.processResponse(responseInfo);
    }

    //endregion
}

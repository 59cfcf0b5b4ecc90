package com.brivitra.patientengagement.core.webservice;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

/**
 * An AsyncTask for performing web requests.
 * @param <T> the type of object to be passed into the deliverResult function in the ResponseHandler.
 */
class WebServiceTask<T> extends AsyncTask<ResponseHandler<T>, Void, WebServiceTask.WebServiceResponse<T>> {

    /**
     * Default connect and read timeout in milliseconds. It applies only to URLs that do not match
     * one of the longer-timeout cases in doInBackground.
     */
    private int timeout = 15000;

    /**
     * URLs already fetched by this task while following redirects.
     */
    private final HashSet<String> visitedUrls = new HashSet<>();

    /**
     * Holds either a parsed result or an error. The constructor chosen decides which one is set,
     * and the other stays null.
     */
    static class WebServiceResponse<T>{

        private final ResponseHandler<T> request;
        private WebServiceFailedException error;
        private T result;

        WebServiceResponse(ResponseHandler<T> request, WebServiceFailedException exception){
            this.request = request;
            this.error = exception;
        }
        WebServiceResponse(ResponseHandler<T> request, T result){
            this.request = request;
            this.result = result;
        }

        public WebServiceFailedException getError() {
            return error;
        }

        T getResult() {
            return result;
        }

        ResponseHandler<T> getRequest() {
            return request;
        }
    }


    /**
     * A null from the handler's parser is reported as a ResponseParsingError. A handler therefore
     * cannot deliver a successful null result.
     */
    private WebServiceResponse<T> parseResponse(HttpURLConnection connection, ResponseHandler<T> request) throws WebServiceFailedException, IOException {
        T requestResult = request.parseResponse(connection.getInputStream(), connection.getHeaderFields());

        if (requestResult == null)
            return new WebServiceResponse<>(request, new WebServiceFailedException(WebServiceExceptionType.ResponseParsingError, connection));
        else
            return new WebServiceResponse<>(request, requestResult);
    }

    /**
     * Executes an HTTP request. If the HTTP server responds with an HTTP redirect, the
     * URL pointed to by the redirect is fetched, instead. This method is useful if a URL might
     * forward to another URL.
     * @param request Request to be executed.
     * @param connectionTimeout Connection timeout to be set on the HTTP connection.
     * @param readTimeout Read timeout to be set on the HTTP connection.
     * @return The response holding either the parsed result or the error.
     */
    private WebServiceResponse<T> executeRequest(ResponseHandler<T> request, int connectionTimeout, int readTimeout){
        // Starts from the request's own URL with no redirect applied.
        return executeWithRedirects(request, null, connectionTimeout, readTimeout);
    }


    /**
     * Executes an HTTP request. If the HTTP server responds with an HTTP redirect, the
     * URL pointed to by the redirect is fetched, instead. This method is useful if a URL might
     * forward to another URL.
     * @param request Request to be executed, must not be null.
     * @param redirectUrl Contains a redirect to a different URL, or null if a redirect should not be applied to the request.
     * @param connectionTimeout Connection timeout to be set on the HTTP connection.
     * @param readTimeout Read timeout to be set on the HTTP connection.
     * @return The response holding either the parsed result from the web server or the error
     * that occurred.
     */
    private WebServiceResponse<T> executeWithRedirects(ResponseHandler<T> request, String redirectUrl, int connectionTimeout, int readTimeout)
    {
        HttpURLConnection connection = null;
        try {
            // Connect to the URL.
            URL url = redirectUrl != null ? new URL(redirectUrl) : new URL(buildUrl(request.getUrl(), request));
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(readTimeout);

            // Headers must be added before writeBody. Opening the output stream connects, and
            // request properties cannot be set after that.
            addHeaders(connection, request);
            writeBody(connection, request);

            connection.connect();
            int response = connection.getResponseCode();
            // 301, 302, 303, 307 and 308 are handled as redirects. Each one is fetched by a
            // recursive call with the same request, headers, body and timeouts.
            if (response == HttpsURLConnection.HTTP_MOVED_PERM || response == HttpsURLConnection.HTTP_MOVED_TEMP || response == HttpsURLConnection.HTTP_SEE_OTHER || response == 307 || response == 308) {
                // A redirect received over HTTPS is not followed and ends as a "Bad redirect"
                // connection error.
                if (connection instanceof HttpsURLConnection) {
                    return new WebServiceResponse<>(request, new WebServiceFailedException(WebServiceExceptionType.WebClientConnectionError, "Bad redirect", connection));
                }
                // Resolving against the current URL lets a relative Location header work.
                String redirectDestination = new URL(url, connection.getHeaderField("Location")).toExternalForm();
                visitedUrls.add(url.toExternalForm());
                if (visitedUrls.contains(redirectDestination)) {
                    return new WebServiceResponse<>(request, new WebServiceFailedException(WebServiceExceptionType.WebClientConnectionError, "Bad redirect", connection));
                }
                return executeWithRedirects(request, redirectDestination, connectionTimeout, readTimeout);
            } else if (response == HttpsURLConnection.HTTP_OK || response == HttpsURLConnection.HTTP_CREATED || response == HttpsURLConnection.HTTP_ACCEPTED) {
                return parseResponse(connection, request);
            } else if (response == HttpsURLConnection.HTTP_BAD_REQUEST) {
                return new WebServiceResponse<>(request, new WebServiceFailedException(WebServiceExceptionType.WebClientBadRequestError, connection));
            } else if (response == HttpURLConnection.HTTP_UNAUTHORIZED){
                return new WebServiceResponse<>(request, new WebServiceFailedException(WebServiceExceptionType.WebClientUnauthorizedError, connection));
            } else if (response == 429) {
                return new WebServiceResponse<>(request, new WebServiceFailedException(WebServiceExceptionType.TooManyRequestsError, connection));
            } else if (response >= 402 && response < 500) {
                return new WebServiceResponse<>(request, new WebServiceFailedException(WebServiceExceptionType.WebClientConnectionError, connection));
            } else if (response >= HttpsURLConnection.HTTP_INTERNAL_ERROR && response < 600) {
                return new WebServiceResponse<>(request, new WebServiceFailedException(WebServiceExceptionType.WebServerError, connection));
            } else {
                return new WebServiceResponse<>(request, new WebServiceFailedException(WebServiceExceptionType.WebUnknownError, connection));
            }

        } catch (WebServiceFailedException e) {
            return new WebServiceResponse<>(request, e);
        } catch (SSLException e) {
            return new WebServiceResponse<>(request, new WebServiceFailedException(WebServiceExceptionType.WebSecurityError, e, connection));
        } catch (MalformedURLException | RuntimeException | VirtualMachineError e) {
            return new WebServiceResponse<>(request, new WebServiceFailedException(WebServiceExceptionType.WebClientError, e, connection));
        } catch (UnknownHostException e) {
            return new WebServiceResponse<>(request, new WebServiceFailedException(WebServiceExceptionType.NoNetworkConnectionError, e, connection));
        }catch (IOException e) {
            return new WebServiceResponse<>(request, new WebServiceFailedException(WebServiceExceptionType.WebClientConnectionError, e, connection));
        } finally {
            // This runs after parseResponse returns, so the handler must finish reading the stream
            // before returning. On a redirect, this connection stays open until the redirected
            // call has finished.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Constructs the full path to the API based the supplied URL and supplied parameters.
     * @param url The base API path.
     * @param request The ResponseHandler containing the parameters that will be used to construct the final path.
     * @return The full path to the API.
     */
    private String buildUrl(String url, ResponseHandler<T> request){
        // The whole URL goes in as an already-encoded path, so it is not re-encoded. The request's
        // encoded query is appended after it.
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.encodedPath(url);
        uriBuilder.encodedQuery(request.getQuery());
        return uriBuilder.build().toString();
    }

    private void writeBody(HttpURLConnection connection, ResponseHandler<T> request) throws WebServiceFailedException, IOException {
        if (request.hasBody()) {
            // Output mode and fixed-length streaming must be set before getOutputStream is called.
            // If writeBody writes a number of bytes other than getBodyLength, the request fails.
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(request.getBodyLength());

            request.writeBody(connection.getOutputStream());
        }
    }

    private void addHeaders(HttpURLConnection connection, ResponseHandler<T> request){
        // addRequestProperty adds values rather than replacing them. A handler header with one of
        // these names is therefore sent alongside the fixed value, not instead of it.
        connection.addRequestProperty("X-Requested-With", "Android");
        connection.addRequestProperty("X-Epic-Copyright", "The contents of this message are copyrighted and confidential. Any use or reproduction of this message other than with Northwind's PatientPortal is strictly prohibited");
        HashMap<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.addRequestProperty(key, headers.get(key));
            }
        }
    }

    /**
     * Executes in a background thread.
     *
     * @param params The single request to be executed.
     * @return The response of the request, or null if the parameters or the request URL
     * were invalid. This will be passed into the onPostExecute function.
     */
    @SafeVarargs
    @Override
    protected final WebServiceResponse<T> doInBackground(ResponseHandler<T>... params) {
        // Exactly one handler is expected. A null return makes onPostExecute deliver nothing, so
        // neither callback runs.
        if (params.length != 1) {
            Log.e("WebServiceTask", "Invalid number of parameters passed, must be 1.");
            return null;
        }

        ResponseHandler<T> request = params[0];

        String url = request.getUrl();
        if (StringUtils.isBlank(url)) {
            Log.e("WebServiceTask", "URL was not set on the request");
            return null;
        }

        // Document downloads and the home page feeds get longer timeouts.
        if (url.endsWith("Document/getDocument") || url.endsWith("TestResults/getBlobScan") || url.endsWith("Billing/getBillingDocument")) {
            return executeRequest(request, 600000, 600000);
        }else if(url.contains("homepage/getmixeditemfeed") || url.contains("homepage/getmenus")){
            return executeRequest(request, 300000, 300000);
        } else {
            return executeRequest(request, timeout, timeout);
        }
    }

    /**
     * Executed in the UI thread.
     *
     * @param result The response of the request, or null if the request could not be executed.
     */
    @Override
    protected void onPostExecute(WebServiceResponse<T> result) {
        // A null result comes from invalid parameters or a blank URL, and it delivers no callback.
        if (result == null) {
            return;
        }
        ResponseHandler<T> request = result.getRequest();

        T requestResult = result.getResult();
        // A non-null result means success. Otherwise the error is delivered, so exactly one of the
        // two handler methods is called.
        if (requestResult != null) {
            request.deliverResult(requestResult);
        } else {
            request.deliverError(result.getError());
        }
    }

    public void setTimeout(int timeout) {
        // Clamps to at least 1000 ms. For example, setTimeout(0) gives 1000 rather than
        // HttpURLConnection's infinite timeout for 0.
        this.timeout = Integer.max(1000, timeout);
    }

}

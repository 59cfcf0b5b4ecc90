/*
 * Downloads files that a WebView hands off through DownloadListener and reports the outcome
 * through the onDownloadComplete callback. onDownloadStart launches a coroutine on the lifecycle
 * scope. That coroutine first waits for storage permission and then routes by URI scheme. http and
 * https URLs are fetched with HttpURLConnection on the IO dispatcher, following 301, 302 and 303
 * redirects. Blob URLs are read by injecting JavaScript that passes base64 data back through the
 * JavaScript interface this object registers. Each blob read is parked as a continuation in a
 * concurrent map until the page calls back. On destroy, the instance deletes its download root,
 * but only when no directory was supplied.
 */
package com.brivitra.patientengagement.core.webview

import android.content.Context
import android.net.Uri
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebView
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toFile
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brivitra.patientengagement.core.permissions.PermissionGroup
import com.brivitra.patientengagement.core.permissions.PermissionUtil
import com.brivitra.patientengagement.core.utilities.WebUtil
import com.brivitra.patientengagement.core.utilities.file.FileUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URLConnection
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Construction registers the instance as a lifecycle observer and JavaScript interface, and
 * registers a permission launcher, so it must be created before the activity or fragment reaches
 * STARTED.
 */
class CoreWebViewDownloadManager(
    private val webView: WebView,
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val activityResultCaller: ActivityResultCaller,
    private val onDownloadComplete: (result: Result<DownloadResult>) -> Unit,
    downloadDirectory: Uri? = null,
) : DownloadListener, DefaultLifecycleObserver {
    /**
     * With no directory supplied, each instance gets its own "DownloadManager+<uuid>/" folder in
     * the FileUtil cache, so onDestroy can delete it without touching other instances' files; a
     * supplied Uri must use the file scheme for androidx toFile.
     */
    private val downloadDirectory =
        downloadDirectory?.toFile()
            ?: FileUtil.getOrCreateDirectory(context, FileUtil.FileType.MYCHART_INTERNAL_CACHE).resolve(
                "DownloadManager+${UUID.randomUUID()}/",
            )
    private val storagePermissionManager = StoragePermissionManager()
    /**
     * This checks the constructor parameter, not the property of the same name, which is never
     * null.
     */
    private val usesInternalCache = downloadDirectory == null
    /**
     * Keys are random per blob read; entries are removed when the page calls back, so each
     * continuation is resumed at most once.
     */
    private val pendingCallbacks = ConcurrentHashMap<String, Continuation<String>>()

    /**
     * mimeType is the empty string when the WebView supplied none.
     */
    data class DownloadResult(val uri: Uri, val mimeType: String)

    sealed class HttpDownloadResult {
        data object Success : HttpDownloadResult()

        data object Redirect : HttpDownloadResult()

        data class UnhandledHttpResponseCode(val code: Int) : HttpDownloadResult()
    }

    /**
     * The interface name must match the global object the blob script calls; WebView exposes it to
     * pages loaded after this call.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
        webView.addJavascriptInterface(this, "CoreWebViewDownloadManager")
    }

    /**
     * Handles the download of a file from a given [uri]
     */
    private suspend fun handleDownload(
        uri: Uri,
        fileName: String,
        userAgent: String?,
        mimeType: String?,
    ): Result<Uri> =
        withContext(Dispatchers.IO) {
            // A fresh random subfolder per download keeps two files with the same guessed name
            // from overwriting each other.
            val randomDownloadDirForFile = createUniqueDirectory()
            when (uri.scheme) {
                "http", "https" -> downloadFile(uri, userAgent, mimeType, randomDownloadDirForFile.resolve(fileName))
                "blob" -> {
                    // Blob files keep only the extension, so "report.pdf" becomes "download.pdf"
                    // and "notes" becomes "download".
                    val fileExtension = fileName.substringAfterLast(".", "")
                    val blobFileName =
                        if (fileExtension.isEmpty()) {
                            "download"
                        } else {
                            "download.$fileExtension"
                        }
                    downloadFromBlob(randomDownloadDirForFile.resolve(blobFileName), uri)
                }
                else -> Result.failure(UnsupportedUriSchemeException(uri.scheme))
            }
        }

    /**
     * Only 301, 302 and 303 count as redirects; any other non-200 code becomes
     * UnhandledHttpResponseCode.
     */
    private fun isRedirect(connection: HttpURLConnection) =
        when (connection.responseCode) {
            HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_SEE_OTHER -> true
            else -> false
        }

    private suspend fun awaitStoragePermission(): Boolean {
        // Suspends until the permission dialog returns; true only if every requested permission
        // was granted.
        return storagePermissionManager.requestPermissions().await()
    }

    private fun createUniqueDirectory(): File {
        val uniqueDirectory = downloadDirectory.resolve(UUID.randomUUID().toString())
        // The mkdirs result is not checked; if creation fails, the later file write fails instead.
        uniqueDirectory.mkdirs()
        return uniqueDirectory
    }

    private suspend fun downloadFile(
        uri: Uri,
        userAgent: String?,
        mimetype: String?,
        file: File,
    ): Result<Uri> =
        withContext(Dispatchers.IO) {
            // URL conversion and connection errors are returned as failures rather than thrown.
            val url = uri.toUrl().getOrElse { return@withContext Result.failure(it) }
            val connection =
                runCatching { url.openConnection() }.getOrElse { return@withContext Result.failure(it) } as HttpURLConnection

            connection.requestMethod = "GET"
            connection.setRequestProperty("User-Agent", userAgent)
            // Forwards the cookies WebUtil holds for the URL's origin, so the request carries the
            // same cookies as the page.
            connection.setRequestProperty("Cookie", WebUtil.getCookie(WebUtil.getOrigin(uri.toString())))
            connection.setRequestProperty(
                "Accept",
                if (mimetype.isNullOrBlank()) {
                    "*/*"
                } else {
                    mimetype
                },
            )
            try {
                when (
                    val downloadResult =
                        connection.withConnection { urlConnection ->
                            writeResponseToFile(connection, file, urlConnection)
                        }
                ) {
                    // Reading responseCode inside writeResponseToFile sends the request, so the
                    // result reflects the actual server reply.
                    HttpDownloadResult.Success -> Result.success(Uri.fromFile(file))
                    HttpDownloadResult.Redirect -> {
                        // A Location header is used only for a redirect response; a missing header
                        // yields BadRedirectException. The recursive call writes to the same
                        // target file.
                        val redirectUrl =
                            parseRedirectUri(connection) ?: return@withContext Result.failure(BadRedirectException())
                        downloadFile(redirectUrl, userAgent, mimetype, file)
                    }
                    is HttpDownloadResult.UnhandledHttpResponseCode -> Result.failure(UnhandledHttpResponseCodeException(downloadResult))
                }
            } catch (e: IOException) {
                // Removes any partially written file so a failed download leaves no truncated file
                // behind.
                file.delete()
                Result.failure(e)
            }
        }

    private fun writeResponseToFile(
        connection: HttpURLConnection,
        file: File,
        urlConnection: URLConnection,
    ) = if (isRedirect(connection)) {
        HttpDownloadResult.Redirect
    } else if (connection.responseCode == HttpURLConnection.HTTP_OK) {
        FileOutputStream(file).use { fileOutputStream ->
            val buffer = ByteArray(1024)
            var bytesRead: Int

            // read returns -1 at end of stream, which ends the loop; each chunk is at most 1024
            // bytes.
            bytesRead = connection.inputStream.read(buffer)
            while (bytesRead > 0) {
                fileOutputStream.write(buffer, 0, bytesRead)
                bytesRead = connection.inputStream.read(buffer)
            }
        }
        HttpDownloadResult.Success
    } else {
        HttpDownloadResult.UnhandledHttpResponseCode(connection.responseCode)
    }

    /**
     * Runs on Main because WebView.evaluateJavascript must be called on the UI thread.
     */
    @OptIn(ExperimentalEncodingApi::class)
    private suspend fun downloadFromBlob(
        file: File,
        uri: Uri,
    ) = withContext(Dispatchers.Main) {
        try {
            val base64String =
                suspendCoroutine {
                    val downloadKey = UUID.randomUUID().toString()
                    pendingCallbacks[downloadKey] = it
                    val script = buildBlobScript(uri, downloadKey)

                    webView.evaluateJavascript(script, null)
                }
            file.writeBytes(Base64.Default.decode(base64String))
            Result.success(Uri.fromFile(file))
        } catch (e: JavaScriptException) {
            Result.failure(e)
        }
    }

    /**
     * The blob is read as a data URL and sent back with the key. Errors are copied property by
     * property because an Error's message and stack are non-enumerable, and JSON.stringify would
     * otherwise drop them.
     */
    private fun buildBlobScript(
        blobUri: Uri,
        downloadKey: String,
    ): String =
        """
        fetch('$blobUri')
            .then(response => response.blob())
            .then(blob => {
                const reader = new FileReader();
                reader.readAsDataURL(blob);
                reader.onloadend = function() {
                    if (reader.result) {
                        CoreWebViewDownloadManager.onReceiveBase64DataURL('$downloadKey', reader.result);
                    } else {
                        CoreWebViewDownloadManager.onFailedToConvertBlobURLToBase64('$downloadKey', String(reader.error));
                    }
                }
            })
            .catch(error => {
                let errorData = {};
                const propertyNames = Object.getOwnPropertyNames(error);
                
                for (let i = 0; i < propertyNames.length; i++) {
                    const propertyName = propertyNames[i];
                    errorData[propertyName] = Object.getOwnPropertyDescriptor(error, propertyName);
                }
                
                CoreWebViewDownloadManager.onFailedToConvertBlobURLToBase64('$downloadKey', JSON.stringify(errorData));
            });
    """.trimIndent()

    private fun parseRedirectUri(connection: HttpURLConnection) =
        connection.getHeaderField("Location").takeIf { isRedirect(connection) }?.let { Uri.parse(it) }

    /**
     * contentLength is not used. Permission is awaited before the null-URL check, so a null URL
     * still triggers the permission request.
     */
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
    ) {
        lifecycleOwner.lifecycleScope.launch {
            if (!awaitStoragePermission()) {
                onDownloadComplete(Result.failure(MissingPermissionsException()))
                return@launch
            }
            if (url == null) {
                onDownloadComplete(Result.failure(MalformedUrlException(url)))
                return@launch
            }
            val uri = Uri.parse(url)
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
            val result =
                handleDownload(uri = uri, fileName = fileName, userAgent = userAgent, mimeType = mimetype).map {
                    DownloadResult(it, mimetype ?: "")
                }
            onDownloadComplete(result)
        }
    }

    /**
     * Called by the page on a WebView background thread; an unknown or already used key is
     * ignored.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun onFailedToConvertBlobURLToBase64(
        downloadKey: String,
        error: String,
    ) {
        pendingCallbacks.remove(downloadKey)?.resumeWithException(JavaScriptException(error))
    }

    @Suppress("unused")
    @JavascriptInterface
    fun onReceiveBase64DataURL(
        downloadKey: String,
        base64DataURL: String,
    ) {
        // "data:application/pdf;base64,AAAA" yields "AAAA"; without "base64," the whole string is
        // passed on.
        val base64 =
            base64DataURL.substringAfter("base64,")
        pendingCallbacks.remove(downloadKey)?.resume(base64)
    }

    /**
     * A caller-supplied directory is left intact, so cleaning it is the caller's job.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (usesInternalCache) {
            downloadDirectory.deleteRecursively()
        }
    }

    /**
     * Inner class so it can use the outer lifecycleOwner, context and activityResultCaller.
     */
    private inner class StoragePermissionManager {
        /**
         * Parented to the lifecycle job, so the deferred is cancelled with the lifecycle scope. A
         * new deferred is created once the previous one has completed, so each request gets its own answer.
         */
        private var pendingResult = CompletableDeferred<Boolean>(lifecycleOwner.lifecycleScope.coroutineContext[Job])

        fun requestPermissions(): Deferred<Boolean> {
            // While a request is still pending, later callers share the same deferred and get the
            // same answer. Each call still launches the permission request.
            if (pendingResult.isCompleted) {
                pendingResult = CompletableDeferred(lifecycleOwner.lifecycleScope.coroutineContext[Job])
            }
            PermissionUtil.requestGroupPermissions(context, PermissionGroup.STORAGE, permissionLauncher)
            return pendingResult
        }

        /**
         * registerForActivityResult runs when the manager is constructed, which is why the outer
         * class must exist before the lifecycle reaches STARTED.
         */
        private val permissionLauncher =
            activityResultCaller.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                onPermissionsResult(it)
            }

        private fun onPermissionsResult(permissionStatusMap: Map<String, Boolean>) {
            // Completing an already completed deferred has no effect, so extra results for an
            // answered request are dropped.
            pendingResult.complete(permissionStatusMap.values.all { it })
        }
    }

    class JavaScriptException(message: String) : Exception(message)

    /**
     * The url is kept only to build the message; a null URL appears as "null".
     */
    class MalformedUrlException(private val url: String?, cause: Throwable? = null) :
        Exception("The provided URL '$url' is malformed", cause)

    class UnsupportedUriSchemeException(private val scheme: String?) : Exception("The provided URI scheme '$scheme' is not supported")

    class UnhandledHttpResponseCodeException(result: HttpDownloadResult.UnhandledHttpResponseCode) :
        Exception("Unhandled HTTP code: ${result.code}")

    class BadRedirectException : Exception("Failed to get the redirect URL")

    class MissingPermissionsException : Exception("The application does not have the necessary permissions to download files")
}

/*
 * Fetches WebView resources one at a time on a background worker, waiting until no request has
 * arrived for two seconds. loadAsync records each request and its callback in the shared
 * pendingRequests map and stamps lastRequestTime. It starts a worker if none is running. The
 * worker takes the oldest entry, waits out the idle gap, fetches it, calls back and removes the
 * entry, looping until the map is empty. It then posts to the main thread to clear workerRunning.
 */
package com.brivitra.patientengagement.core.mychartweb.cache

import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceRequest
import com.brivitra.patientengagement.core.okhttp.OkHttpClientSingleton
import com.brivitra.patientengagement.core.utilities.DateUtil
import okhttp3.Request
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors

class WebResourceLoader {


    companion object {
        /**
         * This object is changed in place and also serves as the lock, so it must not be
         * reassigned, or the synchronized blocks would lock different objects.
         */
        private var lastRequestTime = Date()
        private val workerRunning = LockBoolean(false)

        /**
         * Return true if idle time elapsed, false otherwise.
         */
        private fun hasIdleTimeElapsed(): Boolean {
            // Returns true only once more than 2000 ms have passed since the last loadAsync call.
            val duration2ms = 2000
            synchronized(lastRequestTime) {
                val currentTime = Date()
                val milliseconds = currentTime.time - lastRequestTime.time
                return milliseconds > duration2ms
            }
        }

        /**
         * start a background thread to process the requests.
         */
        private fun startWorker() {
            // Each start makes a fresh single-thread executor. shutdown lets the one submitted
            // task finish and then frees the thread.
            val pool = Executors.newSingleThreadExecutor()
            val handler = Handler(Looper.getMainLooper())
            pool.execute {
                processPendingRequests(handler)
            }
            pool.shutdown()
        }

        private fun processPendingRequests(handler: Handler) {
            while (true) {
                // load the next request
                var request : WebResourceRequest?
                request = synchronized(pendingRequests) {
                    // mutableMapOf keeps insertion order, so the oldest request goes first. Adding
                    // the same request again keeps its position but replaces its callback.
                    pendingRequests.keys.firstOrNull()
                } ?: break

                // wait for idle time
                while (!hasIdleTimeElapsed()) {
                    // Polls every 100 ms. Each new loadAsync call pushes the wait out again, so a
                    // steady stream of requests delays every fetch.
                    Thread.sleep(100)
                }

                // load the resource
                var resource : WebResource?
                resource = fetchResource(request)

                // notify the observer
                synchronized(pendingRequests) {
                    // The callback runs on the worker thread and receives null when the fetch
                    // failed.
                    pendingRequests[request]?.invoke(resource)
                    pendingRequests.remove(request)
                }
            }

            // no more requests, stop the worker
            handler.post {
                // workerRunning is still true until this runs, so loadAsync calls in the meantime
                // don't start a second worker. markWorkerStopped rechecks the map to pick those
                // requests up.
                markWorkerStopped()
            }
        }

        private fun markWorkerStopped() {
            synchronized(workerRunning) {
                workerRunning.value = false
                // requests queued after the worker's last check start it again
                if (synchronized(pendingRequests) { pendingRequests.isNotEmpty() }) {
                    workerRunning.value = true
                    startWorker()
                }
            }
        }

        /**
         * Fetch a web resource synchronously.
         */
        fun fetchResource(request: WebResourceRequest): WebResource? {
            val client = OkHttpClientSingleton.client!!
            val builder = Request.Builder()
                .url(request.url.toString())

            for ((key, value) in request.requestHeaders) {
                builder.addHeader(key, value)
            }

            try {
                val response = client.newCall(builder.build()).execute()
                // A missing body or content type closes the response and yields null.
                val body = response.body ?: run { response.close(); return null }
                val mimeType = body.contentType() ?: run { response.close(); return null }
                val mimeTypeString = mimeType.toString()

                val headers = mutableMapOf<String, String>()
                // Repeated header names collapse to the last value.
                for ((first, second) in response.headers) {
                    headers[first] = second
                }

                val currentDate = Date()
                val c = Calendar.getInstance()
                c.time = currentDate

                // This is fixed to utf-8 regardless of the charset the server declares.
                val encoding = "utf-8"
                // This timestamp becomes loadedResourceISO, the base that computeExpiration adds
                // max-age to.
                val now = DateUtil.formatIsoDate(c.time)
                val config = WebResourceConfig(
                    request.url.toString(), mimeTypeString, encoding,
                    response.code, response.message, headers, UUID.randomUUID().toString(), now!!)
                val bodyString = body.string()
                return WebResource(config, bodyString)
            } catch (e: Exception) {
                return null
            } catch (e: OutOfMemoryError) {
                return null
            }
        }

        val pendingRequests = mutableMapOf<WebResourceRequest, (WebResource?) -> Unit>()

        fun loadAsync(request: WebResourceRequest, onLoadedResource: (WebResource?) -> Unit) {
            synchronized(pendingRequests) {
                pendingRequests[request] = onLoadedResource
            }

            synchronized(lastRequestTime) {
                lastRequestTime.time = Date().time
            }

            // start worker if not running
            synchronized(workerRunning) {
                if (!workerRunning.value) {
                    workerRunning.value = true
                    startWorker()
                }
            }
        }
    }
}

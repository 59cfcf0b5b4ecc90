package com.brivitra.patientengagement.core.okhttp

import okhttp3.OkHttpClient

/**
 * A single [OkHttpClient] instance for the entire app.
 * This ensures that a single [ConnectionPool] is used for the entire app.
 */
object OkHttpClientSingleton {
    @Volatile
    @get:JvmStatic
    @get:JvmName("getClient")
    var client: OkHttpClient? = null
        get() {
            // Double-checked locking means only one client is ever created. @Volatile makes the
            // assigned instance visible to all threads. Assigning null makes the next get create a
            // new client.
            if (field == null) {
                synchronized(this) {
                    if (field == null) {
                        field = OkHttpClient()
                    }
                }
            }

            return field!!
        }
}

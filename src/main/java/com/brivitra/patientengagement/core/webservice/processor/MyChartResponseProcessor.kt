/*
 * Base class for response processors that pulls an authenticator token from response headers and
 * stores it on the current user.
 */
package com.brivitra.patientengagement.core.webservice.processor

import android.os.Handler
import android.os.Looper
import com.brivitra.patientengagement.core.session.UserContext
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.webservice.annotation.TokenType

internal abstract class MyChartResponseProcessor<T>(private var userContext: UserContext? = null): ResponseProcessor<T> {

    /**
     * Returns the first value of that header, or null when the headers are null, lack the key or
     * list no values. The key lookup is case-sensitive.
     */
    private fun extractAuthenticator(headerFields: Map<String, List<String>>?): String? {
        headerFields?.keys?.apply {
            if(this.contains("X-Epic-Authenticator")){
                headerFields["X-Epic-Authenticator"]?.apply {
                    if(isNotEmpty()){
                        return this[0]
                    }
                }
            }
        }
        return null
    }

    fun handleResponseHeaders(headerFields: Map<String, List<String>>?) {
        // Blank tokens are dropped. Without a user context or user, nothing is posted.
        extractAuthenticator(headerFields)?.takeIf { !StringUtils.isBlank(it) }
            ?.let { token ->
                userContext?.user?.let {
                    // The token is stored on the main thread
                    Handler(Looper.getMainLooper()).post {
                        // The user is read again here because it may change before the main thread
                        // runs the posted block.
                        userContext?.user?.setToken(token, TokenType.MyChart)
                    }
                }
            }
    }

    companion object
}

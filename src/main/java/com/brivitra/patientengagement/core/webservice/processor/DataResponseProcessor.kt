/*
 * Returns the raw response body as a byte array after handing the headers to the shared token
 * handling.
 */
package com.brivitra.patientengagement.core.webservice.processor

import com.brivitra.patientengagement.core.session.UserContext
import java.io.IOException
import java.io.InputStream

internal class DataResponseProcessor<T>(context: UserContext): MyChartResponseProcessor<T>(context) {

    @Throws(IOException::class)
    override fun parse(inputStream: InputStream?, headerFields: Map<String, List<String>>?): T? {
        handleResponseHeaders(headerFields)
        // The cast is unchecked, so it only works when callers use ByteArray as T. A null stream
        // returns null.
        return if (inputStream != null) inputStream.readBytes() as T else null
    }
}

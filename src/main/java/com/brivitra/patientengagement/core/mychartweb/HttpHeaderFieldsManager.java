package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.utilities.serverdebug.ServerDebugHeader;
import com.brivitra.patientengagement.core.utilities.serverdebug.ServerDebugProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton accessible object that retrieves a map of HTTP headers which a
 * consumer may add to any HTTP request for the current app instance.
 */
public class HttpHeaderFieldsManager {
    private final Map<String, String> headers = new HashMap<>();

    private static final HttpHeaderFieldsManager instance = new HttpHeaderFieldsManager();

    private HttpHeaderFieldsManager() { }

    public static HttpHeaderFieldsManager getInstance() { return instance; }

    /**
     * Returns a map of the headers to be set on HTTP requests.
     */
    public Map<String, String> getHeaders() {
        // Works on a copy, so callers can change the returned map without touching the shared one.
        Map<String, String> headersCopy = new HashMap<>(headers);
        // The device ID debug header is looked up on every call. If present, it replaces any entry
        // with the same field name.
        ServerDebugHeader deviceIdHeader = ServerDebugProvider.getCurrentInstance().getDeviceIdHeader();
        if(deviceIdHeader != null ) {
            headersCopy.put(deviceIdHeader.getField(), deviceIdHeader.getValue());
        }
        return headersCopy;
    }
}

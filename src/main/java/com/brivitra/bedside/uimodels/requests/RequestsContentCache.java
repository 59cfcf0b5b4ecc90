package com.brivitra.bedside.uimodels.requests;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

/**
 * This is a CacheCow implementation for RequestsUIModel objects. Use the
 * loadRequests and storeRequests methods to load and store RequestsUIModel
 * objects provided your RequestsContentParams.
 * <p>
 * This cache is used by RequestsUIModel and the RequestsContentWebLoader class.
 */
class RequestsContentCache {
    private static CacheCow<RequestsContentParams, RequestsUIModel> cache;

    static {
        // Created once, when the class is loaded. The loader passed here has no params or
        // listeners, which is why the loader null-checks its listeners.
        cache = CacheRegistry.getOrCreate("RequestsContentCache",
                CacheTypeEnum.DynamicData, new RequestsContentWebLoader());
    }

    /**
     * The cache key is the current admission id, since RequestsContentParams.toString returns it.
     * The payload only travels as the value handed back to callbacks, so it never selects
     * a different entry.
     */
    public static void loadRequests(Object payload, DataCallback... callbacks) {
        cache.fetch(new RequestsContentWebLoader(
                new RequestsContentParams(BedsideApplication.instance.getCurrentAdmissionId(), payload),
                callbacks));
    }

    public static void loadDefaultRequests(DataCallback... callbacks) {
        loadRequests(null, callbacks);
    }

    /**
     * Called by the loader after its retries run out. Drops the entry by passing the params to
     * notifyError.
     */
    static void evictRequests(RequestsContentParams params) {
        cache.notifyError(params);
    }

    static void storeRequests(RequestsContentParams params, RequestsUIModel data) {
        // Argument order is data first, then params.
        cache.cacheResult(data, params);
    }

    public static void storeDefaultRequests(RequestsUIModel data) {
        storeRequests(new RequestsContentParams(BedsideApplication.instance.getCurrentAdmissionId(), null), data);
    }
}

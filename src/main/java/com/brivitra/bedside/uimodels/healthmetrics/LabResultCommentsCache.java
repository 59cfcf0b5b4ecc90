/*
 * Routes lab result comment loads for a single order through a cache registered as
 * "LabResultCommentsCache" with the application-settings type. Each load wraps the order id and
 * caller token in params and passes a new LabResultCommentsWebLoader to fetch; that loader calls
 * put on a non-null result and evict after its retries run out.
 */
package com.brivitra.bedside.uimodels.healthmetrics;

import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

/**
 * Get a list of comments for Lab Groups from server/Cache
 */
class LabResultCommentsCache {
    private static CacheCow<LabResultCommentsParams, LabResultCommentsUIModel> cache = CacheRegistry.getOrCreate("LabResultCommentsCache", CacheTypeEnum.ApplicationSettings, new LabResultCommentsWebLoader());


    // Loads the comments for the given order id.
    public static void load(String orderId, Object token ,DataCallback... listeners) {
        cache.fetch(
                new LabResultCommentsWebLoader(
                        new LabResultCommentsParams(orderId, token), listeners));
    }

    static void evict(LabResultCommentsParams params) {
        cache.notifyError(params);
    }

    static void put(LabResultCommentsParams params, LabResultCommentsUIModel commentsUiModel){
        cache.cacheResult(commentsUiModel, params);
    }

}

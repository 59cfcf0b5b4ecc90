/*
 * Routes health metrics loads through a shared cache registered as "ResultsCache" with the
 * dynamic-data type. Each load builds a new HealthMetricsWebLoader holding the current admission
 * id and the caller's token and hands it to fetch; that loader calls put for a non-null result and
 * evict once its retries run out.
 */
package com.brivitra.bedside.uimodels.healthmetrics;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

/**
 * Get a list of lab results from web service
 */
class HealthMetricsCache {
    private static CacheCow<HealthMetricsParams, HealthMetricsUIModel> cache = CacheRegistry.getOrCreate("ResultsCache", CacheTypeEnum.DynamicData, new HealthMetricsWebLoader());

    /**
     * The admission id is read from the application at call time, so each load uses whichever
     * admission is current then.
     */
    public static void loadWithParams(Object token, DataCallback... listeners) {
        cache.fetch(
                new HealthMetricsWebLoader(
                        new HealthMetricsParams(BedsideApplication.instance.getCurrentAdmissionId(),
                                token), listeners));
    }

    // Loads without a token.
    public static void loadWithListeners(DataCallback... listeners) {
        // With a null token, listeners receive null as the value on both success and error.
        loadWithParams(null, listeners);
    }

    static void evict(HealthMetricsParams params) {
        cache.notifyError(params);
    }


    static void put(HealthMetricsParams params, HealthMetricsUIModel results) {
        cache.cacheResult(results, params);
    }

}

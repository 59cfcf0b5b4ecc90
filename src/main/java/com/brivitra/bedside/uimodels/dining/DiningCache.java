/*
 * Wraps one shared dining cache, got from CacheRegistry under the name "DiningCache" and built
 * with a DiningWebLoader. Fetches and stores are keyed by DiningParams holding the current
 * admission id and user id from BedsideApplication, plus an optional payload. fetch and put always
 * use a null payload, so they build matching keys for the same admission and user.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

class DiningCache {
    private static CacheCow<DiningParams, DiningCatalogUIModel> cache = CacheRegistry.getOrCreate("DiningCache", CacheTypeEnum.DynamicData, new DiningWebLoader());

    /**
     * Passes the params to the cache's notifyError; DiningCatalogUIModel calls this when a menu
     * load fails.
     */
    static void evict(DiningParams params) {
        cache.notifyError(params);
    }

    /**
     * Each call creates a new DiningWebLoader that carries the params and the callbacks.
     */
    public static void fetchWith(Object payload, DataCallback ... callbacks) {
        cache.fetch(new DiningWebLoader(new DiningParams(BedsideApplication.instance.getCurrentAdmissionId(), BedsideApplication.instance.getCurrentUserId(), payload), callbacks));
    }

    public static void fetch(DataCallback ... callbacks) {
        fetchWith(null, callbacks);
    }

    public static void put(DiningCatalogUIModel model) {
        putWithParams(new DiningParams(BedsideApplication.instance.getCurrentAdmissionId(), BedsideApplication.instance.getCurrentUserId(), null), model);
    }

    static void putWithParams(DiningParams params, DiningCatalogUIModel model) {
        cache.cacheResult(model, params);
    }
}

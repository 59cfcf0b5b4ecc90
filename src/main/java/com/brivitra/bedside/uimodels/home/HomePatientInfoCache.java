/*
 * Holds one process-wide cache of home-screen patient info, keyed by HomePatientInfoParams built
 * from a LinkedContext. Callers go through loadPatientInfo, which can evict first and then hands
 * the cache a loader that carries the params and the caller's callback. That loader later calls
 * store on success, or invalidate once its retries are used up.
 */
package com.brivitra.bedside.uimodels.home;

import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

class HomePatientInfoCache {

    /**
     * Registered under a fixed name; the loader passed here is built with no params and no
     * callback.
     */
    private static CacheCow<HomePatientInfoParams, HomePatientInfoModel>
            cache = CacheRegistry.getOrCreate("HomePatientInfoCache", CacheTypeEnum.HomeData, new HomePatientInfoModelWebLoader());

    static void loadPatientInfo(LinkedContext context, DataCallback callback, boolean shouldEvict) {
        HomePatientInfoParams params = new HomePatientInfoParams(context);
        if (shouldEvict) {
            cache.evict(params);
        }
        cache.fetch(new HomePatientInfoModelWebLoader(params, callback));
    }

    static void invalidate(HomePatientInfoParams params) {
        cache.notifyError(params);
    }

    static void store(HomePatientInfoParams params,
                      HomePatientInfoModel model,
                      HomePatientInfoModelWebLoader loader) {
        cache.cacheResultWithCallback(model, params, loader);
    }
}

/*
 * Wraps one CacheCow registered as MedAdminCache for dynamic data, keyed by MedAdminParams and
 * holding MedAdminUIModel results. load builds params from the event id, the current admission id
 * and the caller's payload, and passes a new MedAdminWebLoader to fetch; that loader calls store
 * when a result is ready and evict once its retries are used up.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

class MedAdminCache {

    private static CacheCow<MedAdminParams, MedAdminUIModel> cache;

    static {

        cache =
                CacheRegistry.getOrCreate(
                        "MedAdminCache",
                        CacheTypeEnum.DynamicData,
                        new MedAdminWebLoader());
    }

    public static void load(String eventId, Object contextData, DataCallback listener) {
        // The current admission id becomes admissionId in the params.
        cache.fetch(new MedAdminWebLoader(
                new MedAdminParams(eventId, BedsideApplication.instance.getCurrentAdmissionId(), contextData), listener));
    }

    static void evict(MedAdminParams params) {
        cache.notifyError(params);
    }

    static void store(MedAdminParams params, MedAdminUIModel result) {
        cache.cacheResult(result, params);
    }
}

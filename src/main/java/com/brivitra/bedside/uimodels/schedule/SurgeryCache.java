/*
 * Routes surgery detail loads through one shared named cache. load wraps the caller's ids and
 * callback in a fresh SurgeryWebLoader and hands it to the cache. That loader later calls put with
 * its finished model, or evict once its retries run out.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

class SurgeryCache {
    /**
     * Created once when the class loads. The loader passed here carries no params and no callback.
     */
    private static CacheCow<SurgeryParams, SurgeryUIModel> cache =
        CacheRegistry.getOrCreate("SurgeryCache", CacheTypeEnum.DynamicData, new SurgeryWebLoader());

    /**
     * Loads a SurgeryUIModel through the cache.
     */
    public static void load(String eventId,
                            String contextId,
                            String details,
                            Object token,
                            DataCallback dataCallback) {
        // The current admission id is printed by SurgeryParams.toString.
        SurgeryParams params = new SurgeryParams(eventId, contextId, details, BedsideApplication.instance.getCurrentAdmissionId(), token);
        cache.fetch(new SurgeryWebLoader(params, dataCallback));
    }

    static void evict(SurgeryParams params) {
        cache.notifyError(params);
    }

    static void put(SurgeryParams params, SurgeryUIModel result) {
        // cacheResult takes the result first and the params second, the reverse of this method's
        // order.
        cache.cacheResult(result, params);
    }
}

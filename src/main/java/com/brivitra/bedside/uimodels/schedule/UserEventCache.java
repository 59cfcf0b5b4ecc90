/*
 * Routes user event loads through one shared named cache. load builds params from the event id,
 * the current admission id and the caller's token, wraps them in a fresh UserEventWebLoader and
 * passes it to the cache. put stores a finished result, and evict reports a failure for the given
 * params.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

class UserEventCache {
    private static CacheCow<UserEventParams, UserEventUIModel> cache =
        CacheRegistry.getOrCreate("UserEventCache", CacheTypeEnum.DynamicData, new UserEventWebLoader());
    /**
     * Loads a UserEventUIModel through the cache.
     */
    public static void load(String eventId,
                            Object token,
                            DataCallback dataCallback) {
        UserEventParams params = new UserEventParams(eventId, BedsideApplication.instance.getCurrentAdmissionId(), token);
        cache.fetch(new UserEventWebLoader(params, dataCallback));
    }

    static void evict(UserEventParams params) {
        cache.notifyError(params);
    }

    static void put(UserEventParams params, UserEventUIModel result) {
        cache.cacheResult(result, params);
    }
}

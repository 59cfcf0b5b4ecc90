/*
 * Routes task detail loads through one shared named cache. load pairs the event id with the
 * current admission id and the caller's token, wraps them in a fresh TaskEventWebLoader and hands
 * it to the cache. That loader later calls put with its result, or evict after its retries run
 * out.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

class TaskEventCache {
    private static CacheCow<TaskEventParams, TaskUIModel> cache =
        CacheRegistry.getOrCreate("TaskEventCache", CacheTypeEnum.DynamicData, new TaskEventWebLoader());
    /**
     * Loads a TaskUIModel through the cache.
     */
    public static void load(String eventId,
                            Object token,
                            DataCallback dataCallback) {
        TaskEventParams params = new TaskEventParams(eventId, BedsideApplication.instance.getCurrentAdmissionId(), token);
        cache.fetch(new TaskEventWebLoader(params, dataCallback));
    }

    static void evict(TaskEventParams params) {
        cache.notifyError(params);
    }

    static void put(TaskEventParams params, TaskUIModel result) {
        cache.cacheResult(result, params);
    }
}

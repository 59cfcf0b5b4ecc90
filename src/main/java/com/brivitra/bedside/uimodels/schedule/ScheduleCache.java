/*
 * Wraps one shared dynamic-data cache of day schedules, addressed by ScheduleParams built from the
 * current admission id and a date. Reads go through getCachedSchedule. Fetches hand the cache a
 * ScheduleWebLoader carrying the params and callbacks. storeSchedule and invalidate write results
 * or errors back for the given params.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

import java.util.Date;

class ScheduleCache {
    /**
     * Created once when the class loads and registered under the name ScheduleCache; the
     * no-argument loader passed here differs from the per-request loaders built in
     * requestSchedule.
     */
    private static CacheCow<ScheduleParams, ScheduleUIModel> cache =
            CacheRegistry.getOrCreate("ScheduleCache", CacheTypeEnum.DynamicData, new ScheduleWebLoader());

    static ScheduleUIModel getCachedSchedule(Date date) {
        // A lookup carries no payload; only a fetch carries one.
        ScheduleParams params = new ScheduleParams(BedsideApplication.instance.getCurrentAdmissionId(), date, null);
        return cache.getCached(params);
    }

    public static void requestSchedule(Date date, Object payload, DataCallback... callbacks) {
        ScheduleParams params = new ScheduleParams(BedsideApplication.instance.getCurrentAdmissionId(), date, payload);
        // Each request builds its own loader so the callbacks stay tied to these exact params.
        ScheduleWebLoader loader = new ScheduleWebLoader(params, callbacks);

        cache.fetch(loader);
    }

    public static void refreshSchedule(Date date, DataCallback... callbacks) {
        // The date doubles as the payload, so a refresh carries the day it asks for as its value.
        requestSchedule(date, date, callbacks);
    }

    static void invalidate(ScheduleParams params) {
        cache.notifyError(params);
    }

    static void storeSchedule(ScheduleParams params, ScheduleUIModel model) {
        cache.cacheResult(model, params);
    }

    static void storeScheduleForDate(Date date, ScheduleUIModel model) {
        storeSchedule(new ScheduleParams(BedsideApplication.instance.getCurrentAdmissionId(), date, null), model);
    }
}

package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

/**
 * This is a CacheCow implementation for AppointmentUIModel objects. Use the
 * loadAppointment and storeAppointment methods to load and store AppointmentUIModel
 * objects provided your AppointmentParams.
 * <p>
 * This cache is used by AppointmentUIModel and the AppointmentWebLoader class.
 */
class AppointmentCache {
    private static CacheCow<AppointmentParams, AppointmentUIModel> cache;

    static {
        // Created once, when the class is loaded. Its default loader has no params or callback.
        cache = CacheRegistry.getOrCreate("AppointmentCache",
                CacheTypeEnum.DynamicData, new AppointmentWebLoader());
    }

    public static void loadAppointment(String eventId, String contextId, String auditContext, Object data, DataCallback callback) {
        cache.fetch(new AppointmentWebLoader(
                new AppointmentParams(eventId, contextId, auditContext, BedsideApplication.instance.getCurrentAdmissionId(), data),
                callback));
    }

    /**
     * Called by AppointmentWebLoader after its retries run out.
     */
    static void evictAppointment(AppointmentParams params) {
        cache.notifyError(params);
    }

    /**
     * Stores data under the key from AppointmentParams.toString.
     */
    static void storeAppointment(AppointmentParams params, AppointmentUIModel data) {
        cache.cacheResult(data, params);
    }
}

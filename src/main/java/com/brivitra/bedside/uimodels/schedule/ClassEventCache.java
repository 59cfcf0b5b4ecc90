package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

/**
 * This is a CacheCow implementation for ClassUIModel objects. Use the
 * loadClassEvents and storeClassEvent methods to load and store ClassUIModel
 * objects provided your ClassEventParams.
 * <p>
 * This cache is used by the ClassEventWebLoader class.
 */
class ClassEventCache {
    private static CacheCow<ClassEventParams, ClassUIModel> cache;

    static {
        // Created once, when the class is loaded. Its default loader has no params or callback.
        cache = CacheRegistry.getOrCreate("ClassEventCache",
                CacheTypeEnum.DynamicData, new ClassEventWebLoader());
    }

    public static void loadClassEvents(String classEventId, Object data, DataCallback callback) {
        // The payload data is handed back to the callback. The current admission id goes into the
        // params.
        cache.fetch(new ClassEventWebLoader(
                new ClassEventParams(classEventId, BedsideApplication.instance.getCurrentAdmissionId(), data),
                callback));
    }

    /**
     * Drops the entry by passing the params to notifyError.
     */
    static void evictClassEvent(ClassEventParams params) {
        cache.notifyError(params);
    }

    static void storeClassEvent(ClassEventParams params, ClassUIModel data) {
        // Argument order is data first, then params.
        cache.cacheResult(data, params);
    }
}

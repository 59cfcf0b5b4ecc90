/*
 * Wraps one shared message cache behind static methods that build the cache key from the current
 * user and admission ids. Each load hands the cache a new MessagesWebLoader that carries its own
 * parameters and callbacks. The loader later calls store with the result, or evict once its
 * retries run out.
 */
package com.brivitra.bedside.uimodels.messaging;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

class MessagesCache
{
    /**
     * Created once when the class loads and registered as dynamic data; the loader given here
     * carries no parameters or listeners.
     */
    private static CacheCow<MessagesParams, MessagesUIModel> cache
            = CacheRegistry.getOrCreate("MessagesCache", CacheTypeEnum.DynamicData, new MessagesWebLoader());

    public static void loadForCurrentUser(DataCallback... callbacks)
    {
        // Passing a null context means callbacks receive null as their context value.
        load(null, callbacks);
    }

    public static void load(Object context, DataCallback... callbacks)
    {
        // A new loader per call keeps each request's retry count and listeners separate.
        cache.fetch(new MessagesWebLoader(new MessagesParams(
                BedsideApplication.instance.getCurrentUserId(),
                BedsideApplication.instance.getCurrentAdmissionId(),
                context), callbacks));
    }

    public static void storeForCurrentUser(MessagesUIModel collection)
    {
        // The payload is null, but MessagesParams.toString ignores it, so this key matches loads
        // for the same user and admission.
        store(new MessagesParams(
                BedsideApplication.instance.getCurrentUserId(),
                BedsideApplication.instance.getCurrentAdmissionId(),
                null), collection);
    }

    static void store(MessagesParams params, MessagesUIModel data)
    {
        cache.cacheResult(data, params);
    }

    static void evict(MessagesParams params)
    {
        // Called by the loader only after its retries are exhausted.
        cache.notifyError(params);
    }
}

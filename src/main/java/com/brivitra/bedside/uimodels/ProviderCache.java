package com.brivitra.bedside.uimodels;

import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

/**
 * The local cache for provider profiles.
 */
class ProviderCache {

    /**
     * One shared cache, looked up or created under the name "ProviderCache" when this class loads.
     * Its argument-less loader has no params or listener.
     */
    private static CacheCow<ProviderParams, ProviderUIModel> cache = CacheRegistry.getOrCreate("ProviderCache", CacheTypeEnum.ApplicationSettings, new ProviderWebLoader());

    //////////////////////////////////////////
    //            Public Actions            //
    //////////////////////////////////////////

    /**
     * Gets a provider either from the web or (if still valid) from the cache.
     *
     * @param providerId The provider id who's profile should be loaded.
     * @param payload    The description of the work being performed.
     * @param listener   The {@link DataCallback} that we should inform (asynchronous)
     */
    public static void loadProvider(String providerId, Object payload, DataCallback listener) {
        // Each call gets its own loader, so every listener receives its own callback. The
        // providerId and payload travel with it as the fetch params.
        cache.fetch(new ProviderWebLoader(new ProviderParams(providerId, payload), listener));
    }

    //////////////////////////
    //   Non-public Actions   //
    //////////////////////////

    /**
     * Reports a failed load of a particular provider to the cache.
     *
     * @param params The {@link ProviderParams} of the provider that failed to load.
     */
    static void evictProvider(ProviderParams params) {
        // ProviderWebLoader calls this only after its retries are used up, before telling its
        // listener of the failure.
        cache.notifyError(params);
    }

    /**
     * Stores the returned value in the cache.
     *
     * @param params   The downloader payload.
     * @param provider The downloaded provider.
     */
    static void storeProvider(ProviderParams params, ProviderUIModel provider) {
        // Note the argument order: result first, then params. ProviderWebLoader calls this only
        // for non-null results.
        cache.cacheResult(provider, params);
    }

}

package com.brivitra.bedside.uimodels.menu;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

class MenuCache
{
    /**
     * Shared by every caller. The loader given here carries no params or callback, so fetches use
     * the per-call loaders created below.
     */
    private static CacheCow<MenuParams, MenuUIModel> cache = CacheRegistry.getOrCreate("MenuCache", CacheTypeEnum.MenuData, new MenuWebLoader());

    /**
     * Directly fetches the cached menu entry
     */
    static MenuUIModel getMenu()
    {
        // Read-only lookup for the current admission and user. It uses a null value and
        // suppressAudit set to true, and never triggers a load.
        return cache.getCached(new MenuParams(BedsideApplication.instance.getCurrentAdmissionId(), BedsideApplication.instance.getCurrentUser().getUserKey(), null, true));
    }

    /**
     * Passes through to loadWithParams with a null value param
     */
    public static void load(DataCallback callback, boolean reset, boolean suppressAudit)
    {
        loadWithParams(null, callback, reset, suppressAudit);
    }

    /**
     * Loads (or Fetches from memory) the current menu data but constructs and binds the passed loadValue to the created MenuParams (used for caching).
     */
    public static void loadWithParams(Object loadValue, DataCallback callback, boolean reset, boolean suppressAudit)
    {
        // Fetch now optionally after a reset
        MenuParams params = new MenuParams(BedsideApplication.instance.getCurrentAdmissionId(), BedsideApplication.instance.getCurrentUser().getUserKey(), loadValue, suppressAudit);

        // Eviction happens before fetch, so a reset load cannot be served the old entry for these
        // params.
        if (reset)
            cache.evict(params);

        cache.fetch(new MenuWebLoader(params, callback));
    }

    /**
     * Notifies the cache that loading for these params failed.
     */
    static void remove(MenuParams params)
    {
        // Failed loads are reported to the cache rather than stored.
        cache.notifyError(params);
    }

    /**
     * Caches the result and lets the cache invoke the loader's callback.
     */
    static void store(MenuParams params, MenuUIModel result, MenuWebLoader loader)
    {
        cache.cacheResultWithCallback(result, params, loader);
    }
}

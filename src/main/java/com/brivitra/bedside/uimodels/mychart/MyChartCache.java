/*
 * Wraps one shared MyChart cache, registered as application settings, behind static methods. Each
 * load builds its key from the organization id and the current user id and hands the cache a new
 * MyChartWebLoader. That loader stores the result on success or evicts the key after its final
 * retry fails.
 */
package com.brivitra.bedside.uimodels.mychart;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

class MyChartCache
{
    /**
     * Built at class initialization; the loader given here has no parameters or callbacks.
     */
    private static CacheCow<MyChartParams, MyChartUIModel> cache
            = CacheRegistry.getOrCreate("MyChartCache", CacheTypeEnum.ApplicationSettings, new MyChartWebLoader());

    public static void loadForCurrentUser(DataCallback... callbacks)
    {
        load(null, callbacks);
    }

    public static void load(Object context, DataCallback... callbacks)
    {
        // Reading the organization id requires application settings to hold an organization.
        cache.fetch(new MyChartWebLoader(new MyChartParams(
                ApplicationSettings.getInstance().getOrganization().getId(),
                BedsideApplication.instance.getCurrentUserId(),
                context), callbacks));
    }

    static void store(MyChartParams params, MyChartUIModel data)
    {
        cache.cacheResult(data, params);
    }

    static void evict(MyChartParams params)
    {
        // Invoked by the loader when retries are exhausted.
        cache.notifyError(params);
    }
}

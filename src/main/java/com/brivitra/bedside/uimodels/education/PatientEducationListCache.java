/*
 * Holds one shared cache of education lists, registered once by name as dynamic data with a
 * no-argument loader. load wraps the current admission id and the caller's key into params and
 * hands the cache a loader that carries the listeners. That loader calls store on success and
 * invalidate once its retries are used up.
 */
package com.brivitra.bedside.uimodels.education;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

class PatientEducationListCache
{
    private static CacheCow<PatientEducationListParams, PatientEducationListUIModel> cache = CacheRegistry.getOrCreate("PatientEducationListCache", CacheTypeEnum.DynamicData, new PatientEducationListWebLoader());

    public static void load(Object key, DataCallback... listeners)
    {
        cache.fetch(new PatientEducationListWebLoader(new PatientEducationListParams(BedsideApplication.instance.getCurrentAdmissionId(), key), listeners));
    }

    public static void loadDefault(DataCallback... listeners)
    {
        load(null, listeners);
    }

    /**
     * The cache is told about the failure by reporting an error for these params.
     */
    static void invalidate(PatientEducationListParams params)
    {
        cache.notifyError(params);
    }

    static void store(PatientEducationListParams params, PatientEducationListUIModel pages)
    {
        cache.cacheResult(pages, params);
    }
}

package com.brivitra.bedside.uimodels.careteam;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

/**
 * The static cache wrapper/registrator.
 */
class CareTeamCache {

    /**
     * One shared DynamicData cache, looked up or created under the name "CareTeamCache" when this
     * class loads. Its registering loader has no params.
     */
    private static CacheCow<CareTeamParams, CareTeamUIModel> cache = CacheRegistry.getOrCreate("CareTeamCache" , CacheTypeEnum.DynamicData, new CareTeamWebLoader());

    //////////////////////////////////////////
    //            Public Actions            //
    //////////////////////////////////////////

    /**
     * Gets a care team either from the web or (if still valid) from the cache.
     *
     * @param suppressAudit    Passed on to the {@link CareTeamWebLoader}.
     * @param payload     The description of the work being performed.
     * @param listeners   The {@link DataCallback}s that we should inform (asynchronous)
     */
    public static void loadCareTeam(boolean suppressAudit, Object payload, DataCallback... listeners) {
        // The current admission id is read at call time, so a fetch made after the admission
        // changes uses the new id. listeners may be empty.
        cache.fetch(new CareTeamWebLoader(suppressAudit, new CareTeamParams(BedsideApplication.instance.getCurrentAdmissionId(), payload), listeners));
    }


    /**
     * Gets a care team either from the web or (if still valid) from the cache, without a payload.
     *
     * @param suppressAudit   Passed on to the {@link CareTeamWebLoader}.
     * @param listeners  The {@link DataCallback}s that we should inform (asynchronous)
     */
    public static void refreshCareTeam(boolean suppressAudit, DataCallback... listeners) {
        // The same as loadCareTeam with a null payload.
        loadCareTeam(suppressAudit, null, listeners);
    }


    //////////////////////////
    //   Non-public Actions   //
    //////////////////////////


    /**
     * Reports a failed load of a care team to the cache.
     *
     * @param careTeamParams The {@link CareTeamParams params} of the care team that failed to load.
     */
    static void evictCareTeam(CareTeamParams careTeamParams) {
        // Reports a failed load for these params to the shared cache.
        cache.notifyError(careTeamParams);
    }

    /**
     * Stores the returned value in the cache.
     *
     * @param params   The downloader payload.
     * @param careTeam The downloaded careTeam
     */
    static void storeCareTeam(CareTeamParams params, CareTeamUIModel careTeam) {
        // Note the argument order: result first, then params.
        cache.cacheResult(careTeam, params);
    }

}

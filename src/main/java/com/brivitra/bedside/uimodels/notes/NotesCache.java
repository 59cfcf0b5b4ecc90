/*
 * Static front for the shared notes cache, keyed by NotesParams built from the current admission
 * and user. load hands a new NotesWebLoader with the caller's listeners to the cache to fetch. The
 * loader writes results back through put, or drops failed entries through remove.
 */
package com.brivitra.bedside.uimodels.notes;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

class NotesCache {
	/**
	 * Registered once when the class loads, under a fixed name. The loader given here is built
	 * with no params or listeners.
	 */
	private static CacheCow<NotesParams, NotesUIModel> cache = CacheRegistry.getOrCreate("NotesCache", CacheTypeEnum.DynamicData, new NotesWebLoader());

	public static void load(Object payload, DataCallback... listener) {
		NotesWebLoader op = new NotesWebLoader(new NotesParams(BedsideApplication.instance.getCurrentAdmissionId(), BedsideApplication.instance.getCurrentUserId(), payload), listener);

		cache.fetch(op);
	}

	public static void load(DataCallback... listener) {
        load(null, listener);
    }

	static void remove(NotesParams params) {
		cache.notifyError(params);
	}

	static void put(NotesParams params, NotesUIModel data) {
		cache.cacheResult(data, params);
	}

	public static void storeDefault(NotesUIModel data) {
		NotesParams params = new NotesParams(BedsideApplication.instance.getCurrentAdmissionId(), BedsideApplication.instance.getCurrentUserId(), null);

		put(params, data);
	}
}

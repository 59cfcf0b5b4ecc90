/*
 * Static wrapper around one shared cache registered under "BitmapCache" and keyed by BitmapParams.
 * loadBitmap hands the cache a BitmapWebLoader for the request. The other methods build params
 * from a ticket or take them directly to look up, evict, store or report a failed load.
 */
package com.brivitra.bedside.utilities.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.bedside.data.caching.CacheCow;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;

class BitmapCache {

    /**
     * The loader given at registration has no context, params or listener.
     */
    private static CacheCow<BitmapParams, Bitmap> cache = CacheRegistry.getOrCreate("BitmapCache", CacheTypeEnum.StaticData, new BitmapWebLoader());

    public static void loadBitmap(Context context, String ticket, int placeholderResId, Object tag, DataCallback listener) {
        BitmapParams params = new BitmapParams(ticket, placeholderResId, tag);
        cache.fetch(new BitmapWebLoader(context, params, listener));
    }

    static Bitmap getBitmap(String ticket) {
        // Only the ticket is set in this lookup key; placeholder and target are 0 and null.
        return cache.getCached(new BitmapParams(ticket, 0, null));
    }

    static void discard(BitmapParams params) {
        cache.notifyError(params);
    }

    static void evict(BitmapParams params) {
        cache.evict(params);
    }

    static void store(BitmapParams params, Bitmap bitmap) {
        cache.cacheResult(bitmap, params);
    }
}

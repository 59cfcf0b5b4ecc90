package com.brivitra.bedside.data.caching;

import android.util.Pair;

import com.brivitra.bedside.data.objects.TimeSpan;
import com.brivitra.bedside.enums.CacheItemRemovedReasonEnum;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.CacheRemovalListener;
import com.brivitra.bedside.interfaces.types.KeyValueSetter;
import com.brivitra.bedside.interfaces.types.ValueProvider;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.ErrorUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A public cache which can be used to store data considered infrequently volatile. Please note that
 * use of {@link com.brivitra.bedside.data.caching.CacheCow} will automatically register items to the cache,
 * so its use is recommended.
 */
class Cache implements KeyValueSetter
{
    /**
     * Single shared cache. Items are keyed by the string CacheCow builds, and each item owns its
     * own expiry timer.
     */
    public static final TimeSpan NO_SLIDING = new TimeSpan(0L);
    /**
     * Epoch zero is always in the past, so CachedItem never schedules a timer for it and the item
     * never expires by time.
     */
    public static final Date NO_EXPIRATION = new Date(0);

    public static Cache instance = new Cache();

    private HashMap<String, CachedItem> items;
    /**
     * Created lazily when the first listener is added.
     */
    private HashMap<String, ArrayList<CacheRemovalListener>> listeners;

    /**
     * Initializes an empty {@link Cache}.
     */
    Cache()
    {
        items = new HashMap<String, CachedItem>();
    }


    /**
     * Registers a listener to be informed when the item with the given key is removed automatically.
     * @param key The key the listener belongs to.
     * @param removalListener Listens for when the cache item is removed automatically.
     */
    private void addListener(String key, CacheRemovalListener removalListener)
    {
        // A null listener adds nothing; the key's list is not even created.
        if(removalListener == null)
            return;
        synchronized (key)
        {
            if(listeners == null)
                listeners = new HashMap<String, ArrayList<CacheRemovalListener>>();

            if(!listeners.containsKey(key))
                listeners.put(key, new ArrayList<CacheRemovalListener>());

            // Listeners accumulate: each put that supplies a listener appends another one, until a
            // Pair removal runs them and drops the list.
            listeners.get(key).add(removalListener);
        }
    }


    /**
     * Returns a date which represents no expiration.
     * @param cacheDuration The length of time to cache for.
     * @return {@link #NO_EXPIRATION} if the cache duration does not expire, otherwise the
     * concrete time that cache duration will expire in the future.
     */
    private static Date computeExpiration(TimeSpan cacheDuration) {
        // Only exactly MAX_VALUE means no expiration. Any other span, e.g. 5 minutes, becomes now
        // plus 5 minutes.
        if(cacheDuration.isEqualTo(TimeSpan.MAX_VALUE))
            return NO_EXPIRATION;
        else
            return DateUtils.addMillis(new Date(), cacheDuration);
    }


    /**
     * Removes all listeners for the given key.
     * @param key The key to remove the listeners for.
     */
    private void removeListeners(String key)
    {
        synchronized (key)
        {
            if(listeners != null)
            {
                if(listeners.containsKey(key))
                    listeners.remove(key);
            }
        }
    }


    /**
     * Gets the listeners for a given key.
     * @param key The key to retrieve the listeners for.
     * @return An array of {@link CacheRemovalListener} instances if there are any listeners for
     * the given key.  Otherwise null is returned.
     */
    private ArrayList<CacheRemovalListener> getListeners(String key)
    {
        synchronized (key)
        {
            if((listeners != null) && listeners.containsKey(key))
            {
                ArrayList<CacheRemovalListener> list = listeners.get(key);
                // An empty list is reported as null, so callers need only one check.
                if((list != null) && (list.size() > 0))
                    return list;
            }

            return null;
        }
    }


    /**
     * Removes the item at the given key and, if the value is a {@link Pair}, notifies the removal
     * listeners of that key that the item expired.
     * @param key The key of the item.
     * @param value The value that was stored.
     */
    @Override
    public void onItemExpired(String key, Object value)
    {

        // The item is dropped first, so a listener that re-fetches finds no stale entry.
        remove(key);

        // Only Pair values, as stored by refreshing cows, notify listeners. Other values are just
        // removed, and their listeners stay registered.
        if(value instanceof Pair)
        {
            // We might be setting a Pair in which we should fire all the listeners.
            ArrayList<CacheRemovalListener> list = getListeners(key);
            if(list != null)
            {
                Pair<ValueProvider, Object> pair = (Pair<ValueProvider, Object>)value;
                if((pair != null) && (pair.first instanceof ValueProvider))
                {
                    for(CacheRemovalListener call : list)
                    {
                        call.onCacheItemRemoved((ValueProvider)pair.first, CacheItemRemovedReasonEnum.Expired);
                    }
                }
            }
            // Listeners are dropped even when the pair's first element was not a ValueProvider and
            // none of them ran.
            removeListeners(key);
        }

    }


    /**
     * Clears all cached items.
     * @param cancelTimers Whether timer activity should also be cancelled, such as when items
     * expire from the cache.  Use this when you know items will not be used again.
     */
    public void clearItems(boolean cancelTimers)
    {
        if(cancelTimers)
        {
            // Without cancelTimers, the timers of the dropped items stay scheduled.
            for(CachedItem item : items.values())
                item.cancelExpiry();
        }

        items.clear();
    }


    /**
     * Gets an item with the given key.
     * @param key The key of the item to get.
     * @param <TValue> The type of the value.
     * @return If it exists, an item of type T with the given key. Otherwise, null.
     */
    public <TValue> TValue getItem(String key)
    {
        // Every read slides the item's expiration (see CachedItem).
        CachedItem item = items.get(key);
        if(item != null)
            return (TValue)item.get();
        else
            return null;
    }


    /**
     * Puts the given item in the cache with the given key at the standard cache duration.
     * @param key The key for this item.
     * @param item The value to cache.
     * @param cacheType The type of cache to use when caching this item.  This will dictate how long
     * this item is cached or whether it should be used with a listener which auto-refreshes when
     * the timer elapses.
     * @param cacheDuration The length of time to cache the data for.
     */
    public void put(String key, Object item, CacheTypeEnum cacheType, TimeSpan cacheDuration)
    {
        putWithListener(key, item, cacheType, cacheDuration, null);
    }


    /**
     * Puts the given item in the cache with the given key and fires the given callback when the item
     * expires automatically on timer elapse.
     * @param key The key to cache the item with.
     * @param item The item to cache.
     * @param cacheType The type of cache to use when caching this item.  This will dictate how long
     * this item is cached or whether it should be used with a listener which auto-refreshes when
     * the timer elapses.
     * @param cacheDuration The length of time to cache this item for.
     * @param removalListener Listens for when the cache item is removed automatically.
     */
    public void putWithListener(String key, Object item, CacheTypeEnum cacheType, TimeSpan cacheDuration, CacheRemovalListener removalListener)
    {

        // A negative duration is logged and ignored; nothing is stored.
        if(cacheDuration.isLessThan(TimeSpan.ZERO))
        {
            ErrorUtils.logError(Cache.class, "put", "provided cacheDuration was not valid.");
            return;
        }

        TimeSpan actualDuration = cacheDuration;
        // The duration is capped at the cache type's duration. Asking for 10 minutes on a 5-minute
        // type stores the item for 5 minutes.
        if(cacheDuration.isGreaterThan(cacheType.getCacheDuration()))
        {
            actualDuration = cacheType.getCacheDuration();
        }

        Date expiration = computeExpiration(actualDuration);
        addListener(key, removalListener);

        // Replaces any item already stored under the same key. Items stored here never slide.
        items.put(key, new CachedItem(
                key,
                item,
                expiration,
                NO_SLIDING,
                this));
    }



    /**
     * Removes a given item from the cache.
     * @param key The key to the item to remove.
     * @return True if the item was removed, otherwise false.
     */
    public boolean remove(String key)
    {
        CachedItem item = items.remove(key);
        return item != null;
    }

}

package com.brivitra.bedside.data.caching;

import android.util.Pair;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.Settings;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.TimeSpan;
import com.brivitra.bedside.enums.CacheItemRemovedReasonEnum;
import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.listeners.CacheRemovalListener;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.interfaces.types.ValueProvider;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.ReflectionUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.lang.reflect.Method;

/**
 * Allows binding a method to a keyPrefix with a given cache duration.  When using this, the Cow should
 * be a static object such as can be found in a static Registry.
 */
public class CacheCow<TParams extends ValueProvider, TValue> implements CacheRemovalListener
{
    /**
     * Spot in the corral where identical web requests can wait while they are breaking out of the corral.
     */
    private CowCorral corral;


    /**
     * The prefix to use when caching data for this instance.  Commonly given the method name.
     */
    private String keyPrefix;


    /**
     * The type of cache to use when caching items.  This will dictate how long cached items are cached for.
     */
    private CacheTypeEnum cacheType;

    /**
     * The actual request to call again if the item is still in demand and needs to have the
     * cache renewed on timer elapse.
     */
    private AsyncOperation<TParams,TValue> request;

    /**
     * Initializes a new cache cow which caches results under the given key prefix and places
     * requests for items that are already being fetched in a "corral" until the items are found.
     */
    CacheCow(String keyPrefix, CacheTypeEnum cacheType)
    {
        this.corral = new CowCorral();
        this.keyPrefix = keyPrefix;
        this.cacheType = cacheType;
    }


    /**
     * Gets the cache key for a given parameters object.
     * @param params The parameters to get a cache key for.
     * @return The cache key for the given parameters.
     */
    private String getCacheKey(TParams params)
    {
        // Equal parameters share a cached entry only if their toString values match.
        return buildKey(this.keyPrefix, getParametersKey(params));
    }


    /**
     * Builds the cache key from the organization, the key prefix and the parameters key.
     * @param keyPrefix The prefix of this cow.
     * @param parametersKey The key of the parameters.
     * @return The cache key for the given parameters.
     */
    private static String buildKey(String keyPrefix, String parametersKey)
    {
        // Without settings or an organization, the key uses "*". Keys are scoped per organization:
        // org "12", prefix "getMeds" and params "p" give "12:getMeds;p".
        String organizationId = "*";
        ApplicationSettings appSettings = ApplicationSettings.getInstance();
        if((appSettings != null) && (appSettings.getOrganization() != null))
            organizationId = appSettings.getOrganization().getId();

        return String.format("%s:%s;%s", organizationId, keyPrefix, parametersKey);
    }


    /**
     * Gets a key representing a given set of parameters using its toString method.
     * @param params The parameters to get a key for.  For best practice, it should override the
     * toString method to provide accurate keys.
     * @return The key representing these parameters.
     */
    private static <TParams> String getParametersKey(TParams params)
    {
        // The check runs only in internal builds. Release builds key on whatever toString returns.
        if(Settings.isInternalBuild())
        {
            Class paramsClass = params.getClass();
            // Developers should override the toString method
            try
            {
                Method m = ReflectionUtils.getAccessibleMethod(paramsClass, "toString");
                // An inherited toString, such as Object's identity form, would give equal
                // parameters different keys, so they would never hit the cache.
                if(m.getDeclaringClass() != paramsClass)
                {
                    String paramsName = String.valueOf(paramsClass);
                    ErrorUtils.logError(CacheCow.class, "getParametersKey", "Please override the toString method for the class: "+paramsName);
                }
            }
            catch (NoSuchMethodException e)
            {
                ErrorUtils.logError(CacheCow.class, "getParametersKey", "Could not find toString class.");
            }
        }

        // Null params throw a NullPointerException here.
        return params.toString();
    }



    @Override
    public void onCacheItemRemoved(ValueProvider params, CacheItemRemovedReasonEnum reason)
    {
        // Only timed expiry of a refreshing type re-runs the request, and only when the stored
        // request is for the expired params. It runs once and is then forgotten until a cache hit
        // or cacheResultFor stores a request again.
        if((reason == CacheItemRemovedReasonEnum.Expired) && cacheType.getRefreshOnExpiration())
        {
            if((this.request != null) && getParametersKey(this.request.getParams()).equals(getParametersKey(params)))
            {
                request.start();
                this.request = null;
            }
        }
    }

    public void clearRequest() {
        this.request = null;
    }



    /**
     * Clears the shared cache.
     * @param cancelTimers Whether to cancel the timers of the cached items.
     */
    public void clearCache(boolean cancelTimers)
    {
        // The cache is shared by every cow. This clears all cows' items, but only this cow's
        // pending request.
        Cache.instance.clearItems(cancelTimers);
        if(cancelTimers)
            clearRequest();
    }



    /**
     * Fetches the method for the specified params.  This method breaks out of the Cow Corral and
     * caches behaviour if the data was not found in cache.  If the data exists in cache or a call
     * is currently on-going, this method waits out of the Cow Corral.
     * @param request The request to get the method is.
     */
    public void fetch(AsyncOperation<TParams,TValue> request)
    {
        String key = getCacheKey(request.getParams());

        synchronized (key.intern())
        {
            Object result = null;
            // Refreshing types store a Pair of params and value, so the value is the pair's second
            // element.
            if(cacheType.getRefreshOnExpiration()) {
                Pair<? extends ValueProvider, Object> pair = Cache.instance.getItem(key);
                if(pair != null)
                    result = pair.second;
            } else {
                result = Cache.instance.getItem(key);
            }

            if (result == null)
            {
                // True means another fetch for the same params is already in flight, and this
                // request waits for completeWaiters or failWaiters. False means this request
                // opened the stall, and it sends its request.
                if(corral.addWaiter(request.getParams(), request))
                    return;
                else
                    request.send();
            }
            else
            {
                // Only the most recent hit is kept for re-running on expiry.
                if(cacheType.getRefreshOnExpiration()) {
                    this.request = request;
                }
                request.onResult((TValue)result);
            }
        }
    }


    /**
     * Fetches a cached item exactly - will only query the cache for this object.
     * @param params The parameters to query the cache with.
     * @return The data in the cache or null if not found.
     */
    public TValue getCached(TParams params)
    {
        String key = getCacheKey(params);
        if(cacheType.getRefreshOnExpiration()) {
            Pair<? extends ValueProvider, TValue> pair = Cache.instance.getItem(key);
            return (TValue)((pair != null) ? pair.second : null);
        } else {
            return Cache.instance.getItem(key);
        }
    }


    /**
     * Notifies any waiters on a given parameters key that an unexpected error has occurred..
     * @param params The parameters object to use to fail waiters.
     */
    public void notifyError(TParams params)
    {
        // With no application instance the resource text cannot be loaded, so waiters get an empty
        // message.
        notifyFailure(params, BedsideApplication.instance == null ? "" : StringUtils.formatResourceForUser(R.string.genericErrorText));
    }


    /**
     * Notifies any waiters on a given parameters key that there was an error retriving data.
     * @param params The parameters object to use to fail waiters.
     * @param errorMessage The error message to display.
     */
    public void notifyFailure(TParams params, String errorMessage)
    {
        corral.failWaiters(params, errorMessage);
    }


    /**
     * Evicts an object from the cache.
     * @param params The parameters used to cache the given object.
     * @return True if the item was evicted.
     */
    public boolean evict(TParams params)
    {
        String key = getCacheKey(params);
        return Cache.instance.remove(key);
    }


    /**
     * Places this object into the cache and completes waiters for this parameters object with the
     * associated value.
     * @param result The result of the request to cache.
     * @param params The parameters used to cache against.
     */
    public void cacheResult(TValue result, TParams params)
    {
        cacheResultWithCallback(result, params, null);
    }


    /**
     * Places this object into the cache for a given period of time and completes waiters for this
     * parameters object with the associated value.
     * @param result The result of the request to cache.
     * @param params The parameters used to cache against.
     * @param cacheDuration The length of time to cache this value for.  The actual length of time
     * the object is cached for depends on the corral's cache type.
     */
    public void cacheResultFor(TValue result, TParams params, TimeSpan cacheDuration, AsyncOperation<TParams, TValue> request)
    {
        String key = getCacheKey(params);
        // cacheResult passes a null request, which clears any stored refresh request.
        if(cacheType.getRefreshOnExpiration()) {
            this.request = request;
            // Stored as a Pair so the expiry listener gets the params back. This cow is the
            // listener.
            Cache.instance.putWithListener(key, new Pair<TParams, TValue>(params, result), this.cacheType, cacheDuration, this);
        } else {
            Cache.instance.put(key, result, this.cacheType, cacheDuration);
        }
        // Waiters complete only after the value is cached, so a fetch issued from a callback hits
        // the cache.
        corral.completeWaiters(params, result);
    }


    /**
     * Places this object into the cache as well as a compled waiters for this parameters object
     * with an associated listener to be informed when this value expires.
     * @param result The result of the request to cache.
     * @param params The parameters used to cache against.
     * @param request The request which has been waiting for the cache to expire before re-firing.
     */
    public void cacheResultWithCallback(TValue result, TParams params, AsyncOperation<TParams, TValue> request)
    {
        // Passes the type's own duration, so the cap in Cache never shortens it.
        cacheResultFor(result, params, this.cacheType.getCacheDuration(), request);
    }
}

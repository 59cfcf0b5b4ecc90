package com.brivitra.bedside.data.caching;

import com.brivitra.bedside.enums.CacheTypeEnum;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.interfaces.types.ValueProvider;

import java.util.HashMap;

/**
 * A repository object which can store static pointers to different cache objects.
 */
public class CacheRegistry
{
    /**
     * One cow per prefix, kept for the life of the process.
     */
    private static HashMap<String, CacheCow<?,?>> cows;

    static
    {
        cows = new HashMap<String, CacheCow<?,?>>();
    }

    /**
     * Every cow clears the same shared cache, so all items go on the first call. Later calls only
     * clear each cow's request.
     */
    public static void clearAll(boolean cancelTimers)
    {
        synchronized (cows)
        {
            for(CacheCow<?,?> cow : cows.values())
                cow.clearCache(cancelTimers);
        }
    }
    
    @SuppressWarnings("unchecked")	// The creation of items in this Map are controlled so it's safe to do the unchecked cast
    public static <TParams extends ValueProvider, TValue> CacheCow<TParams, TValue> getOrCreate(String prefix, CacheTypeEnum cacheType, AsyncOperation<TParams, TValue> exampleRequest)
    {
    	CacheCow<TParams, TValue> result;
    	synchronized(cows) {
    		// The first caller fixes the cache type. Later calls with the same prefix get that
    		// cow, whatever type they pass.
    		if(!cows.containsKey(prefix)) {
    			result = new CacheCow<TParams, TValue>(prefix, cacheType);
    			cows.put(prefix, result);
    		} else {
    			result = (CacheCow<TParams,TValue>)(CacheCow<?,?>) cows.get(prefix);
    		}
    	}
    	return result;
    }
}

package com.brivitra.bedside.data.caching;

import com.brivitra.bedside.interfaces.types.KeyValueSetter;

import java.util.TimerTask;

/**
 * Runs when a cached item's expiration time arrives: hands the item's key and value back to its
 * cache, which removes the item and tells the key's removal listeners.
 */
class CacheExpiryTask extends TimerTask
{
    private final String key;
    private final Object value;
    private final KeyValueSetter instance;

    CacheExpiryTask(String key, Object value, KeyValueSetter instance)
    {
        this.key = key;
        this.value = value;
        this.instance = instance;
    }

    @Override
    public void run()
    {
        instance.onItemExpired(key, value);
    }
}

package com.brivitra.bedside.data.caching;

import com.brivitra.bedside.data.objects.TimeSpan;
import com.brivitra.bedside.interfaces.types.KeyValueSetter;
import com.brivitra.bedside.utilities.DateUtils;

import java.util.Date;
import java.util.Timer;

/**
 * Holds a cached value together with a few items about its cache lifetime such as when it
 * should expire and how long it should slide.
 */
class CachedItem
{

    private CacheExpiryTask expiryTask;
    private String key;
    private KeyValueSetter instance;
    private Timer timer;
    private Object value;
    private Date expiration;
    private TimeSpan slidingWindow;


    /**
     * Initializes a new {@link com.brivitra.bedside.data.caching.CachedItem} which contains a pointer
     * to a given value along with the time it was cached.
     * @param key The key that this item belongs to.
     * @param value The actual value to be cached.
     * @param expiration The date that this item should expire.  This can be equal to pass {@link Cache#NO_EXPIRATION} for no fixed expiration.
     * @param slidingWindow How much to extend the timer by when a read action is called against it.
     *                      This can be equal to {@link Cache#NO_SLIDING} for no sliding expiration.
     * @param instance The cache to remove this item from on expiry.
     */
    public CachedItem(String key, Object value, Date expiration, TimeSpan slidingWindow, KeyValueSetter instance)
    {
        this.value = value;
        this.expiration = expiration;
        this.slidingWindow = slidingWindow;
        this.key = key;
        this.instance = instance;

        this.expiryTask = new CacheExpiryTask(key, value, instance);
        // The timer starts at construction. Every item with a future expiration holds its own
        // timer thread until it is cancelled or fires.
        scheduleExpiry();
    }


    /**
     * Gets the cached item.
     * @param shouldSlide Whether the item should slide further into the future upon read.
     * @return The item that was cached.
     */
    private Object getValue(boolean shouldSlide)
    {
        if(shouldSlide)
            slideExpiration();

        return this.value;
    }


    /**
     * Schedules the cache expiry timer to be run.
     */
    private void scheduleExpiry()
    {
        // Cancelling first keeps at most one timer per item.
        cancelExpiry();

        Date now = new Date();
        // A past expiration, including NO_EXPIRATION at epoch zero, schedules nothing.
        if(this.expiration.after(now))
        {
            this.timer = new Timer();
            // A TimerTask can be scheduled only once, so each schedule uses a new task.
            this.expiryTask = new CacheExpiryTask(this.key, this.value, this.instance);
            this.timer.schedule(this.expiryTask, this.expiration);
        }

    }

    
    /**
     * Cancels any expiry scheduling and destroys the expiry task.  Only use this if the item is
     * definitely not going to be required from cache again in the future.
     */
    public void cancelExpiry()
    {
        // A cancelled Timer cannot be reused, so scheduling always creates a new one.
        if(this.timer != null)
        {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
    }


    /**
     * Gets the cached item that was cached.
     * @return A cached item.
     */
    public Object get()
    {
        return getValue(true);
    }


    /**
     * Slides the end date of this cache item. Call this whenever the object is read so it remains
     * in cache longer.
     */
    public void slideExpiration()
    {
        // Compared by reference: only the shared NO_SLIDING instance skips this. An equal zero
        // span created elsewhere would still reschedule.
        if(this.slidingWindow != Cache.NO_SLIDING)
        {
            // The window is added to the current expiration, not to now. With a 2-minute window,
            // 10:00 becomes 10:02 on one read and 10:04 on the next.
            this.expiration = DateUtils.addMillis(this.expiration, this.slidingWindow);
            scheduleExpiry();
        }
    }

}

/*
 * Lists cache categories, each carrying an integer id, a TimeSpan duration and a refresh-on-expire
 * flag; getById maps a stored id back to its constant and toInt gives that id out again.
 */
package com.brivitra.bedside.enums;

import com.brivitra.bedside.data.objects.TimeSpan;

public enum CacheTypeEnum
{
    ApplicationSettings(4, new TimeSpan(0, 0, 5, 0, 0)){},
    DynamicData (3, new TimeSpan(0,0,0,5,0)){},
    MenuData(100, new TimeSpan(0, 0, 5, 0, 0), true) {},
    Report (2, new TimeSpan(0,0,0,30,0)){},
    StaticData(1, new TimeSpan(1,0,0,0,0)){},
    UserSettings(0, new TimeSpan(0,1,0,0,0)){},
    HomeData(101, new TimeSpan(0, 0, 5, 0, 0), true){};

    private Integer _id;
    private TimeSpan _cacheDuration;
    private boolean _refreshOnExpire;

    /**
     * The two-argument form leaves the flag false, so only MenuData and HomeData, which use the
     * three-argument constructor, return true from getRefreshOnExpiration.
     */
    CacheTypeEnum(Integer id, TimeSpan duration)
    {
        this(id, duration, false);
    }

    CacheTypeEnum(Integer id, TimeSpan duration, boolean refreshOnExpire)
    {
        _id = id;
        _cacheDuration = duration;
        _refreshOnExpire = refreshOnExpire;
    }

    /**
     * Scans values() because the ids are not contiguous (0 to 4, then 100 and 101); for example
     * getById(100) returns MenuData and getById(5) returns null.
     */
    public static CacheTypeEnum getById(int id)
    {
        for(CacheTypeEnum cte : CacheTypeEnum.values())
        {
            if (cte.toInt() == id)
                return cte;
        }
        return null;
    }

    public TimeSpan getCacheDuration()
    {
        return _cacheDuration;
    }

    public boolean getRefreshOnExpiration()
    {
        return _refreshOnExpire;
    }

    public int toInt()
    {
        return _id;
    }
}

/*
 * Declares how per-item counts, keyed by slide, are stored and read back, and how the counts are
 * reset and given min and max limits.
 */
package com.brivitra.bedside.interfaces.types;

import java.util.HashMap;

public interface CountingStore<T>
{
    void putCounts(int slideIndex, final HashMap<Object, Integer> itemsCountThisSlide);

    HashMap<Object, Integer> getCounts(int slideNumber);

    void reset();

    void setLimits(int min, int max);
}

/*
 * Ordered pages of one education title, plus a single slot of count data held for one key at a
 * time. setLimits splits an oversized page in place: the first page keeps the first limit items,
 * and an overflow page inserted right after it holds the rest. Both pages carry the original's
 * element and title.
 */
package com.brivitra.bedside.uimodels.education;

import com.brivitra.bedside.interfaces.listeners.MarkerListener;
import com.brivitra.bedside.interfaces.types.CountingStore;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientEducationPageListUIModel extends ArrayList<PatientEducationPageUIModel> implements CountingStore<PatientEducationElementUIModel>
{
    /**
     * Only one map is held; a later putCounts replaces both the map and its key.
     */
    private HashMap<Object, Integer> indexMap = null;
    private int mapKey = 0;

    @Override
    public void putCounts(int key, HashMap<Object, Integer> map)
    {
        indexMap = map;
        mapKey = key;
    }

    @Override
    public HashMap<Object, Integer> getCounts(int key)
    {
        // Any key other than the last stored one yields null.
        if (key != mapKey) return null;

        return indexMap;
    }

    @Override
    public void reset()
    {
        createListener();
    }

    @Override
    public void setLimits(int i, int limit)
    {
        // A zero limit, or a page already within the limit, leaves the list unchanged. Example:
        // seven items with limit 5 become pages of 5 and 2 at positions i and i+1.
        if (limit == 0) return;

        PatientEducationPageUIModel page = this.get(i);

        if (limit >= page.size()) return;

        final PatientEducationPageUIModel overflowPage = new PatientEducationPageUIModel(page);

        overflowPage.addAll(page.subList(limit, page.size()));

        final PatientEducationPageUIModel firstPage = new PatientEducationPageUIModel(page);

        firstPage.addAll(page.subList(0, limit));

        this.set(i, firstPage);
        this.add(i+1, overflowPage);
    }

    public MarkerListener createListener()
    {
        return null;
    }
}

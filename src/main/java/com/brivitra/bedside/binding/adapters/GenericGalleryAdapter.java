/*
 * Supplies gallery views by inflating the item layout once per position and binding that
 * position's item through ViewBinder with the shared binding source and activity. Each inflated
 * view is stored in a per-position cache. Later requests for the same position return that view
 * without inflating or binding again, and the recycled convertView is ignored. Observers are
 * recorded in a local list and also passed to ArrayAdapter's own registration.
 */
package com.brivitra.bedside.binding.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter used with generic binding to quickly populate gallery controls
 */
public class GenericGalleryAdapter extends ArrayAdapter<Object> {

    private ArrayList<Object> items;

    private LayoutInflater inflater;

    private BedsideActivity activity;
    private int itemLayoutId;
    private Object bindingSource;

    /**
     * Maps a position to the view first built for it; nothing here removes entries, so a cached
     * view keeps whatever item was bound when it was created.
     */
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
    private ArrayList<DataSetObserver> dataSetObservers = new ArrayList<DataSetObserver>();

    /**
     * Creates a gallery adapter
     * @param items         Items to be used in the adapter
     * @param context       Context for adapter
     * @param activity      Current BedsideActivity
     * @param objectSource  Binding source
     * @param itemId        Item layout ID to use for binding
     */
    public GenericGalleryAdapter(ArrayList<Object> items, Context context,  int itemId, Object objectSource, BedsideActivity activity) {
        super(context, 0, 0, items);
        this.items = items;

        this.itemLayoutId = itemId;
        this.bindingSource = objectSource;

        this.inflater = ViewUtils.getLayoutInflater(context);

        this.activity = activity;
    }

    private View getCachedView(int pos)
    {
        return viewCache.get(pos);
    }

    private void cacheView(int pos, View v)
    {
        viewCache.put(pos, v);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        if ((position >= 0) && (position < items.size()))
            return items.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, so equal items share an id; a position outside
        // the list throws from get.
        return items.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return -1;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = getCachedView(position);

        if (v == null)
        {
            v = inflater.inflate(itemLayoutId, parent, false);
            cacheView(position, v);

            // getItem returns null for an out-of-range position, so the binder can receive a null
            // item here.
            ViewBinder.bindView(v, getItem(position), bindingSource, activity);
        }

        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return items.size() == 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservers.add(observer);
        // Also registering with the base class lets ArrayAdapter's notify methods reach the
        // observer.
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservers.remove(observer);
        super.unregisterDataSetObserver(observer);
    }
}

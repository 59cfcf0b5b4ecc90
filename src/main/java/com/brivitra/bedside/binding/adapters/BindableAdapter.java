package com.brivitra.bedside.binding.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.interfaces.types.BooleanResolver;
import com.brivitra.bedside.utilities.ViewUtils;

import java.util.ArrayList;

/**
 * Adapter with a single view type that serves both lists and spinners; each row is inflated from
 * itemLayoutId and bound to its item through ViewBinder using bindingSource and activity.
 */
public class BindableAdapter implements ListAdapter, SpinnerAdapter {

    private ArrayList<?> items;
    private Object bindingSource;

    private BedsideActivity activity;
    private int itemLayoutId;

    private ArrayList<DataSetObserver> dataSetObservers = new ArrayList<>();

    /**
     * Selected position in the list
     */
    private int selectedPosition;

    /**
     * Prepares the adapter with the specified data
     */
    public BindableAdapter(ArrayList<?> items, int itemLayoutId, Object bindingSource, BedsideActivity activity) {
        this.items = items;
        this.itemLayoutId = itemLayoutId;
        this.bindingSource = bindingSource;
        this.activity = activity;

        // -1 means no row is selected; getView compares each position against this value.
        selectedPosition = -1;
    }

    /**
     * Gets the position of the selected item in the list
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Gets the count of items in the collection
     */
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Sets the selected position
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Builds a drop-down view for display
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        //This allows views to be re-used if possible
        View itemView = convertView;
        if (itemView == null) //no view to re-use, create new
            itemView = ViewUtils.getLayoutInflater(parent.getContext()).inflate(itemLayoutId, parent, false);

        //Binds the item to the view
        ViewBinder.bindView(itemView, getItem(position), bindingSource, activity);

        return itemView;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing, so the view methods then bind
        // a null item.
        if ((position >= 0) && (position < items.size()))
            return items.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed;
        // hasStableIds reports false to match.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, and ListView does not recycle views of that
        // type.
        return -1;
    }

    /**
     * Builds the view for an item and marks it if it is the selected one
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        //This allows views to be re-used if possible
        View itemView = convertView;
        if (itemView == null) //no view to re-use, create new
            itemView = ViewUtils.getLayoutInflater(parent.getContext()).inflate(itemLayoutId, parent, false);

        //Binds the item to the view
        Object item = getItem(position);
        ViewBinder.bindView(itemView, item, bindingSource, activity);

        // Only BooleanResolver items get selected-state styling; other items keep the background
        // the layout or binding gave them.
        if (item instanceof BooleanResolver) {
            BooleanResolver resolver = (BooleanResolver)item;
            ViewUtils.setSelectedBackground(position, getSelectedPosition(), resolver, itemView);
        }

        return itemView;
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
        // ArrayList.remove drops one matching entry per call, so an observer registered twice
        // needs two unregisters.
        dataSetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservers.remove(observer);
    }
}

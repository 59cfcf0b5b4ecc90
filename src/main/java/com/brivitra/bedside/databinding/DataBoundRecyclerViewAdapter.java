/*
 * Feeds a list into a RecyclerView whose rows all use one data-binding layout. onCreateViewHolder
 * inflates that layout and wraps its binding in a DataBoundViewHolder. onBindViewHolder later
 * takes the binding back out and sets three variables by id: the row's item, the adapter-wide
 * selected item and the listener.
 */
package com.brivitra.bedside.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DataBoundRecyclerViewAdapter<TData,TListener,TBinding extends ViewDataBinding> extends RecyclerView.Adapter<DataBoundViewHolder<TBinding>> {

    private List<TData> items;
    private int layoutId;
    /**
     * Passed unchanged to every row; null when the three-argument constructor is used.
     */
    private TData selectedItem;
    private TListener listener;

    public DataBoundRecyclerViewAdapter(List<TData> items, TListener listener, int layoutId) {
        this(items, listener, layoutId, null);
    }

    public DataBoundRecyclerViewAdapter(List<TData> items,TListener listener, int layoutId, TData selectedItem)
    {
        this.items = items;
        this.listener = listener;
        this.layoutId = layoutId;
        this.selectedItem = selectedItem;
    }

    /**
     * A null list counts as empty, giving zero rows.
     */
    @Override
    public int getItemCount() { return items == null ? 0 : items.size(); }

    @Override
    public void onBindViewHolder(DataBoundViewHolder<TBinding> viewHolder, int i) {
        final TData item = items.get(i);
        // variable ids of the bound layouts: 26 item, 41 selected item, 23 listener
        viewHolder.getBinding().setVariable(26, item);
        viewHolder.getBinding().setVariable(41, selectedItem);
        // With a null listener the variable is not set at all, so the row keeps whatever listener
        // value it already had.
        if (listener != null)
            viewHolder.getBinding().setVariable(23, listener);
    }

    @Override
    public DataBoundViewHolder<TBinding> onCreateViewHolder(ViewGroup viewGroup, int i) {
        try
        {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            TBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),layoutId, viewGroup, false);
            return new DataBoundViewHolder<>(binding);
        }
        catch (ClassCastException ex)
        {
            return null;
        }
    }
}

package com.brivitra.bedside.binding.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.binding.ViewBinder;

import java.util.ArrayList;

/**
 * Recycler view adapter used for generic binding
 */
public class BindableRecyclerViewAdapter extends RecyclerView.Adapter<BindableRecyclerViewAdapter.BindableViewHolder> {

    private ArrayList<?> items;
    private Object bindingSource;

    private BedsideActivity activity;
    private int itemLayoutId;

    /**
     * Applied on all four sides of each item's wrapper, in pixels, as
     * FrameLayout.LayoutParams.setMargins takes them.
     */
    private int itemMargin;

    /**
     * Create a new adapter binder
     * @param items             Model items in list
     * @param itemLayoutId      Item layout id for binding
     * @param bindingSource     Binding source
     * @param activity          Current activity
     * @param itemMargin        Margin around each item
     */
    public BindableRecyclerViewAdapter(ArrayList<?> items, int itemLayoutId, Object bindingSource, BedsideActivity activity, int itemMargin) {
        this.items = items;
        this.itemLayoutId = itemLayoutId;
        this.bindingSource = bindingSource;
        this.activity = activity;

        this.itemMargin = itemMargin;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BindableRecyclerViewAdapter.BindableViewHolder holder, int position) {
        // position must lie within items, or items.get throws IndexOutOfBoundsException. The bound
        // view is the FrameLayout wrapper, so the binder has to find its targets inside it.
        ViewBinder.bindView(holder.getRootView(), items.get(position), bindingSource, activity);
    }

    /**
     * viewType is ignored; every item gets the same wrapper and layout.
     */
    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //make a frame layout
        FrameLayout root = new FrameLayout(activity);

        //frame layout will take up the full width of the list
        FrameLayout.LayoutParams rlLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        root.setLayoutParams(rlLayoutParams);

        // With attachToRoot true, inflate returns root rather than the inflated layout, so the
        // holder wraps the FrameLayout that carries the margins.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, root, true);

        return new BindableViewHolder(view);
    }

    /**
     * Bindable view holder
     */
    protected class BindableViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        public BindableViewHolder(View view) {
            super(view);
            rootView = view;
        }

        public View getRootView() {
            return rootView;
        }
    }
}

/*
 * Keeps a row's data binding next to the root view that RecyclerView holds, so the adapter can
 * reach the binding again each time the row is rebound.
 */
package com.brivitra.bedside.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class DataBoundViewHolder<TBinding extends ViewDataBinding> extends RecyclerView.ViewHolder {
    private TBinding binding;

    public DataBoundViewHolder(TBinding binding)
    {
        super(binding.getRoot());
        this.binding = binding;
    }

    public TBinding getBinding() { return binding; }
}

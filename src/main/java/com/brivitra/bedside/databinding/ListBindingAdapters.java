package com.brivitra.bedside.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.List;

public class ListBindingAdapters {
    public static <T> void bindItems(ViewGroup targetParent, List<T> items, int itemLayout,
                                       Object listener, Object medicationList)
    {
        // Remove all previously existing items first, regardless of whether or not we add more back in
        targetParent.removeAllViews();

        // Clearing comes first, so a null list or layout 0 still leaves the parent empty.
        if(items == null || itemLayout == 0)
            return;

        // Get the inflater
        final LayoutInflater inflater = LayoutInflater.from(targetParent.getContext());

        // For every new item...
        for(int i = 0; i < items.size(); i++)
        {
            T item = items.get(i);

            // Insert view
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, itemLayout, targetParent, true);
            // Rows attach as inflated, so they follow list order. Each gets its item as id 26; 41
            // and 23 are sent only when non-null. setVariable's result is ignored, so layouts
            // without those ids skip them quietly.
            binding.setVariable(26, item);
            if (medicationList != null)
                binding.setVariable(41, medicationList);
            if (listener != null)
                binding.setVariable(23, listener);
        }
    }
}

/*
 * Gives a RecyclerView a new DataBoundRecyclerViewAdapter built from the items, row layout,
 * handler and selected item, but only when items is non-null and layoutId is nonzero; otherwise
 * the current adapter stays.
 */
package com.brivitra.bedside.databinding;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerViewAdapters {

    public static <T> void bindAdapter(RecyclerView recyclerView, List<T> items, int layoutId, Object handler, Object selectedItem) {
        if(items != null && layoutId != 0) {
            DataBoundRecyclerViewAdapter adapter = new DataBoundRecyclerViewAdapter<>(items, handler, layoutId, (T) selectedItem);
            recyclerView.setAdapter(adapter);
        }
    }
}

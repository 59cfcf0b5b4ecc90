package com.brivitra.bedside.databinding;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerViewAdapters {

    public static <T> void bindAdapter(RecyclerView recyclerView, List<T> items, int layoutId, Object handler, Object handler2) {
        if(items != null && layoutId != 0) {
            DataBoundRecyclerViewAdapter adapter = new DataBoundRecyclerViewAdapter<>(items, handler, layoutId, (T) handler2);
            recyclerView.setAdapter(adapter);
        }
    }
}

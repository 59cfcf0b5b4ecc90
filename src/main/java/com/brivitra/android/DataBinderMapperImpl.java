/*
 * A data binding mapper for this module that maps no layouts of its own and hands other lookups to
 * the base adapters mapper through collectDependencies. Because viewTagIds is empty, every lookup
 * in it returns 0, so both getDataBinder overloads return null without checking tags.
 */
package com.brivitra.android;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Empty with an initial capacity of 0. SparseIntArray.get returns 0 for absent keys, which the
     * binders treat as "no mapping".
     */
    private static final SparseIntArray viewTagIds = new SparseIntArray(0);

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int bindingIndex = viewTagIds.get(layoutId);
        // Only positive indices stand for mapped layouts. Since the switch has only a default
        // branch, even a tagged view yields null.
        if (bindingIndex > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (bindingIndex) {
                default:
                    return null;
            }
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The checks short-circuit in order, so a null or empty array is handled before views[0]
        // is read. A missing tag on the first view throws only for a mapped layout.
        if (views == null || views.length == 0 || viewTagIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        // No layout of this module is mapped.
        return 0;
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int i) {
        // No BR id names are provided, so every id maps to null.
        return null;
    }
}

/*
 * Backs a Spinner with data-binding rows, using the same layout for the closed view and the
 * drop-down list. The binding is stored as the root view's tag, so a recycled convertView gives
 * back its existing binding instead of a fresh inflate. Each call then sets the item into variable
 * 26.
 */
package com.brivitra.bedside.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.List;

public class DataBoundSpinnerAdapter<TData> extends ArrayAdapter<TData> {

    private int layoutId;

    public DataBoundSpinnerAdapter(Context context, int layoutId, List<TData> list)
    {
        super(context, layoutId, list);
        this.layoutId = layoutId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows go through the same path as the closed view, so both look alike.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewDataBinding binding;
        if (convertView == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
            // This tag is what the else branch reads back when the view is recycled.
            binding.getRoot().setTag(binding);
        }
        else
            binding = (ViewDataBinding)convertView.getTag();

        final TData item = getItem(position);
        // 26 is the item variable of the bound layout
        binding.setVariable(26, item);
        // bound now, so that the spinner measures and shows the item's text and image
        binding.executePendingBindings();
        return binding.getRoot();
    }
}

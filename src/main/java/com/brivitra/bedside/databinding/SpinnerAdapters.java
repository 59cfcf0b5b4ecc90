/*
 * Wires a spinner to a list for two-way binding. It installs an adapter once, selects the item
 * that is the same object as the bound value, and reports later user selections through the
 * inverse binding listener. A null list makes the call do nothing at all.
 */
package com.brivitra.bedside.databinding;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.databinding.InverseBindingListener;

import com.brivitra.bedside.R;

import java.util.List;

public class SpinnerAdapters {

    @SuppressWarnings("unchecked")
    public static <T> void bindSpinner(
            final Spinner spinner,
            final List<T> spinnerItems,
            final int itemLayout,
            T spinnerPosition,
            final InverseBindingListener spinnerPositionAttrChanged)
    {

        if (spinnerItems == null) { return; }

        // Set adapter first
        if (spinner.getAdapter() == null) {
            // An adapter is only created when the spinner has none, so a later call with a
            // different list keeps showing the first list; an item layout of 0 falls back to a
            // plain ArrayAdapter.
            if (itemLayout != 0) {
                spinner.setAdapter(new DataBoundSpinnerAdapter<>(spinner.getContext(), itemLayout, spinnerItems));
            } else {
                spinner.setAdapter(new ArrayAdapter<>(spinner.getContext(), R.layout.support_simple_spinner_dropdown_item, spinnerItems));
            }
        }

        // select the position
        if (spinnerPosition != null && spinner.getAdapter() != null) {
            int count = spinner.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                // Compares by reference, not equals, so an equal but distinct object selects
                // nothing and the current selection stays.
                if (spinner.getAdapter().getItem(i) == spinnerPosition) {
                    spinner.setSelection(i, true);
                    break;
                }
            }
        }

        // a "two-way" binding requires an "inverse binding" event, which is triggered when the
        // object is changed;  in this case, the ItemSelected event
        if (spinner.getOnItemSelectedListener() == null && spinnerPositionAttrChanged != null) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    spinnerPositionAttrChanged.onChange();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }
}

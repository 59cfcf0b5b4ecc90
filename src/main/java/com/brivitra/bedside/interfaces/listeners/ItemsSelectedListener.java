package com.brivitra.bedside.interfaces.listeners;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * The position argument is a list of positions, so more than one item can be selected at once. All
 * three arguments are null when the selection is dismissed, so check them before use.
 */
public interface ItemsSelectedListener {
    /**
     * Occurs when one or more items have been selected.
     *
     * @param parent   The ListView in which the selection occurred. Null for a dismissal.
     * @param view     The View that was clicked. Null for a dismissal.
     * @param positions The positions of the clicked items. Null for a dismissal.
     */
    void onItemSelected(AdapterView<?> parent, View view, ArrayList<Integer> positions);
}

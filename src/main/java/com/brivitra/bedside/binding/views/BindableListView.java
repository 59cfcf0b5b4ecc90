/*
 * A ListView that takes part in the binding system: its constructor reads a Bindings object from
 * the layout attributes, and bindResourceList installs a BindableAdapter built from the bound
 * data, item layout, list parent and the activity given earlier through setActivity. Row taps
 * arrive at onItemClick, which toggles the selection stored in the adapter, notifies the
 * registered ItemActionListener and then repaints the background of each visible row whose item is
 * a BooleanResolver. The selected position lives only in the adapter, so selection calls need
 * bindResourceList to have run first.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.adapters.BindableAdapter;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.listeners.ItemActionListener;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.interfaces.types.BooleanResolver;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressWarnings({"unused"})
public class BindableListView extends ListView implements BindingTarget, BedsideActivityAware, AdapterView.OnItemClickListener {
  // Set through setActivity and handed to each adapter created in bindResourceList, so it must be
  // set before binding or the adapter receives null.
  private BedsideActivity activity;
  private Bindings bindings;
  // Optional; both notifications in toggleItemSelection check it for null first.
  private ItemActionListener itemSelectedListener;

  public BindableListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.bindings = new Bindings(context, attrs);
    // A transparent selector keeps the list from drawing its own highlight, leaving the row
    // backgrounds set by ViewUtils.setSelectedBackground to show which row is selected.
    this.setSelector(R.color.transparent);
    // The view is its own click listener, so every row tap goes through toggleItemSelection.
    this.setOnItemClickListener(this);
  }

  @Override
  public void bindClickHandler(Method method, Object value, Object targetView) {
    BindingUtils.bindClickHandler(this, method, value, targetView);
  }

  @Override
  public void bindLongClickHandler(Method method, Object value, Object targetView) {
    BindingUtils.bindLongClickHandler(this, method, value, targetView);
  }

  @Override
  public void applyBinding(int i, Object child, Object argument) {

  }

  public BedsideActivity getActivity() {
    return this.activity;
  }

  @Override
  public Bindings getBindings() {
    return this.bindings;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    toggleItemSelection(i);
  }

  private void toggleItemSelection(int index) {

    // Tapping the row that is already selected clears the selection (-1) and calls onSelectionCleared.
    // Tapping any other row selects it and reports the item and its position.
    if (index == this.getSelectedPositionInList()) {
      this.setSelectedPositionInList(-1);
      if (this.itemSelectedListener != null) {
        this.itemSelectedListener.onSelectionCleared();
      }
    } else {
      this.setSelectedPositionInList(index);
      if (this.itemSelectedListener != null) {
        this.itemSelectedListener.onItemAction(getItemAtPosition(index), index);
      }
    }

    // update the selected state of each visible row manually
    for (int i = this.getFirstVisiblePosition(); i <= this.getLastVisiblePosition(); i++) {
      // Child views are indexed from the first visible row, so adapter position i is child i minus
      // the first visible position; with rows 10 to 14 on screen, position 12 is child 2.
      View thisView = this.getChildAt(i - this.getFirstVisiblePosition());
      if (thisView != null) {
        Object item = getItemAtPosition(i);
        // Rows whose item is not a BooleanResolver keep whatever background they already had.
        if (item instanceof BooleanResolver) {
          BooleanResolver resolver = (BooleanResolver) item;
          ViewUtils.setSelectedBackground(i, getSelectedPositionInList(), resolver, thisView);
        }
      }
    }
  }

  private int getSelectedPositionInList() {
    // Casts to BindableAdapter, which only holds after bindResourceList has installed one; with no
    // adapter set, getAdapter returns null and this throws.
    return ((BindableAdapter) this.getAdapter()).getSelectedPosition();
  }

  private void setSelectedPositionInList(int position) {
    ((BindableAdapter) this.getAdapter()).setSelectedPosition(position);
  }

  @Override
  public void setActivity(BedsideActivity activity) {
    this.activity = activity;
  }

  @Override
  public void setBoundAlpha(float value) {
    this.setAlpha(value);
  }

  @Override
  public void setBoundBackground(BindableBackground value) {
    BindingUtils.applyBackground(this, value);
  }

  @Override
  public void setBoundChecked(boolean value) {

  }

  @Override
  public void setBoundImage(BindableImage value) {

  }

  @Override
  public void setBoundTag(Object value) {
    this.setTag(value);
  }

  @Override
  public void setBoundText(Object value) {

  }

  @Override
  public void setBoundTextColor(BindableColor value) {

  }

  @Override
  public void setBoundVisibility(int value) {
    this.setVisibility(value);
  }

  @Override
  public void bindResourceList(ArrayList<?> data, BindableResource itemLayout, BindableResource emptyListInfo, Object listParent) {

    BindableAdapter adapter = new BindableAdapter(data,
        itemLayout.getResourceId(),
        listParent,
        this.getActivity());

    // Starting at -1 means no row is selected, so the first tap on any row selects it instead of
    // clearing.
    adapter.setSelectedPosition(-1);

    this.setAdapter(adapter);
  }

  public void setOnListItemSelectedListener(ItemActionListener listener) {
    this.itemSelectedListener = listener;
  }
}

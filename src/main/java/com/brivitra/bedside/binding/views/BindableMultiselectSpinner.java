/*
 * A spinner that opens a dialog list of its bound items instead of a drop-down, letting the user
 * pick one item or, after setIsMultiSelect, several. Choices live in the selections array,
 * parallel to items; taps in the dialog flip entries in it, Accept copies it to savedSelections,
 * Cancel copies savedSelections back, and Clear empties both. Each committed change rewrites the
 * spinner's single displayed entry with the selected items joined by a list separator, or a
 * no-selection message, and reports the selected indices to the ItemsSelectedListener.
 * bindResourceList must run before performClick or setSelections, since both read items and
 * selections.
 */
package com.brivitra.bedside.binding.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.listeners.ItemsSelectedListener;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class BindableMultiselectSpinner extends BindableSpinner implements AdapterView.OnItemClickListener {
  /**
   * Decides the dialog's row layout and choice mode, and whether a tap toggles one entry or
   * replaces the whole selection.
   */
  protected boolean multiSelect = false;
  protected boolean pendingSelection = false;
  protected String title = null;

  private Object[] items = null;
  /**
   * Snapshot of the last accepted choice that Cancel restores; it stays null until setSelections,
   * Clear or Accept first fills it.
   */
  private boolean[] savedSelections = null;
  /**
   * One flag per entry of items, rebuilt all false on each non-null bindResourceList.
   */
  private boolean[] selections = null;
  private ItemsSelectedListener itemsSelectedListener = null;

  public BindableMultiselectSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  static void onClearClicked(BindableMultiselectSpinner spinner) {
    spinner.clearSelections();
  }

  static void onCancelClicked(BindableMultiselectSpinner spinner) {
    spinner.restoreSavedSelections();
  }

  static void onAcceptClicked(BindableMultiselectSpinner spinner) {
    spinner.commitSelections();
  }

  private void clearSelections() {
    setSelections(null);
    // Copying the cleared array into the snapshot means a later Cancel cannot bring back the
    // choice that was just cleared.
    savedSelections = Arrays.copyOf(selections, selections.length);
  }

  private void updateSelectionText() {
    // Relies on the spinner's adapter being an ArrayAdapter of strings; it is emptied and refilled
    // with exactly one entry.
    ArrayAdapter<String> adapter = (ArrayAdapter<String>) super.getAdapter();
    adapter.clear();
    ArrayList<Object> selectedItems = getSelectedItems();
    if (!selectedItems.isEmpty()) {
      // With items A and C selected the spinner shows a single entry made of A, the listSeparator
      // string, then C.
      adapter.add(TextUtils.join(StringUtils.formatResourceForUser(R.string.listSeparator), selectedItems));
    } else {
      adapter.add(StringUtils.formatResourceForUser(R.string.spinner_noSelection));
    }
    if (itemsSelectedListener != null) {
      // The listener receives index positions, such as [0, 2], rather than the items themselves.
      itemsSelectedListener.onItemSelected(this, getSelectedView(), getSelectedIndices());
    }
  }

  private void restoreSavedSelections() {
    if (savedSelections != null) {
      // Copying to items.length pads with false or cuts off extra flags, so a snapshot from a list
      // of another size still fits the current items.
      selections = Arrays.copyOf(savedSelections, items.length);
    } else {
      // With no snapshot yet, Cancel leaves nothing selected.
      selections = new boolean[items.length];
    }

    this.updateSelectionText();
  }

  private void commitSelections() {
    updateSelectionText();
    // The snapshot is a copy, so later dialog taps change selections without touching what Cancel
    // will restore.
    savedSelections = Arrays.copyOf(selections, selections.length);
  }

  @Override
  public void bindResourceList(ArrayList<?> data, BindableResource itemLayout, BindableResource emptyListInfo, Object listParent) {
    // Null data leaves the previous items and selections in place.
    if (data == null)
      return;

    super.bindResourceList(data, itemLayout, emptyListInfo, listParent);

    // Count and item lookups answer from this Object array copy of the bound list rather than from
    // the spinner's adapter.
    items = Arrays.copyOf(data.toArray(), data.size(), Object[].class);
    selections = new boolean[items.length];

    // show the "nothing selected" text if this view is blank
    if (items.length == 0) {
      this.updateSelectionText();
    }
  }

  @Override
  public int getCount() {
    // Zero until the first bind with non-null data.
    return items != null ? items.length : 0;
  }

  @Override
  public Object getItemAtPosition(int position) {
    return items != null && position >= 0 && position < items.length ? items[position] : null;
  }

  public ArrayList<Integer> getSelectedIndices() {
    ArrayList<Integer> result = new ArrayList<>();
    for (int i = 0; i < selections.length; i++) {
      if (selections[i]) {
        result.add(i);
      }
    }
    return result;
  }

  public ArrayList<Object> getSelectedItems() {
    ArrayList<Object> result = new ArrayList<>();
    for (int i = 0; i < selections.length; i++) {
      if (selections[i]) {
        result.add(items[i]);
      }
    }
    return result;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int index, long rowId) {
    // Only selections changes on a tap; the displayed text and listener wait for Accept.
    if (this.multiSelect) {
      selections[index] = !selections[index]; // flip the selection
    } else {
      selections = new boolean[items.length]; // clear the old selection
      selections[index] = true; // select the new item
    }
  }

  @Override
  public boolean performClick() {
    AlertDialog.Builder scrollDialog = new AlertDialog.Builder(getContext());
    scrollDialog.setTitle(title);
    ArrayAdapter<String> arrayAdapter = null;

    if (multiSelect)
      arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_multiselect_dropdown_item);
    else
      arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_singleselect_dropdown_item);

    // Each row shows String.valueOf(item), so a null item appears as the text null.
    for (Object item : items) {
      arrayAdapter.add(String.valueOf(item));
    }

    scrollDialog.setAdapter(arrayAdapter, this);
    // Back and outside presses cannot close the dialog, so it closes through its Accept, Cancel or
    // Clear buttons.
    scrollDialog.setCancelable(false);
    scrollDialog.setPositiveButton(R.string.questionnaire_question_popup_button_accept, new OnAcceptClick());
    scrollDialog.setNegativeButton(R.string.questionnaire_question_popup_button_cancel, new OnCancelClick());
    scrollDialog.setNeutralButton(R.string.questionnaire_question_popup_button_clear, new onClearClick());

    AlertDialog dialog = scrollDialog.create();
    ListView listView = dialog.getListView();
    listView.setItemsCanFocus(false);

    if (multiSelect) {
      listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    } else {
      listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    listView.setOnItemClickListener(this);
    // Check marks are applied from selections once the dialog is shown, so reopening reflects the
    // last accepted or restored choice.
    dialog.setOnShowListener(new CheckListViewItems(listView));
    dialog.show();

    return true;
  }

  @KeepForBindingOrReflection
  public void setIsMultiSelect() {
    this.multiSelect = true;
  }

  public void setOnItemsSelectedListener(ItemsSelectedListener listener) {
    this.itemsSelectedListener = listener;
  }

  /**
   * Set the local selections to match the supplied selections and update the text
   * view to display the list of selected items.
   *
   * @param newSelections The array of indices to select.
   */
  public void setSelections(Integer[] newSelections) {
    // Throws if selections is still null, that is before bindResourceList; an index outside 0 to
    // items.length - 1 throws ArrayIndexOutOfBoundsException.
    Arrays.fill(selections, false);

    // check all index numbers by looping their indexes in selections
    if (newSelections != null) {
      for (int i : newSelections) {
        selections[i] = true;
      }
    }

    // Only the first call records a snapshot; later calls change selections without moving the
    // point Cancel returns to.
    if (savedSelections == null)
      savedSelections = Arrays.copyOf(selections, selections.length);

    updateSelectionText();
  }

  @KeepForBindingOrReflection
  public void setTitle(String title) {
    // A null title is stored as an empty string.
    if (title != null)
      this.title = title;
    else
      this.title = "";
  }

  /**
   * Marks every option that is currently selected as checked when the dialog is shown.
   */
  private class CheckListViewItems implements DialogInterface.OnShowListener {
    private ListView listView;

    public CheckListViewItems(ListView listView) {
      this.listView = listView;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
      for (int i : getSelectedIndices()) {
        listView.setItemChecked(i, true);
      }
    }
  }

  private class OnAcceptClick implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
      onAcceptClicked(BindableMultiselectSpinner.this);
      dialogInterface.dismiss();
    }
  }

  protected class onClearClick implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
      // Unlike Accept and Cancel, this handler does not call dismiss itself.
      onClearClicked(BindableMultiselectSpinner.this);
    }
  }

  private class OnCancelClick implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
      onCancelClicked(BindableMultiselectSpinner.this);
      dialogInterface.dismiss();
    }
  }
}

/*
 * A multi-select spinner for choice questions that translates between the choices' string indices
 * and spinner positions in both directions. Indices given to setSelectedIndices are stored and
 * reapplied whenever a new resource list is bound, so the selection can arrive before or after the
 * items. User picks reach onItemSelected only while a response listener is set, and are reported
 * as the chosen models or as a clear. Clicks also fire the answer-seen listener.
 */
package com.brivitra.bedside.binding.views.entry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.binding.views.BindableMultiselectSpinner;
import com.brivitra.bedside.interfaces.listeners.ConfirmListener;
import com.brivitra.bedside.interfaces.listeners.ItemsSelectedListener;
import com.brivitra.bedside.interfaces.listeners.ValueListener;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionChoiceUIModel;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BindableMultipleChoiceEntryView extends BindableMultiselectSpinner implements ItemsSelectedListener {

    public BindableMultipleChoiceEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ConfirmListener answerSeenListener;
    private ValueListener<ArrayList<QuestionnaireQuestionChoiceUIModel>> responseListener;
    /**
     * Null until the first setSelectedIndices call; after that it holds a copy of the most recent
     * indices.
     */
    private String[] selectedIndices = null;

    @Override
    public void bindResourceList(ArrayList<?> values, BindableResource r, BindableResource af, Object al) {
        // Binding a new list replaces the items, so the stored selection has to be mapped onto the
        // new positions afterwards.
        super.bindResourceList(values, r, af, al);
        if (selectedIndices != null) {
            setSelectedIndices(selectedIndices);
        }
    }

    /**
     * Positions whose item is not a choice model are skipped. If nothing remains, onClear is sent
     * instead of an empty list; for example, positions [0, 2] over two choice models send a list
     * of two.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, ArrayList<Integer> positions) {
        if (responseListener != null) {
            ArrayList<QuestionnaireQuestionChoiceUIModel> chosenChoices = new ArrayList<>();
            for (int position : positions) {
                Object chosenChoice = super.getItemAtPosition(position);
                if (chosenChoice instanceof QuestionnaireQuestionChoiceUIModel) {
                    chosenChoices.add((QuestionnaireQuestionChoiceUIModel) chosenChoice);
                }
            }
            if (!chosenChoices.isEmpty()) {
                responseListener.onValueChanged(chosenChoices);
            } else {
                responseListener.onClear();
            }
        }

    }

    @Override
    public boolean performClick() {
        boolean superResult = super.performClick();
        if (answerSeenListener != null) answerSeenListener.onAnswerSeen();
        return superResult;
    }


    @KeepForBindingOrReflection
    public void setIsRequired(boolean required) {
        this.pendingSelection = required;
    }

    @KeepForBindingOrReflection
    public void setOnQuestionAnswerSeenListener(ConfirmListener l) {
        this.answerSeenListener = l;
    }

    @KeepForBindingOrReflection
    public void setOnResponseUpdateListener(ValueListener<ArrayList<QuestionnaireQuestionChoiceUIModel>> l) {
        // This view registers itself as the items-selected listener only while a response listener
        // exists. Passing null unregisters it, so selections then go unreported.
        if (l != null) {
            this.responseListener = l;
            setOnItemsSelectedListener(this);
        } else {
            this.responseListener = null;
            setOnItemsSelectedListener(null);
        }
    }

    @KeepForBindingOrReflection
    public void setSelectedIndices(String[] selectedIndices) {
        // The latest indices passed are kept for reapplying after a later bindResourceList.
        this.selectedIndices = Arrays.copyOf(selectedIndices, selectedIndices.length);
        // With no items bound yet, nothing more is done; bindResourceList reapplies the stored
        // indices later. A null array throws at the copy above.
        if (getCount() == 0) return;
        // Maps each choice's index string to its position. If two choices share an index, the
        // later position wins.
        Map<String, Integer> selectionMap = new HashMap<>();
        for (int i = 0; i < getCount(); i++) {
            Object item = getItemAtPosition(i);
            if (item instanceof QuestionnaireQuestionChoiceUIModel) {
                selectionMap.put(((QuestionnaireQuestionChoiceUIModel) item).getIndex(), i);
            }
        }
        ArrayList<Integer> selectedPositions = new ArrayList<>();
        // Unknown indices are dropped and the order of the request is kept. For example, items
        // "a", "b", "c" and a request of {"c", "x"} give positions [2].
        for (String selectedIndex : selectedIndices) {
            if (selectionMap.containsKey(selectedIndex)) {
                selectedPositions.add(selectionMap.get(selectedIndex));
            }
        }
        Integer[] selections = new Integer[selectedPositions.size()];
        // When nothing matches, an empty array is passed.
        super.setSelections(selectedPositions.toArray(selections));
    }

    @KeepForBindingOrReflection
    public void setSelection(String selection) {
        // A blank selection becomes an empty index array, which also replaces the stored
        // selection.
        if (!StringUtils.isBlank(selection)) {
            setSelectedIndices(new String[]{selection});
        } else {
            setSelectedIndices(new String[]{});
        }
    }

}

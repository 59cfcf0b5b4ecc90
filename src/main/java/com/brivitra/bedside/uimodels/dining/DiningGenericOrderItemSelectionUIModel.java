/*
 * Converts an item selection into its id and a list with one choice entry for each value of
 * SelectedChoices, in the map's iteration order. A null selection leaves both fields null, and
 * missing SelectedChoices gives an empty list. A choice with a blank id still adds an entry, whose
 * fields are null.
 */
package com.brivitra.bedside.uimodels.dining;

import java.util.ArrayList;
import java.util.Collection;

class DiningGenericOrderItemSelectionUIModel {
    public String Id;
    public ArrayList<DiningGenericOrderChoiceSelectionUIModel> Choices;

    public DiningGenericOrderItemSelectionUIModel(ItemSelectionUIModel itemSelection) {
        if (itemSelection == null) {
            return;
        }

        Id = itemSelection.getId();
        Choices = new ArrayList<>();

        if (itemSelection.SelectedChoices != null) {
            Collection<ChoiceSelectionUIModel> choices = itemSelection.SelectedChoices.values();
            for (ChoiceSelectionUIModel choice : choices) {
                DiningGenericOrderChoiceSelectionUIModel selection = new DiningGenericOrderChoiceSelectionUIModel(choice);
                Choices.add(selection);
            }
        }
    }
}

/*
 * Reduces a choice selection to its id and the keys of its Options map, for a generic order
 * request. A null selection or a blank id leaves both fields null, while null Options gives an
 * empty list.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

class DiningGenericOrderChoiceSelectionUIModel {
    public String Id;
    public ArrayList<String> Options;


    public DiningGenericOrderChoiceSelectionUIModel(ChoiceSelectionUIModel choiceSelection) {
        if (choiceSelection == null || StringUtils.isBlank(choiceSelection.Id)) {
            return;
        }

        Id = choiceSelection.Id;
        Options = new ArrayList<>();

        if (choiceSelection.Options != null) {
            Options.addAll(choiceSelection.Options.keySet());
        }
    }
}

/*
 * Builds a generic order request from the user's selections. It copies the id and note, then walks
 * every meal selection and adds one item entry for each item selection whose id is not blank.
 * Meals with no item selections are skipped, and items keep meal order, then item order. Null
 * selections leave all three fields null. Selections that have no item selections give an empty
 * Items list.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class DiningGenericOrderRequestUIModel {
    public String Id;
    public ArrayList<DiningGenericOrderItemSelectionUIModel> Items;
    public String Note;

    public DiningGenericOrderRequestUIModel(UserSelectionsUIModel selections) {
        if (selections == null) {
            return;
        }

        Id = selections.Id;
        Note = selections.getNote();
        Items = new ArrayList<>();

        if (!selections.hasItemSelections()) {
            return;
        }

        for (MealSelectionUIModel meal : selections.MealSelections.values()) {
            if (!meal.hasItemSelections()) {
                continue;
            }

            ArrayList<ItemSelectionUIModel> selectedItems = meal.getItemSelectionUIModels();
            for (ItemSelectionUIModel itemSelection : selectedItems) {
                // Items with a blank id are left out of the request; unlike choices, they do not
                // add empty entries.
                if (StringUtils.isBlank(itemSelection.getId())) {
                    continue;
                }

                DiningGenericOrderItemSelectionUIModel item = new DiningGenericOrderItemSelectionUIModel(itemSelection);
                Items.add(item);
            }
        }
    }
}

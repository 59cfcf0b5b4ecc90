/*
 * Records one menu item the user picked: its ids, its delivery time and the options chosen,
 * grouped by choice id into ChoiceSelectionUIModel entries. addOption and removeOption send each
 * option to the entry for its choice. getSelectedOptions flattens those entries back into one
 * list, and getChoicesString and hasOptions are built on that list. The copy constructor copies
 * the map of choices but shares its entries, so adding a new choice to the copy leaves the
 * original's map alone, while options added to an existing entry show up in both.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemSelectionUIModel {

    public String Name;
    public String Id;
    public int MealId;
    public String DietOrderId;
    public String AllergyOrderId;
    public String SelectedDeliveryTimeId;
    /**
     * Keyed by choice id; each value holds the options picked for that choice.
     */
    public HashMap<String, ChoiceSelectionUIModel> SelectedChoices = new HashMap<>();

    public ItemSelectionUIModel() { }

    public ItemSelectionUIModel(ItemSelectionUIModel otherSelection) {
        this.AllergyOrderId = otherSelection.getAllergyId();
        // getSelectedChoices never returns null, so copying a selection whose map is null gives an
        // empty map.
        this.SelectedChoices = new HashMap<>(otherSelection.getSelectedChoices());
        this.DietOrderId = otherSelection.getDietOrderId();
        this.Id = otherSelection.getId();
        this.MealId = otherSelection.getMealId();
        this.SelectedDeliveryTimeId = otherSelection.getSelectedDeliveryTimeId();
        this.Name = otherSelection.getName();
    }

    public ItemSelectionUIModel(String name){
        this.Name = name;
    }

    public void addOption(OptionUIModel option, ChoiceUIModel choice) {
        // Options with no choice, or with a blank choice id, are ignored because the choice id is
        // the map key.
        if (option == null || choice == null || StringUtils.isBlank(choice.getId())) {
            return;
        }

        if (SelectedChoices == null) {
            SelectedChoices = new HashMap<>();
        }

        // Need to add this option to its selected choice
        ChoiceSelectionUIModel result = SelectedChoices.get(choice.getId());
        // The first option for a choice creates its entry, and later options with the same choice
        // id are added to that entry.
        if (result == null) {
            result = new ChoiceSelectionUIModel(choice);
            SelectedChoices.put(choice.getId(), result);
        }

        result.addOption(option);
    }

    public HashMap<String, ChoiceSelectionUIModel> getSelectedChoices() {
        return SelectedChoices == null ? new HashMap<String, ChoiceSelectionUIModel>() : SelectedChoices;
    }

    public void removeOption(OptionUIModel option, ChoiceUIModel choice) {
        if (option == null || choice == null || StringUtils.isBlank(choice.getId())) {
            return;
        }

        if (SelectedChoices == null) {
            SelectedChoices = new HashMap<>();
        }

        // We want to try and find the previously added selection for this choice and remove the option
        // if it's there
        ChoiceSelectionUIModel result = SelectedChoices.get(choice.getId());
        // Nothing is removed when no option for this choice was ever added. The map entry itself
        // is never removed here, even when it loses its last option.
        if (result == null) {
            return;
        }

        result.removeOption(option);
    }

    public void setAllergyOrderId(String allergyOrderId) {
        this.AllergyOrderId = allergyOrderId;
    }

    public void setDietOrderId(String dietOrderId) {
        this.DietOrderId = dietOrderId;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setMealId(int mealId) {
        this.MealId = mealId;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setSelectedDeliveryTimeId(String selectedDeliveryTimeId) {
        this.SelectedDeliveryTimeId = selectedDeliveryTimeId;
    }

    @KeepForBindingOrReflection
    public String getAllergyId() {
        return AllergyOrderId;
    }

    @KeepForBindingOrReflection
    public String getChoicesString() {
        // Options with blank names are left out, and if none remain the result is null rather than
        // an empty string. For example, options "Rice" and "Beans" are joined by
        // joinListWithAppContext and put into the dining_with_these_options text.
        ArrayList<String> selectedOptions = new ArrayList<>();
        if (getSelectedOptions() != null) {
            for (OptionUIModel option : getSelectedOptions()) {
                if (!StringUtils.isBlank(option.getName())) {
                    selectedOptions.add(option.getName());
                }
            }
        }
        if (selectedOptions.size() > 0) {
            return StringUtils.formatResourceForUser(R.string.dining_with_these_options, StringUtils.joinListWithAppContext(selectedOptions));
        }
        return null;
    }

    @KeepForBindingOrReflection
    public String getDietOrderId() {
        return DietOrderId;
    }

    @KeepForBindingOrReflection
    public String getId() {
        return Id;
    }

    @KeepForBindingOrReflection
    public int getMealId() {
        return MealId;
    }

    @KeepForBindingOrReflection
    public String getName() {
        return Name;
    }

    @KeepForBindingOrReflection
    public String getSelectedDeliveryTimeId() {
        return SelectedDeliveryTimeId;
    }

    @KeepForBindingOrReflection
    public ArrayList<OptionUIModel> getSelectedOptions() {

        ArrayList<OptionUIModel> selections = new ArrayList<>();

        if (SelectedChoices != null) {
            // Choices are visited in HashMap order, which need not match the order in which they
            // were added.
            for (ChoiceSelectionUIModel choice : SelectedChoices.values()) {
                if (choice.Options != null) {
                    for (OptionUIModel option : choice.Options.values()) {
                        selections.add(option);
                    }
                }
            }
        }

        return selections;
    }

    @KeepForBindingOrReflection
    public boolean hasOptions() {
        // getSelectedOptions never returns null, so this is true exactly when some choice holds at
        // least one option.
        return getSelectedOptions() != null && getSelectedOptions().size() > 0;
    }
}

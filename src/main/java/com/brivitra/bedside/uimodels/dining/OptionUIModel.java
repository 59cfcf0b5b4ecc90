package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

import java.util.ArrayList;

/**
 * UI model class for an option within a food item choice.
 */
public class OptionUIModel {
    public String Id;
    public String Portion;
    public String Name;
    public int Quantity;
    public NutritionUIModel Nutrition;
    public ArrayList<CBORDNutrientUIModel> CBORDNutrition = new ArrayList<>();
    /**
     * IsChecked starts false rather than null, so getIsChecked returns null only if it is later
     * set to null.
     */
    public Boolean IsChecked = false;

    public OptionUIModel() {

    }

    /**
     * Nutrition and CBORDNutrition are shared with the source, not copied, so changes to the list
     * show up in both. Quantity starts at 0: the copy counts how often the option is chosen.
     */
    public OptionUIModel(OptionUIModel optionUIModel) {
        this.Id = optionUIModel.Id;
        this.Portion = optionUIModel.Portion;
        this.Nutrition = optionUIModel.Nutrition;
        this.Name = optionUIModel.Name;
        this.IsChecked = optionUIModel.IsChecked;
        this.CBORDNutrition = optionUIModel.CBORDNutrition;
        this.Nutrition = optionUIModel.Nutrition;
    }

    public OptionUIModel(String Name) {
        this.Name = Name;
    }

    public NutritionUIModel getNutrition() {
        return Nutrition;
    }

    public boolean hasCBORDNutrition() {
        return (CBORDNutrition != null && !CBORDNutrition.isEmpty());
    }

    public String getIdOrEmpty() {
        // Never returns null.
        return (this.Id == null ? "" : this.Id);
    }

    @KeepForBindingOrReflection
    public Boolean getIsChecked() {
        return IsChecked;
    }

    @KeepForBindingOrReflection
    public String getName() {
        if (this.Portion != null) {
            // For example, "Toast" with portion "2 slices" becomes "Toast (2 slices)".
            return this.Name + " (" + this.Portion + ")";
        } else {
            return this.Name;
        }
    }

    @KeepForBindingOrReflection
    public String getNameAndQuantity() {
        // A quantity of 0 or less omits the count. For example, quantity 2 gives "2 Toast (2
        // slices)".
        if (this.Quantity > 0) {
            return Integer.toString(this.Quantity) + " " + this.getName();
        } else {
            return this.getName();
        }
    }

    @KeepForBindingOrReflection
    public int getQuantity() {
        return Quantity;
    }
}

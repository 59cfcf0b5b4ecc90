package com.brivitra.bedside.uimodels.dining;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.utilities.DiningUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The calorie text is formatted with the default locale.
 */
@SuppressLint("DefaultLocale")
public class DynamicNutritionInformationUIModel {
    public static final boolean COMMON_ALLERGENS_DEFAULT = false;
    public static final boolean DIETARY_RESTRICTIONS_DEFAULT = false;

    // Mapping of nutrient id -> summed CBORD nutrient information.
    public HashMap<String, CBORDNutrientUIModel> CBORDNutrition = new HashMap<>();
    /**
     * May be null; hasNutrition and applyItemNutrition both check it.
     */
    public NutritionValuesUIModel NutritionValues;
    /**
     * An allergen counts as present when any Boolean in its list is true.
     */
    public HashMap<Integer, ArrayList<Boolean>> CommonAllergensTable = new HashMap<>();
    public HashMap<Integer, ArrayList<Boolean>> DietaryInformationTable = new HashMap<>();
    public List<HashMap<String, BasicNameValuePair>> IngredientsPerOption = new ArrayList<>();
    /**
     * Allergen name mapped to a count; only counts above zero mark the allergen as present.
     */
    public HashMap<String, Integer> UncommonAllergenTable = new HashMap<>();

    /**
     * Empty object, can be filled in later.
     */
    public DynamicNutritionInformationUIModel() {
    }

    /**
     * Default constructor for this.
     * @param nutritionInformation An ItemUIModel containing information about dietary information
     *                             and nutrition.
     */
    public DynamicNutritionInformationUIModel(ItemUIModel nutritionInformation) {
        // A null item leaves every table empty and NutritionValues null.
        if (nutritionInformation == null) {
            return;
        }
        // Nutrition is added before the serving size is copied, because applyItemNutrition skips
        // the copy while NutritionValues is null.
        this.addNutrition(nutritionInformation.getId(), nutritionInformation.getName(),
                nutritionInformation.getNutritionUIModel());
        this.applyItemNutrition(nutritionInformation);
    }

    private void applyItemNutrition(ItemUIModel nutritionInformation) {
        // Copies the item's serving size information, overwriting the current values.
        if (nutritionInformation != null && nutritionInformation.getNutritionUIModel() != null
                && nutritionInformation.getNutritionUIModel().getNutritionValuesUIModel() != null &&
                this.NutritionValues != null) {
            // Does nothing if any model in the chain, or NutritionValues, is null.
            this.NutritionValues.setServing(nutritionInformation.getNutritionUIModel().getNutritionValuesUIModel().getServingSize(),
                    nutritionInformation.getNutritionUIModel().getNutritionValuesUIModel().getServingsPerContainer());
        }
    }

    /**
     * Add nutrition from a NutritionUIModel.
     * @param itemId A String containing the id of the Item this nutrition belongs to.
     * @param itemName A String containing the name of the item this nutrition came from.
     * @param nutritionUIModel The NutritionUIModel containing the nutritional information.
     */
    public void addNutrition(String itemId, String itemName, NutritionUIModel nutritionUIModel) {
        // A null model is ignored and nothing changes.
        if (nutritionUIModel == null) {
            return;
        }
        DiningUtils.applyNutritionInformation(this, nutritionUIModel, itemId, itemName, DiningUtils.NutritionInformationAdder.INSTANCE);
    }

    /**
     * Add CBORDNutrients to the CBORDNutrition object.
     * @param cbordNutrients The list of CBORDNutrientUIModels to add to the CBORDNutrition object.
     */
    public void addCBORDNutrients(List<CBORDNutrientUIModel> cbordNutrients) {
        if (cbordNutrients == null || this.CBORDNutrition == null) {
            return;
        }

        // Nutrients are keyed by Id. The first one seen is copied, and later ones with the same Id
        // add their Value to it.
        for (CBORDNutrientUIModel nutrient : cbordNutrients) {
            if (this.CBORDNutrition.get(nutrient.Id) == null) {
                this.CBORDNutrition.put(nutrient.Id, new CBORDNutrientUIModel(nutrient));
            } else {
                // The sum is done in BigDecimal from each float's string form, e.g. 0.1 and 0.2
                // sum to exactly 0.3 before converting back to float.
                BigDecimal newValue = new BigDecimal(this.CBORDNutrition.get(nutrient.Id).Value.toString())
                        .add(new BigDecimal(nutrient.Value.toString()));
                CBORDNutrition.get(nutrient.Id).Value = newValue.floatValue();
            }
        }
    }

    /**
     * @return The list of ingredients per option.
     */
    public List<HashMap<String, BasicNameValuePair>> getIngredientsPerOption() {
        return IngredientsPerOption;
    }

    /**
     * Remove an arbitrary nutrition value.
     * @param uniqueId A String containing the id to use when removing nutrition.
     * @param nutritionUIModel The NutritionUIModel containing the nutrition to remove.
     */
    public void removeNutrition(String uniqueId, NutritionUIModel nutritionUIModel) {
        DiningUtils.applyNutritionInformation(this, nutritionUIModel, uniqueId, "", DiningUtils.NutritionInformationRemover.INSTANCE);
    }

    /**
     * Subtract CBORDNutrients from the CBORDNutrition object.
     * @param cbordNutrients The list of CBORDNutrientUIModels to subtract from the CBORDNutrition object.
     */
    public void subtractCBORDNutrients(List<CBORDNutrientUIModel> cbordNutrients) {
        if (cbordNutrients == null || this.CBORDNutrition == null) {
            return;
        }

        // Every Id subtracted must already be in the map. Entries that reach zero stay in the map,
        // and hasCBORDNutrition ignores them.
        for (CBORDNutrientUIModel nutrient : cbordNutrients) {
            BigDecimal newValue = new BigDecimal(this.CBORDNutrition.get(nutrient.Id).Value.toString())
                    .subtract(new BigDecimal(nutrient.Value.toString()));
            CBORDNutrition.get(nutrient.Id).Value = newValue.floatValue();
        }
    }

    /**
     * Gets a String of allergen names (if any is allergen is set)
     * @return The list of allergen names
     */
    @KeepForBindingOrReflection
    public String getAllergenText() {
        // Returns null, not an empty string, when no allergen is flagged. Common allergen names
        // come first, then uncommon ones in lower case.
        List<String> displayAllergens = new ArrayList<>();
        if (!hasAllergens()) {
            return null;
        }
        CommonAllergensUIModel commonAllergens = new CommonAllergensUIModel(this.CommonAllergensTable);
        List<String> enabledAllergens = commonAllergens.getAllergenNames();
        if (enabledAllergens.size() > 0) {
            displayAllergens.addAll(enabledAllergens);
        }
        // HashMap iteration order, so uncommon allergens appear in no fixed order.
        for (Map.Entry<String, Integer> entry: this.UncommonAllergenTable.entrySet()) {
            String entryName = entry.getKey().toLowerCase();
            if (entry.getValue() > 0) {
                displayAllergens.add(entryName);
            }
        }
        return TextUtils.join(", ", displayAllergens);
    }

    /**
     * Gets the String for amount of Calories in this nutrient summary
     * @return The string with the calorie count. Null if no calorie counts.
     */
    @KeepForBindingOrReflection
    public String getCBORDCalorie() {
        // Null when hasCBORDNutrition is false or no entry is named exactly "Calories". The value
        // is rounded to a whole number, e.g. 249.6 gives "250".
        if (hasCBORDNutrition()) {
            for (CBORDNutrientUIModel cbordNutrientUIModel : this.CBORDNutrition.values()) {
                if (cbordNutrientUIModel.Name.equals("Calories")) {
                    return String.format("%.0f", cbordNutrientUIModel.Value);
                }
            }
        }
        return null;
    }

    /**
     * Gets a list of CBORDNutrientUIModels in this nutrient summary
     * @return The list of CBORDNutrientUIModels to return. Empty if no cbord nutrition.
     */
    @KeepForBindingOrReflection
    public ArrayList<CBORDNutrientUIModel> getCBORDNutrition() {
        // Calories are excluded here; getCBORDCalorie returns them. The list is empty when
        // hasCBORDNutrition is false, even if some entries hold values below 1.
        ArrayList<CBORDNutrientUIModel> cbordNutrients = new ArrayList<>();
        if (hasCBORDNutrition()) {
            for (CBORDNutrientUIModel cbordNutrientUIModel : this.CBORDNutrition.values()) {
                if (!cbordNutrientUIModel.Name.equals("Calories")) {
                    cbordNutrients.add(cbordNutrientUIModel);
                }
            }
            if (!cbordNutrients.isEmpty() && cbordNutrients.get(0) != null && !"".equals(cbordNutrients.get(0).SortOrder)) {
                Collections.sort(cbordNutrients);
            }
        }
        return cbordNutrients;
    }

    /**
     * Gets the common allergens in this nutrient summary
     * @return A CommonAllergensUIModel built from the common allergens table.
     */
    @KeepForBindingOrReflection
    public CommonAllergensUIModel getCommonAllergens() {
        return new CommonAllergensUIModel(this.CommonAllergensTable);
    }

    /**
     * Gets the dietary information in this nutrient summary
     * @return A DietaryInformationUIModel built from the dietary information table.
     */
    @KeepForBindingOrReflection
    public DietaryInformationUIModel getDietaryInformation() {
        return new DietaryInformationUIModel(this.DietaryInformationTable);
    }

    /**
     * Gets list of dietary information. Returns an empty string if list is empty
     * @return The text containing dietary information
     */
    @KeepForBindingOrReflection
    public String getDietaryInformationText() {
        // An empty diet list gives an empty string.
        DietaryInformationUIModel dietTable = new DietaryInformationUIModel(this.DietaryInformationTable);
        List<String> dietNames = dietTable.getDietNames();
        return TextUtils.join(", ", dietNames);
    }

    /**
     * Converts list [{name:value}] --> "name (value)" format separated
     * by \n characters. If there is only one option, only the value (or the
     * name if there is no value) is shown
     * @return the String in the format name (value)\nname2 (value2)...
     */
    @KeepForBindingOrReflection
    public String getIngredientText() {
        // Example: a pair named "Milk" with value "Whole" gives "Milk (Whole)" when there are two
        // or more options, and "Whole" when there is one. A blank value gives "Milk" either way.
        // Null pairs are skipped.
        List <String> displayStrings = new ArrayList<>();
        if (this.IngredientsPerOption != null) {
            for (HashMap<String,BasicNameValuePair> optionIngredient : this.IngredientsPerOption) {
                for (Map.Entry<String, BasicNameValuePair> entry : optionIngredient.entrySet()) {
                    if (entry.getValue() != null) {
                        String value = entry.getValue().getValue();
                        String name = entry.getValue().getName();
                        // This counts options, not the entries within one option.
                        if (this.IngredientsPerOption.size() > 1) {
                            // We have multiple entries with options
                            if (!StringUtils.isBlank(value)) {
                                // We have data populated
                                displayStrings.add(name + " (" + value + ")");
                            } else {
                                // Only the item name
                                displayStrings.add(name);
                            }
                        } else {
                            // There's only one entry, so we want to omit the item name
                            if (!StringUtils.isBlank(value)) {
                                // We have data populated
                                displayStrings.add(value);
                            } else {
                                // Only the item name
                                displayStrings.add(name);
                            }
                        }
                    }
                }
            }
        }
        return TextUtils.join("\n", displayStrings);
    }

    /**
     * Gets the NutritionValuesUIModel if it exists
     * @return A NutritionValuesUIModel or null if doesn't exist
     */
    @KeepForBindingOrReflection
    public NutritionValuesUIModel getNutritionValuesUIModel() {
        return this.NutritionValues;
    }

    /**
     * Whether or not there are any allergens
     */
    @KeepForBindingOrReflection
    public boolean hasAllergens() {
        // Uses the same check as hasCommonAllergens, and also counts uncommon allergens with a
        // count above zero.
        if (this.CommonAllergensTable != null) {
            for (Map.Entry<Integer, ArrayList<Boolean>> entry : this.CommonAllergensTable.entrySet()) {
                ArrayList<Boolean> allergenValues = entry.getValue();
                if (allergenValues.contains(true)) {
                    return true;
                }
            }
        }
        if (this.UncommonAllergenTable != null) {
            for (Map.Entry<String, Integer> entry : this.UncommonAllergenTable.entrySet()) {
                if (entry.getValue() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @KeepForBindingOrReflection
    public boolean hasCBORDCalorie() {
        // A "Calories" entry only counts when hasCBORDNutrition is true.
        if (hasCBORDNutrition()) {
            for (CBORDNutrientUIModel cbordNutrientUIModel : this.CBORDNutrition.values()) {
                if (cbordNutrientUIModel.Name.equals("Calories")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Whether or not we have CBORD nutrition populated. Not present if it doesn't exist
     * or no nutrient has a whole value above 0
     */
    @KeepForBindingOrReflection
    public boolean hasCBORDNutrition() {
        // Uses only the integer part, so a map whose values are all below 1, e.g. 0.4, counts as
        // having no nutrition.
        if (this.CBORDNutrition == null || this.CBORDNutrition.isEmpty()) {
            return false;
        }
        for (CBORDNutrientUIModel cbordNutrient : this.CBORDNutrition.values()) {
            if (cbordNutrient.Value.intValue() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether or not we have common allergens populated. Not present if it doesn't exist
     */
    @KeepForBindingOrReflection
    public boolean hasCommonAllergens() {
        if (this.CommonAllergensTable == null) {
            return false;
        }
        boolean hasCommonAllergens = false;
        for (Map.Entry<Integer, ArrayList<Boolean>> entry : this.CommonAllergensTable.entrySet()) {
            ArrayList<Boolean> allergenValues = entry.getValue();
            if (allergenValues.contains(true)) {
                hasCommonAllergens = true;
                break;
            }
        }
        return hasCommonAllergens;
    }

    /**
     * Whether or not we have dietary information populated. Not present if there are
     * no diets available.
     */
    @KeepForBindingOrReflection
    public boolean hasDietaryInformation() {
        // Builds a new DietaryInformationUIModel over the table on every call.
        DietaryInformationUIModel dietTable = new DietaryInformationUIModel(this.DietaryInformationTable);
        return dietTable.hasAnyDiet();
    }

    /**
     * Whether or not there are ingredients in this nutrition summary.
     * @return True if ingredients exist, false otherwise.
     */
    @KeepForBindingOrReflection
    public boolean hasIngredients() {
        // True for a non-empty list even if every option map is empty or holds only null pairs;
        // getIngredientText then returns an empty string.
        return this.IngredientsPerOption != null && !this.IngredientsPerOption.isEmpty();
    }

    /**
     * Whether or not we have a object for nutrition values populated.
     * @return Whether or not we have a nutrition object.
     */
    @KeepForBindingOrReflection
    public boolean hasNutrition() {
        if (this.NutritionValues != null) {
            return true;
        }
        return false;
    }

    /**
     * Whether the DV is hidden.
     * @return Whether the DV values should be hidden for the current patient.
     */
    @KeepForBindingOrReflection
    public boolean shouldHideDV() {
        // Read from the current patient's dining settings, not from this item; false without a
        // current patient.
        DiningManager diningManager = DiningManager.getInstance();
        return diningManager.isDvHidden();
    }
}

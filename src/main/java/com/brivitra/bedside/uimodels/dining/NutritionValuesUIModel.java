/*
 * Holds one serving's nutrient amounts as nullable fields, where null means the amount was not
 * provided, and turns them into display text for data binding. Label getters pass a localized
 * label resource, an optional unit resource and the value through formatNutrient. Percentage
 * getters divide a value by a fixed daily-value constant. The short summary joins informal strings
 * for the positive main nutrients. Percentages and extra nutrients are suppressed whenever
 * DiningManager reports daily values as hidden, a flag read afresh on each call.
 */
package com.brivitra.bedside.uimodels.dining;

import android.text.SpannableString;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.types.BindingRetained;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * UI model class containing numeric values for nutrition information.
 */
public class NutritionValuesUIModel {
    /**
     * Kept as free text and inserted verbatim by getServingSizeString, unlike the numeric fields
     * below.
     */
    public String ServingSize;
    /**
     * hasServingsPerContainer is false for zero or negative values, but
     * getServingsPerContainerString formats any non-null value.
     */
    public Float ServingsPerContainer;
    /**
     * Each nutrient below is null when not provided; the matching has method tests only for null,
     * except hasPotassium, which also requires a value above zero.
     */
    public Float Calories;
    public Float CaloriesFromFat;
    public Float Carbohydrate;
    public Float Cholesterol;
    public Float DietaryFiber;
    public Float Fat;
    public Float Potassium;
    public Float Protein;
    public Float SaturatedFat;
    public Float Sodium;
    public Float Sugars;
    public Float TransFat;

    //Metadata
    public ArrayList<ExtraNutrientUIModel> ExtraNutrients = new ArrayList<>();
    @BindingRetained
    public HashMap<String, Integer> ExtraNutrientsTable = new HashMap<>();

    /**
     * Only read here by hasCBORDNutrients, which is true for a non-null, non-empty list.
     */
    public ArrayList<CBORDNutrientUIModel> CBORDNutrients;

    //UI Metadata
    public static final float RECOMMENDED_CARBOHYDRATE_DV = 300F;
    /**
     * Like the carbohydrate constant above, these are daily-value denominators in the unit each
     * nutrient is displayed with: milligrams for cholesterol, potassium and sodium, grams for fat,
     * saturated fat and dietary fiber.
     */
    public static final float RECOMMENDED_CHOLESTEROL_DV = 300F;
    public static final float RECOMMENDED_DIETARY_FIBER_DV = 25F;
    public static final float RECOMMENDED_FAT_DV = 65F;
    public static final float RECOMMENDED_POTASSIUM_DV = 3500F;
    public static final float RECOMMENDED_SATURATED_FAT_DV = 20F;
    public static final float RECOMMENDED_SODIUM_DV = 2400F;

    /**
     * Set serving size and servings per container metadata.
     *
     * @param servingSize          Serving size label
     * @param servingsPerContainer Servings per container count
     */
    public void setServing(String servingSize, Float servingsPerContainer) {
        // Both fields are overwritten, so passing null for either clears it.
        this.setServingSize(servingSize);
        this.setServingsPerContainer(servingsPerContainer);
    }

    /**
     * Format a numeric nutrient value with a localized label.
     *
     * @param nutrientResId Resource id for the nutrient label.
     * @param unitResId     Optional resource id for unit text.
     * @param value         Nutrient value.
     * @return Formatted spannable string or null when no value exists.
     */
    private SpannableString formatNutrient(Integer nutrientResId, Integer unitResId, Float value) {
        // A null value yields null rather than an empty string, so a missing nutrient produces no
        // text at all.
        if (value == null) {
            return null;
        } else if (value % 1 == 0) {
            // With a unit, the localized unit text is passed as a second format argument after the
            // number.
            if (unitResId != null) {
                // The formatted resource text goes through StringUtils.toSpannableHtml, so every
                // branch returns a SpannableString rather than plain text.
                return StringUtils.toSpannableHtml(StringUtils.formatResourceForUser(nutrientResId, String.format("%.0f", value), StringUtils.formatResourceForUser(unitResId)));
            } else {
                return StringUtils.toSpannableHtml(StringUtils.formatResourceForUser(nutrientResId, String.format("%.0f", value)));
            }
        } else {
            if (unitResId != null) {
                return StringUtils.toSpannableHtml(StringUtils.formatResourceForUser(nutrientResId, String.format("%.1f", value), StringUtils.formatResourceForUser(unitResId)));
            } else {
                return StringUtils.toSpannableHtml(StringUtils.formatResourceForUser(nutrientResId, String.format("%.1f", value)));
            }
        }
    }

    public Float getCalories() {
        return Calories;
    }

    public Float getCaloriesFromFat() {
        return CaloriesFromFat;
    }

    /**
     * Informal strings carry no unit and feed getItemBasicNutritionString.
     */
    public SpannableString getCaloriesInformalString() {
        return formatNutrient(R.string.dining_calories_informal, null, this.getCalories());
    }

    public Float getCarbohydrate() {
        return Carbohydrate;
    }

    public SpannableString getCarbohydrateInformalString() {
        return formatNutrient(R.string.dining_carbohydrate_informal, null, this.getCarbohydrate());
    }

    public Float getCholesterol() {
        return Cholesterol;
    }

    @KeepForBindingOrReflection
    public SpannableString getCaloriesFromFatString() {
        return formatNutrient(R.string.dining_nutrition_label_calories_from_fat, null, this.getCaloriesFromFat());
    }

    @KeepForBindingOrReflection
    public SpannableString getCaloriesString() {
        return formatNutrient(R.string.dining_nutrition_label_calories, null, this.getCalories());
    }

    @KeepForBindingOrReflection
    public String getCarbohydratePercentage() {
        // Returns null when the value is missing or daily values are hidden; the same guard
        // appears in every percentage getter.
        if (!hasCarbohydrate() || shouldHideDV())
            return null;
        // Example: 45 g of carbohydrate gives 45 / 300 * 100 = 15, returned as "15%". Math.round
        // on a float yields an int, so a value under half a percent, such as 1 g, shows as "0%".
        return Integer.toString(Math.round((this.getCarbohydrate() / RECOMMENDED_CARBOHYDRATE_DV) * 100)) + "%";
    }

    @KeepForBindingOrReflection
    public SpannableString getCarbohydrateString() {
        return formatNutrient(R.string.dining_nutrition_label_total_carbohydrate, R.string.dining_grams_abbreviation, this.getCarbohydrate());
    }

    @KeepForBindingOrReflection
    public String getCholesterolPercentage() {
        if (!hasCholesterol() || shouldHideDV())
            return null;
        return Integer.toString(Math.round((this.getCholesterol() / RECOMMENDED_CHOLESTEROL_DV) * 100)) + "%";
    }

    @KeepForBindingOrReflection
    public SpannableString getCholesterolString() {
        return formatNutrient(R.string.dining_nutrition_label_cholesterol, R.string.dining_milligrams_abbreviation, this.getCholesterol());
    }

    @KeepForBindingOrReflection
    public String getDietaryFiberPercentage() {
        if (!hasDietaryFiber() || shouldHideDV())
            return null;
        return Integer.toString(Math.round((this.getDietaryFiber() / RECOMMENDED_DIETARY_FIBER_DV) * 100)) + "%";
    }

    @KeepForBindingOrReflection
    public SpannableString getDietaryFiberString() {
        return formatNutrient(R.string.dining_nutrition_label_dietary_fiber, R.string.dining_grams_abbreviation, this.getDietaryFiber());
    }

    @KeepForBindingOrReflection
    public ArrayList<ExtraNutrientUIModel> getExtraNutrientUIModels() {
        // Returns an empty list rather than null, so a binding can always iterate; it is empty
        // when daily values are hidden or no extra nutrients exist.
        return (hasExtraNutrients() && !shouldHideDV() ? ExtraNutrients : new ArrayList<ExtraNutrientUIModel>());
    }

    @KeepForBindingOrReflection
    public String getFatPercentage() {
        if (!hasFat() || shouldHideDV())
            return null;
        return Integer.toString(Math.round((this.getFat() / RECOMMENDED_FAT_DV) * 100)) + "%";
    }

    @KeepForBindingOrReflection
    public SpannableString getFatString() {
        return formatNutrient(R.string.dining_nutrition_label_total_fat, R.string.dining_grams_abbreviation, this.getFat());
    }

    @KeepForBindingOrReflection
    public String getItemBasicNutritionString() {
        ArrayList<SpannableString> basicNutrients = new ArrayList<>();
        // Only strictly positive values are listed, in the order calories, fat, sodium,
        // carbohydrate, and a zero is left out just like a missing value. For example, Calories
        // 250, Fat 0 and Sodium 480 produce two entries. The has check comes first because the
        // comparison unboxes the Float and would throw on null.
        if (hasCalories() && Calories > 0)
            basicNutrients.add(this.getCaloriesInformalString());
        if (hasFat() && Fat > 0)
            basicNutrients.add(this.getFatInformalString());
        if (hasSodium() && Sodium > 0)
            basicNutrients.add(this.getSodiumInformalString());
        if (hasCarbohydrate() && Carbohydrate > 0)
            basicNutrients.add(this.getCarbohydrateInformalString());

        // hasItemBasicNutritionString applies the same four tests, so the two methods must change
        // together.
        return StringUtils.joinListWithAppContext(basicNutrients);
    }

    @KeepForBindingOrReflection
    public String getPotassiumPercentage() {
        if (!hasPotassium() || shouldHideDV())
            return null;
        return Integer.toString(Math.round((this.getPotassium() / RECOMMENDED_POTASSIUM_DV) * 100)) + "%";
    }

    @KeepForBindingOrReflection
    public SpannableString getPotassiumString() {
        return formatNutrient(R.string.dining_nutrition_label_potassium, R.string.dining_milligrams_abbreviation, this.getPotassium());
    }

    @KeepForBindingOrReflection
    public SpannableString getProteinString() {
        return formatNutrient(R.string.dining_nutrition_label_protein, R.string.dining_grams_abbreviation, this.getProtein());
    }

    @KeepForBindingOrReflection
    public String getSaturatedFatPercentage() {
        if (!hasSaturatedFat() || shouldHideDV())
            return null;
        return Integer.toString(Math.round((this.getSaturatedFat() / RECOMMENDED_SATURATED_FAT_DV) * 100)) + "%";
    }

    @KeepForBindingOrReflection
    public SpannableString getSaturatedFatString() {
        return formatNutrient(R.string.dining_nutrition_label_saturated_fat, R.string.dining_grams_abbreviation, this.getSaturatedFat());
    }

    @KeepForBindingOrReflection
    public String getServingSizeString() {
        // Built with formatResourceForUser directly, so it returns a plain String, and null when
        // no serving size is set.
        if (this.hasServingSize()) {
            return StringUtils.formatResourceForUser(R.string.dining_nutrition_label_serving_size, this.getServingSize());
        }
        return null;
    }

    @KeepForBindingOrReflection
    public SpannableString getServingsPerContainerString() {
        // No unit is passed, so for example 2.0 servings shows as "2" and 2.5 as "2.5".
        return formatNutrient(R.string.dining_nutrition_label_servings_per_container, null, this.getServingsPerContainer());
    }

    @KeepForBindingOrReflection
    public String getSodiumPercentage() {
        if (!hasSodium() || shouldHideDV())
            return null;
        return Integer.toString(Math.round((this.getSodium() / RECOMMENDED_SODIUM_DV) * 100)) + "%";
    }

    @KeepForBindingOrReflection
    public SpannableString getSodiumString() {
        return formatNutrient(R.string.dining_nutrition_label_sodium, R.string.dining_milligrams_abbreviation, this.getSodium());
    }

    @KeepForBindingOrReflection
    public SpannableString getSugarsString() {
        return formatNutrient(R.string.dining_nutrition_label_sugars, R.string.dining_grams_abbreviation, this.getSugars());
    }

    @KeepForBindingOrReflection
    public SpannableString getTransFatString() {
        return formatNutrient(R.string.dining_nutrition_label_trans_fat, R.string.dining_grams_abbreviation, this.getTransFat());
    }

    public Float getDietaryFiber() {
        return DietaryFiber;
    }

    @KeepForBindingOrReflection
    public boolean hasCBORDNutrients() {
        return CBORDNutrients != null && CBORDNutrients.size() > 0;
    }

    @KeepForBindingOrReflection
    public boolean hasCalories() {
        return Calories != null;
    }

    @KeepForBindingOrReflection
    public boolean hasCaloriesFromFat() {
        return CaloriesFromFat != null;
    }

    @KeepForBindingOrReflection
    public boolean hasCarbohydrate() {
        return Carbohydrate != null;
    }

    @KeepForBindingOrReflection
    public boolean hasCholesterol() {
        return Cholesterol != null;
    }

    @KeepForBindingOrReflection
    public boolean hasDietaryFiber() {
        return DietaryFiber != null;
    }

    @KeepForBindingOrReflection
    public boolean hasExtraNutrients() {
        // False whenever daily values are hidden, even for a non-empty list.
        return (ExtraNutrients != null && !shouldHideDV() ? ExtraNutrients.size() > 0 : false);
    }

    @KeepForBindingOrReflection
    public boolean hasFat() {
        return Fat != null;
    }

    @KeepForBindingOrReflection
    public boolean hasItemBasicNutritionString() {
        // True exactly when getItemBasicNutritionString would add at least one entry.
        if (hasCalories() && Calories > 0) return true;
        if (hasFat() && Fat > 0) return true;
        if (hasSodium() && Sodium > 0) return true;
        return hasCarbohydrate() && Carbohydrate > 0;
    }

    @KeepForBindingOrReflection
    public boolean hasPotassium() {
        // Unlike the other has methods, a potassium amount of zero counts as absent here, so
        // getPotassiumPercentage returns null for it, while getPotassiumString still formats any
        // non-null value.
        return Potassium != null && Potassium > 0;
    }

    @KeepForBindingOrReflection
    public boolean hasProtein() {
        return Protein != null;
    }

    /**
     * Returns a boxed Boolean, but the value is never null because it comes from a comparison.
     */
    @KeepForBindingOrReflection
    public Boolean hasSaturatedFat() {
        return SaturatedFat != null;
    }

    @KeepForBindingOrReflection
    public boolean hasServingSize() {
        return ServingSize != null;
    }

    @KeepForBindingOrReflection
    public boolean hasServingsPerContainer() {
        return ServingsPerContainer != null && ServingsPerContainer > 0;
    }

    @KeepForBindingOrReflection
    public boolean hasSodium() {
        return Sodium != null;
    }

    @KeepForBindingOrReflection
    public boolean hasSugars() {
        return Sugars != null;
    }

    @KeepForBindingOrReflection
    public boolean hasTransFat() {
        return TransFat != null;
    }

    public Float getFat() {
        return Fat;
    }

    public SpannableString getFatInformalString() {
        return formatNutrient(R.string.dining_fat_informal, null, this.getFat());
    }

    public Float getPotassium() {
        return Potassium;
    }

    public Float getProtein() {
        return Protein;
    }

    public Float getSaturatedFat() {
        return SaturatedFat;
    }

    public String getServingSize() {
        return ServingSize;
    }

    public Float getServingsPerContainer() {
        return ServingsPerContainer;
    }

    public Float getSodium() {
        return Sodium;
    }

    public SpannableString getSodiumInformalString() {
        return formatNutrient(R.string.dining_sodium_informal, null, this.getSodium());
    }

    public Float getSugars() {
        return Sugars;
    }

    @KeepForBindingOrReflection
    public boolean shouldHideDV() {
        // Reads the shared DiningManager instance on every call and keeps no state here. Toggling
        // the flag changes the next evaluation of every percentage getter, hasExtraNutrients and
        // getExtraNutrientUIModels.
        return DiningManager.getInstance().isDvHidden();
    }

    public Float getTransFat() {
        return TransFat;
    }

    public void setServingSize(String _ServingSize) {
        this.ServingSize = _ServingSize;
    }

    public void setServingsPerContainer(Float _ServingsPerContainer) {
        this.ServingsPerContainer = _ServingsPerContainer;
    }
}

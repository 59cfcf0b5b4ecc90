/*
 * Groups the nutrition data shown for a food item or option: dietary information, ingredient and
 * uncommon-allergen name lists, common allergens and numeric nutrient values. Each getter returns
 * its field unchanged, so any of them may be null.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

import java.util.ArrayList;

/**
 * UI model class containing nutrition information for a food item or option.
 */
public class NutritionUIModel {
    public DietaryInformationUIModel DietaryInformation;
    public ArrayList<String> Ingredients;
    public CommonAllergensUIModel CommonAllergens;
    public ArrayList<String> UncommonAllergens;
    public NutritionValuesUIModel NutritionValues;

    public ArrayList<String> getIngredients() {
        return Ingredients;
    }

    public ArrayList<String>getUncommonAllergens(){
        return UncommonAllergens;
    }
    
    @KeepForBindingOrReflection
    public CommonAllergensUIModel getCommonAllergensUIModel() {
        return CommonAllergens;
    }

    @KeepForBindingOrReflection
    public DietaryInformationUIModel getDietaryInformationUIModel() {
        return DietaryInformation;
    }

    /**
     * ItemUIModel.hasNutrition counts an option's nutrition only when this returns non-null.
     */
    @KeepForBindingOrReflection
    public NutritionValuesUIModel getNutritionValuesUIModel() {
        return NutritionValues;
    }
}

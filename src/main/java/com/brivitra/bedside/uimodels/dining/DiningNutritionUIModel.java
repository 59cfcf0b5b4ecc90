package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

/**
 * Tiny UI model for holding basic info about a nutrient.
 */
public class DiningNutritionUIModel {
    /**
     * Both hold Android resource ids, a drawable and a string, not display values; the getters
     * return the ids unchanged.
     */
    public int IconResource, NameResource;

    /**
     * Empty constructor.
     */
    public DiningNutritionUIModel() {
    }

    /**
     * Default constructor for this UI Model.
     * @param iconResource The drawable resource icon resource.
     * @param nameResource A string resource for the name of the nutrient.
     */
    public DiningNutritionUIModel(int iconResource, int nameResource) {
        this.IconResource = iconResource;
        this.NameResource = nameResource;
    }

    @KeepForBindingOrReflection
    public int getNutrientImage() {
        return this.IconResource;
    }

    @KeepForBindingOrReflection
    public int getNutrientName() {
        return this.NameResource;
    }
}

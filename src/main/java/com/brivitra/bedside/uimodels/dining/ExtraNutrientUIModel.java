/*
 * Holds a nutrient name with its percent of daily value for display, formatting the percentage as
 * text; for example 15 gives "15%".
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

public class ExtraNutrientUIModel {
    public String Name;
    public Integer PercentDV;

    public ExtraNutrientUIModel() {
    }

    public ExtraNutrientUIModel(String name, Integer percentDV) {
        this.Name = name;
        this.PercentDV = percentDV;
    }

    /**
     * Unboxes PercentDV, so this method and getPercentageString need it to be non-null;
     * hasNameAndPercentage lets callers check that first.
     */
    public int getPercentDV() {
        return this.PercentDV;
    }

    /**
     * Gets the name for this extra nutrient.
     * @return The name for the extra nutrient
     */
    @KeepForBindingOrReflection
    public String getName() {
        return this.Name;
    }

    @KeepForBindingOrReflection
    public String getPercentageString(){
        return (Integer.toString(this.PercentDV)) + "%";
    }

    @KeepForBindingOrReflection
    public boolean hasNameAndPercentage() {
        return this.Name != null && this.PercentDV != null;
    }
}

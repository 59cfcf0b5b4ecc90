/*
 * Holds one nutrient's name, units, amount and sort position, orders nutrients by that position,
 * and formats the amount and the percent of daily value for display.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.CBORDNutrientEnum;

public class CBORDNutrientUIModel implements Comparable<CBORDNutrientUIModel> {
    public String Name;
    public String Units;
    public Float  Value;
    public String SortOrder;
    public String Id;

    public CBORDNutrientUIModel() {}
    public CBORDNutrientUIModel(String name, String units, Float value, String sortOrder) {
        this.Name = name;
        this.Units = units;
        this.Value = value;
        this.SortOrder = sortOrder;
    }

    /**
     * Copies four fields; Id is left null.
     */
    public CBORDNutrientUIModel(CBORDNutrientUIModel nutrient) {
        this.Name = nutrient.Name;
        this.Units = nutrient.Units;
        this.Value = nutrient.Value;
        this.SortOrder = nutrient.SortOrder;
    }

    @Override
    public int compareTo(CBORDNutrientUIModel o) {
        // Sorts numerically, so "2" comes before "10"; a null or non-numeric SortOrder on either
        // side makes the pair compare equal.
        try {
            int thisSortOrder = Integer.parseInt(SortOrder);
            int otherSortOrder = Integer.parseInt(o.SortOrder);
            return Integer.compare(thisSortOrder, otherSortOrder);
        } catch (Exception ignore) { return 0; }
    }

    //--------------------- UI ---------------------
    @KeepForBindingOrReflection
    public String getName() {
        return Name;
    }

    @KeepForBindingOrReflection
    public String getPercentDailyValue() {
        if (DiningManager.getInstance().isDvHidden()) {
            return null;
        }

        // Name is normalised by dropping spaces and upper-casing, so "Total Fat" becomes
        // "TOTALFAT"; Name must be non-null here.
        final CBORDNutrientEnum e = CBORDNutrientEnum.getByName(Name.replaceAll(" ", "").toUpperCase());
        if (e != null) {
            switch (e) {
                case TOTALFAT:
                    // The percent is Value divided by the recommended amount, times 100, rounded;
                    // a Value equal to half the recommended amount gives "50%".
                    return Integer.toString(Math.round(Value/NutritionValuesUIModel.RECOMMENDED_FAT_DV*100)) + "%";
                case SODIUM:
                    return Integer.toString(Math.round(Value/NutritionValuesUIModel.RECOMMENDED_SODIUM_DV*100)) + "%";
                case CHOLESTEROL:
                    return Integer.toString(Math.round(Value/NutritionValuesUIModel.RECOMMENDED_CHOLESTEROL_DV*100)) + "%";
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    @KeepForBindingOrReflection
    public String getUnits() {
        return Units;
    }

    @KeepForBindingOrReflection
    public String getValue() {
        // Fractions under .1 print as whole numbers, so 12.04 gives "12" and 12.5 gives "12.5";
        // Value must be non-null.
        if (Value % 1 < .1) {
            return String.format("%.0f", Value);
        }

        return String.format("%.1f", Value);
    }
}

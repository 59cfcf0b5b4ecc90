/*
 * Turns per-diet lists of booleans, keyed by string resource id, into six dietary flags. Spicy is
 * set when any selection is spicy, while each other diet needs a non-empty list with no false
 * entry. Binding getters read each flag as plain true or false and supply its icon drawable.
 * getDietNames lists display names for the set flags, toIdMap maps the resource ids to the raw
 * flags, and hasAnyDiet reports whether any flag is set.
 */
package com.brivitra.bedside.uimodels.dining;

import android.annotation.SuppressLint;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("CanBeFinal")
public class DietaryInformationUIModel {
    public DietaryInformationUIModel() {
    }

    /**
     * A null map, or a missing key, leaves the matching flag false.
     */
    public DietaryInformationUIModel(HashMap<Integer, ArrayList<Boolean>> combinedSelections) {
        if (combinedSelections == null) {
            return;
        }

        // Spicy applies if any selection is spicy; the other diets only if every selection fits them
        if (combinedSelections.containsKey(R.string.dining_spicy)) {
            // Example: a spicy list [false, true] sets Spicy, because one spicy selection is
            // enough.
            if (combinedSelections.get(R.string.dining_spicy).size() > 0 && combinedSelections.get(R.string.dining_spicy).contains(true)) {
                Spicy = true;
            }
        }

        if (combinedSelections.containsKey(R.string.dining_vegan)) {
            // The size check matters here: an empty list contains no false, so without it an empty
            // list would mark the meal vegan. Example: [true, true] sets Vegan, while [true,
            // false] does not.
            if (combinedSelections.get(R.string.dining_vegan).size() > 0 && !combinedSelections.get(R.string.dining_vegan).contains(false)) {
                Vegan = true;
            }
        }

        if (combinedSelections.containsKey(R.string.dining_vegetarian)) {
            if (combinedSelections.get(R.string.dining_vegetarian).size() > 0 && !combinedSelections.get(R.string.dining_vegetarian).contains(false)) {
                Vegetarian = true;
            }
        }

        if (combinedSelections.containsKey(R.string.dining_kosher)) {
            if (combinedSelections.get(R.string.dining_kosher).size() > 0 && !combinedSelections.get(R.string.dining_kosher).contains(false)) {
                Kosher = true;
            }
        }

        if (combinedSelections.containsKey(R.string.dining_halal)) {
            if (combinedSelections.get(R.string.dining_halal).size() > 0 && !combinedSelections.get(R.string.dining_halal).contains(false)) {
                Halal = true;
            }
        }

        if (combinedSelections.containsKey(R.string.dining_low_sodium)) {
            if (combinedSelections.get(R.string.dining_low_sodium).size() > 0 && !combinedSelections.get(R.string.dining_low_sodium).contains(false)) {
                LowSodium = true;
            }
        }
    }

    /**
     * Flags are public and may be set to null, so each getter reads null as false.
     */
    @KeepForBindingOrReflection
    public Boolean getHalal() {
        return Halal != null && Halal;
    }

    @KeepForBindingOrReflection
    public int getHalalImage() {
        return R.drawable.icon_dining_halal;
    }

    @KeepForBindingOrReflection
    public Boolean getKosher() {
        return Kosher != null && Kosher;
    }

    @KeepForBindingOrReflection
    public int getKosherImage() {
        return R.drawable.icon_dining_kosher;
    }

    @KeepForBindingOrReflection
    public Boolean getLowSodium() {
        return LowSodium != null && LowSodium;
    }

    @KeepForBindingOrReflection
    public int getLowSodiumImage() {
        return R.drawable.icon_dining_lowsodium;
    }

    @KeepForBindingOrReflection
    public Boolean getSpicy() {
        return Spicy != null && Spicy;
    }

    @KeepForBindingOrReflection
    public int getSpicyImage() {
        return R.drawable.icon_dining_spicy;
    }

    @KeepForBindingOrReflection
    public Boolean getVegan() {
        return Vegan != null && Vegan;
    }

    @KeepForBindingOrReflection
    public int getVeganImage() {
        return R.drawable.icon_dining_vegan;
    }

    @KeepForBindingOrReflection
    public Boolean getVegetarian() {
        return Vegetarian != null && Vegetarian;
    }

    @KeepForBindingOrReflection
    public int getVegetarianImage() {
        return R.drawable.icon_dining_vegetarian;
    }

    /**
     * Returns an empty list when no flag is set; otherwise the names of the set flags in the order
     * spicy, vegan, vegetarian, kosher, halal, low sodium, each formatted from its string
     * resource.
     */
    ArrayList<String> getDietNames() {
        ArrayList<String> diets = new ArrayList<>();

        if (Spicy != null && Spicy) {
            diets.add(StringUtils.formatResourceForUser(R.string.dining_spicy));
        }

        if (Vegan != null && Vegan) {
            diets.add(StringUtils.formatResourceForUser(R.string.dining_vegan));
        }

        if (Vegetarian != null && Vegetarian) {
            diets.add(StringUtils.formatResourceForUser(R.string.dining_vegetarian));
        }

        if (Kosher != null && Kosher) {
            diets.add(StringUtils.formatResourceForUser(R.string.dining_kosher));
        }

        if (Halal != null && Halal) {
            diets.add(StringUtils.formatResourceForUser(R.string.dining_halal));
        }

        if (LowSodium != null && LowSodium) {
            diets.add(StringUtils.formatResourceForUser(R.string.dining_low_sodium));
        }

        return diets;
    }

    /**
     * Always holds six entries, one per diet, with each field's raw value, so a field set to null
     * maps to null rather than false.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, Boolean> toIdMap() {
        HashMap<Integer, Boolean> dietaryAttributeIDs = new HashMap<>();

        dietaryAttributeIDs.put(R.string.dining_spicy, Spicy);
        dietaryAttributeIDs.put(R.string.dining_vegan, Vegan);
        dietaryAttributeIDs.put(R.string.dining_vegetarian, Vegetarian);
        dietaryAttributeIDs.put(R.string.dining_kosher, Kosher);
        dietaryAttributeIDs.put(R.string.dining_halal, Halal);
        dietaryAttributeIDs.put(R.string.dining_low_sodium, LowSodium);

        return dietaryAttributeIDs;
    }

    /**
     * Treats null as false for each flag, so it is true exactly when getDietNames would return a
     * non-empty list.
     */
    public boolean hasAnyDiet() {
        return (Spicy != null && Spicy) || (Vegan != null && Vegan) || (Vegetarian != null && Vegetarian) || (Kosher != null && Kosher) || (Halal != null && Halal) || (LowSodium != null && LowSodium);
    }

    public Boolean Halal = false;
    public Boolean Kosher = false;
    public Boolean LowSodium = false;
    public Boolean Spicy = false;
    public Boolean Vegan = false;
    public Boolean Vegetarian = false;
}

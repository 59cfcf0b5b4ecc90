/*
 * Turns per-allergen lists of booleans, keyed by string resource id, into eight allergen flags,
 * one per allergen; a flag becomes true when any entry in its list is true. Binding getters read
 * the flags as plain true or false and give a fixed icon drawable for each allergen.
 * getAllergenNames builds display names for the set flags, and toIdMap maps each resource id back
 * to its flag's value.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("CanBeFinal")
public class CommonAllergensUIModel {
    public CommonAllergensUIModel() {
    }

    /**
     * A null map leaves every flag false, and so does a key that is absent. Example: a dairy list
     * [false, true] sets Dairy, while [false, false] or an empty list leaves it false.
     */
    public CommonAllergensUIModel(HashMap<Integer, ArrayList<Boolean>> combinedSelections) {
        if (combinedSelections == null) {
            return;
        }
        // contains(true) makes a single true entry enough, so one selection with the allergen
        // marks the whole model.
        if (combinedSelections.containsKey(R.string.dining_dairy) && combinedSelections.get(R.string.dining_dairy).contains(true)) {
            Dairy = true;
        }
        if (combinedSelections.containsKey(R.string.dining_soy) && combinedSelections.get(R.string.dining_soy).contains(true)) {
            Soy = true;
        }
        if (combinedSelections.containsKey(R.string.dining_egg) && combinedSelections.get(R.string.dining_egg).contains(true)) {
            Egg = true;
        }
        if (combinedSelections.containsKey(R.string.dining_wheat) && combinedSelections.get(R.string.dining_wheat).contains(true)) {
            Wheat = true;
        }
        if (combinedSelections.containsKey(R.string.dining_treenut) && combinedSelections.get(R.string.dining_treenut).contains(true)) {
            Treenut = true;
        }
        if (combinedSelections.containsKey(R.string.dining_peanut) && combinedSelections.get(R.string.dining_peanut).contains(true)) {
            Peanut = true;
        }
        if (combinedSelections.containsKey(R.string.dining_fish) && combinedSelections.get(R.string.dining_fish).contains(true)) {
            Fish = true;
        }
        if (combinedSelections.containsKey(R.string.dining_shellfish) && combinedSelections.get(R.string.dining_shellfish).contains(true)) {
            Shellfish = true;
        }
    }

    /**
     * The public fields may hold null, so each flag getter treats null as false rather than
     * unboxing it.
     */
    @KeepForBindingOrReflection
    public Boolean getDairy() {
        return Dairy != null && Dairy;
    }

    /**
     * Icon getters return the same drawable id whatever the flag's value; the view decides whether
     * to show it.
     */
    @KeepForBindingOrReflection
    public int getDairyImage() {
        return R.drawable.icon_dining_milk;
    }

    @KeepForBindingOrReflection
    public Boolean getEgg() {
        return Egg != null && Egg;
    }

    @KeepForBindingOrReflection
    public int getEggImage() {
        return R.drawable.icon_dining_eggs;
    }

    @KeepForBindingOrReflection
    public Boolean getFish() {
        return Fish != null && Fish;
    }

    @KeepForBindingOrReflection
    public int getFishImage() {
        return R.drawable.icon_dining_fish;
    }

    @KeepForBindingOrReflection
    public Boolean getPeanut() {
        return Peanut != null && Peanut;
    }

    @KeepForBindingOrReflection
    public int getPeanutImage() {
        return R.drawable.icon_dining_peanuts;
    }

    @KeepForBindingOrReflection
    public Boolean getShellfish() {
        return Shellfish != null && Shellfish;
    }

    @KeepForBindingOrReflection
    public int getShellfishImage() {
        return R.drawable.icon_dining_shellfish;
    }

    @KeepForBindingOrReflection
    public Boolean getSoy() {
        return Soy != null && Soy;
    }

    @KeepForBindingOrReflection
    public int getSoyImage() {
        return R.drawable.icon_dining_soy;
    }

    @KeepForBindingOrReflection
    public Boolean getTreenut() {
        return Treenut != null && Treenut;
    }

    @KeepForBindingOrReflection
    public int getTreenutImage() {
        return R.drawable.icon_dining_treenuts;
    }

    @KeepForBindingOrReflection
    public Boolean getWheat() {
        return Wheat != null && Wheat;
    }

    @KeepForBindingOrReflection
    public int getWheatImage() {
        return R.drawable.icon_dining_wheat;
    }

    /**
     * Returns an empty list when no flag is set. The names follow a fixed order (dairy, egg, fish,
     * peanut, treenut, shellfish, soy, wheat), which differs from the constructor's order; each
     * name comes from StringUtils.formatResourceForUser applied to the same string resource used
     * as the map key.
     */
    ArrayList<String> getAllergenNames() {
        ArrayList<String> allergens = new ArrayList<>();

        if (Dairy != null && Dairy) {
            allergens.add(StringUtils.formatResourceForUser(R.string.dining_dairy));
        }

        if (Egg != null && Egg) {
            allergens.add(StringUtils.formatResourceForUser(R.string.dining_egg));
        }

        if (Fish != null && Fish) {
            allergens.add(StringUtils.formatResourceForUser(R.string.dining_fish));
        }

        if (Peanut != null && Peanut) {
            allergens.add(StringUtils.formatResourceForUser(R.string.dining_peanut));
        }

        if (Treenut != null && Treenut) {
            allergens.add(StringUtils.formatResourceForUser(R.string.dining_treenut));
        }

        if (Shellfish != null && Shellfish) {
            allergens.add(StringUtils.formatResourceForUser(R.string.dining_shellfish));
        }

        if (Soy != null && Soy) {
            allergens.add(StringUtils.formatResourceForUser(R.string.dining_soy));
        }

        if (Wheat != null && Wheat) {
            allergens.add(StringUtils.formatResourceForUser(R.string.dining_wheat));
        }

        return allergens;
    }

    /**
     * Always puts all eight resource ids, each with its field's raw value, so unset allergens map
     * to false and a field set to null maps to null.
     */
    public HashMap<Integer, Boolean> toIdMap() {
        HashMap<Integer, Boolean> allergenIDs = new HashMap<>();

        allergenIDs.put(R.string.dining_dairy, Dairy);
        allergenIDs.put(R.string.dining_soy, Soy);
        allergenIDs.put(R.string.dining_egg, Egg);
        allergenIDs.put(R.string.dining_wheat, Wheat);
        allergenIDs.put(R.string.dining_treenut, Treenut);
        allergenIDs.put(R.string.dining_peanut, Peanut);
        allergenIDs.put(R.string.dining_fish, Fish);
        allergenIDs.put(R.string.dining_shellfish, Shellfish);

        return allergenIDs;
    }

    /**
     * Each flag starts as false, so a model built with the empty constructor reports no allergens.
     */
    public Boolean Dairy = false;
    public Boolean Egg = false;
    public Boolean Fish = false;
    public Boolean Peanut = false;
    public Boolean Shellfish = false;
    public Boolean Soy = false;
    public Boolean Treenut = false;
    public Boolean Wheat = false;
}

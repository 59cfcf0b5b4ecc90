/*
 * Tracks a user's pending dining tray: item selections are grouped per meal id in a sorted map of
 * MealSelectionUIModel entries, added, replaced and removed by meal id, and counted across all
 * meals. Ordering flags, note, vendor and tray nutrition travel alongside for data binding.
 * attachCatalog only touches meals already in the map, so selections added after it is called do
 * not get catalog details.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.DiningVendorEnum;
import com.brivitra.bedside.utilities.DiningUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

@SuppressWarnings({"WeakerAccess", "unused"})
public class UserSelectionsUIModel {
    public String Id;
    // TreeMap keeps meals in ascending id order, so getMealSelections returns them in that order;
    // every method here tolerates this field being set to null.
    public TreeMap<Integer, MealSelectionUIModel> MealSelections = new TreeMap<Integer, MealSelectionUIModel>();
    public String Note;
    public DiningVendorEnum VendorName;
    public DynamicNutritionInformationUIModel TrayNutrition;
    public String EndpointURL;

    public String OrderingMessage;
    public boolean SupportsOrderComment; // Whether order comments are enabled
    public boolean SupportsOrdering; // Whether ordering is enabled

    public void addItemSelection(ItemSelectionUIModel itemSelection, ItemUIModel item, int mealId) {
        if (MealSelections == null) return;

        // The first item for a meal id creates its MealSelectionUIModel; later items join the
        // existing one.
        if (MealSelections.containsKey(mealId)) {
            MealSelections.get(mealId).addItem(itemSelection, item);
        } else {
            MealSelectionUIModel meal = new MealSelectionUIModel(itemSelection, item, mealId);
            MealSelections.put(mealId, meal);
        }
    }

    public void clearSelections() {
        if (MealSelections != null)
            MealSelections.clear();
        // Clearing also drops the order note, so a cleared tray starts with no comment.
        setNote(null);
    }

    // Looks up by the selection's own meal id; returns null when the map or the selection is null
    // or no meal has that id.
    public MealSelectionUIModel getMealSelectionFor(ItemSelectionUIModel itemSelection) {
        if (MealSelections != null && itemSelection != null) {
            return MealSelections.get(itemSelection.getMealId());
        } else {
            return null;
        }
    }

    public MealSelectionUIModel getMealSelectionAt(int mealId) {
        if (MealSelections == null) return null;

        return MealSelections.get(mealId);
    }

    @KeepForBindingOrReflection
    public boolean doesSupportOrderComment() { // for data binding
        // Comments are offered only when ordering itself is enabled; for example,
        // SupportsOrderComment true with SupportsOrdering false gives false.
        return SupportsOrdering && SupportsOrderComment;
    }

    // Sums the sizes of each meal's item list, skipping null lists; for example, meals holding 2
    // and 3 items give 5.
    public int getItemSelectionCount() {
        int count = 0;
        if (MealSelections != null) {
            Collection<MealSelectionUIModel> values = MealSelections.values();
            if (values != null) {
                for (MealSelectionUIModel m : MealSelections.values()) {
                    ArrayList<ItemSelectionUIModel> items = m.getItemSelectionUIModels();
                    if (items != null) {
                        count += items.size();
                    }
                }
            }
        }

        return count;
    }

    public void removeItemSelection(ItemSelectionUIModel itemSelection, int mealId) {
        if (MealSelections == null) return;

        MealSelectionUIModel meal = MealSelections.get(mealId);
        if (meal != null) {
            meal.removeItem(itemSelection);
            // Meals left empty are dropped, so the map holds only meals with at least one
            // selection and the meal list shown by binding stays in step.
            if (meal.isItemSelectionsEmpty()) {
                MealSelections.remove(mealId);
            }
        }
    }

    public void replaceItemSelection(ItemSelectionUIModel oldSelection, ItemSelectionUIModel newSelection, ItemUIModel item, int mealId) {
        if (MealSelections == null) return;

        MealSelectionUIModel meal = MealSelections.get(mealId);
        // A replacement for a meal id with no entry is ignored; no meal is created.
        if (meal != null) {
            meal.replaceItem(oldSelection, newSelection, item);
        }

    }

    @KeepForBindingOrReflection
    public ArrayList<MealSelectionUIModel> getMealSelections() {
        if (MealSelections == null) {
            return new ArrayList<>();
        }
        // Returns a new list each call, so callers changing it do not change the map.
        return new ArrayList<>(MealSelections.values());
    }

    @KeepForBindingOrReflection
    public String getNote() { // for data binding
        return Note;
    }

    @KeepForBindingOrReflection
    public ArrayList<DiningNutritionUIModel> getNutritionIcons() { // for data binding
        // Rebuilt from TrayNutrition on every call.
        return DiningUtils.buildNutritionWarnings(TrayNutrition);
    }

    @KeepForBindingOrReflection
    public DynamicNutritionInformationUIModel getTrayNutrition() { // for data binding
        return TrayNutrition;
    }

    public void setId(String id) {
        Id = id;
    }

    @KeepForBindingOrReflection
    public boolean hasItemSelections() { // for data binding
        return getItemSelectionCount() > 0;
    }

    // Copies the catalog's food category details onto the meal selections with matching ids.
    public void attachCatalog(DiningCatalogUIModel modelCatalog) {
        if (modelCatalog != null && modelCatalog.getFoodCategoryUIModels() != null && MealSelections != null) {
            for (FoodCategoryUIModel c : modelCatalog.getFoodCategoryUIModels()) {
                MealSelectionUIModel m = MealSelections.get(c.Id);
                if (m != null) {
                    m.copyFromFoodCategory(c);
                }
            }
        }
    }

    public void setNote(String note) {
        Note = note;
    }
}

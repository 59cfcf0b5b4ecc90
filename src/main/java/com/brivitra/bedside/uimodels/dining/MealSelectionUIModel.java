package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * UI model class for a meal selection in an order.
 */
public class MealSelectionUIModel {
    /**
     * Items and ItemModels are parallel lists, where index i in each describes the same selection.
     * Every mutator below changes both at the same position.
     */
    public ArrayList<ItemSelectionUIModel> Items = new ArrayList<>();
    public ArrayList<ItemUIModel> ItemModels = new ArrayList<>();
    public int MealId;
    public String MealName;
    public String AllergyOrderId;
    public List<DiningDeliveryTimeUIModel> DeliveryTimes = new ArrayList<>();
    public String SelectedDeliveryTimeId;
    public String DietOrderId;

    /**
     * Default constructor.
     */
    public MealSelectionUIModel() {}

    /**
     * Constructor.
     *
     * @param foodCategoryUIModel Food category UI model used to initialize identity.
     */
    public MealSelectionUIModel(FoodCategoryUIModel foodCategoryUIModel) {
        // Only the id is taken from the category; copyFromFoodCategory fills in the name, order
        // ids and delivery times.
        this.MealId = foodCategoryUIModel.Id;
    }

    /**
     * Constructor.
     *
     * @param itemSelectionUIModel Model containing user selections for this meal
     * @param itemUIModel          Item model belonging to the selection
     * @param mealId               Meal id
     */
    public MealSelectionUIModel(ItemSelectionUIModel itemSelectionUIModel, ItemUIModel itemUIModel, int mealId) {
        this.MealId = mealId;
        addItem(itemSelectionUIModel, itemUIModel);
    }

    public void addItem(ItemSelectionUIModel itemSelectionUIModel, ItemUIModel itemUIModel) {
        if (this.Items != null && this.ItemModels != null) {
            this.Items.add(itemSelectionUIModel);
            this.ItemModels.add(itemUIModel);
        }
    }

    public ItemUIModel getItemUIModel(ItemSelectionUIModel itemSelectionUIModel) {
        if (this.Items != null && this.ItemModels != null) {
            // The selection must already be in Items. indexOf compares with equals, and a missing
            // entry yields -1, which makes get throw.
            int itemPosition = this.Items.indexOf(itemSelectionUIModel);
            return ItemModels.get(itemPosition);
        }
        return null;
    }

    /**
     * Get the name of an option by id.
     *
     * @param optionId Option identifier.
     * @return Option name when found, otherwise null.
     */
    public String getOptionName(String optionId) {
        if (ItemModels != null) {
            for (ItemUIModel itemUIModel : ItemModels) {
                if (itemUIModel.Choices != null) {
                    for (ChoiceUIModel choiceUIModel : itemUIModel.Choices) {
                        if (choiceUIModel.Options != null) {
                            for (OptionUIModel optionUIModel : choiceUIModel.Options) {
                                // The first matching option across all items wins. A null optionId
                                // never matches, so it returns null.
                                if (optionUIModel.Id != null && optionUIModel.Id.equals(optionId)) {
                                    return optionUIModel.Name;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public boolean isItemSelectionsEmpty() {
        return this.Items == null || this.Items.isEmpty();
    }

    public void removeItem(ItemSelectionUIModel itemSelectionUIModel) {
        if (this.Items != null && this.ItemModels != null) {
            // The selection must be present; otherwise remove(-1) throws before either list
            // changes.
            int itemPosition = this.Items.indexOf(itemSelectionUIModel);
            this.Items.remove(itemPosition);
            this.ItemModels.remove(itemPosition);
        }
    }

    /**
     * Replace an existing item selection and its item model at the same index.
     *
     * @param oldItemSelection The selection to replace.
     * @param newItemSelection The replacement selection.
     * @param newItemModel     The replacement item model.
     */
    public void replaceItem(ItemSelectionUIModel oldItemSelection, ItemSelectionUIModel newItemSelection, ItemUIModel newItemModel) {
        if (this.Items != null && this.ItemModels != null) {
            // The old selection must be present; otherwise set(-1, ...) throws and neither list
            // changes.
            int itemPosition = this.Items.indexOf(oldItemSelection);
            this.Items.set(itemPosition, newItemSelection);
            this.ItemModels.set(itemPosition, newItemModel);
        }
    }

    public void copyFromFoodCategory(FoodCategoryUIModel foodCategory) {
        this.MealName = foodCategory.Name;
        this.AllergyOrderId = foodCategory.AllergyOrderId;
        this.DietOrderId = foodCategory.DietOrderId;
        this.SelectedDeliveryTimeId = foodCategory.SelectedDeliveryTimeId;
        // The category's list object is shared, not copied, so changes to one are visible in the
        // other.
        this.DeliveryTimes = foodCategory.DeliveryTimes;
    }

    /**
     * Return delivery times that are still available based on latest order time.
     *
     * @return List of delivery time labels that can still be selected.
     */
    @KeepForBindingOrReflection
    public ArrayList<String> getDeliveryTimeStrings() {
        ArrayList<String> times = new ArrayList<>();
        if (this.DeliveryTimes != null) {
            for (DiningDeliveryTimeUIModel deliveryTime : this.DeliveryTimes) {
                Date orderBy = deliveryTime.getLatestOrderTime();
                // Only times whose order cutoff is strictly after now are listed, and times with
                // no cutoff are never listed. The result is recomputed on every call, so entries
                // drop off as cutoffs pass.
                if (orderBy != null && orderBy.after(new Date())) {
                    times.add(deliveryTime.getTime());
                }
            }
        }
        return times;
    }

    @KeepForBindingOrReflection
    public int getId() {
        return MealId;
    }

    @KeepForBindingOrReflection
    public ArrayList<ItemSelectionUIModel> getItemSelectionUIModels() {
        // This returns the live list, so callers that modify it also break the pairing with
        // ItemModels.
        return Items;
    }

    @KeepForBindingOrReflection
    public String getMealName() {
        return this.MealName;
    }

    /**
     * Set the selected delivery time id by matching label.
     *
     * @param time Delivery time label selected by the user.
     */
    public void selectDeliveryTime(String time) {
        if (DeliveryTimes != null) {
            for (DiningDeliveryTimeUIModel deliveryTime : DeliveryTimes) {
                // The first time with a matching label wins. If none matches, the previous
                // SelectedDeliveryTimeId is kept.
                if (deliveryTime.Time != null && deliveryTime.Time.equals(time)) {
                    this.SelectedDeliveryTimeId = deliveryTime.Id;
                    return;
                }
            }
        }
    }

    @KeepForBindingOrReflection
    public boolean hasDeliveryTimes() {
        return DeliveryTimes != null ? !DeliveryTimes.isEmpty() : false;
    }

    @KeepForBindingOrReflection
    public boolean hasItemSelections() {
        return Items != null && Items.size() > 0;
    }
}

/*
 * Carries one menu category with its items, note, ordering flag, delivery times and order ids, and
 * derives its display state from them. The background colour follows whether the category was
 * already ordered.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FoodCategoryUIModel {

    public Integer Id;

    public String Name;

    public String Note;

    public boolean CanOrder;

    /**
     * Marks a category that was already ordered; isAlreadyOrdered reads it and getBackgroundColor
     * turns the category gray.
     */
    public boolean AlreadySelected;

    public ArrayList<ItemUIModel> Items = new ArrayList<>();

    public List<DiningDeliveryTimeUIModel> DeliveryTimes;

    public String DietOrderId;

    public String AllergyOrderId;

    public String SelectedDeliveryTimeId;

    public Date ServiceDate;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    @KeepForBindingOrReflection
    public boolean canOrder() {
        return CanOrder;
    }

    @KeepForBindingOrReflection
    public ArrayList<ItemUIModel> getItemUIModels() {
        return Items;
    }

    @KeepForBindingOrReflection
    public String getName() {
        return Name;
    }

    @KeepForBindingOrReflection
    public String getNote() {
        return Note;
    }

    @KeepForBindingOrReflection
    public int getBackgroundColor() {
        // Already-ordered categories return gray_500 and all others return blue_gray_500; both are
        // colour resource ids, not colour values.
        if(isAlreadyOrdered()){
            return R.color.gray_500;
        } else {
            return R.color.blue_gray_500;
        }
    }

    @KeepForBindingOrReflection
    public boolean hasItems() {
        // True for any non-null list, including an empty one, and Items starts out as an empty
        // list.
        return Items != null;
    }

    @KeepForBindingOrReflection
    public boolean hasName() {
        return Name != null;
    }

    @KeepForBindingOrReflection
    public boolean hasNote() {
        return Note != null;
    }

    @KeepForBindingOrReflection
    public boolean isAlreadyOrdered() {
        return AlreadySelected;
    }
}

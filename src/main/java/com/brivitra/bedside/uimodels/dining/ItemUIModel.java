package com.brivitra.bedside.uimodels.dining;

import android.graphics.Bitmap;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.types.ImageSource;
import com.brivitra.bedside.utilities.DiningUtils;
import com.brivitra.bedside.utilities.media.ImageManager;

import java.util.ArrayList;

/**
 * UI model class for food item data and related options/nutrition.
 */
public class ItemUIModel implements ImageSource {
    public String Id;
    public String Name;
    public String Note;
    public NutritionUIModel Nutrition;
    public ArrayList<ChoiceUIModel> Choices;
    public String ImageURL;
    public DynamicNutritionInformationUIModel CompleteNutrition;

    public String getId() {
        return Id;
    }

    /**
     * Create and store a dynamic nutrition model for this item.
     *
     * @return Newly created nutrition model.
     */
    public DynamicNutritionInformationUIModel createCompleteNutrition() {
        // The new model is built from this item and stored on it, replacing any earlier one;
        // getCompleteNutrition and getNutritionIcons read the stored copy.
        DynamicNutritionInformationUIModel completeNutrition = new DynamicNutritionInformationUIModel(this);
        setCompleteNutrition(completeNutrition);
        return completeNutrition;
    }

    public void setCompleteNutrition(DynamicNutritionInformationUIModel completeNutrition) {
        CompleteNutrition = completeNutrition;
    }

    /**
     * Check whether all choices met their minimum/maximum requirements.
     *
     * @return True if the item can be ordered.
     */
    @KeepForBindingOrReflection
    public boolean canOrder() {
        // A null Choices list puts no limits on the item, so it can always be ordered.
        if (Choices != null) {
            for (ChoiceUIModel choice : Choices) {
                //No maximum: meeting the minimum is enough for this choice.
                if (choice.CheckedCount >= choice.MinimumAmount && choice.MaximumAmount == 0) {
                    continue;
                } else //If checked < min or checked > max then we can't order.
                    if (!(choice.CheckedCount >= choice.MinimumAmount && choice.CheckedCount <= choice.MaximumAmount)) {
                        return false;
                    }
            }
        }
        return true;
    }

    @KeepForBindingOrReflection
    public ArrayList<ChoiceUIModel> getChoiceUIModels() {
        // This never returns null. When Choices is null the fresh list is not stored, so adding to
        // it leaves the item unchanged.
        return (Choices != null ? Choices : new ArrayList<ChoiceUIModel>());
    }

    @KeepForBindingOrReflection
    public DynamicNutritionInformationUIModel getCompleteNutrition() {
        return CompleteNutrition;
    }

    /**
     * Same as {@link #getImageBitmap()}.
     */
    @KeepForBindingOrReflection
    public Bitmap getImage() {
        return getImageBitmap();
    }

    @KeepForBindingOrReflection
    @Override
    public Bitmap getImageBitmap() {
        // The image is looked up in ImageManager using the ImageURL as its key.
        return ImageManager.getBitmap(getLabel());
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
    public ArrayList<DiningNutritionUIModel> getNutritionIcons() {
        return DiningUtils.buildNutritionWarnings(CompleteNutrition);
    }

    @KeepForBindingOrReflection
    public NutritionUIModel getNutritionUIModel() {
        return Nutrition;
    }

    @KeepForBindingOrReflection
    public ArrayList<OptionUIModel> getOptionUIModels() {
        // Options are flattened in choice order, and choices with null Options add nothing.
        ArrayList<OptionUIModel> optionUIModels = new ArrayList<>();
        //Create options list from choices.
        if (Choices != null) {
            for (ChoiceUIModel choice : Choices) {
                if (choice.Options != null) {
                    for (OptionUIModel option : choice.Options) {
                        optionUIModels.add(option);
                    }
                }
            }
        }
        return optionUIModels;
    }

    @KeepForBindingOrReflection
    public boolean hasImage() {
        // An empty URL counts as no image, whereas hasNote treats an empty note as present.
        return ImageURL != null && !ImageURL.isEmpty();
    }

    @KeepForBindingOrReflection
    public boolean hasNote() {
        return Note != null;
    }

    /**
     * Check if any nutrition information exists for the item.
     *
     * @return True if nutrition data is present on the item, its options or its complete nutrition.
     */
    @KeepForBindingOrReflection
    public boolean hasNutrition() {
        // The item's own Nutrition short-circuits the check even if it carries no nutrition
        // values.
        if (Nutrition != null) return true;
        if (getOptionUIModels() != null) {
            for (OptionUIModel option : getOptionUIModels()) {
                // An option counts only if it has nutrition values or at least one CBORD nutrient.
                if ((option.getNutrition() != null && option.getNutrition().getNutritionValuesUIModel() != null) || option.hasCBORDNutrition()) {
                    return true;
                }
            }
        }
        return CompleteNutrition != null && (CompleteNutrition.hasNutrition() || CompleteNutrition.hasCBORDNutrition());
    }

    @KeepForBindingOrReflection
    public boolean hasOptions() {
        return Choices != null && !Choices.isEmpty();
    }

    @Override
    public String getLabel() {
        return ImageURL;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void setLabel(String label) {
    }
}

/*
 * Static helpers for the dining screen: they build the room-service order XML from a meal
 * selection, show a short-lived label bubble beside a tapped dietary icon, and keep running
 * nutrition totals as options are added or removed. initialize must run first, because the
 * activity and bubble views it stores are static state that every bubble method reads. A bubble
 * shown by showBubble goes through updateBubbleText, placeBubbleFor, placeBubble,
 * placeBubbleAtBestPoint (falling back to placeBubbleAtCorners) and then fadeBubble. Nutrition
 * changes go through applyNutritionInformation with the adder or remover singleton, which then
 * calls applyNutritionValues with the matching value operation.
 */
package com.brivitra.bedside.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.uimodels.dining.CommonAllergensUIModel;
import com.brivitra.bedside.uimodels.dining.DietaryInformationUIModel;
import com.brivitra.bedside.uimodels.dining.DiningCatalogUIModel;
import com.brivitra.bedside.uimodels.dining.DiningNutritionUIModel;
import com.brivitra.bedside.uimodels.dining.DynamicNutritionInformationUIModel;
import com.brivitra.bedside.uimodels.dining.ExtraNutrientUIModel;
import com.brivitra.bedside.uimodels.dining.FoodCategoryUIModel;
import com.brivitra.bedside.uimodels.dining.ItemSelectionUIModel;
import com.brivitra.bedside.uimodels.dining.ItemUIModel;
import com.brivitra.bedside.uimodels.dining.MealSelectionUIModel;
import com.brivitra.bedside.uimodels.dining.NutritionUIModel;
import com.brivitra.bedside.uimodels.dining.NutritionValuesUIModel;
import com.brivitra.bedside.uimodels.dining.OptionUIModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DiningUtils {
    /**
     * Maps a drawable id to the string id of its label. It is empty until the first getIconLabel
     * call fills it.
     */
    private static final SparseIntArray iconLabels = new SparseIntArray();
    /**
     * Set only by initialize. Content-frame lookups and animation loading both read it, so bubble
     * methods called before initialize hit a null reference.
     */
    private static Activity activity;
    /**
     * Overlay inflated from the bubble layout and added to the content frame. It is the area the
     * bubble must fit inside, and its center is the point placement aims for.
     */
    private static FrameLayout bubbleView;
    /**
     * Label inside the overlay. It is moved with setX/setY, measured for placement, and animated
     * to fade in and out.
     */
    private static TextView bubbleText;

    /**
     * Inflates with a null parent, so the overlay gets default layout params from addView. Because
     * it is added last, it draws above the existing content. The label starts GONE so nothing
     * shows before the first tap. A second call adds another overlay, and the static fields then
     * point to the newest one.
     */
    public static void initialize(Activity activity) {
        DiningUtils.activity = activity;
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup content = (ViewGroup) DiningUtils.activity.findViewById(Window.ID_ANDROID_CONTENT);
        bubbleView = (FrameLayout) inflater.inflate(R.layout.dining_icon_bubble_popup, null);
        content.addView(bubbleView);
        bubbleText = (TextView) bubbleView.findViewById(R.id.icon_info_bubble);
        bubbleText.setVisibility(View.GONE);
    }

    /**
     * Builds the order as one string by concatenation, with attribute values inserted exactly as
     * their toString gives them. Quantities are summed per option Id across every item in the
     * meal, so an option chosen in two items becomes a single Item element. For example, option A
     * with quantity 1 in item one and quantity 2 in item two yields Quantity="3".
     */
    public static String buildRoomServiceOrderXml(MealSelectionUIModel selectedMealUIModel) {
        String xmlOrder = "";
        xmlOrder += "<CBORDRoomServiceOrder>";
        xmlOrder += "<Meal Id=\"" + selectedMealUIModel.MealId + "\" DietOrderId=\"" + selectedMealUIModel.DietOrderId + "\" AllergyOrderId=\"" + selectedMealUIModel.AllergyOrderId + "\" SelectedDeliveryTimeId=\"" + selectedMealUIModel.SelectedDeliveryTimeId + "\"> ";
        xmlOrder += "<SelectedItems> ";
        // Option Id mapped to its total quantity across all selected items of the meal.
        HashMap<String, Integer> xmlItems = new HashMap<String, Integer>();
        for (ItemSelectionUIModel itemSelectionUIModel : selectedMealUIModel.Items) {
            for (OptionUIModel foodChoiceUIModel : itemSelectionUIModel.getSelectedOptions()) {
                if (xmlItems.containsKey(foodChoiceUIModel.Id)) {
                    // Existing total plus this choice's quantity. Both are unboxed, so a null
                    // quantity would throw here.
                    xmlItems.put(foodChoiceUIModel.Id, xmlItems.get(foodChoiceUIModel.Id) + foodChoiceUIModel.Quantity );
                } else {
                    xmlItems.put(foodChoiceUIModel.Id,foodChoiceUIModel.Quantity);
                }
            }
        }
        // HashMap iteration order is unspecified, so the order of Item elements is not tied to the
        // order of selection.
        for (String id : xmlItems.keySet()) {
            xmlOrder += "<Item Id=\"" + id + "\" Quantity=\"" + xmlItems.get(id) + "\" /> ";
        }
        xmlOrder += "</SelectedItems> ";
        xmlOrder += "</Meal> ";
        xmlOrder += "</CBORDRoomServiceOrder>";

        return xmlOrder;
    }

    /**
     * Fallback candidates for when neither centered spot fits: below-left, below-right, above-left
     * and above-right of the tapped view, each 20 px clear of it. The left candidates put the
     * bubble's right edge on x1, and the right candidates put its left edge on x2. If none fits,
     * the result is ignored and the bubble keeps its previous position.
     */
    private static void placeBubbleAtCorners(int x1, int x2, int y1, int y2) {
        Point[] possibilities = new Point[4];

        possibilities[0] = new Point(x1 - bubbleText.getMeasuredWidth(),
                y2 + 20);

        possibilities[1] = new Point(x2,
                y2 + 20);

        possibilities[2] = new Point(x1 - bubbleText.getMeasuredWidth(),
                y1 - bubbleText.getMeasuredHeight() - 20);

        possibilities[3] = new Point(x2,
                y1 - bubbleText.getMeasuredHeight() - 20);
        placeBubbleAtBestPoint(possibilities);
    }

    /**
     * Rectangle the bubble would cover with its top-left corner at points[index], sized by the
     * label's last measurement.
     */
    private static Rect getBubbleRect(Point[] points, int index) {
        return new Rect(points[index].x,
                points[index].y,
                points[index].x + bubbleText.getMeasuredWidth(),
                points[index].y + bubbleText.getMeasuredHeight());
    }

    /**
     * Considers only candidates whose whole rectangle lies inside the overlay's content-relative
     * bounds, and picks the one whose center is nearest the overlay center. The label is moved on
     * every improvement, so the last move is the best point. The strict comparison keeps the
     * earlier candidate on a tie. With distances 300 and 120, both fitting, the second wins.
     * Returns false and moves nothing if no candidate fits.
     */
    private static boolean placeBubbleAtBestPoint(Point[] points) {
        int bestDistance = Integer.MAX_VALUE;
        boolean foundGoodPlacement = false;
        // Overlay bounds in the same content-relative space as the candidate points.
        Rect contentRect = getViewRectInContent(bubbleView);
        for (int i = 0; i < points.length; i++) {
            int distance = distanceToCenter(points[i].x + bubbleText.getMeasuredWidth() / 2, points[i].y + bubbleText.getMeasuredHeight() / 2);
            Rect rect = getBubbleRect(points, i);
            if (bestDistance > distance && contentRect.contains(rect)) {
                bubbleText.setX(points[i].x);
                bubbleText.setY(points[i].y);
                bestDistance = distance;
                foundGoodPlacement = true;
            }
        }
        return foundGoodPlacement;
    }

    /**
     * Euclidean distance from (x, y) to the overlay center, taken as half its width and height
     * from its own top-left corner, truncated to int. For an 800x600 overlay, the point (400, 100)
     * gives sqrt(0 + 200²) = 200.
     */
    private static int distanceToCenter(int x, int y) {
        return (int) (Math.sqrt(Math.pow(x - bubbleView.getWidth() / 2, 2) + Math.pow(y - bubbleView.getHeight() / 2, 2)));
    }


    /**
     * Converts the tapped view's screen rectangle into content-relative coordinates before
     * placing, so the bubble and the view are compared in one space.
     */
    private static void placeBubbleFor(final View selectedView) {
        Rect contentRect = getViewRectInContent(selectedView);

        placeBubble(contentRect.left, contentRect.right, contentRect.top, contentRect.bottom, selectedView);

        // start bubble animation after the bubble has been placed.
        fadeBubble();
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec, so the label takes its natural size. The measured
     * width and height used by every candidate depend on this. The label is tried centered above
     * the view and then centered below it. Only when both miss does it fall back to the four
     * corners. Example: x1 = 100, view width 60, bubble width 80 gives x = 130 - 40 = 90.
     */
    private static void placeBubble(int x1, int x2, int y1, int y2, View source) {
        bubbleText.measure(0, 0);
        if (!placeBubbleAtBestPoint(new Point[] {
                new Point(getCenteredX(x1, source) - bubbleText.getMeasuredWidth() / 2, y1 - bubbleText.getMeasuredHeight() - 20),
                new Point(getCenteredX(x1, source) - bubbleText.getMeasuredWidth() / 2, y2 + 20)
        })) {
            placeBubbleAtCorners(x1, x2, y1, y2);
        }
    }

    /**
     * Horizontal middle of source when its left edge is at startX. Example: 100 + 60/2 = 130.
     */
    private static int getCenteredX(int startX, View source) {
        return startX + source.getWidth() / 2;
    }

    /**
     * Subtracts the content frame's screen position from the view's screen rectangle. The result
     * uses the same origin as the overlay when the overlay sits at the content's top-left.
     * Example: content at screen (0, 75) and a view whose screen top is 200 gives top 125.
     */
    private static Rect getViewRectInContent(View view) {
        int[] contentLocation = new int[2];
        activity.findViewById(Window.ID_ANDROID_CONTENT).getLocationOnScreen(contentLocation);
        int xOffset = contentLocation[0];
        int yOffset = contentLocation[1];

        Rect viewRect = ViewUtils.getViewScreenRect(view);
        viewRect.offset(-xOffset, -yOffset);

        return viewRect;
    }

    /**
     * Changing GONE to INVISIBLE gives the label a layout without drawing it at rest. A ViewGroup
     * still draws a child that has an animation attached, so the label shows only while the fade
     * runs. clearAnimation drops any fade still running, so a quick second tap restarts the
     * timeline.
     */
    private static void fadeBubble() {
        bubbleText.setVisibility(View.INVISIBLE);
        bubbleText.requestLayout();
        bubbleText.clearAnimation();
        bubbleView.invalidate();


        Animation fadeOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
        // The fade-out waits 1250 ms and then runs for 500 ms. The bubble fades in over the first
        // 250 ms, holds, and is fully gone at 1750 ms.
        fadeOut.setStartOffset(1250);
        fadeOut.setDuration(500);

        Animation fadeIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        fadeIn.setDuration(250);

        // false lets each child animation keep its own interpolator. fillAfter keeps the final
        // alpha of 0 applied, so the label stays hidden after the set ends.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setFillAfter(true);
        animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        bubbleText.startAnimation(animation);
    }

    /**
     * Asks every item in every category to rebuild its complete nutrition. A null catalog or a
     * null category list returns at once, and a category with a null item list is skipped.
     */
    public static void resetItems(DiningCatalogUIModel catalog) {
        if (catalog == null || catalog.getFoodCategoryUIModels() == null) {
            return;
        }
        for (FoodCategoryUIModel foodCategoryUIModel : catalog.getFoodCategoryUIModels()) {
            if (foodCategoryUIModel.getItemUIModels() != null) {
                for (ItemUIModel itemUIModel : foodCategoryUIModel.getItemUIModels()) {
                    itemUIModel.createCompleteNutrition();
                }
            }
        }
    }

    /*
   Nutrition Warning Helpers
   */
    public static ArrayList<DiningNutritionUIModel> buildNutritionWarnings(DynamicNutritionInformationUIModel nutritionValue) {
        // Turns flags into icon and label pairs in a fixed order: eight common allergens, then six
        // dietary markers. Only set flags add an entry, so an option with no flags gives an empty
        // list. The allergen and dietary sub-models must both be non-null, because they are read
        // without checks.
        ArrayList<DiningNutritionUIModel> dietaryList = new ArrayList<DiningNutritionUIModel>();
        CommonAllergensUIModel commonAllergensUIModel = nutritionValue.getCommonAllergens();
        DietaryInformationUIModel dietaryInformationUIModel = nutritionValue.getDietaryInformation();

        if (commonAllergensUIModel.Dairy) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_milk, R.string.dining_dairy));
        }
        if (commonAllergensUIModel.Egg) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_eggs, R.string.dining_egg));
        }
        if (commonAllergensUIModel.Fish) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_fish, R.string.dining_fish));
        }
        if (commonAllergensUIModel.Peanut) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_peanuts, R.string.dining_peanut));
        }
        if (commonAllergensUIModel.Shellfish) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_shellfish, R.string.dining_shellfish));
        }
        if (commonAllergensUIModel.Soy) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_soy, R.string.dining_soy));
        }
        if (commonAllergensUIModel.Treenut) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_treenuts, R.string.dining_treenut));
        }
        if (commonAllergensUIModel.Wheat) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_wheat, R.string.dining_wheat));
        }

        // Dietary markers are appended after all the allergens, so allergens always come first in
        // the list.
        if (dietaryInformationUIModel.Halal) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_halal, R.string.dining_halal));
        }
        if (dietaryInformationUIModel.Kosher) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_kosher, R.string.dining_kosher));
        }
        if (dietaryInformationUIModel.LowSodium) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_lowsodium, R.string.dining_low_sodium));
        }
        if (dietaryInformationUIModel.Spicy) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_spicy, R.string.dining_spicy));
        }
        if (dietaryInformationUIModel.Vegan) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_vegan, R.string.dining_vegan));
        }
        if (dietaryInformationUIModel.Vegetarian) {
            dietaryList.add(new DiningNutritionUIModel(R.drawable.icon_dining_vegetarian, R.string.dining_vegetarian));
        }

        return dietaryList;
    }

    /**
     * Strategy run by applyNutritionInformation. Each implementation applies one option's
     * nutrition to the running totals in one direction.
     */
    public interface INutritionInformationOperation {
        void update(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel, String id, String name);
    }

    /**
     * Reverses what NutritionInformationAdder recorded. It must get the same nutrition model and
     * id that were used when the option was added, because every section subtracts exactly what
     * that model contributed.
     */
    public enum NutritionInformationRemover implements INutritionInformationOperation {
        INSTANCE;

        @Override
        public void update(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel, String id, String name) {
            updateIngredients(dynamicNutritionInformationUIModel, nutritionUIModel, id, null); //pass null since it's not needed for removal.
            updateUncommonAllergens(dynamicNutritionInformationUIModel, nutritionUIModel);
            updateCommonAllergens(dynamicNutritionInformationUIModel, nutritionUIModel);
            updateDietaryInformation(dynamicNutritionInformationUIModel, nutritionUIModel);
            updateNutritionValues(dynamicNutritionInformationUIModel, nutritionUIModel);
        }

        /**
         * Removes only the first slot keyed by id, so each earlier add is undone by one remove.
         * The loop breaks right after removing, so it never advances over the list it has just
         * changed. Nothing happens when the model lists no ingredients, which mirrors the adder
         * creating no slot in that case.
         */
        public void updateIngredients(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel, String id, String name) {
            if (nutritionUIModel.getIngredients() != null) {
                for (HashMap<String, BasicNameValuePair> slot : dynamicNutritionInformationUIModel.getIngredientsPerOption()) {
                    if (slot.containsKey(id)) {
                        dynamicNutritionInformationUIModel.getIngredientsPerOption().remove(slot);
                        break;
                    }
                }
            }
        }

        /**
         * Decrements each allergen's counter and drops the key once it falls below 1. For example,
         * 2 becomes 1 and stays, while 1 becomes 0 and is removed. Each allergen must already be
         * in the table, because a missing key gives null and fails on unboxing.
         */
        public void updateUncommonAllergens(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel) {
            if (nutritionUIModel.getUncommonAllergens() != null) {
                for (String allergy : nutritionUIModel.getUncommonAllergens()) {
                    dynamicNutritionInformationUIModel.UncommonAllergenTable.put(allergy, dynamicNutritionInformationUIModel.UncommonAllergenTable.get(allergy) - 1);
                    if(dynamicNutritionInformationUIModel.UncommonAllergenTable.get(allergy) < 1) {
                        dynamicNutritionInformationUIModel.UncommonAllergenTable.remove(allergy);
                    }
                }
            }
        }

        /**
         * toIdMap gives flag id to flag value. One matching Boolean is taken out of each id's
         * list, which undoes a single add.
         */
        public void updateCommonAllergens(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel) {
            if (nutritionUIModel.getCommonAllergensUIModel() != null) {
                subtractNutritionWarnings(nutritionUIModel.getCommonAllergensUIModel().toIdMap().entrySet(), dynamicNutritionInformationUIModel.CommonAllergensTable);
            }
        }

        public void updateDietaryInformation(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel) {
            if (nutritionUIModel.getDietaryInformationUIModel() != null) {
                subtractNutritionWarnings(nutritionUIModel.getDietaryInformationUIModel().toIdMap().entrySet(), dynamicNutritionInformationUIModel.DietaryInformationTable);
            }

        }

        public void updateNutritionValues(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel) {
            if (nutritionUIModel.getNutritionValuesUIModel() != null) {
                applyNutritionValues(dynamicNutritionInformationUIModel.getNutritionValuesUIModel(), nutritionUIModel.getNutritionValuesUIModel(), NutritionValueRemover.INSTANCE);
            }
        }

        /**
         * An entry with a null flag is removed as false, matching the adder's default.
         */
        private void subtractNutritionWarnings(Set<HashMap.Entry<Integer, Boolean>> set, HashMap<Integer, ArrayList<Boolean>> dataStructure) {
            // ArrayList.remove(Object) drops only the first equal element, so one true or one
            // false comes off per call and the list shrinks back by one. The id's list must exist,
            // because get would otherwise return null.
            for (HashMap.Entry<Integer, Boolean> entry : set) {
                Integer nameKey = entry.getKey();
                Boolean newValue = entry.getValue() != null ? entry.getValue() : Boolean.FALSE;
                if (newValue != null) {
                    dataStructure.get(nameKey).remove(newValue);
                }
            }
        }
    }

    /**
     * Records one option's contribution each time it is called. Adding the same option twice
     * counts it twice, and the remover takes away one contribution per call.
     */
    public enum NutritionInformationAdder implements INutritionInformationOperation {
        INSTANCE;

        @Override
        public void update(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel, String id, String name) {
            updateIngredients(dynamicNutritionInformationUIModel, nutritionUIModel, id, name);
            updateUncommonAllergens(dynamicNutritionInformationUIModel, nutritionUIModel);
            updateCommonAllergens(dynamicNutritionInformationUIModel, nutritionUIModel);
            updateDietaryInformation(dynamicNutritionInformationUIModel, nutritionUIModel);
            updateNutritionValues(dynamicNutritionInformationUIModel, nutritionUIModel);
        }

        /**
         * Adds one slot per call mapping id to the option name and its comma-joined ingredients.
         * For example, ["salt", "pepper"] becomes "salt, pepper".
         */
        public void updateIngredients(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel, String id, String name) {
            if (nutritionUIModel.getIngredients() != null) {
                BasicNameValuePair pair = new BasicNameValuePair(name, TextUtils.join(", ", nutritionUIModel.getIngredients()));
                HashMap<String, BasicNameValuePair> slot = new HashMap<>();
                slot.put(id, pair);
                dynamicNutritionInformationUIModel.getIngredientsPerOption().add(slot);
            }
        }

        /**
         * Counts how many added options carry each uncommon allergen: an absent key starts at 1
         * and a present one goes up by 1. The remover brings the count back down.
         */
        public void updateUncommonAllergens(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel) {
            if (nutritionUIModel.getUncommonAllergens() != null) {
                for (String allergy : nutritionUIModel.getUncommonAllergens()) {
                    if (!dynamicNutritionInformationUIModel.UncommonAllergenTable.containsKey(allergy)) {
                        dynamicNutritionInformationUIModel.UncommonAllergenTable.put(allergy, 1);
                    } else {
                        dynamicNutritionInformationUIModel.UncommonAllergenTable.put(allergy, dynamicNutritionInformationUIModel.UncommonAllergenTable.get(allergy) + 1);
                    }
                }
            }
        }

        /**
         * Appends one Boolean per added option to each flag id's list, so the list length equals
         * the number of contributing options.
         */
        public void updateCommonAllergens(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel) {
            if (nutritionUIModel.getCommonAllergensUIModel() != null) {
                addNutritionWarnings(nutritionUIModel.getCommonAllergensUIModel().toIdMap().entrySet(), dynamicNutritionInformationUIModel.CommonAllergensTable, false);
            }
        }

        public void updateDietaryInformation(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel) {
            if (nutritionUIModel.getDietaryInformationUIModel() != null) {
                addNutritionWarnings(nutritionUIModel.getDietaryInformationUIModel().toIdMap().entrySet(), dynamicNutritionInformationUIModel.DietaryInformationTable, false);
            }
        }

        /**
         * Creates the totals model the first time an option brings values. Without it,
         * applyNutritionValues would see a null current model and do nothing.
         */
        public void updateNutritionValues(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel) {
            if (nutritionUIModel.getNutritionValuesUIModel() != null) {

                if (dynamicNutritionInformationUIModel.getNutritionValuesUIModel() == null) {
                    dynamicNutritionInformationUIModel.NutritionValues = new NutritionValuesUIModel();
                }

                applyNutritionValues(dynamicNutritionInformationUIModel.getNutritionValuesUIModel(), nutritionUIModel.getNutritionValuesUIModel(), NutritionValueAdder.INSTANCE);
            }
        }

        /**
         * A null flag is stored as defaultValue, and both callers pass false, which matches what
         * the remover takes away for a null. A new id gets a one-element list, and an existing
         * id's list grows by one.
         */
        private void addNutritionWarnings(Set<HashMap.Entry<Integer, Boolean>> set, HashMap<Integer, ArrayList<Boolean>> dataStructure, boolean defaultValue) {
            for (HashMap.Entry<Integer, Boolean> entry : set) {
                Integer nameKey = entry.getKey();
                Boolean newValue = entry.getValue();
                newValue = newValue != null ? newValue : defaultValue;
                if (dataStructure.containsKey(nameKey)) {
                    (dataStructure.get(nameKey)).add(newValue);
                } else {
                    ArrayList<Boolean> list = new ArrayList<Boolean>();
                    list.add(newValue);
                    dataStructure.put(nameKey, list);
                }
            }
        }
    }

    /**
     * Fills the map on the first call, while it is empty, and then reuses it. It holds the same
     * fourteen icon and label pairs that buildNutritionWarnings emits. SparseIntArray.get returns
     * 0 for an icon not in the map.
     */
    public static int getIconLabel(int icon) {
        if (iconLabels.size() == 0) {
            iconLabels.put(R.drawable.icon_dining_halal, R.string.dining_halal);
            iconLabels.put(R.drawable.icon_dining_vegan, R.string.dining_vegan);
            iconLabels.put(R.drawable.icon_dining_vegetarian, R.string.dining_vegetarian);
            iconLabels.put(R.drawable.icon_dining_spicy, R.string.dining_spicy);
            iconLabels.put(R.drawable.icon_dining_kosher, R.string.dining_kosher);
            iconLabels.put(R.drawable.icon_dining_lowsodium, R.string.dining_low_sodium);
            iconLabels.put(R.drawable.icon_dining_eggs, R.string.dining_egg);
            iconLabels.put(R.drawable.icon_dining_fish, R.string.dining_fish);
            iconLabels.put(R.drawable.icon_dining_shellfish, R.string.dining_shellfish);
            iconLabels.put(R.drawable.icon_dining_treenuts, R.string.dining_treenut);
            iconLabels.put(R.drawable.icon_dining_peanuts, R.string.dining_peanut);
            iconLabels.put(R.drawable.icon_dining_wheat, R.string.dining_wheat);
            iconLabels.put(R.drawable.icon_dining_milk, R.string.dining_dairy);
            iconLabels.put(R.drawable.icon_dining_soy, R.string.dining_soy);
        }

        return iconLabels.get(icon);
    }

    /**
     * The view's tag must hold the icon's drawable id as an Integer. It is cast and unboxed here,
     * and the same id picks the label and is drawn left of the text.
     */
    private static void updateBubbleText(View selectedView) {
        int iconId = (int) selectedView.getTag();
        String textValue = StringUtils.toTitleCase(StringUtils.formatResourceForUser(getIconLabel(iconId)));
        bubbleText.setText(textValue);
        bubbleText.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
    }

    /**
     * Text is set before placement because placeBubble measures the label, and its size depends on
     * the text.
     */
    public static void showBubble(View view) {
        updateBubbleText(view);
        placeBubbleFor(view);
    }

    /**
     * Null-aware sum: if both values are null the result is null, and if one is null the other is
     * returned. Otherwise both floats become exact BigDecimals, are added, and are converted back.
     * For example, 1.5 + 2.25 = 3.75.
     */
    public enum NutritionValueAdder implements INutritionValueOperation {
        INSTANCE;

        @Override
        public Float update(Float currentValue, Float updateValue) {
            if (currentValue == null && updateValue == null) {
                return null;
            } else if (currentValue == null) {
                return updateValue;
            } else if (updateValue == null) {
                return currentValue;
            }
            BigDecimal currValue = new BigDecimal(currentValue);
            BigDecimal newValue = new BigDecimal(updateValue);
            return currValue.add(newValue).floatValue();
        }

        @Override
        public void update(HashMap<String, Integer> table, ExtraNutrientUIModel updatedValue) {
            final String extraNutrientName = updatedValue.getName();
            final int extraNutrientPercentDV = updatedValue.getPercentDV();
            if (table.containsKey(extraNutrientName)) {
                table.put(extraNutrientName, table.get(extraNutrientName) + extraNutrientPercentDV);
            } else {
                table.put(extraNutrientName, extraNutrientPercentDV);
            }
        }
    }


    /**
     * With both values present, returns the current value minus the update. For example, 5.0 - 2.0
     * = 3.0. Nulls are handled by the same branches as in the adder.
     */
    public enum NutritionValueRemover implements INutritionValueOperation {
        INSTANCE;

        @Override
        public Float update(Float currentValue, Float updateValue) {
            if (currentValue == null && updateValue == null) {
                return null;
            } else if (currentValue == null) {
                return updateValue;
            } else if (updateValue == null) {
                return currentValue;
            }
            BigDecimal currValue = new BigDecimal(currentValue);
            BigDecimal newValue = new BigDecimal(updateValue);

            return currValue.subtract(newValue).floatValue();
        }

        @Override
        public void update(HashMap<String, Integer> table, ExtraNutrientUIModel updatedValue) {
            final String extraNutrientName = updatedValue.getName();
            final int extraNutrientPercentDV = updatedValue.getPercentDV();
            if (table.containsKey(extraNutrientName)) {
                table.put(extraNutrientName, table.get(extraNutrientName) - extraNutrientPercentDV);
            }
        }
    }

    /**
     * Two hooks per direction: one folds a single scalar nutrient, and the other folds one extra
     * nutrient into the name-to-percent table.
     */
    private interface INutritionValueOperation {
        Float update(Float currentValue, Float updateValue);
        void update(HashMap<String, Integer> table, ExtraNutrientUIModel updatedValue);
    }

    /**
     * Runs the given operation, so callers choose add or remove by passing the matching enum
     * singleton.
     */
    public static void applyNutritionInformation(DynamicNutritionInformationUIModel dynamicNutritionInformationUIModel, NutritionUIModel nutritionUIModel, String id, String name, INutritionInformationOperation operation) {
        operation.update(dynamicNutritionInformationUIModel, nutritionUIModel, id, name);
    }

    /**
     * Folds the updated values into current ones field by field, and returns without change if
     * either model is null. When the update has no extra nutrients, it stops after the scalars. An
     * empty table is first filled from the current model's own list through the same operation.
     * Example with the adder: current list [Iron 10], empty table, update [Iron 5, Zinc 3] gives
     * the table Iron 15 and Zinc 3.
     */
    public static void applyNutritionValues(NutritionValuesUIModel currentNutritionValues, NutritionValuesUIModel updatedNutritionValues, INutritionValueOperation operation) {
        if (currentNutritionValues == null || updatedNutritionValues == null) {
            return;
        }

        currentNutritionValues.Calories = operation.update(currentNutritionValues.getCalories(), updatedNutritionValues.getCalories());
        currentNutritionValues.CaloriesFromFat = operation.update(currentNutritionValues.getCaloriesFromFat(), updatedNutritionValues.getCaloriesFromFat());
        currentNutritionValues.Carbohydrate = operation.update(currentNutritionValues.getCarbohydrate(), updatedNutritionValues.getCarbohydrate());
        currentNutritionValues.Cholesterol = operation.update(currentNutritionValues.getCholesterol(), updatedNutritionValues.getCholesterol());
        currentNutritionValues.DietaryFiber = operation.update(currentNutritionValues.getDietaryFiber(), updatedNutritionValues.getDietaryFiber());
        currentNutritionValues.Fat = operation.update(currentNutritionValues.getFat(), updatedNutritionValues.getFat());
        currentNutritionValues.Potassium = operation.update(currentNutritionValues.getPotassium(), updatedNutritionValues.getPotassium());
        currentNutritionValues.Protein = operation.update(currentNutritionValues.getProtein(), updatedNutritionValues.getProtein());
        currentNutritionValues.SaturatedFat = operation.update(currentNutritionValues.getSaturatedFat(), updatedNutritionValues.getSaturatedFat());
        currentNutritionValues.Sodium = operation.update(currentNutritionValues.getSodium(), updatedNutritionValues.getSodium());

        currentNutritionValues.Sugars = operation.update(currentNutritionValues.getSugars(), updatedNutritionValues.getSugars());
        // Scalar totals are already updated at this point. Returning here leaves the extra
        // nutrient list and table exactly as they were.
        if (updatedNutritionValues.getExtraNutrientUIModels() == null || updatedNutritionValues.getExtraNutrientUIModels().isEmpty()) {
            return;
        }

        if (currentNutritionValues.ExtraNutrientsTable.isEmpty()) {
            if (currentNutritionValues.getExtraNutrientUIModels() != null && !currentNutritionValues.getExtraNutrientUIModels().isEmpty()) {
                for (ExtraNutrientUIModel updatedValue : currentNutritionValues.getExtraNutrientUIModels()) {
                    operation.update(currentNutritionValues.ExtraNutrientsTable, updatedValue);
                }
            }
        }

        for (ExtraNutrientUIModel updatedValue : updatedNutritionValues.getExtraNutrientUIModels()) {
            operation.update(currentNutritionValues.ExtraNutrientsTable, updatedValue);
        }

        // The list is rebuilt from the table so both always match. Its order follows HashMap
        // iteration, not the order of the source lists.
        currentNutritionValues.ExtraNutrients.clear();
        for (HashMap.Entry<String, Integer> entry : currentNutritionValues.ExtraNutrientsTable.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();
            currentNutritionValues.ExtraNutrients.add(new ExtraNutrientUIModel(key, value));
        }
    }
}

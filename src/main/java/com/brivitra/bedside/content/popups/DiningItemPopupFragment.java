package com.brivitra.bedside.content.popups;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.content.panes.DiningPaneFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.interfaces.listeners.ItemSelectionListener;
import com.brivitra.bedside.uimodels.dining.ChoiceUIModel;
import com.brivitra.bedside.uimodels.dining.DynamicNutritionInformationUIModel;
import com.brivitra.bedside.uimodels.dining.FoodCategoryUIModel;
import com.brivitra.bedside.uimodels.dining.ItemSelectionUIModel;
import com.brivitra.bedside.uimodels.dining.ItemUIModel;
import com.brivitra.bedside.uimodels.dining.OptionUIModel;
import com.brivitra.bedside.uimodels.dining.UserSelectionsUIModel;
import com.brivitra.bedside.utilities.DiningUtils;

/**
 * Popup for one dining item, used to add a new tray item or to edit an existing one.
 */
public class DiningItemPopupFragment
        extends PopupFragment<ItemUIModel>
{
    /**
     * Flag for if {@link UserSelectionsUIModel} user tray was updated in this fragment
     */
    private boolean trayUpdated = false;

    /**
     * The list of selections in the user tray
     */
    private UserSelectionsUIModel userSelections;

    /**
     * Id of dining meal for tray item
     */
    private int mealId;

    /**
     * is this in edit tray item mode
     */
    private boolean editMode;

    /**
     * The item selection for the tray
     */
    private ItemSelectionUIModel selection;

    /**
     * The item selection for the tray prior to edits
     */
    private ItemSelectionUIModel originalSelection;

    /**
     * Listener for updates to selection
     */
    private ItemSelectionListener selectionListener;

    public DiningItemPopupFragment( View parent, ItemUIModel itemModel,
                                    UserSelectionsUIModel userSelections,
                                    FoodCategoryUIModel meal )
    {
        // New-item mode: a fresh selection carries the meal's ids so the tray entry knows its
        // meal, orders and delivery time.
        super( parent, itemModel, false );
        this.userSelections = userSelections;
        this.mealId = meal.Id;
        this.editMode = false;
        selection = new ItemSelectionUIModel();
        selection.setName(itemModel.getName());
        selection.setId(itemModel.getId());
        selection.setAllergyOrderId( meal.AllergyOrderId );
        selection.setDietOrderId( meal.DietOrderId );
        selection.setMealId( meal.Id );
        selection.setSelectedDeliveryTimeId(meal.SelectedDeliveryTimeId);
    }

    public DiningItemPopupFragment( View parent, ItemUIModel itemModel,
                                    UserSelectionsUIModel userSelections,
                                    ItemSelectionUIModel originalSelection,
                                    ItemSelectionListener selectionListener )
    {
        super( parent, itemModel, false );
        this.userSelections = userSelections;
        // Edit mode: edits go to a new selection, and the original is kept to be replaced in the
        // tray on save.
        this.selection = new ItemSelectionUIModel( originalSelection );
        this.originalSelection = originalSelection;
        this.mealId = selection.MealId;
        if ( selectionListener != null )
            this.selectionListener = selectionListener;
        editMode = true;
    }

    @Override
    protected void initializeContent()
    {

    }

    @Override
    protected void bindViewModel( ItemUIModel dataModel )
    {
        ViewBinder.bindView( getContentView(), dataModel, this, getBedsideActivity() );
        // The tray button is enabled only while the item's current choices allow ordering.
        setTrayButtonEnabled( getViewModel().canOrder() );

        ViewGroup optionLayout = getView().findViewById( R.id.dining_item_options );
        // Each child of dining_item_options is a LinearLayout for one choice, in the same order as
        // Choices, with its option rows at index 1.
        for ( int x = 0; x < optionLayout.getChildCount(); x++ )
        {
            LinearLayout choiceLayout = (LinearLayout) optionLayout.getChildAt( x );
            LinearLayout choiceOptionLayout = (LinearLayout) choiceLayout.getChildAt( 1 );
            updateChoiceOptionsEnabled( choiceOptionLayout, getViewModel().Choices.get( x ) );
        }

        if (editMode)
        {
            Button trayButton = getView().findViewById( R.id.traytomenubutton );
            trayButton.setText( R.string.dining_save_changes );
        }
    }

    @KeepForBindingOrReflection
    public void addToTrayGoToMenu( View view, ItemUIModel dataModel )
    {
        if (editMode)
        {
            // Edit swaps the original entry for the edited one; new mode appends.
            userSelections.replaceItemSelection( originalSelection, selection, dataModel, mealId );
        }
        else
        {
            userSelections.addItemSelection( selection, getViewModel(), mealId );
        }

        // The tray is both shared with the dining pane and persisted in settings.
        DiningPaneFragment.setUserSelections( userSelections );
        ApplicationSettings.getInstance().setDiningTray( userSelections );

        // Makes onPopupClosing refresh the tray button once.
        trayUpdated = true;

        // The listener gets the edited selection before the popup closes.
        if ( selectionListener != null )
            selectionListener.onItemSelected( selection );

        hide();
    }

    @Override
    public int getContentId()
    {
        return R.layout.dining_item_popup;
    }

    @KeepForBindingOrReflection
    public void onIconImageClick( View iconImageView )
    {
        DiningUtils.showBubble( iconImageView );
    }

    @KeepForBindingOrReflection
    public void onItemOptionSelectionClick( View view, OptionUIModel optionUIModel )
    {
        // The handler receives the CheckBox; its parent is the option row, and the row's parent is
        // the choice's option layout.
        View optionRow = (View) ( (CheckBox) view ).getParent();

        ItemUIModel itemModel = getViewModel();

        // Toggles the model first, so the count and nutrition follow the new checked state.
        if ( optionUIModel.IsChecked )
            optionUIModel.IsChecked = false;
        else
            optionUIModel.IsChecked = true;

        // Must run before updateChoiceOptionsEnabled, which reads the count this change updates.
        ChoiceUIModel choiceModel = findChoiceForOption( optionUIModel, itemModel );

        applyOptionChange( optionUIModel.IsChecked, optionUIModel, choiceModel );

        updateChoiceOptionsEnabled( (View) optionRow.getParent(), choiceModel );

        refreshNutritionViews();

        setTrayButtonEnabled( itemModel.canOrder() );
    }

    /**
     * Apply the change for an individual option when the option is selected or deselected
     * Use the choice model to update the quantity selected and to find the matching choice object
     *
     * @param isChecked   if the option was checked or unchecked
     * @param itemOption  the option from selected or deselected
     * @param choiceModel the choice matching the option
     */
    private void applyOptionChange( boolean isChecked, OptionUIModel itemOption, ChoiceUIModel choiceModel )
    {
        if ( itemOption != null && choiceModel != null )
        {
            // The selection gets a new option built from itemOption, so quantity changes below do
            // not touch the displayed model.
            OptionUIModel itemOptionCopy = new OptionUIModel( itemOption );
            ItemUIModel itemModel = getViewModel();

            if ( !isChecked )
            {
                choiceModel.setCheckedCount( choiceModel.getCheckedCount() - 1 );
                selection.removeOption( itemOptionCopy, choiceModel );

                // Remove previously assigned nutrition information for the option
                DynamicNutritionInformationUIModel nutrition = itemModel.getCompleteNutrition();
                if ( nutrition != null )
                {
                    // CBORD nutrients take precedence when present; otherwise nutrition is tracked
                    // by nutrition id and values.
                    if ( itemOption.CBORDNutrition != null && !itemOption.CBORDNutrition.isEmpty() )
                        nutrition.subtractCBORDNutrients( itemOption.CBORDNutrition );
                    else
                        nutrition.removeNutrition( itemOption.getIdOrEmpty(), itemOption.getNutrition() );
                }
            }
            else
            {
                choiceModel.setCheckedCount( choiceModel.getCheckedCount() + 1 );
                // Quantity is raised only on the option handed to the selection.
                itemOptionCopy.Quantity = itemOptionCopy.Quantity + 1;
                selection.addOption( itemOptionCopy, choiceModel );

                // Assign nutrition information for the option
                DynamicNutritionInformationUIModel nutrition = itemModel.getCompleteNutrition();
                if ( nutrition != null )
                {
                    if ( itemOption.CBORDNutrition != null && !itemOption.CBORDNutrition.isEmpty() )
                        nutrition.addCBORDNutrients( itemOption.CBORDNutrition );
                    else
                        nutrition.addNutrition( itemOption.getIdOrEmpty(), itemOption.getName(),
                                itemOption.getNutrition() );
                }
            }
        }
    }

    /**
     * Search through all choices of the item to find the option's choice
     *
     * @param itemOption the option to search for
     * @param itemModel  the item model from the data model
     * @return the choice which this option belongs to
     */
    private ChoiceUIModel findChoiceForOption( OptionUIModel itemOption, ItemUIModel itemModel )
    {
        if ( itemOption != null && itemModel != null && itemModel.getChoiceUIModels() != null )
        {
            // Iterate choice models, and each options
            for ( ChoiceUIModel choice : itemModel.getChoiceUIModels() )
            {
                if ( choice.getOptionUIModels() != null )
                {
                    for ( OptionUIModel tmpOption : choice.getOptionUIModels() )
                    {
                        // Compare options by reference
                        if ( tmpOption == itemOption )
                        {
                            // Set the options checked boolean and return the matching choice
                            tmpOption.IsChecked = itemOption.IsChecked;
                            return choice;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Refreshes the nutrition views when options are changed from original values
     */
    private void refreshNutritionViews()
    {
        View parentView = getContentView();

        ItemUIModel item = getViewModel();
        View nutritionView = parentView.findViewById( R.id.item_popup_nutritionview );
        ViewBinder.bindView( nutritionView, item, this, getBedsideActivity() );
        View nutritionTextView = parentView.findViewById( R.id.nutrition_information_fields );
        ViewBinder.bindView( nutritionTextView, item, this, getBedsideActivity() );
        View nutritionIconsView = parentView.findViewById( R.id.nutrition_iconsview );
        ViewBinder.bindView( nutritionIconsView, item, this, getBedsideActivity() );
    }

    /**
     * Enable or disable the tray button
     *
     * @param enabled if enabled button
     */
    private void setTrayButtonEnabled( boolean enabled )
    {
        View trayButton = getView().findViewById( R.id.traytomenubutton );
        trayButton.setEnabled( enabled );
    }

    /**
     * Update all checkBoxes for choice through traversal
     *
     * @param choiceView  the view holding the choice's options
     * @param choiceModel the choiceModel for the choices
     */
    private void updateChoiceOptionsEnabled( View choiceView, ChoiceUIModel choiceModel )
    {
        if ( choiceView != null && choiceModel != null )
        {
            boolean enabled = true;
            // A maximum of 0 means no limit. Example: max 2 with 2 selected disables the unchecked
            // boxes.
            if ( choiceModel.getCheckedCount() >= choiceModel.getMaximumAmount() && choiceModel.getMaximumAmount() != 0 )
                enabled = false;

            if ( choiceView instanceof ViewGroup )
            {
                ViewGroup viewGroup = (ViewGroup) choiceView;
                for ( int x = 0; x < viewGroup.getChildCount(); x++ )
                {
                    LinearLayout childView = (LinearLayout) ( viewGroup.getChildAt( x ) );
                    View innerChild = childView.getChildAt( 0 );

                    // Checked boxes stay enabled so a selection can always be undone.
                    if ( innerChild instanceof CheckBox && !( (CheckBox) innerChild ).isChecked() )
                    {
                        innerChild.setEnabled( enabled );
                    }
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public int getTutorialId()
    {
        ItemUIModel itemModel = getViewModel();
        if ( itemModel.hasOptions() )
            return editMode ? R.id.dining_item_options_edit_tutorial : getContentId();
        else
        {
            if ( !editMode )
            {
                return R.id.dining_item_JSON_tutorial;
            }    // Only does tutorial in edit mode if has options
            else
            {
                return 0;
            }
        }
    }

    @Override
    public void onPopupClosing()
    {
        // The flag is cleared so the tray button is refreshed once per tray update.
        if ( trayUpdated )
        {
            DiningPaneFragment.updateTrayButton( getActivity() );
            trayUpdated = false;
        }
    }

    @Override
    public void onReady()
    {

    }

    @Override
    public void onRefreshRequested()
    {

    }

    @Override
    protected void clearContent()
    {

    }

}

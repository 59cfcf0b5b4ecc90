package com.brivitra.bedside.content.popups;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.views.BindableViewStub;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.content.panes.DiningPaneFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.enums.DiningVendorEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.PopupDismissListener;
import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.interfaces.listeners.ItemSelectionListener;
import com.brivitra.bedside.interfaces.listeners.PopupActionListener;
import com.brivitra.bedside.uimodels.dining.CBORDSubmissionMessageUIModel;
import com.brivitra.bedside.uimodels.dining.CBORDSubmissionResponseGroupUIModel;
import com.brivitra.bedside.uimodels.dining.CBORDSubmissionResponseUIModel;
import com.brivitra.bedside.uimodels.dining.DiningGenericOrderRequestUIModel;
import com.brivitra.bedside.uimodels.dining.DiningGenericOrderResponseUIModel;
import com.brivitra.bedside.uimodels.dining.DynamicNutritionInformationUIModel;
import com.brivitra.bedside.uimodels.dining.ItemSelectionUIModel;
import com.brivitra.bedside.uimodels.dining.ItemUIModel;
import com.brivitra.bedside.uimodels.dining.MealSelectionUIModel;
import com.brivitra.bedside.uimodels.dining.OptionUIModel;
import com.brivitra.bedside.uimodels.dining.UserSelectionsUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.DiningUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.animations.AnimationUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.SpinnerView;
import com.brivitra.bedside.widgets.VoiceEditTextView;

import java.util.ArrayList;

/**
 * Popup fragment showing the dining tray (the user's selections).
 */
@SuppressLint("ValidFragment")
public class DiningTrayPopupFragment extends PopupFragment<UserSelectionsUIModel> implements PopupActionListener {
    /**
     * Replaced by setSelections and refreshAfterItemUpdate; the latter takes the pane's
     * selections, so this field does not always hold the object passed to the constructor.
     */
    private UserSelectionsUIModel selections;
    private ConfirmPopupFragment confirmPopup;
    private View anchorView;
    private PopupDismissListener completionListener;
    /**
     * Items the user marked removed that are still in the model. They are taken out of the model
     * only by commitRemovedItems; until then recalculateTrayNutrition skips them and undo can
     * restore them.
     */
    private ArrayList<ItemSelectionUIModel> removedSelections = new ArrayList<>();

    /**
     * Constructor for the DiningTrayPopup; calculates the tray nutrition and binds the selections.
     *
     * @param anchorView Anchor view for the PopupFragment.
     * @param selections Tray ({@link UserSelectionsUIModel}) to show in the popup.
     * @param listener   order completion listener
     */
    public DiningTrayPopupFragment(final View anchorView, final UserSelectionsUIModel selections, PopupDismissListener listener) {
        super(anchorView, selections, false);
        this.selections = selections;
        this.completionListener = listener;
        // Nutrition is computed before binding so that hasNutrition and the nutrition view see a
        // filled TrayNutrition on the first bind.
        recalculateTrayNutrition();
        ViewBinder.bindView(getContentView(), this.selections, this, getBedsideActivity());
    }

    @Override
    public int getContentId() {
        return R.layout.dining_tray_popup;
    }

    @Override
    public void onPopupClosing() {
        // Pending removals are applied before the tray is persisted below, so the saved tray
        // leaves out greyed-out items.
        commitRemovedItems();
        saveOrderComment();

        //refresh button
        if (DiningPaneFragment.getUserSelections() != null) {
            DiningPaneFragment.updateTrayButton(getActivity());
        }

        //update application settings
        ApplicationSettings.getInstance().setDiningTray(selections);
    }

    /**
     * Disables ordering once every selection is marked removed. Only the counts are compared, so
     * this holds while each removed selection is listed once.
     */
    private void updatePlaceOrderButton() {
        final Button button = getView().findViewById(R.id.place_order_button);
        if (removedSelections.size() == selections.getItemSelectionCount()) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    protected void initializeContent() {

    }

    @Override
    protected void clearContent() {

    }

    @Override
    public void onError(String message, Object parameter) {
        // Any request error shows the generic failure text; removeFailed is false, so dismissing
        // that popup leaves the tray intact.
        showOrderError(null, false);
    }

    /**
     * Handles the order submission response according to the tray's vendor.
     */
    @Override
    public void onDataLoaded(Object response, Object parameter) {
        // The response can arrive after the popup has lost its host activity; nothing is shown
        // then.
        if (isViewDetached()) {
            return;
        }
        // The cast must match the response class each submit method passes to
        // AuthenticatedWebRequest, chosen by the same vendor check.
        if (selections.VendorName == DiningVendorEnum.CBORD) {
            handleCBORDResponse((CBORDSubmissionResponseGroupUIModel) response);
        } else {
            handleGenericOrderResponse((DiningGenericOrderResponseUIModel) response);
        }
    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void onPopupAction(SimplePopupFragment popupFragment, View source, String action) {
        // Set as the error popup's button listener only when showOrderError gets removeFailed
        // true; any button then empties the whole tray.
        clearTray();
    }

    @Override
    public void onLoadProgress(long bytesRead, long totalBytes, Object parameter) {

    }

    @Override
    public void onRequestStarted(Object parameter) {

    }

    @Override
    protected void bindViewModel(UserSelectionsUIModel webModel) {
        // Ignores the passed model and always binds this popup's current selections.
        ViewBinder.bindView(getContentView(), selections, this, getBedsideActivity());
    }

    /**
     * Clears the user selections (saved tray) and closes the popup.
     */
    private void clearTray() {
        // The emptied tray is persisted before the popup fades out, so the cleared state survives
        // closing.
        selections.clearSelections();
        ApplicationSettings.getInstance().setDiningTray(selections);
        setCustomCloseAnimation(AnimationUtils.createFadeAnimation(false));
        hide();
    }

    /**
     * Show order confirmation popup.
     */
    private void showOrderConfirmation() {
        // Only vendors that support ordering get a confirm step that can submit. Otherwise an
        // information popup shows the vendor's message or a default text, and nothing is sent.
        if (selections.SupportsOrdering) {
            String orderMessage = StringUtils.isBlank(selections.OrderingMessage) ? StringUtils.formatResourceForUser(R.string.dining_submission_confirmation_check) : selections.OrderingMessage;
            confirmPopup = new ConfirmPopupFragment(
                    StringUtils.formatResourceForUser(R.string.dining_tray_confirm_order),
                    orderMessage,
                    new DualActionListener() {
                        @Override
                        public void onPrimary() {
                            // This action submits nothing and keeps the tray open; only the
                            // secondary action submits.
                            setOverlayEnabled(false);

                        }

                        @Override
                        public void onSecondary() {
                            confirmPopup.setAnimated(false); // don't want animation to hide this one
                            submitTray();
                        }
                    });

            confirmPopup.setKeepFocus(false);
            confirmPopup.setAnimated(true);
            confirmPopup.show(getActivity());
        } else if (!StringUtils.isBlank(selections.OrderingMessage)) {
            new SimplePopupFragment(StringUtils.formatResourceForUser(R.string.dining_tray_confirm_order), selections.OrderingMessage, 0).show(getActivity());
        } else {
            new SimplePopupFragment(StringUtils.formatResourceForUser(R.string.dining_tray_confirm_order), StringUtils.formatResourceForUser(R.string.dining_no_ordering_message), 0).show(getActivity());
        }
    }

    /**
     * Shows the order failure message.
     *
     * @param errorMessage error message to show.
     * @param removeFailed whether we should remove failed order items
     */
    private void showOrderError(String errorMessage, boolean removeFailed) {
        // Rebinds and recalculates nutrition so the tray view reflects any meals removed by the
        // response handler.
        setSelections(selections);
        if (StringUtils.isBlank(errorMessage)) {
            errorMessage =
                    StringUtils.formatResourceForUser(R.string.dining_order_failed);
        }

        // The completion listener is told on failure as well as on success.
        if (completionListener != null) {
            completionListener.onDismiss();
        }

        SimplePopupFragment popup = new SimplePopupFragment(StringUtils.formatResourceForUser(R.string.dining_submission_popup_header), errorMessage, 0);
        if (removeFailed) {
            popup.setButtonClickListener(this);
        }

        popup.show(getActivity());
    }

    /**
     * Shows order success and closes the dining tray.
     *
     * @param clearTray whether to reset the local tray on successful complete
     */
    private void showOrderSuccess(String message, boolean clearTray) {
        // When clearTray is false the local tray keeps its items but is still persisted and the
        // popup still closes.
        if (clearTray) {
            selections.clearSelections();
        }
        if (StringUtils.isBlank(message)) {
            message =
                    StringUtils.formatResourceForUser(R.string.dining_order_placed);
        }
        if (completionListener != null) {
            completionListener.onDismiss();
        }
        // Persisted after the optional clear, so a full success stores an empty tray.
        ApplicationSettings.getInstance().setDiningTray(selections);
        setCustomCloseAnimation(AnimationUtils.createFadeAnimation(false));
        hide();
        ViewUtils.showShortToast(getActivity(), message);
    }

    /**
     * Commit any previously "removed" items from the main tray.
     */
    private void commitRemovedItems() {
        // remove them from the page model
        if (!selections.MealSelections.isEmpty()) {
            // Removal runs only while the model has meals, but the cache is cleared either way. A
            // second call in a row does nothing, which is why both onPopupClosing and submitTray may
            // call it.
            for (ItemSelectionUIModel removed : removedSelections) {
                // Each selection is removed from the meal identified by its own meal id.
                selections.removeItemSelection(removed, removed.getMealId());
            }
        }

        // clear the cache
        removedSelections.clear();
    }

    /**
     * Submit a generic order request
     *
     * @param selections tray to submit
     */
    private void submitGenericOrder(UserSelectionsUIModel selections) {
        // A null or item-less tray sends no request, so no response callback follows and the popup
        // stays as it is.
        if (selections != null && selections.hasItemSelections()) {
            DiningGenericOrderRequestUIModel submission = new DiningGenericOrderRequestUIModel(selections);

            WebServiceParamsList params = new WebServiceParamsList(new JsonNameValuePair("tray", submission));
            // The response is parsed as DiningGenericOrderResponseUIModel, the type onResponse
            // casts to for vendors other than CBORD.
            AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, this), new AuthenticatedWebRequest(UriTemplateEnum.Dining_SubmitTrayGeneric, params, DiningGenericOrderResponseUIModel.class));
        }
    }

    /**
     * Submit a CBORD order request
     *
     * @param selections tray to submit
     */
    private void submitCBORDOrder(UserSelectionsUIModel selections) {
        // Called from submitTray with the field itself; the loop below reads the field rather than
        // the parameter.
        if (selections != null && selections.hasItemSelections()) {
            // save off any changes to the delivery times
            saveMealTimes();

            ArrayList<CBORDSubmissionMessageUIModel> messages = new ArrayList<>();
            for (MealSelectionUIModel meal : this.selections.MealSelections.values()) {
                String serviceOrderXml = DiningUtils.buildRoomServiceOrderXml(meal);
                // One message per meal, tagged with its MealId; handleCBORDResponse matches
                // results back through that id.
                messages.add(new CBORDSubmissionMessageUIModel(meal.MealId, serviceOrderXml));
            }

            String patient = BedsideApplication.instance.getCurrentPatientMrn();
            WebServiceParamsList params = new WebServiceParamsList(
                    new BasicNameValuePair("patientMRN", patient),
                    new BasicNameValuePair("vendorName", selections.VendorName.name()),
                    new BasicNameValuePair("vendorEndpoint", selections.EndpointURL),
                    new JsonNameValuePair("tray", messages));

            AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, this),
                    new AuthenticatedWebRequest(UriTemplateEnum.Dining_SubmitTrayCBORD, params, CBORDSubmissionResponseGroupUIModel.class));
        }
    }

    /**
     * Each child of mealsView must be a LinearLayout tagged with its Integer meal id and holding a
     * selectedTime spinner; any other child makes the casts throw. Rows whose meal is no longer in
     * the model are skipped.
     */
    private void saveMealTimes() {
        LinearLayout mealsView = getContentView().findViewById(R.id.mealsView);

        for (int i = 0; i < mealsView.getChildCount(); i++) {
            LinearLayout mealInfoView = (LinearLayout) mealsView.getChildAt(i);
            SpinnerView deliverTime = mealInfoView.findViewById(R.id.selectedTime);
            int mealId = (Integer) mealInfoView.getTag();

            if (selections.MealSelections.get(mealId) != null) {
                selections.MealSelections.get(mealId)
                        .selectDeliveryTime(deliverTime.getSelectedText());
            }
        }
    }

    /**
     * Submit the order by using either generic order or CBORD order submission.
     */
    private void submitTray() {
        // Pending removals are committed first so items greyed out in the tray are not submitted.
        commitRemovedItems();

        if (selections.VendorName == DiningVendorEnum.CBORD) {
            submitCBORDOrder(selections);
        } else {
            submitGenericOrder(selections);
        }
    }

    /**
     * Handles the generic order response. Success will close the tray
     * popup and failure will show the user the error message.
     *
     * @param response GenericOrderResponseUIModel to check for failures
     */
    private void handleGenericOrderResponse(DiningGenericOrderResponseUIModel response) {
        if (response == null) {
            showOrderError(null, false);
        } else {
            if (response.Success) {
                // Success picks the path. isSuccessful() decides on success whether the local tray
                // is cleared and on failure whether dismissing the error clears it.
                showOrderSuccess(response.getDisplayMessage(), response.isSuccessful());
            } else {
                showOrderError(response.getDisplayMessage(), response.isSuccessful());
            }
        }
    }

    /**
     * Get the message set for error display.
     *
     * @param response CBORD order response to parse for messages to display to the user
     */
    private void handleCBORDResponse(CBORDSubmissionResponseGroupUIModel response) {
        if (response == null) {
            showOrderError(null, false);
            return;
        }

        ArrayList<String> messages = new ArrayList<>();
        // Meal names come from the pane's selections, while successful meals are removed from this
        // popup's selections. If the pane has none, every message is skipped and only the
        // emptiness check below runs.
        UserSelectionsUIModel selections = DiningPaneFragment.getUserSelections();
        for (CBORDSubmissionResponseUIModel mealResponse : response.Responses) {
            for (CBORDSubmissionMessageUIModel message : mealResponse.getMessages()) {
                if (selections != null) {
                    MealSelectionUIModel meal = selections.getMealSelectionAt(mealResponse.mealId);//store  mealID
                    // Every message other than MealSubmitSuccess is shown. Success drops that meal
                    // from the tray, so the meals left afterwards are the ones that failed.
                    if (!message.Id.equals("MealSubmitSuccess")) {
                        // The token after "MealId" is swapped for the meal name. For example,
                        // "Meal MealId 3 is closed" becomes "Meal Dinner is closed" when meal 3 is
                        // named Dinner. The replacement text is used as a regular expression.
                        if (message.MessageText.contains("MealId")) {
                            String mealTag =
                                    message.MessageText.split("MealId")[1].trim().split(" ")[0];
                            mealTag = "MealId " + mealTag;
                            message.MessageText = message.MessageText.replaceAll("  ", " ");
                            String result = message.MessageText.replaceAll(mealTag, meal.MealName);

                            messages.add(result);
                        } else if (message.MessageText.contains("ItemId")) {
                            // Same substitution for "ItemId" with the option name, but the message
                            // is dropped when the meal has no option with that id.
                            String itemID = message.MessageText.split("ItemId")[1].trim().split(" ")[0];
                            String item = meal.getOptionName(itemID);
                            if (item != null) {
                                itemID = "ItemId " + itemID;
                                message.MessageText = message.MessageText.replaceAll("  ", " ");
                                String result = message.MessageText.replaceAll(itemID, item);

                                messages.add(result);
                            }
                        } else {
                            messages.add(message.MessageText);
                        }
                    } else {
                        this.selections.MealSelections.remove(meal.getId());
                    }
                }
            }
        }
        // if all selections removed, close the dialog
        if (this.selections.MealSelections.isEmpty()) {
            showOrderSuccess(null, true);
        } else {
            showOrderError(StringUtils.makeBulletList(messages).toString(), false);
        }
    }

    /**
     * Saves the tray order comment, if there is one, to the {@link UserSelectionsUIModel}.
     */
    private void saveOrderComment() {
        // A comment is saved only for vendors that accept one and only when the tray has items.
        // The comment field may be absent from the layout.
        if (selections != null && selections.doesSupportOrderComment() && selections.hasItemSelections()) {
            VoiceEditTextView feedback = getContentView().findViewById(R.id.orderComments);
            if (feedback != null) {
                selections.setNote(feedback.getText());
            }
        }
    }

    /**
     * Updates the remove/undo remove views when a menu item has been removed.
     *
     * @param source  The view that was clicked: either the 'remove' button or 'undone' button
     * @param removed Indicates which view what editied: 'true' means the tray item was removed
     */
    private void updateRemovedItemView(View source, boolean removed) {
        // Assumes the remove and undo buttons are siblings found by tag, and that the first child
        // of their grandparent holds the item name and choices. The clicked button hides and its
        // counterpart shows.
        source.setVisibility(View.GONE);
        ViewGroup removeParent = (ViewGroup) source.getParent();
        if (removed) {
            removeParent.findViewWithTag("undo_remove_button").setVisibility(View.VISIBLE);
        } else {
            removeParent.findViewWithTag("remove_button").setVisibility(View.VISIBLE);
        }

        ViewGroup parent = (ViewGroup) removeParent.getParent();
        ViewGroup topWidget = (ViewGroup) parent.getChildAt(0); // name / choices are always in this parent
        TextView name = topWidget.findViewById(R.id.tray_item_name);
        TextView choices = topWidget.findViewById(R.id.tray_item_choices);

        if (removed) {
            // Grey text marks a removed item; undo restores the normal black name and gray_400
            // choices.
            name.setTextColor(getResources().getColor(R.color.gray_300));
            choices.setTextColor(getResources().getColor(R.color.gray_300));
        } else {
            name.setTextColor(getResources().getColor(R.color.black));
            choices.setTextColor(getResources().getColor(R.color.gray_400));
        }

        //update nutrition
        refreshNutritionViews();


        //update place order, check if the tray is all grey'd out
        updatePlaceOrderButton();
    }

    /**
     * Refresh the nutrition binding and color binding for the selected item's edit click.
     *
     * @param updatedItem updated item selection UI model
     */
    public void refreshAfterItemUpdate(ItemSelectionUIModel updatedItem) {
        // The edit popup was given the pane's selections, so the tray reloads them and recomputes
        // nutrition from scratch.
        selections = DiningPaneFragment.getUserSelections();
        recalculateTrayNutrition();
        // anchorView is the row last passed to onEditClick; it stays null until an edit has been
        // opened.
        ViewBinder.bindView(anchorView, updatedItem, this, getBedsideActivity());
        refreshNutritionViews();
    }

    /**
     * Update nutrition and icon views.
     */
    public void refreshNutritionViews() {
        // refresh the nutrition view
        BindableViewStub nutritionView =
                (BindableViewStub) getContentView().findViewById(R.id.item_popup_nutritionview);
        ViewBinder.bindView(nutritionView, selections.getTrayNutrition(), this,
                getBedsideActivity());

        // refresh the icons:
        ViewBinder.bindView(getContentView().findViewById(R.id.tray_iconsview), selections, this, getBedsideActivity());

        ((BindableViewStub) nutritionView).setVisibility(View.VISIBLE);
    }

    /**
     * Recalculates the total tray nutrition by adding up the nutrition of each item
     */
    public void recalculateTrayNutrition() {
        // Rebuilt from nothing on each call, which replaces any increments made by onRemoveClick
        // and onUndoClick.
        selections.TrayNutrition = null;
        DynamicNutritionInformationUIModel trayNutrition = new DynamicNutritionInformationUIModel();
        for (MealSelectionUIModel mealModel : selections.MealSelections.values()) {
            // Items and ItemModels are parallel lists; index j in one matches index j in the
            // other, and Items must be at least as long as ItemModels.
            for (int j = 0; j < mealModel.ItemModels.size(); j++) { //j is same as order of ItemSelections
                ItemSelectionUIModel selection = mealModel.Items.get(j);
                // Skipping pending removals keeps the total equal to the items still shown in
                // normal colours.
                if (removedSelections.contains(selection)) {
                    continue; // skip removed ones
                }
                ItemUIModel itemModel = mealModel.ItemModels.get(j);
                // A missing item model also skips that selection's options.
                if (itemModel == null) continue;

                // Add each selection to the nutrition information for the meal
                trayNutrition.addNutrition(itemModel.Id, itemModel.Name, itemModel.Nutrition);

                // If there are options, add their nutrition information to the total;
                // CBORD nutrition is added separately
                if (selection.hasOptions()) {
                    for (OptionUIModel option : selection.getSelectedOptions()) {
                        if (!option.hasCBORDNutrition()) {
                            trayNutrition.addNutrition(option.getIdOrEmpty(), option.getName(), option.getNutrition());

                        } else {
                            // CBORD option nutrition goes into a separate nutrient total instead
                            // of a per-id entry.
                            trayNutrition.addCBORDNutrients(option.CBORDNutrition);
                        }
                    }
                }
            }
        }

        selections.TrayNutrition = trayNutrition;
    }

    /**
     * Set the tray selections (useful when the model, {@link UserSelectionsUIModel} has been updated)
     *
     * @param selections Selections to show
     */
    public void setSelections(UserSelectionsUIModel selections) {
        this.selections = selections;
        recalculateTrayNutrition();
        ViewBinder.bindView(getContentView(), this.selections, this, getBedsideActivity());
    }

    @KeepForBindingOrReflection
    public boolean hasNutrition() {
        // Looked up by the binder. Returns false before nutrition is calculated and when neither
        // standard nor CBORD nutrition is present.
        if (this.selections != null) {
            if (this.selections.TrayNutrition != null) {
                if (this.selections.TrayNutrition.hasNutrition() || this.selections.TrayNutrition.hasCBORDNutrition()) {
                    return true;
                }
            }
        }

        return false;
    }

    //region OnClick

    /**
     * On 'Back to Dining Menu' click, the popup is closed.
     */
    @KeepForBindingOrReflection
    public void onBackToDiningMenuClick(View source) {
        hide();
    }

    /**
     * On edit click, brings up the edit {@link DiningItemPopupFragment}.
     *
     * @param source    Source view for the edit item popup; when this item is clicked, a popup is initiated
     * @param itemModel {@link ItemSelectionUIModel} to restore
     */
    public void onEditClick(View source, ItemSelectionUIModel itemModel) {
        // Edits act on the pane's selections. An item pending removal cannot be edited until it is
        // restored.
        UserSelectionsUIModel selections = DiningPaneFragment.getUserSelections();
        if (selections == null || removedSelections.contains(itemModel))
            return;

        anchorView = source;
        MealSelectionUIModel meal = selections.getMealSelectionFor(itemModel);
        if (meal != null) {
            // The item model is found at the selection's position in meal.Items, relying on the
            // parallel lists.
            new DiningItemPopupFragment(source, meal.ItemModels.get(meal.Items.indexOf(itemModel)), selections, itemModel, new RefreshViewModelOnUpdate()).show(getActivity());
        }
    }

    /**
     * On clear tray click: a confirmation popup appears
     */
    public void onClearTrayClick(final View source) {
        // Only the secondary action clears the tray; the primary one just turns the overlay off.
        confirmPopup = new ConfirmPopupFragment(R.string.dining_clear_tray_title, R.string.dining_clear_tray_confirmation, new DualActionListener() {
            @Override
            public void onPrimary() {
                setOverlayEnabled(false);

            }

            @Override
            public void onSecondary() {
                clearTray();
            }
        });

        confirmPopup.setKeepFocus(false);
        confirmPopup.setAnimated(true);
        confirmPopup.show(getActivity());
    }


    /**
     * Item hover click shows the nutrition breakdown.
     *
     * @param source Source of the on click (in this case the 'iconimageview'
     */
    @KeepForBindingOrReflection
    public void onIconImageClick(View source) {
        DiningUtils.showBubble(source);
    }

    /**
     * Place order click. Saves order comments and shows order confirmation
     */
    public void onPlaceOrderClick(View source) {
        // The comment is stored before confirming so it is part of the model when submitTray runs.
        saveOrderComment();
        showOrderConfirmation();
    }

    /**
     * Remove the selected item from the tray by hiding the views for the source selection.
     *
     * @param source         Source of the on click; hides item properties side-by-side and show the undo view
     * @param modelToRestore Selection to restore (add nutrition and unhide views)
     */
    public void onRemoveClick(View source, ItemSelectionUIModel modelToRestore) {
        // Nutrition is subtracted here by hand, mirroring what recalculateTrayNutrition would
        // skip. The selection itself leaves the model only in commitRemovedItems.
        if (modelToRestore == null) return;
        removedSelections.add(modelToRestore);

        MealSelectionUIModel meal = selections.getMealSelectionFor(modelToRestore);
        if (meal != null) {
            ItemUIModel item = meal.getItemUIModel(modelToRestore);

            // subtract nutrition
            if (item != null && item.getNutritionUIModel() != null) {
                // Removal is keyed by item id, and option entries by getIdOrEmpty, matching the
                // keys used when they were added.
                selections.TrayNutrition.removeNutrition(item.getId(), item.getNutritionUIModel());
            }
        }

        // subtract options nutrition
        if (modelToRestore.hasOptions()) {
            for (OptionUIModel option : modelToRestore.getSelectedOptions()) {
                if (option.hasCBORDNutrition()) {
                    selections.TrayNutrition.subtractCBORDNutrients(option.CBORDNutrition);
                } else {
                    selections.TrayNutrition.removeNutrition(option.getIdOrEmpty(), option.getNutrition());
                }
            }
        }

        updateRemovedItemView(source, true /* removed */);
    }

    /**
     * Undo remove click will restore the item that we removed by adding back nutrition and showing views.
     *
     * @param source         Source of the on click; hides the undo view show the item properties side-by-side
     * @param modelToRestore Selection to restore (add nutrition and unhide views)
     */
    public void onUndoClick(View source, ItemSelectionUIModel modelToRestore) {
        if (modelToRestore == null) return;
        // Removes one listed occurrence; the amounts added back below mirror those subtracted in
        // onRemoveClick.
        removedSelections.remove(modelToRestore);

        MealSelectionUIModel meal = selections.getMealSelectionFor(modelToRestore);
        if (meal != null) {
            ItemUIModel item = meal.getItemUIModel(modelToRestore);

            // add back nutrition
            if (item != null && item.getNutritionUIModel() != null) {
                selections.TrayNutrition.addNutrition(item.getId(), item.getName(), item.getNutritionUIModel());
            }
        }

        // add options nutrition back
        if (modelToRestore.hasOptions()) {
            for (OptionUIModel option : modelToRestore.getSelectedOptions()) {
                if (option.hasCBORDNutrition()) {
                    selections.TrayNutrition.addCBORDNutrients(option.CBORDNutrition);
                } else {
                    selections.TrayNutrition.addNutrition(option.getIdOrEmpty(), option.getName(), option.getNutrition());
                }
            }
        }

        updateRemovedItemView(source, false /* removed */);
    }

    /**
     * Listener for the dining item popup that refreshes the tray after an item is updated.
     */
    private class RefreshViewModelOnUpdate implements ItemSelectionListener {

        @Override
        public void onItemSelected(ItemSelectionUIModel selection) {
            // The edit popup can report after this tray has lost its activity; the update is
            // ignored then.
            if (isViewDetached()) return;
            refreshAfterItemUpdate(selection);
        }

    }
    //endregion

    /**
     * Checks if the dining tray has been detached from the activity
     *
     * @return true if the host activity is null.
     */
    public boolean isViewDetached() {
        return getActivity() == null;
    }
}

/*
 * Shows the dining catalog, loaded through DiningCatalogUIModel.load, and keeps the user's tray in
 * a static userSelections shared by every instance and by the static helpers. On each bind,
 * refreshSelections reconciles any saved tray with the catalog, discarding it when there is no
 * JSON menu or when its id no longer matches. HTML menus are shown as a web page in the media
 * view, while JSON menus copy their endpoint, vendor and ordering settings into the selections.
 * Item clicks open an item popup for the matching category, and the tray popup reloads the catalog
 * when dismissed.
 */
package com.brivitra.bedside.content.panes;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.views.BindableMediaView;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.content.popups.DiningItemPopupFragment;
import com.brivitra.bedside.content.popups.DiningTrayPopupFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.enums.DiningVendorEnum;
import com.brivitra.bedside.interfaces.listeners.PopupDismissListener;
import com.brivitra.bedside.uimodels.dining.DiningCatalogUIModel;
import com.brivitra.bedside.uimodels.dining.FoodCategoryUIModel;
import com.brivitra.bedside.uimodels.dining.ItemUIModel;
import com.brivitra.bedside.uimodels.dining.ServiceInfoUIModel;
import com.brivitra.bedside.uimodels.dining.UserSelectionsUIModel;
import com.brivitra.bedside.utilities.DiningUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.media.MediaDescriptor;

public class DiningPaneFragment extends PaneFragment<DiningCatalogUIModel> {

    /**
     * Null until initUserSelections runs from refreshSelections on a JSON menu, while
     * onDiningItemClick, updateTrayButton and the JSON branch of bindViewModel read it.
     */
    private static UserSelectionsUIModel userSelections;
    
	@Override
	protected void refreshContent() {
		DiningCatalogUIModel.load(this, getOverlay());
	}

	@Override
	public void onPaneClosing() {

	}

	@Override
	public void onLoadContent() {

		DiningUtils.initialize(getActivity());
		// The tray button is made visible on load, while updateTrayButton later shows or hides its
		// container according to the item count.
		getActivity().findViewById(R.id.viewtraybutton).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onUnloadContent() {

	}

	@Override
	protected void onInitContent() {

	}
	
    public static void clearSelections() {
        
        if (userSelections != null)
        	userSelections.clearSelections();
    }

	public boolean isActivityGone() {
		return getActivity() == null;
	}

	private class RefreshViewModelOnUpdate implements PopupDismissListener {
		@Override
		public void onDismiss() {
			// Skips the reload when the fragment is no longer attached to an activity.
			if (isActivityGone()) return;

			//Reload the catalog and rebind models.
			DiningCatalogUIModel.load(DiningPaneFragment.this, getOverlay());
		}
	}

    public static UserSelectionsUIModel getUserSelections() {
        
        return userSelections;
    }

    public static void setUserSelections(UserSelectionsUIModel selections) {
        userSelections = selections;
    }
    
	private void refreshSelections(DiningCatalogUIModel viewModel) {
		//Ensure the users selections are consistent - i.e. if there's no menu, they shouldn't be ordering or have saved selections.
		if (!viewModel.isJSONMenu()) {
			// A catalog without a JSON menu cannot take orders, so any saved tray is dropped.
			ApplicationSettings.getInstance().setDiningTray(null);
		}else{
    		DiningUtils.resetItems(viewModel);
    		initUserSelections(viewModel);
    		
    		// The comparison key matches initUserSelections: CBORD uses the first diet order id,
    		// and other vendors use the catalog id or an empty string. For example, a saved tray
    		// with Id "A" against catalog "B" is cleared and rebuilt with "B".
    		if (viewModel.getVendor().equals(DiningVendorEnum.CBORD) ? 
    				!viewModel.getFirstDietOrderId().equals(userSelections.Id) : 
    				!viewModel.getIdOrEmpty().equals(userSelections.Id)) {
    			ApplicationSettings.getInstance().setDiningTray(null);
    			initUserSelections(viewModel);
    		}
    		updateTrayButton(getActivity());
    	}
	}
    
    protected static void initUserSelections(DiningCatalogUIModel viewModel) {
    	// Restores the saved tray if one exists. Otherwise it creates a new one, keyed the same
    	// way refreshSelections compares. The CBORD branch uses the first diet order id.
    	if (ApplicationSettings.getInstance().getDiningTray() != null) {
    		userSelections = ApplicationSettings.getInstance().getDiningTray();
    	} else {
    		userSelections = new UserSelectionsUIModel();
    		if (viewModel.getVendor().equals(DiningVendorEnum.CBORD)) {
    			userSelections.setId(viewModel.getFirstDietOrderId());
    		} else {
    			userSelections.setId(viewModel.getIdOrEmpty());
    		}
    	}
    }
    
	@Override
    protected void bindViewModel(DiningCatalogUIModel viewModel) {
		refreshSelections(viewModel);
		
		switch (viewModel.MenuType) {
			case HTML:
				//binding an HTML menu is really just creating a MediaDescriptor from the dining menu URL.
				MediaDescriptor descriptor = new MediaDescriptor(MediaDescriptor.MediaType.WEB, MediaDescriptor.SourceType.WEBSITE_URL, viewModel.Url);
                BindableMediaView mediaView = getActivity().findViewById(R.id.MediaView);
				mediaView.setMediaDescriptor(descriptor);
				break;
			case JSON:
				//store the user's catalog endpoint and vendor name 
				userSelections.EndpointURL = viewModel.Url;
				userSelections.VendorName = viewModel.Vendor;
				userSelections.SupportsOrdering = viewModel.supportsOrdering();
				ServiceInfoUIModel service = viewModel.Provider;
				if (service != null) {
					userSelections.OrderingMessage = service.OrderingMessage;
					if (userSelections.SupportsOrdering) {
						// Copied only when ordering is supported; otherwise the selections keep
						// whatever value they already held.
						userSelections.SupportsOrderComment = service.SupportsOrderComment;
					}
				}
				break;

			default:
				break;
		}
		
        ViewBinder.bindView(getContentView(), viewModel, this, getBedsideActivity());
        showContent();
    }
	
	@Override
	public int getContentId() {
		return R.layout.dining_pane_fragment;
	}

	@KeepForBindingOrReflection
	public void onDiningItemClick(View target, ItemUIModel selectedItem) {

		if (target == null || selectedItem == null) {
			return;
		}

		DiningCatalogUIModel catalogViewModel = getViewModel();
		
		FoodCategoryUIModel currentCategory = new FoodCategoryUIModel();

		if (catalogViewModel == null || !catalogViewModel.hasFoodCategories()) {
			return;
		}

		for (FoodCategoryUIModel category : catalogViewModel.Categories) {
			// Finds the first category listing the item; if none does, the empty category created
			// above is passed on.
			if (category.Items.contains(selectedItem)) {
				currentCategory = category;
				break;
			}
		}

		if(currentCategory.getId() == null)
			currentCategory.setId(catalogViewModel.Categories.indexOf(currentCategory));

		new DiningItemPopupFragment(
				target,
				selectedItem, 
				userSelections, 
				currentCategory).show(getActivity());
	}

	@KeepForBindingOrReflection
	public void onIconImageClick(View imageView) {
		DiningUtils.showBubble(imageView);
	}

    @KeepForBindingOrReflection
	public void onShowPDFButtonClick(View view) {
		getBedsideActivity().openPdfFile(getViewModel().MenuFile);
	}
	
	public static void updateTrayButton(Activity activity) {
		
		Button trayBtn = activity.findViewById(R.id.viewtraybutton);
		RelativeLayout trayContainer = activity.findViewById(R.id.viewtraybuttoncontainer);
		// userSelections is dereferenced without a check, so it must already be set;
		// refreshSelections sets it before calling this.
		int itemsInTrayCount = userSelections.getItemSelectionCount();
			
		if(trayBtn != null){
			// A count of 3 sets the button text from the resource with "3" and shows the
			// container, while 0 hides the container. Nothing changes when the button is not in
			// the layout.
			if (itemsInTrayCount > 0) {
				trayBtn.setText(StringUtils.formatResourceForUser(R.string.dining_viewTrayButtonSomeItems, Integer.toString(itemsInTrayCount)));
				trayContainer.setVisibility(View.VISIBLE);
			} else {
				trayContainer.setVisibility(View.GONE);
			}
		}
	}

	@KeepForBindingOrReflection
	public void onViewTrayClick(View view, DiningCatalogUIModel viewModel){
		if (userSelections == null) return;
		// The current catalog is attached before the popup opens, and RefreshViewModelOnUpdate
		// reloads the catalog when the popup closes.
		userSelections.attachCatalog(viewModel);
		new DiningTrayPopupFragment(view, userSelections, new RefreshViewModelOnUpdate()).show(getActivity());
	}
	
	@Override
	public CharSequence getErrorMessage() {
		return StringUtils.formatResourceForUser(R.string.dining_content_loading_error_message);
	}

	@Override
	public CharSequence getLoadingMessage() {
		return StringUtils.formatResourceForUser(R.string.dining_content_loading_message);
	}

	@Override
	public int getTutorialId() {
		DiningCatalogUIModel model = getViewModel();

		if (model == null) {
			return 0;
		}

		// A tutorial layout is returned only when categories exist and the menu is JSON or matches
		// none of the known menu types; otherwise the result is 0.
		if (model.getFoodCategoryUIModels() != null && !model.getFoodCategoryUIModels().isEmpty()) {
			if (model.isHTMLMenu()) {
				return 0; // no tutorial needed.
			} else  if (model.isJSONMenu()) {
				return R.layout.dining_pane_fragment;
			} else  if (model.isPDFMenu()) {
				return 0; // no tutorial needed.
			} else  if (model.isUNKNOWNMenu()) {
				return 0; // no tutorial needed.
			} else {
				return R.layout.dining_pane_fragment;
			}
		} else {
			return 0; // no tutorial needed.
		}
	}
}

/*
 * Runs the launchpad's side menu: it loads the menu model asynchronously, binds it into the
 * inflated layout, tracks the selected item by its unique tag, and routes clicks to integration
 * launches, external apps, cached PDFs or plain selection reported to the host activity's
 * MenuItemListener. Context-change broadcasts force a reload that blanks the menu and re-applies
 * the saved selection once the new model arrives. Push-notification broadcasts, onResume and
 * applyMenuModel each start a background fetch of the pending notification's details, and the
 * callback may navigate by deep link after asking the user. Menu results pass through
 * OnMenuWebServiceListener into applyMenuModel and are dropped if the linked context changed in
 * the meantime. Integration launches show a loading overlay that onDefinitionSelected or onMessage
 * hides again.
 */
package com.brivitra.bedside.content.launchpad;

import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.LaunchpadActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.views.BindableLinearLayout;
import com.brivitra.bedside.content.ContentFragment;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.popups.ComponentHostPopupFragment;
import com.brivitra.bedside.content.popups.ConfirmPopupFragment;
import com.brivitra.bedside.content.screens.WebRTCFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.databinding.MenuFragmentBinding;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.LaunchTypeEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.DismissListener;
import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.interfaces.listeners.IntegrationDefinitionListener;
import com.brivitra.bedside.interfaces.listeners.MenuItemListener;
import com.brivitra.bedside.interfaces.listeners.SimpleActionListener;
import com.brivitra.bedside.interfaces.types.ListenerRegistrar;
import com.brivitra.bedside.tutorial.TutorialController;
import com.brivitra.bedside.uimodels.SimplePopupUIModel;
import com.brivitra.bedside.uimodels.extensibility.IntegrationLinkUIModel;
import com.brivitra.bedside.uimodels.menu.IntegrationDefinitionUIModel;
import com.brivitra.bedside.uimodels.menu.MenuItemUIModel;
import com.brivitra.bedside.uimodels.menu.MenuUIModel;
import com.brivitra.bedside.uimodels.notifications.PushNotificationUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.animations.AnimationUtils;
import com.brivitra.bedside.utilities.deeplinking.DeepLinkDataHolder;
import com.brivitra.bedside.utilities.deeplinking.DeepLinkManager;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements IntegrationDefinitionListener so that IntegrationDef.launch(this, item) reports back
 * through onDefinitionSelected or onMessage, with the menu item passed as userState.
 */
public class MenuFragment
        extends Fragment
        implements IntegrationDefinitionListener {
	/**
	 * Assigned in onAttach from the host activity and called on every selection change and cleared
	 * selection, so it must be set before any item is selected.
	 */
	private MenuItemListener itemSelectedListener;

	/**
	 * Both context-change actions share this receiver. Each broadcast forces a network refresh and
	 * marks the load as a context change, so the menu is blanked and the saved selection is
	 * re-applied.
	 */
	private BroadcastReceiver contextChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadMenu(true, true);
		}
	};
	/**
	 * Fetches only while a deep link id is pending. fetchPushNotificationDetails clears that id
	 * right away, so a repeated broadcast does not send a second request for the same
	 * notification.
	 */
	private BroadcastReceiver pushNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!StringUtils.isBlank(DeepLinkDataHolder.getInstance().getPendingDeepLink())) {
				fetchPushNotificationDetails();
			}
		}
	};
	private Animator currentAnimator;
	private Animator.AnimatorListener animatorListener = new MenuAnimatorListener();
	/**
	 * Unique tag of the selected row, matched against view tags with findViewWithTag. Blank means
	 * nothing is selected, and findMenuItemByTag then yields the home item.
	 */
	private String selectedItemTag;
	/**
	 * Collapses the patient picker on scroll only when there are at most five contexts. With six
	 * or more, the picker's list stays open while the menu scrolls.
	 */
	private final ViewTreeObserver.OnScrollChangedListener menuScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			if (patientPicker != null && BedsideApplication.instance.getContextCount() <= 5) {
				patientPicker.collapseList();
			}
		}
	};

	/**
	 * Copy of the last applied menu. It is null before the first load and during a context-change
	 * reload, and lookups that depend on it then do nothing.
	 */
	private MenuUIModel menuModel;
	private MenuFragmentBinding binding;
	/**
	 * Set only when more than one context exists, refreshed on each applied menu, and null
	 * otherwise.
	 */
	private PatientPickerFragment patientPicker;

	/**
	 * The overlay is shown before launching and stays up until the listener answers through
	 * onDefinitionSelected or onMessage. A null item or a missing IntegrationDef does nothing.
	 */
	private void launchIntegration(MenuItemUIModel menuItem) {
		if (menuItem != null && menuItem.IntegrationDef != null) {
			setLoadingOverlayVisible(true);
			menuItem.IntegrationDef.launch(this, menuItem);
		}
	}

	/**
	 * The push deep link carries a nested URL in its redirecturi parameter. That inner URL's
	 * status picks the subtitle: "2" gives missed, "1" gives completed, any other value gives
	 * ongoing, and no status leaves it empty. All of the inner URL's query parameters are
	 * forwarded to the web view.
	 */
	private void showVideoVisitInfo(PushNotificationUIModel pushNotificationUIModel) {
		EncounterContext encounterContext = BedsideApplication.instance.getEncounterContext();
		if (encounterContext == null) {
			return;
		}
		String deepLinkUrl = pushNotificationUIModel.getDeepLinkURL();
		String videoVisitInfoUrl = getQueryParameter(deepLinkUrl, "redirecturi");
		// A blank deep link yields an empty string here, not null. It passes this check, its empty
		// status selects the ongoing subtitle, and parseQueryParameters then returns null.
		if (videoVisitInfoUrl == null) {
			return;
		}
		String visitStatusCode = getQueryParameter(videoVisitInfoUrl, "status");
		String headerSubtitle = "";
		if (visitStatusCode != null) {
			if (visitStatusCode.equals("2")) {
				headerSubtitle = BedsideApplication.instance.getString(R.string.tv_video_visit_missed_title);
			} else if (visitStatusCode.equals("1")) {
				headerSubtitle = BedsideApplication.instance.getString(R.string.tv_video_visit_completed_title);
			} else {
				headerSubtitle = BedsideApplication.instance.getString(R.string.tv_video_visit_ongoing_title);
			}
		}

		ArrayList<Parameter> queryParameters = parseQueryParameters(videoVisitInfoUrl);

		// The same encounter context is passed for all three context arguments.
		MyChartWebArgs videoInfoArgs = new MyChartWebArgs(encounterContext, encounterContext, encounterContext, "bedside-tv-video-visit-info", queryParameters);
		final MyChartWebViewFragment videoVisitInfoFragment = MyChartWebViewFragment.newInstance(videoInfoArgs, null,
				headerSubtitle, MyChartWebViewFragment.ButtonStyle.FINISH_LATER);
		// No popup is shown when no host can be created for the web view fragment.
		ModalContentFragment<?> videoVisitFrag = ComponentHostPopupFragment.createHostFor(videoVisitInfoFragment);
		if (videoVisitFrag == null) {
			return;
		}
		videoVisitFrag.show(getActivity());
	}

	/**
	 * Works in a fixed order: pending push first, then copy and bind the model, restyle the rows,
	 * restore the selection, and finally update the patient picker reference. Nothing happens
	 * without a linked context.
	 */
	private void applyMenuModel(MenuUIModel updatedMenuModel, boolean isRefreshPending) {
		if (BedsideApplication.instance.getLinkedContext() == null) {
			return;
		}

		// If for some reason push notification details were pending when the menu model was updated we should try to apply those now
		if (!StringUtils.isBlank(DeepLinkDataHolder.getInstance().getPendingDeepLink()))
			fetchPushNotificationDetails();

		menuModel = updatedMenuModel.deepCopy(); // Deep copy
		bindMenuModel();

		//bind view will go through the model and bind each UI value. If a model value changes binding will occur.
		if (getView() != null) {
			ViewBinder.bindView(getView(), menuModel, this, getBedsideActivity());

			// The previous selection is restored by tag. A blank or unknown tag falls back to a
			// freshly created home item.
			MenuItemUIModel itemToSelect = findMenuItemByTag(selectedItemTag);

			BindableLinearLayout linearLayout = getView().findViewById(R.id.menuLinearLayout);
			if (linearLayout != null) {
				// Reapplies branded styling to every row from that row's own selected flag.
				for (int i = 0; i < linearLayout.getChildCount(); ++i) {
					View view = linearLayout.getChildAt(i);
					ViewUtils.applyBrandedStyle(view, view.isSelected(), getContext(), R.id.menuTextView);
				}
			}

			// When this load came from a context change and the restored item is a custom
			// integration, the item is relaunched instead of selected. The early return also skips
			// the patient picker update below.
			if (isRefreshPending && itemToSelect.Feature == BedsideFeatureEnum.CUSTOMINTEGRATION) {
				launchIntegration(itemToSelect);
				return;
			} else {
				// On a context change isRefreshPending is true, so the listener is notified even
				// if the tag is unchanged.
				selectMenuItem(itemToSelect, isRefreshPending);
			}
		}

		FragmentManager fragmentManager = getFragmentManager();
		//Set patient picker if multiple contexts, otherwise reset it
		if (fragmentManager != null && BedsideApplication.instance.getContextCount() > 1)
			patientPicker = (PatientPickerFragment) fragmentManager.findFragmentById(R.id.patientPicker);
		else
			patientPicker = null;
	}

	/**
	 * The first time, the permission flag is set before the disclosure and permission request, and
	 * the fragment is shown from the runnable. Later calls show it directly.
	 */
	private void launchWebRtc (IntegrationDefinitionUIModel integrationDef){
		FragmentActivity activity = getActivity();
		if (activity == null){
			return;
		}
		final WebRTCFragment webRTCfragment = new WebRTCFragment(integrationDef.getMediaDescriptor());
		ApplicationSettings settings = ApplicationSettings.getInstance();
		if (!settings.isVideoVisitPermitted()){
			settings.enableVideoVisitPermissions();
			WebRTCFragment.requestPermissionsWithDisclosure(getContext(), new Runnable() {
				@Override
				public void run() {
					webRTCfragment.show(getActivity());
				}
			}, this);
		} else {
			webRTCfragment.show(getActivity());
		}
	}

	/**
	 * Scrolls to the given view once layout completes.
	 * No scrolling will occur if the view is already inside the scrollView's drawing area.
	 *
	 * @param view       The view in the menuLinearLayout to scroll to
	 */
	private void scrollToView(final View view) {
		// Waits for the next global layout because the view's position is only reliable after
		// layout. The listener removes itself, so the check runs once.
		final ScrollView scrollView = getView().findViewById(R.id.activityMenuScroll);
		if (scrollView == null || view == null)
			return;
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				Rect scrollBounds = new Rect();
				if (getView() == null || scrollView == null)
					return;
				scrollView.getDrawingRect(scrollBounds);
				float top = view.getY();
				float bottom = top + view.getHeight();
				// For example, with a drawing rect spanning 0 to 800 and a row spanning 750 to
				// 850, the bottom is cut off, so the row is scrolled to the centre.
				if (scrollBounds.top > top || scrollBounds.bottom < bottom) {
					ViewUtils.scrollToCenterDelayed(view, scrollView, 0);
				}
			}
		});
	}


	/**
	 * The webid query parameter names the integration. When no menu item matches,
	 * launchIntegration receives null and does nothing. With no menu model the pending link is
	 * left for handleDeepLink to clear.
	 */
	private void openCustomIntegrationFromPush(PushNotificationUIModel pushNotificationUIModel) {
		if (menuModel != null) {
			String integrationWebId = getQueryParameter(pushNotificationUIModel.getDeepLinkURL(), "webid");

			//First find the menu item matching the appDef from push
			MenuItemUIModel menuItem = menuModel.findItemByIntegrationId(integrationWebId);
			DeepLinkDataHolder.getInstance().clearPendingDeepLink();
			launchIntegration(menuItem);
		}
	}

	private void selectFeature(BedsideFeatureEnum feature) {
		if (menuModel != null) {
			// Passes true so the listener is notified even when the feature's item is already
			// selected.
			selectMenuItem(menuModel.findItemByFeature(feature), true);
		}
	}

	/**
	 * There are two paths. For the same tag, it only re-marks the row as selected, and only with
	 * autoLaunchNotification does it scroll and notify the listener. For a new tag, the listener
	 * is always called first. If that call throws ActivityNotFoundException, a toast appears and
	 * the old row, its styling and selectedItemTag are left untouched.
	 */
	private void selectMenuItem(MenuItemUIModel menuItem, boolean autoLaunchNotification) {
		if (menuItem == null) {
			return;
		}

		//If patient picker open ensure that it gets closed
		if (patientPicker != null) {
			patientPicker.collapseList();
		}

		String newSelectedTag = menuItem.getUniqueMenuItemTag();

		if (StringUtils.equalsNullSafe(newSelectedTag, selectedItemTag)) {
			if (getView() != null) {
				View currentView = getView().findViewWithTag(selectedItemTag);
				if (currentView != null) {
					currentView.setSelected(true);
					ViewUtils.applyBrandedStyle(currentView, currentView.isSelected(), getContext(), R.id.menuTextView);
					if (autoLaunchNotification) {
						// Scroll the new view into view
						scrollToView(currentView);
						try {
							itemSelectedListener.onMenuItemSelected(menuItem);
						} catch (ActivityNotFoundException ex) {
							ViewUtils.showLongToast(this, StringUtils.formatResourceForUser(R.string.customIntegrationErrorMessage));
						}
					}
				}
			}
			return;
		} else {
			try {
				itemSelectedListener.onMenuItemSelected(menuItem);

				//We've already confirmed that selectedTag and newSelectedTag are different,
				//so we don't need to confirm that here
				if (!StringUtils.isBlank(selectedItemTag) && getView() != null) {
					View currentView = getView().findViewWithTag(selectedItemTag);
					if (currentView != null) {
						currentView.setSelected(false);
						ViewUtils.applyBrandedStyle(currentView, currentView.isSelected(), getContext(), R.id.menuTextView);
					}
				}

				if (getView() != null) {
					View newView = getView().findViewWithTag(newSelectedTag);
					if (newView != null) {
						newView.setSelected(true);
						ViewUtils.applyBrandedStyle(newView, newView.isSelected(), getContext(), R.id.menuTextView);
						// Scroll the new view into view.
						scrollToView(newView);
					}
				}

				// The tag is stored last, so it changes only after the listener call succeeded.
				selectedItemTag = newSelectedTag;
			} catch (ActivityNotFoundException ex) {
				ViewUtils.showLongToast(this, StringUtils.formatResourceForUser(R.string.customIntegrationErrorMessage));
			}
		}
	}

	/**
	 * Custom apps that cannot be launched, and custom media without a PDF, fall through to
	 * ordinary selection. Only integrations, launched apps and opened PDFs skip it.
	 */
	private void launchMenuItemFromClick(final View view, final MenuItemUIModel menuItem) {
		//Custom integrations are launched, custom apps are opened and custom media is shown as a PDF.
		//Otherwise, the item is selected.
		LaunchpadActivity activity = (LaunchpadActivity) getActivity();

		if (menuItem.Feature == BedsideFeatureEnum.CUSTOMINTEGRATION) {
			launchIntegration(menuItem);
			return;
		} else if (menuItem.Feature == BedsideFeatureEnum.CUSTOMAPP) {
			if (tryLaunchIntent(menuItem.AppDef.toIntent(), menuItem, activity))
				return;
		} else if (menuItem.Feature == BedsideFeatureEnum.CUSTOMMEDIA && menuItem.isPdfAvailable()) {
			// For PDFs the audit is recorded from the stop listener's onStopped, not at once as
			// for custom apps.
			activity.setStopListener(new OnMenuItemLaunchApplicationListener(menuItem));
			File getFileToDisplay = FileManager.getCachedFile(menuItem.MediaDef.URL);
			getBedsideActivity().openPdfFile(getFileToDisplay);
			return;
		}
		// Passes false, so clicking the row that is already selected only restyles it and does not
		// notify the listener again.
		selectMenuItem(menuItem, false);
		ViewBinder.bindView(view, menuItem, getContext(), getBedsideActivity());
	}

	/**
	 * Audits its menu item when onStopped is called.
	 */
	public class OnMenuItemLaunchApplicationListener implements DismissListener {
		private MenuItemUIModel menuItem;

		OnMenuItemLaunchApplicationListener(MenuItemUIModel menuUIModel) {
			menuItem = menuUIModel;
		}

		@Override
		public void onStopped() {
			AuditManager.auditMenuItem(menuItem);
		}
	}

	/**
	 * Looks the overlay up in the activity, not in this fragment's view, and silently skips if
	 * either is missing. bringToFront puts it above its siblings.
	 */
	private void setLoadingOverlayVisible(boolean isVisible) {
		if (getBedsideActivity() == null)
			return;

		View loadingOverlay = getBedsideActivity().findViewById(R.id.menuLoadOverlay);
		if (loadingOverlay == null)
			return;
		if (isVisible) {
			loadingOverlay.bringToFront();
			loadingOverlay.setVisibility(View.VISIBLE);
		} else {
			loadingOverlay.setVisibility(View.GONE);
		}
	}

	/**
	 * binding is null until onCreateView, which binds the model itself, so earlier calls only
	 * leave menuModel for that later bind.
	 */
	private void bindMenuModel() {
		if (binding == null)
			return;
		binding.setModel(menuModel);

	}

	/**
	 * Audits only after the activity starts successfully. It returns false for any missing
	 * argument or when no activity handles the intent, so callers can fall back.
	 */
	private boolean tryLaunchIntent(Intent intent, MenuItemUIModel menuItem, LaunchpadActivity activity) {
		if (intent != null && menuItem != null && activity != null && getContext()!= null) {
			try {
				BedsideApplication.startNewTaskActivity(getContext(), intent);
				AuditManager.auditMenuItem(menuItem);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns null only when there is no model. Blank or unmatched tags produce a newly created
	 * home item on each call.
	 */
	private MenuItemUIModel findMenuItemByTag(String tag) {
		if (menuModel == null)
			return null;
		if (StringUtils.isBlank(tag))
			return menuModel.createHomeItem();
		for (MenuItemUIModel entry : menuModel.Items) {
			if (StringUtils.equalsNullSafe(entry.getUniqueMenuItemTag(), tag))
				return entry;
		}
		//default to home if referenced item not found
		return menuModel.createHomeItem();
	}

	/**
	 * Holds the fragment weakly so a pending menu request does not keep a destroyed fragment
	 * alive.
	 */
	private static class OnMenuWebServiceListener implements DataCallback {
		private boolean refreshPending;
		private WeakReference<MenuFragment> fragmentRef;
		private final LinkedContext linkedContext; // Context expected to be active; discard result if context active at merge time is different

		public OnMenuWebServiceListener(MenuFragment fragment, boolean refreshPending, LinkedContext linkedContext) {
			super();
			this.fragmentRef = new WeakReference<>(fragment);
			this.refreshPending = refreshPending;
			this.linkedContext = linkedContext;
		}

		@Override
		public void onLoadProgress(long bytesRead, long totalBytes, Object userState) {

		}

		@Override
		public void onRequestStarted(Object userState) {

		}

		@Override
		public void onDataLoaded(Object result, Object userState) {
			// Contexts are compared by identity. A result for a different context, or one arriving
			// with no current context, is dropped.
			if (fragmentRef != null && BedsideApplication.instance.getLinkedContext() != null
					&& linkedContext == BedsideApplication.instance.getLinkedContext()) {
				MenuFragment fragment = fragmentRef.get();
				if (fragment != null) {
					fragment.applyMenuModel((MenuUIModel) result, refreshPending);
					// Cleared after the first applied result, so any later delivery through this
					// callback is applied as a plain update without relaunching.
					refreshPending = false;
				}
			}
		}

		@Override
		public void onError(String errorMessage, Object userState) {
			// Errors are only logged, and the menu keeps whatever it showed before.
			String message = "Error loading menu:\n" + errorMessage;
			ErrorUtils.logError(this.getClass(), "onWebServiceError", message);
		}
	}


	/**
	 * Removes the animator's listeners once it ends and drops the field's reference.
	 */
	private class MenuAnimatorListener implements Animator.AnimatorListener {
		@Override
		public void onAnimationEnd(Animator animation) {
			currentAnimator.removeAllListeners();
			currentAnimator = null;
		}

		@Override
		public void onAnimationCancel(Animator animation) {}

		@Override
		public void onAnimationRepeat(Animator animation) {}

		@Override
		public void onAnimationStart(Animator animation) {}
	}

	/**
	 * The feature comes from DeepLinkManager's stored data, not from the argument. Custom
	 * integrations and video visit info get their own handling, other supported features select
	 * their item, and unsupported ones are ignored. The pending link is cleared in every case.
	 */
	private void handleDeepLink(PushNotificationUIModel pushNotificationUIModel) {
		BedsideFeatureEnum pushFeature = DeepLinkManager.getFeatureFromData();

		if (pushFeature == BedsideFeatureEnum.CUSTOMINTEGRATION)
			openCustomIntegrationFromPush(pushNotificationUIModel);
		else if (pushFeature == BedsideFeatureEnum.TVVIDEOVISITINFO) {
			showVideoVisitInfo(pushNotificationUIModel);
		} else if (pushFeature != BedsideFeatureEnum.UNSUPPORTED)
			selectFeature(pushFeature);

		DeepLinkDataHolder.getInstance().clearPendingDeepLink();
	}

	private final BedsideActivity getBedsideActivity() {
		return (BedsideActivity) getActivity();
	}

	/**
	 * An inner class, so it reads the fragment's activity and selectedItemTag when the response
	 * arrives, not when the request was made.
	 */
	private class OnPushNotificationDetailsListener implements DataCallback {
		@Override
		public void onLoadProgress(long bytesRead, long totalBytes, Object userState) {

		}

		@Override
		public void onRequestStarted(Object userState) {

		}

		@Override
		public void onDataLoaded(Object result, Object userState) {
			PushNotificationUIModel pushNotificationUIModel = (PushNotificationUIModel) result;

			if (pushNotificationUIModel != null) {
				// Stores the returned URL so processPendingLink can evaluate it.
				DeepLinkDataHolder.getInstance().setUrl(pushNotificationUIModel.getDeepLinkURL());
			}

			if (DeepLinkManager.processPendingLink()) {
				// If the patient is not open and currently admitted, the deep link state is reset
				// and nothing is shown.
				if (!BedsideApplication.instance.getCurrentAdmission().isOpenAndCurrentlyAdmitted()) {
					DeepLinkManager.reset();
					return;
				} else {

					LaunchpadActivity activity = (LaunchpadActivity) getActivity();

					// When the selected tag equals this fixed value, the session of every web view
					// fragment among the content fragment's child fragments is cleared.
					if ("96106".equalsIgnoreCase(selectedItemTag) && activity != null) {
						//Clear session for MyChart web views in the content fragment
						Fragment contentFragment = activity.getContentFragment();
						if (contentFragment != null) {
							List<Fragment> fragments = contentFragment.getChildFragmentManager().getFragments();
							for (Fragment f : fragments) {
								if (f instanceof MyChartWebViewFragment)
									((MyChartWebViewFragment) f).clearSession();
							}
						}

					}


					//Close any active tutorials, only dismiss if already shown.
					if (activity == null) {
						// Without an activity, no tutorial handling or navigation happens.
						return;
					}
					TutorialController tc = activity.getTutorialController();
					if (tc.hasActiveTutorial()) {
						tc.dismissTutorial(tc.getCurrentTutorialId(),false);
					}

					//hide any presented tutorial.
					PETutorialController.hideCurrentTutorial();

					//Alert users opening the pushnotification that they may lose any un-submitted data when the push opens
					if ("Home".equalsIgnoreCase(selectedItemTag)) {
						// From the Home item the link is followed at once. From any other item,
						// the user confirms first: the primary button only clears the pending
						// link, and the secondary button trims the back stack and then follows it.
						handleDeepLink(pushNotificationUIModel);
					} else {
						ModalContentFragment<SimplePopupUIModel> popup = new ConfirmPopupFragment(
								R.string.deeplink_NavigateAwayTitle,
								R.string.deeplink_NavigateAwayText,
								R.string.deeplink_NavigateAwayConfirmButton,
								R.string.deeplink_NavigateAwayCancelButton,
								new DualActionListener() {
									@Override
									public void onPrimary() {
										DeepLinkDataHolder.getInstance().clearPendingDeepLink();
									}

									@Override
									public void onSecondary() {
										FragmentManager fm = getBedsideActivity().getSupportFragmentManager();
										// Pop all but the first back stack entry
										for (int i = 1; i < fm.getBackStackEntryCount(); i++) {
											fm.popBackStack();
										}
										handleDeepLink(pushNotificationUIModel);
									}
								});
						popup.setKeepFocus(false);
						popup.setAnimated(true);
						popup.setCustomShowAnimation(AnimationUtils.createSlideFadeAnimation(true, false));
						popup.setCustomCloseAnimation(AnimationUtils.createSlideFadeAnimation(false, true));
						popup.show(getActivity());
					}
				}
			}
		}

		@Override
		public void onError(String errorMessage, Object userState) {
			String message = "Error loading push notification details:\n" + errorMessage;
			ErrorUtils.logError(this.getClass(), "onWebServiceError", message);
		}
	}

	/**
	 * Reloads without forcing a refresh or clearing the menu once a feature's notifications are
	 * updated.
	 */
	public class OnMenuNotificationsUpdatedListener implements SimpleActionListener {
		@Override
		public void onAction() {
			reloadMenu(false, false);
		}
	}

	/**
	 * Returns an empty string for a blank URL, and null when the parameter is absent.
	 */
	private String getQueryParameter(String url, String parameterName) {
		if (StringUtils.isBlank(url)) {
			return "";
		}

		Uri uri = Uri.parse(url);

		return uri.getQueryParameter(parameterName);
	}

	/**
	 * Returns null for a blank URL. Otherwise it builds one Parameter per distinct name, using the
	 * first value Uri.getQueryParameter gives for that name.
	 */
	private ArrayList<Parameter> parseQueryParameters(String url) {
		if (StringUtils.isBlank(url)) {
			return null;
		}

		Uri uri = Uri.parse(url);
		Set<String> paramKeys = uri.getQueryParameterNames();
		ArrayList<Parameter> parameters = new ArrayList<>();
		for (String paramName: paramKeys) {
			Parameter parameter = new Parameter(paramName, uri.getQueryParameter(paramName));
			parameters.add(parameter);
		}

		return parameters;
	}

	/**
	 * Fetches the details of the pending push notification from the web service
	 */
	private void fetchPushNotificationDetails() {
		// The pending id is sent and then cleared immediately, so the broadcast, onResume and
		// applyMenuModel triggers find nothing pending and do not repeat the request. The response
		// callback stores the URL again.
		WebServiceParamsList params = new WebServiceParamsList();
		String deepLinkId = DeepLinkDataHolder.getInstance().getPendingDeepLink();
		params.add(new JsonNameValuePair("PushNotificationID", deepLinkId));
		AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Notifications_GetPushNotificationDetails, params, PushNotificationUIModel.class);
		MenuFragment.OnPushNotificationDetailsListener callback = new MenuFragment.OnPushNotificationDetailsListener();
		HttpRequestTask task = new HttpRequestTask(null, new DataCallback[]{callback});
		AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[]{request});
		DeepLinkDataHolder.getInstance().clearPendingDeepLink();
	}

	////////////////////////////////////////
	//   Fragment lifecycle and events   ///
	////////////////////////////////////////

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The host activity becomes the listener for selections and cleared selections.
			itemSelectedListener = (MenuItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMenuItemSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			// These receivers are registered in onCreate and removed in onDestroy, so they keep
			// firing while the fragment is stopped.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contextChangedReceiver, new IntentFilter("WBPrimaryContextChangedNotification"));
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contextChangedReceiver, new IntentFilter("WBContextChangedNotification"));
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pushNotificationReceiver, new IntentFilter("WBPushNotificationReceived"));
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The model is bound right away in case a menu was applied before the view existed.
		binding = MenuFragmentBinding.inflate(inflater, container, false);
		bindMenuModel();
		return binding.getRoot();
    }

	@Override
	public void onDestroy() {
		if (getActivity() != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contextChangedReceiver);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pushNotificationReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Handles a click on a menu item view.
	 *
	 * @param menuItemView The menu item view that shall be bound to.
	 * @param menuItem     The menu item associated with the view
	 */
	public void onMenuItemClick(final View menuItemView, final MenuItemUIModel menuItem) {
		// If the tag differs and the content fragment is a ListenerRegistrar, the launch is handed
		// to that registrar's secondary action so the current content decides whether to leave.
		// The same tag, or other content, launches immediately.
		LaunchpadActivity activity = (LaunchpadActivity) getActivity();
		// Clicks are ignored while a tutorial is active or while the activity reports
		// isTransitioning.
		if (!activity.getTutorialController().hasActiveTutorial() && !activity.isTransitioning()) {
			final String newTag = menuItem.getUniqueMenuItemTag();
			ContentFragment contentFragment = activity.getContentFragment();
			if (!StringUtils.equalsNullSafe(newTag, selectedItemTag) && contentFragment instanceof ListenerRegistrar) {
				ListenerRegistrar dualListenerRegistry = (ListenerRegistrar) contentFragment;
				dualListenerRegistry.registerListener(new DualActionListener() {
					@Override
					public void onPrimary() { }

					@Override
					public void onSecondary() {
						launchMenuItemFromClick(menuItemView, menuItem);
					}
				});
			} else {
				launchMenuItemFromClick(menuItemView, menuItem); }
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A deep link that arrived while the fragment was paused is fetched here.
		if (!StringUtils.isBlank(DeepLinkDataHolder.getInstance().getPendingDeepLink())) {
			fetchPushNotificationDetails();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		//Menu should not be refreshed when it's already been created.
		reloadMenu(false, false);

		// Set up trigger to hide active patient picker if visible and no longer a valid touch target.
		if (getView() != null) {
			View menu = getView().findViewById(R.id.activityMenuScroll);
			if (menu != null) {
				// The listener is removed before being added so repeated onStart calls do not
				// register it twice.
				menu.getViewTreeObserver().removeOnScrollChangedListener(menuScrollListener);
				menu.getViewTreeObserver().addOnScrollChangedListener(menuScrollListener);
			}
		}
	}

	/**
	 * Works only when a cached menu exists. It reloads that feature's notifications and then
	 * reloads the menu through OnMenuNotificationsUpdatedListener.
	 */
	public void refreshMenuForFeature(BedsideFeatureEnum feature) {
		MenuUIModel menu = MenuUIModel.getCachedMenu();
		if (menu != null) {
			menu.loadItemNotifications(feature, new OnMenuNotificationsUpdatedListener());
		}
	}

	/**
	 * Loads the menu asynchronously and updates the UI upon retrieval.
	 *
	 * @param forceRefresh   Whether the cached menu should be ignored if present
	 * @param contextChanged Whether the current menu is cleared while loading and the selected item is launched once loaded
	 */
	public void reloadMenu(boolean forceRefresh, boolean contextChanged) {
		if (contextChanged) {
			// Binding null empties the menu on screen, so no items from the old context can be
			// clicked.
			menuModel = null; // Clear menu while loading new menu
			bindMenuModel();
		}
		// Captures the current linked context so a result arriving after another context switch is
		// discarded.
		MenuUIModel.loadMenu(new OnMenuWebServiceListener(this, contextChanged, BedsideApplication.instance.getLinkedContext()), forceRefresh);
	}

    /*
      Clears the current selection and selects the default menu item
    */
    public void clearSelection() {

        // Does nothing without a selection. After the tag is blanked, the home item takes the
        // new-tag path in selectMenuItem whenever its own tag is not blank, so the listener
        // receives it.
        if(StringUtils.isBlank(selectedItemTag))
            return;

        //if null, we don't do the following block
        if (getView() != null) {
            //Search for current selected view
            View currentView = getView().findViewWithTag(selectedItemTag);
            //Deselect the current view
            if (currentView != null) {
                currentView.setSelected(false);
                ViewUtils.applyBrandedStyle(currentView, currentView.isSelected(), getContext(), R.id.menuTextView);
            }
        }

        //reset the selectedTag
        selectedItemTag = "";

        // Notified before the home item is selected.
        itemSelectedListener.onMenuSelectionCleared();

        selectDefaultMenuItem();
    }

	public void selectDefaultMenuItem() {
		//select the home item
		selectMenuItem(findMenuItemByTag(""), false);
	}

	@Override
	public void onDefinitionSelected(IntegrationDefinitionUIModel definitionRequest, Object userState) {
		// The overlay is hidden first, whatever the outcome.
		setLoadingOverlayVisible(false);

		if (definitionRequest == null || getContext() == null) {
			return;
		}

		if (!(userState instanceof MenuItemUIModel))
			return;

		MenuItemUIModel menuItem = (MenuItemUIModel) userState;

		if (menuItem == null) {
			return;
		}

		// With a package, the app intent is tried, and a failed launch falls to the WebRTC check
		// and then selection. Without one, the item is audited and non-internal media opens
		// through ACTION_VIEW. Internal items, or items without media, reach the WebRTC check.
		if (definitionRequest.hasPackage()) {
			LaunchpadActivity activity = (LaunchpadActivity) getBedsideActivity();
			if (tryLaunchIntent(definitionRequest.toIntent(), menuItem, activity)) {
				return;
			}
		} else {
			AuditManager.auditMenuItem(menuItem);
			if (definitionRequest.getLaunchType() != LaunchTypeEnum.INTERNAL && definitionRequest.getMediaDescriptor() != null) {
				Intent webIntent = new Intent(Intent.ACTION_VIEW, definitionRequest.getMediaDescriptor().getUri());
				try {
					BedsideApplication.startNewTaskActivity(getContext(), webIntent);
				} catch (ActivityNotFoundException e) {
					this.onMessage(StringUtils.formatResourceForUser(R.string.customIntegrationErrorMessage));
				}
				return;
			}
		}

		IntegrationLinkUIModel integrationLink = definitionRequest.integrationLink;
		// IsWebRTC is a nullable Boolean, so it is null-checked before unboxing.
		if (integrationLink != null && integrationLink.IsWebRTC != null && integrationLink.IsWebRTC && definitionRequest.getMediaDescriptor() != null) {
			try {
				launchWebRtc(definitionRequest);
			} catch (ActivityNotFoundException e) {
				this.onMessage(StringUtils.formatResourceForUser(R.string.customIntegrationErrorMessage));
			}
			return;
		}

		// Passes true so the listener is notified even when this item is already selected.
		selectMenuItem(menuItem, true);
	}

	@Override
	public void onMessage(String message) {
		// Shows the message and hides the overlay that launchIntegration raised.
		ViewUtils.showLongToast(this, message);
		setLoadingOverlayVisible(false);
	}
}

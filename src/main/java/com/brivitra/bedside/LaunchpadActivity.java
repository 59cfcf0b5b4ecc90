package com.brivitra.bedside;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.bedside.content.ContentFragment;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.content.PaneFragmentFactory;
import com.brivitra.bedside.content.launchpad.HomeFragment;
import com.brivitra.bedside.content.launchpad.MenuFragment;
import com.brivitra.bedside.content.panes.ComponentHostPaneFragment;
import com.brivitra.bedside.content.popups.ComponentHostPopupFragment;
import com.brivitra.bedside.content.popups.ProfilePopupFragment;
import com.brivitra.bedside.content.screens.ViewMediaFullScreenFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.provisioning.LinkedAdmission;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.interfaces.listeners.AdmissionSelectionListener;
import com.brivitra.bedside.interfaces.listeners.ClickCallback;
import com.brivitra.bedside.interfaces.listeners.IdleListener;
import com.brivitra.bedside.interfaces.listeners.DismissListener;
import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.interfaces.listeners.FeatureSelectionListener;
import com.brivitra.bedside.interfaces.listeners.MenuItemListener;
import com.brivitra.bedside.interfaces.listeners.PauseListener;
import com.brivitra.bedside.interfaces.listeners.ShowListener;
import com.brivitra.bedside.interfaces.types.ContentHost;
import com.brivitra.bedside.interfaces.types.ListenerRegistrar;
import com.brivitra.bedside.tutorial.TutorialController;
import com.brivitra.bedside.uimodels.menu.MenuItemUIModel;
import com.brivitra.bedside.utilities.BedsideTVUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.media.MediaDescriptor;
import com.brivitra.bedside.utilities.media.WebController;
import com.brivitra.bedside.utilities.pushnotification.PushNotificationUtils;
import com.brivitra.patientengagement.core.extensibility.interfaces.ExtensibilityListener;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.WebViewUtil;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.LoadingDialog;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils;
import com.brivitra.patientengagement.core.utilities.tooltips.ToolTipManager;

import java.util.ArrayList;
import java.util.Optional;

public class LaunchpadActivity extends BedsideActivity
implements MenuItemListener, AdmissionSelectionListener,
		ShowListener, FeatureSelectionListener, ContentHost,
		ExtensibilityListener {

	private PaneFragment<?> currentPaneFragment;
	private DismissListener stopListener;
	private boolean transitioning;
	private TutorialController tutorialController;
	private boolean tutorialToggled;
	private boolean helpEnabled;
	private HomeFragment homeFragment;

	private boolean loadingDialogDismissPending;
	private BroadcastReceiver badgeReceiver = null;

	private final BroadcastReceiver registrationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without an action, and actions not listed below, are ignored.
			if (intent == null || intent.getAction() == null) {
				return;
			}

			switch (intent.getAction()) {
			case "RegistrationComplete":
				// A missing result extra counts as failure, so the snackbar is shown.
				if (!intent.getBooleanExtra("RegistrationCompleteResult", false)) {
					// Display failure message
					ViewUtils.makeSnackbar(getContentView(), getString(R.string.pushnotification_registerunsuccessful), -1, "")
							.show();
				}
				break;
			case "TUTORIAL-TOGGLE-ACTION":
				// A missing value extra reads as false and hides the button unless helpEnabled is
				// set.
				tutorialToggled = intent.getBooleanExtra("TUTORIAL-TOGGLE-VALUE", false);
				updateHelpButtonVisibility();
				break;
			}
		}
	};

	@Override
	public AppCompatActivity getActivity() {
		return this;
	}

	/**
	 * Disables the pane and gives it its closing callback before dropping the reference. It does
	 * nothing when no pane is set, so repeated calls are harmless.
	 */
	private void clearPaneFragment() {
		if (this.currentPaneFragment != null) {
			this.currentPaneFragment.setEnabled(false);
			this.currentPaneFragment.onContentClosing();
			this.currentPaneFragment = null;
		}
	}

	private void disableLogoutButton() {
		ActionBar actionBar = this.getSupportActionBar();

		if (actionBar != null) {
			// Assumes the action bar always has a custom view containing the logout button. The
			// same assumption applies in enableLogoutButton.
			View v = actionBar.getCustomView().findViewById(R.id.logoutButton);
			v.setEnabled(false);
		}
	}

	private void logAdmission(LinkedAdmission admission) {
		if (admission == null) {
			return;
		}

		Log.i("Bedside", "CSN: " + admission.getPatientCsn());
		Log.i("Bedside", "UCI: " + admission.getPatientUci());
	}

	private void logSessionState() {
		BedsideApplication bedsideApp = BedsideApplication.instance;
		LinkedPatient primaryPatient = bedsideApp.getPatient();
		LinkedPatient selectedPatient = bedsideApp.getCurrentPatient();
		LinkedUser user = bedsideApp.getCurrentUser();
		LinkedAdmission selectedAdmission = bedsideApp.getCurrentAdmission();
		LinkedAdmission primaryAdmission = bedsideApp.getAdmission();

		// Only print primary patient if different from selected patient
		if (primaryPatient != null && !primaryPatient.equals(selectedPatient)) {
			Log.i("Bedside", "-----------------");
			Log.i("Bedside", "Primary Patient ");
			Log.i("Bedside", "-----------------");
			logPatient(primaryPatient);
		}

		if (selectedPatient != null) {
			Log.i("Bedside", "-----------------");
			Log.i("Bedside", "Selected Patient ");
			Log.i("Bedside", "-----------------");
			logPatient(selectedPatient);
		}

		if (user != null) {
			Log.i("Bedside", "-----------------");
			Log.i("Bedside", "Current User");
			Log.i("Bedside", "-----------------");
			Log.i("Bedside", "WPR ID: " + user.getId());
			Log.i("Bedside", "WPR CID: " + user.getCommunityIdentifier());
			Log.i("Bedside", "EPT ID: " + user.getPatientIdentifier());
			Log.i("Bedside", "Home ECI: " + user.getHomeIdentifier());
			Log.i("Bedside", "Home URL: " + user.getHomeUrl());
			Log.i("Bedside", "Is User Remote?: " + user.isHomeOrgDifferent());
		}

		// Only print primary admission if different from selected admission
		if (primaryAdmission != null && !primaryAdmission.equals(selectedAdmission)) {
			Log.i("Bedside", "-----------------");
			Log.i("Bedside", "Selected Primary Admission");
			Log.i("Bedside", "-----------------");
			logAdmission(primaryAdmission);
		}

		if (selectedAdmission != null) {
			Log.i("Bedside", "-----------------");
			Log.i("Bedside", "Selected Admission");
			Log.i("Bedside", "-----------------");
			logAdmission(selectedAdmission);
		}
	}

	private void logPatient(LinkedPatient patient) {
		if (patient == null) {
			return;
		}

		Log.i("Bedside", "EPT ID: " + patient.getId());
		Log.i("Bedside", "EPT CID: " + patient.getCommunityIdentifier());
		Log.i("Bedside", "Current CSN: " + patient.getCurrentCsn());
		Log.i("Bedside", "Current UCI: " + patient.getCurrentUci());
		Log.i("Bedside", "WPR ID: " + patient.getWebUserId());
		Log.i("Bedside", "WPR CID: " + patient.getWebUserCid());
		Log.i("Bedside", "Home URL: " + patient.getHomeUrl());
	}

	private void enableLogoutButton() {
		ActionBar actionBar = this.getSupportActionBar();

		if (actionBar != null) {
			View v = actionBar.getCustomView().findViewById(R.id.logoutButton);
			v.setEnabled(true);

		}
	}

	private MenuFragment getMenuFragment() {

		return (MenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu);
	}

	private int getTopContentTutorialId() {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentManager.BackStackEntry entry;
		// Requires at least one back stack entry, because index count - 1 is -1 on an empty stack.
		// Both callers check the count first. It returns 0 when no ContentFragment has the entry's
		// tag, and showHelpTutorial treats 0 as "no specific tutorial".
		entry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
		ContentFragment<?> content = (ContentFragment<?>) this.getSupportFragmentManager().findFragmentByTag(entry.getName());
		if (content != null) {
			return content.getTutorialId();
		}
		return 0;
	}

	/**
	 * Clears the current pane fragment and returns to the main menu.
	 */
	private synchronized void returnToHome() {
		// Does nothing when home is already showing.
		if (this.currentPaneFragment == null) {
			return;
		}

		// Remove fragment
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.remove(this.currentPaneFragment);
		transaction.commitAllowingStateLoss();
		// pop the pane transaction off the back stack
		if (!fragmentManager.isStateSaved()) {
			fragmentManager.popBackStack("panetransaction",
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		this.clearPaneFragment();
		// The help button is enabled exactly when the home fragment has a tutorial for the
		// launchpad root.
		this.tutorialController.setHelpEnabled(tutorialController.hasTutorialForView(homeFragment.getTutorialId(), findViewById(R.id.launchpadRoot)));
	}

	/**
	 * Shows the TV settings panel.
	 */
	private void showTvSettingsPanel() {
		EncounterContext encounterContext = BedsideApplication
				.instance.getEncounterContext();
		// Without an encounter context, no panel is shown.
		if(encounterContext == null) {
			return;
		}

		// The one encounter context is passed for all three context arguments.
		ModalContentFragment contentFragment = ComponentHostPopupFragment.createHostFor(
				MyChartWebViewFragment.newInstance(new MyChartWebArgs(
						encounterContext, encounterContext, encounterContext, "tvsettingspanel", null),
						null,
						StringUtils.formatResourceForUser(R.string.tv_control_panel_title),
						MyChartWebViewFragment.ButtonStyle.FINISH_LATER)
		);
		if(null == contentFragment) {
			return;
		}
		contentFragment.show(
				this.getActivity());
	}

	/**
	 * Shows help for section that is currently shown.
	 */
	private void showHelpTutorial() {
		// Picks the tutorial for what is visible. With a pane: 1 entry means the pane's tutorial,
		// 0 means home, 2 or more means the topmost entry. Without a pane: any entry means the
		// topmost, otherwise home.
		int id;
		if (this.currentPaneFragment != null) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				id = this.currentPaneFragment.getTutorialId();
			} else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				id = this.homeFragment.getTutorialId();
			} else {
				id = this.getTopContentTutorialId();
			}
		} else {
			if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
				id = this.getTopContentTutorialId();
			} else {
				id = this.homeFragment.getTutorialId();

			}
		}
		// An id of 0 falls back to whatever tutorial PETutorialController considers current.
		if (id == 0) {
			PETutorialController.showCurrentTutorial();
		} else {
			this.tutorialController.showTutorial(
					id,
					this.findViewById(R.id.launchpadRoot), true);
		}

	}

	private void openFeatureById(String featureId) {
			// Unknown ids do nothing.
			BedsideFeatureEnum feature = BedsideFeatureEnum.getByFeatureId(featureId);
			if (feature != null) {
					onFeatureSelected(feature);
			}
	}

	/**
	 * Returns the user to the main menu.
	 */
	private void showMenu() {


		MenuFragment menuFragment = this.getMenuFragment();
		if (menuFragment != null) {
			menuFragment.reloadMenu(true, false);
		}
	}

	/**
	 * Sets the current pane fragment for this launchpad
	 * @param fragment
	 */
	private void setPaneFragment(PaneFragment<?> fragment) {
		currentPaneFragment = fragment;
	}

	private void checkAdmissionStatus(LinkedAdmission admission) {
		if (admission == null || admission.isOpenAndCurrentlyAdmitted()) {
			return;
		}

		findViewById(R.id.launchpadRoot);
	}

	/**
	 * Shows the given PaneFragment in the content area,
	 * replacing the current pane if there is one.
	 * @param paneFragment
	 */
	private synchronized void showPaneFragment(PaneFragment<?> paneFragment) {
		// Stays true until the new pane calls onShow. Until then, isTransitioning returns true and
		// onMenuItemSelected ignores selections.
		this.transitioning = true;
		ViewUtils.hideKeyboard(getContentView());
		paneFragment.setContentListener(this);

		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Remove the topmost PaneFragment, if still present
		if (fragmentManager.getBackStackEntryCount() > 1) {
			fragmentManager.popBackStack();
		}

		if (this.currentPaneFragment != null) {
			// Leaves the current pane to be removed in the same transaction that adds the new one.
			transaction.remove(this.currentPaneFragment);
		} else {
			// The Home fragment is shown and there's no current pane fragment,
			// so add this transaction to the back stack.
			transaction.addToBackStack("panetransaction");
		}

		// Add the new pane
		transaction.add(R.id.content,
				paneFragment, "panetransaction");
		// Set before the commit so the new pane starts with the short delay.
		paneFragment.setLongDelay(false);
		transaction.commitAllowingStateLoss();

		// Clear up the old
		this.clearPaneFragment();
		this.setPaneFragment(paneFragment);
	}

	private void resetMenu() {
		// Assumes the menu fragment exists, unlike showMenu, which checks for null.
		getMenuFragment().clearSelection();
	}

	/**
	 * Determines whether the current ContentFragment is blocking content. If there is no current ContentFragment, then content is not considered blocking due to a ContentFragment.
	 * @return True if the user is on a fragment that consumes the back press.
	 */
	private boolean isBlockingFragment(Fragment fragment) {

		return fragment instanceof ContentFragment && ((ContentFragment<?>) fragment).consumesBackPress();
	}

	private void updateHelpButtonVisibility() {
		// Visible if either the content enabled help or a tutorial toggle switched it on.
		boolean showButton = helpEnabled || tutorialToggled;
		if (this.getSupportActionBar() != null &&
				this.getSupportActionBar().getCustomView() != null) {
			View helpButton = this.getSupportActionBar().getCustomView().findViewById(R.id.helpButton);
			if (helpButton != null) {
				helpButton.setVisibility(showButton ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Restarts the app, letting the current content intercept the request if it supports it.
	 *
	 * @param source View that generated request
	 */
	private void onLogoutClick(View source) {
		ContentFragment<?> content = this.getContentFragment();
		if(content instanceof  ListenerRegistrar) {
			((ListenerRegistrar) content).registerListener(new DualActionListener() {
				@Override
				public void onPrimary() {
					// Do nothing
				}

				@Override
				public void onSecondary() {
					BedsideApplication.restartApp(LaunchpadActivity.this);
				}
			});
		} else {
			BedsideApplication.restartApp(LaunchpadActivity.this);
		}
	}

	@Override
	public void onLaunchFailure() {
		Context context = BedsideApplication.instance.getApplicationContext();
		IPETheme currentTheme = ContextProvider.getCurrentTheme();
		String messageString = context.getString(R.string.wp_core_mychartweb_noapp);
		String buttonTitle = context.getString(R.string.wp_core_mychartweb_close);
		AlertUtil.AlertDialogFragment dialog = AlertUtil.createAlert(
				context,
				currentTheme,
				"",
				messageString,
				Boolean.TRUE
		);

		dialog.setButtonTitle(buttonTitle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});

		// The close button's listener adds no behavior of its own.
		dialog.show(this.getSupportFragmentManager(),null);
	}

	/**
	 * Called when a ContentFragment has been finished creating.
	 * Unlocks the launchpad.
	 */
	@Override
	public void onShow() {
		this.transitioning = false;
	}

	@Override
	public void onWebServiceStarted() {
		// Logout stays disabled until onWebServiceComplete runs, so every start needs a matching
		// completion.
		this.disableLogoutButton();
		LoadingDialog.show(this.getSupportFragmentManager(), new LoadingDialog.LoadingDialogListener() {
			@Override
			public void onPositiveClick() {
				// Empty body
			}

			@Override
			public void onNegativeClick() {
				// Empty body
			}

			@Override
			public void onDismissed() {
				// Empty body
			}

			@Override
			public void onCancelled() {
				// Empty body
			}
		});
	}

	/**
	 * Called when a content fragment has completed any service requests it had.
	 *
	 * Stops the launchpad's loading spinner and enables the logout button.
	 */
	@Override
	public void onWebServiceComplete() {
		LoadingDialog.dismissExisting(this.getSupportFragmentManager());
		this.enableLogoutButton();
	}

	@Override
	public boolean isTransitioning() {
		return transitioning;
	}

	public void onPaneViewIdChanged(int viewId) {
		// The menu selection is cleared only when the id matches the current pane's fragment id.
		if(currentPaneFragment != null && viewId == currentPaneFragment.getId()) {
			resetMenu();
		}
	}

	@Override
	public ContentFragment<?> getContentFragment() {
		// Falls back to the home fragment whenever no pane is showing.
		if(this.currentPaneFragment != null) {
			return this.currentPaneFragment;
		}
		return this.homeFragment;
	}

	public PaneFragment<?> getPaneFragment() {
		return this.currentPaneFragment;
	}

	@Override
	public TutorialController getTutorialController() {
		return this.tutorialController;
	}

	public void dismissLoadingDialogSafely() {
		FragmentManager fm = getSupportFragmentManager();

		try {
			// try to dismiss the previous loading dialog
			LoadingDialog.dismissPrevious(fm);
		} catch(IllegalStateException e) {
			// can't dismiss the previous loading dialog, fragment manager has already saved state.
			// we'll do it again in onResume
			loadingDialogDismissPending = true;
		}
	}

	/**
	 * Stacks the new pane on top of the current one without replacing currentPaneFragment. A back
	 * press from the new pane then pops back to the pane still recorded here, and
	 * handleBackPressed gives it focus again.
	 */
	public synchronized void replacePaneFragment(PaneFragment<?> paneFragment) {
		if (this.currentPaneFragment != null) {
			View currentPaneView = this.currentPaneFragment.getView();
			if (currentPaneView != null) {
				// Hides the covered pane from accessibility services while the new pane sits above
				// it.
				currentPaneView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
			}
		}

		this.transitioning = true;
		ViewUtils.hideKeyboard(this.getContentView());

		paneFragment.setContentListener(this);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// Add to the back stack so the current pane can be returned to
		transaction.addToBackStack("panetransaction");

		transaction.add(R.id.content,
				paneFragment, "panetransaction");
		paneFragment.setLongDelay(false);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onFeatureSelected(BedsideFeatureEnum feature) {
		MenuFragment menuFragment = getMenuFragment();

		// SCHEDULE reloads the whole menu. Any other feature refreshes only its own entry, and
		// only when the menu fragment is present.
		if (feature == BedsideFeatureEnum.SCHEDULE) {
			showMenu();
		}else  if (menuFragment != null) {
			menuFragment.refreshMenuForFeature(feature);
		}
	}

	/**
	 * Lets this activity respond to interruptions.
	 * @param listener Listener to be notified of an onStop() event
	 */
	public void setStopListener(DismissListener listener) {
		stopListener = listener;
	}

	@Override
	public void onInternalLink(String url, ArrayList<String> webcomponentGroup) {
		if(this.getActivity() == null) {
			return;
		}
		MediaDescriptor md = new MediaDescriptor(MediaDescriptor.MediaType.WEB, MediaDescriptor.SourceType.WEBSITE_URL, url, null, webcomponentGroup);
		ViewMediaFullScreenFragment vmfsf = new ViewMediaFullScreenFragment();
		vmfsf.setMediaDescriptor(md);
		// Each internal link gets a new WebState, so no web state carries over from an earlier
		// link.
		vmfsf.setWebState(new WebController.WebState());
		vmfsf.show(this.getActivity());
	}

	public void showLoadingDialog(String message) {
			LoadingDialog.show(false, message, null,
					null, this.getSupportFragmentManager(), new LoadingDialog.LoadingDialogListener() {
						@Override
						public void onPositiveClick() {
							// Empty body
						}

						@Override
						public void onNegativeClick() {
							// Empty body
						}

						@Override
						public void onDismissed() {
							// Empty body
						}

						@Override
						public void onCancelled() {
							// Empty body
						}});
	}

    public void showLoadingAndRefresh(String message) {
        // The web session is marked pending before the dialog appears and the refresh starts. Only
        // component-host panes are refreshed.
        BedsideApplication.instance.markWebSessionPending();
        showLoadingDialog(message);
        if(currentPaneFragment instanceof ComponentHostPaneFragment) {
            ((ComponentHostPaneFragment) currentPaneFragment).refreshWebView();
        }
    }

	/**
	 * Returns to the home screen when the current content is dismissed.
	 */
	@Override
	public void onMenuSelectionCleared() {
		returnToHome();
	}

	@Override
	public PauseListener getModalDismissListener() {
		return this.getPaneFragment();
	}

	/**
	 * Deals with when a menu item is selected.
	 * @param menuItem the MenuItemUIModel to be handled
	 */
	@Override
	public void onMenuItemSelected(MenuItemUIModel menuItem) {
		// Runs before the transition check, so it also runs for selections that are then ignored.
		this.dismissLoadingDialogSafely();

		// Don't do anything if the launchpad is in an invalid state
		if(this.isTransitioning()) {
			return;
		}
		// If we're going to the home menu
		if(menuItem.Feature == BedsideFeatureEnum.HOME) {
			returnToHome();
			this.homeFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			// Home is made reachable by accessibility again and restarted directly, because
			// returnToHome only removes the pane.
			this.homeFragment.onStart();
		}
		else{
			// Create a content fragment from the menu item
			PaneFragment<?> contentFragment
			= PaneFragmentFactory.createPaneFragment(
					this, menuItem);
			if (contentFragment == null) {
				// No fragment was found to handle the content item
				ErrorUtils.logError(getClass(), "onMenuItemSelected",
						"No content fragment found for feature " + menuItem.Feature.getTitle());
				// A menu item with no matching pane fragment is treated as fatal. It is logged,
				// then the exception propagates to the caller.
				throw new ActivityNotFoundException();
			}

			// Show and initialize that fragment
			if (this.getPaneFragment() == null) {
				// There is no fragment in the content view.
				// Clear the back stack.
				FragmentManager fm = this.getSupportFragmentManager();
				// The count is read once before the loop, so popBackStack() runs exactly once per entry
				// present at that moment.
				int sz = fm.getBackStackEntryCount();
				for (int i = 0; i < sz; i++) {
					fm.popBackStack();
				}
			}

			showPaneFragment(contentFragment);
			// Hides the home content from accessibility services while a pane covers it.
			this.homeFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
		}
		//In case we transition to a menu item with TV settings, show/hide button
		BedsideTVUtils.updateTvSettingsButton(this.getSupportActionBar());
	}

	/**
	 * Creates the home page.
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved state is not handed to the superclass, so no saved fragments are restored. The
		// home fragment below is always created fresh.
		super.onCreate(null);

		// Without a user, hand off to the application's initialization instead.
		if (BedsideApplication.instance.getCurrentUser() == null) {
			BedsideApplication.instance.restartFrom(this);
			return;
		}

		// The login is audited only when the organization audits logins and logouts.
		if (ApplicationSettings.getInstance().getOrganization().shouldAuditLoginLogout()) {
			AuditManager.logEntry(new AuditEntry(AuditTypeEnum.Login));
		}

		ActionBar launchpadActionBar = getSupportActionBar();
		final View logoutButton = launchpadActionBar.getCustomView().findViewById(R.id.logoutButton);
		logoutButton.setVisibility(View.VISIBLE);

		final LaunchpadActivity launchpadActivity = this;
		View actionButtons = launchpadActionBar.getCustomView().findViewById(R.id.actionButtons);
		actionButtons.setVisibility(View.VISIBLE);

		logoutButton.setOnClickListener(launchpadActivity::onLogoutClick);

		if (BedsideApplication.instance.getCurrentUser().canAccessProfile()) {
			View settingsButton = launchpadActionBar.getCustomView().findViewById(R.id.settingsButton);
			if (settingsButton != null) {
				settingsButton.setVisibility(View.VISIBLE);
				settingsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Access is checked again at click time, so a user who loses profile
						// access after the button was shown gets no popup.
						if (BedsideApplication.instance.getCurrentUser().canAccessProfile()) {
							ProfilePopupFragment popupMenu = ProfilePopupFragment.create(v);
							popupMenu.show(LaunchpadActivity.this);
						}
					}
				});
				ViewUtils.setAccessibilityButtonRole(settingsButton);
			}
		}

		View tvSettingsButton = launchpadActionBar.getCustomView().findViewById(R.id.tvSettingsButton);
		if (tvSettingsButton != null) {
			// Hidden by default. It is shown only when TV settings are enabled, and is updated
			// again after each menu selection.
			tvSettingsButton.setVisibility(View.GONE);
			tvSettingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showTvSettingsPanel();
				}
			});
			ViewUtils.setAccessibilityButtonRole(tvSettingsButton);
			if (BedsideTVUtils.isTvSettingsEnabled())
			{
				tvSettingsButton.setVisibility(View.VISIBLE);
			}
		}
		View helpButton = launchpadActionBar.getCustomView().findViewById(R.id.helpButton);
		if (helpButton != null) {
			helpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showHelpTutorial();
				}
		   });
			ViewUtils.setAccessibilityButtonRole(helpButton);
		}

		// Disable screen capture
		if (!Settings.isDemoOrTestBuild()) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.launchpad_activity);

		View pageStatusBar = findViewById(R.id.wp_sudo_status_bar);
		View pageActionBar = findViewById(R.id.wp_sudo_action_bar);

		// Edge-to-edge insets are applied to both the launchpad root and the modal holder, using
		// the same placeholder bars.
		SystemBarsUtils.setupEdgeToEdgeLayout(this, pageStatusBar, pageActionBar, this.getContentView(), null, this.findViewById(R.id.launchpadRoot));
		SystemBarsUtils.setupEdgeToEdgeLayout(this, pageStatusBar, pageActionBar, this.getContentView(), null, this.findViewById(R.id.ModalHolder));

		// Hide the placeholder system bars when edge to edge is not supported
		if (!SystemBarsUtils.isEdgeToEdgeSupported()) {
			ViewUtils.hideSudoBars(getContentView());
		}

		// Check admission status just once when the launchpad first loads
		this.checkAdmissionStatus(BedsideApplication.instance.getCurrentAdmission());

		// Set the initial menu content to the launchpad home
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		this.homeFragment = HomeFragment.newInstance();
		transaction.add(R.id.content, this.homeFragment);
		transaction.commit();

		// Set handshake expiry and idle timeout monitors
		SessionManager.scheduleHandshakeExpiry(new HandshakeTimeoutListener());
		SessionManager.startIdleTimerWith(new IdleTimeoutListener());

		this.tutorialController = new TutorialController(this);

		//register for tutorial toggle notifications, and push notification registration errors
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("TUTORIAL-TOGGLE-ACTION");
		filter.addAction("RegistrationComplete");
		// Both actions share one receiver, and only the two actions added above reach it.
		localBroadcastManager.registerReceiver(registrationReceiver, filter);

		// Register for push notifications if enabled
		PushNotificationUtils.registerIfEnabled(this, true);

		// Refresh tool tips
		ToolTipManager.refresh(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (badgeReceiver != null) {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver);
				badgeReceiver = null;
		}
	}

	@Override
	protected void onResume() {
			super.onResume();

			if(loadingDialogDismissPending) {
				dismissLoadingDialogSafely();
				loadingDialogDismissPending = false;
			}

			// The badge receiver is registered only while the activity is resumed. The null check
			// prevents double registration, and onPause nulls the field so the next resume
			// registers a new one.
			if (badgeReceiver == null) {
					badgeReceiver = new BroadcastReceiver() {
							@Override
							public void onReceive(Context context, Intent intent) {
									String badgeFeatureId = intent.getStringExtra("LaunchpadActivity.REFRESH_BADGE_FOR_FEATURE_ID");
									// Feature ids that map to no BedsideFeatureEnum are ignored.
									openFeatureById(badgeFeatureId);
							}
					};
					LocalBroadcastManager.getInstance(this).registerReceiver(badgeReceiver, new IntentFilter("LaunchpadActivity.REFRESH_BADGE_FOR_FEATURE"));
			}

			// A stop listener only applies to a stop that follows the latest resume. One set
			// before resuming is cleared here and never fires.
			setStopListener(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ViewUtils.applySystemBarsTheme(this, this.getSupportActionBar());
		ViewUtils.applyBackground(
				findViewById(R.id.content),
				Boolean.TRUE);
		// Patient and user identifiers are written to the log only in debuggable builds.
		if(Settings.isDebuggable()) {
			logSessionState();
		}
	}

	/**
	 * Handles Android's onStop.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (this.stopListener  != null) {
			this.stopListener.onStopped();
		}

	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
		super.onDestroy();
	}


	@Override
	public void onUserInteraction() {
		// Every touch or key event restarts the idle timer before normal dispatch.
		SessionManager.startIdleTimer();
		super.onUserInteraction();
	}

	/**
	 * When an admission is selected on the multiple admission activity.
	 * @param admission
	 * @param ticketResponse
	 */
	@Override
	public void onAdmissionSelected(LinkedAdmission admission, String ticketResponse) {
		// The token swap and the admission change must come before the relaunch, because the new
		// activity instance reads them in onCreate.
		BedsideApplication.instance.getCurrentUser().storeTicket(ticketResponse);
		BedsideApplication.instance.setCurrentAdmission(admission);
		BedsideApplication.relaunchActivity(this);
	}

	/**
	 * Sets whether the help button is shown.
	 * @param enabled true if the help button should be shown
	 */
	@Override
	public void setHelpEnabled(boolean enabled) {
		// Both flags are overwritten, so a later tutorial toggle broadcast can change the
		// visibility again. The button shows when either flag is true.
		this.helpEnabled = enabled;
		this.tutorialToggled = enabled;
		updateHelpButtonVisibility();
	}

	/**
	 * Handles the back button.
	 */
	@Override
	public boolean handleBackPressed() {
		// An open tutorial takes the back press first, before any fragment or back stack handling.
		if (this.tutorialController
				.hasActiveTutorial()) {
			this.tutorialController
					.dismissTutorial(
							this.tutorialController
									.getCurrentTutorialId(),
							false);
			return true;
		} else {
			FragmentManager fm = this.getSupportFragmentManager();
			int sz = fm.getBackStackEntryCount();
			Fragment currentFragment = null;
			FragmentManager.BackStackEntry entry;
			if (sz > 0) {
				// Panes are added with the tag "panetransaction", the same name used for their
				// back stack entry. That is why the entry name works as a tag lookup here and in
				// getTopContentTutorialId.
				entry = fm.getBackStackEntryAt(sz - 1);
				currentFragment = this.getSupportFragmentManager().findFragmentByTag(entry.getName());
			}


			if (isBlockingFragment(currentFragment)) {
				// a blocking fragment consumes the back press
				return true;
			}

			// With an empty back stack, or a top entry whose tag matches no fragment, back
			// restarts the app. Fragments other than panes and modals return false and are left to
			// the default handling.
			if (currentFragment != null) {
				if (currentFragment instanceof PaneFragment) {
					// A pane on top that is not currentPaneFragment was added by
					// replacePaneFragment, so only that layer is undone here. A back press on the
					// recorded pane itself only clears the menu selection and leaves the pane in
					// place.
					if (currentFragment != this.currentPaneFragment){
						fm.popBackStackImmediate();

						sz = fm.getBackStackEntryCount();
						if (sz > 0) {
							entry = fm.getBackStackEntryAt(sz - 1);
							Fragment newFragment = this.getSupportFragmentManager().findFragmentByTag(entry.getName());

							if (newFragment == currentPaneFragment
									&& currentPaneFragment != null && currentPaneFragment.getView() != null) {
								currentPaneFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
								currentPaneFragment.getView().performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);

								//Refresh the pane if it is a component host pane fragment
								if (this.currentPaneFragment instanceof ComponentHostPaneFragment) {
									Optional.ofNullable(BedsideApplication.instance.getApplicationContext())
											.ifPresent(WebViewUtil::reloadWebView);
								}
							}
						}
					} else {
						this.resetMenu();
					}
					return true;
				} else if (currentFragment instanceof ModalContentFragment){
					ModalContentFragment modalContentFragment = (ModalContentFragment) currentFragment;
					modalContentFragment.hide();
					return true;
				}
				return false;
			} else {
				// Restart the app
				BedsideApplication.restartApp(this);
				return true;
			}
		}
	}

	/**
	 * Restarts the app with a handshake failure dialog.
	 */
	private class HandshakeTimeoutListener implements ClickCallback {
		@Override
		public void onExpired() {
			Bundle args = new Bundle();
			// The dialog title, message and icon are passed as resource ids, not resolved strings.
			args.putInt("com.brivitra.bedside.InitialActivity.DIALOG_TITLE", R.string.linking_verifyHandshakeFailTitle);
			args.putInt("com.brivitra.bedside.InitialActivity.DIALOG_MESSAGE", R.string.linking_verifyHandshakeFailMessage);
			args.putInt("com.brivitra.bedside.InitialActivity.DIALOG_ICON", R.drawable.icon_cancel);
			BedsideApplication.restartAppWithBundle(LaunchpadActivity.this, args);
		}
	}

	/**
	 * Listener implementation that will log the user out.
	 */
	private class IdleTimeoutListener implements IdleListener {
		@Override
		public void onComplete() {
			// The pane gets its closing callback before the app restarts.
			clearPaneFragment();
			BedsideApplication.restartApp(LaunchpadActivity.this);
		}
	}
}

/*
 * Drives the bedside tablet's startup flow. Until the device is fully provisioned it shows the
 * EULA, provisioning or intro screens; after that it loads organization settings and shows the
 * user selection screen. Choosing a user leads through identification, terms, photo capture and a
 * handshake request whose result stores the ticket, patient and admissions; an admission is then
 * picked or auto-selected, a web session is initialized and launchpad menu data is loaded before
 * the launchpad activity starts. Screen references kept in fields are shared by these steps and
 * are nulled when dismissed, with dismissal skipped while paused. A clear-all path wipes settings,
 * files, caches and web data and returns to provisioning.
 */
package com.brivitra.bedside;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.ScreenFragment;
import com.brivitra.bedside.content.panes.DiningPaneFragment;
import com.brivitra.bedside.content.popups.ConfirmPopupFragment;
import com.brivitra.bedside.content.popups.SimplePopupFragment;
import com.brivitra.bedside.content.screens.AdmissionSelectionScreenFragment;
import com.brivitra.bedside.content.screens.BedsideIntroScreenFragment;
import com.brivitra.bedside.content.screens.CustomSettingsScreenFragment;
import com.brivitra.bedside.content.screens.EulaScreenFragment;
import com.brivitra.bedside.content.screens.IdentityVerificationWebViewFragment;
import com.brivitra.bedside.content.screens.ProvisioningWebViewFragment;
import com.brivitra.bedside.content.screens.ProxyRelationshipScreenFragment;
import com.brivitra.bedside.content.screens.TakeUserPictureScreenFragment;
import com.brivitra.bedside.content.screens.TnCScreenFragment;
import com.brivitra.bedside.content.screens.UserIdentificationScreenFragment;
import com.brivitra.bedside.content.screens.UserSelectionScreenFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.caching.CacheRegistry;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.MediaCaptureFrameOptions;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.data.provisioning.HandshakeInfo;
import com.brivitra.bedside.data.provisioning.LinkedAdmission;
import com.brivitra.bedside.data.provisioning.LinkedAdmissionList;
import com.brivitra.bedside.data.provisioning.LinkedContextList;
import com.brivitra.bedside.data.provisioning.LinkedOrganization;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.data.provisioning.OrganizationInfo;
import com.brivitra.bedside.data.settings.Personalization;
import com.brivitra.bedside.enums.LoadingStateEnum;
import com.brivitra.bedside.enums.LockStatusEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.AdmissionSelectionListener;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.interfaces.listeners.LinkedUserActionListener;
import com.brivitra.bedside.interfaces.listeners.LinkedUserListener;
import com.brivitra.bedside.interfaces.listeners.NavigationListener;
import com.brivitra.bedside.interfaces.listeners.PersonalizationListener;
import com.brivitra.bedside.interfaces.listeners.ReadyListener;
import com.brivitra.bedside.interfaces.listeners.ReloadListener;
import com.brivitra.bedside.interfaces.listeners.IdleListener;
import com.brivitra.bedside.interfaces.listeners.TimeoutListener;
import com.brivitra.bedside.interfaces.listeners.UserIdentificationListener;
import com.brivitra.bedside.uimodels.menu.MenuUIModel;
import com.brivitra.bedside.uimodels.provisioning.UserIdentificationUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.deeplinking.DeepLinkDataHolder;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.OverlayView;
import com.brivitra.patientengagement.core.images.ComparableImageKey;
import com.brivitra.patientengagement.core.images.ImageKey;
import com.brivitra.patientengagement.core.images.ImageLoadCallback;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.mychartweb.cache.WebViewDeepCache;
import com.brivitra.patientengagement.core.permissions.PermissionGroup;
import com.brivitra.patientengagement.core.permissions.PermissionUtil;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.Map;

/**
 * Initialization activity for the Bedside application. Handles new settings, new users, and the user selection list.
 */
public class InitialActivity extends BedsideActivity implements
		NavigationListener,
		LinkedUserActionListener, ReadyListener, UserIdentificationListener, PersonalizationListener, AdmissionSelectionListener,
		LinkedUserListener, ReloadListener, ProvisioningWebViewFragment.Host {
	/**
	 * Activity-level overlay from the layout; getOverlayView configures and returns it for the
	 * settings-loading case (1002) and for the data-clearing case (1001) when no screen is active.
	 */
	private OverlayView overlayView;
	/**
	 * Task screen shown over user selection (identification, admission, picture, terms or proxy);
	 * getActiveScreen prefers it over userSelectionScreen, and dismissCurrentScreen hides it and
	 * nulls it.
	 */
	private ScreenFragment<?> currentScreen = null;
	/**
	 * Set in onPause and cleared in onResume and onStart; while true, dismissCurrentScreen and
	 * dismissUserSelection leave both the fragment and the field untouched.
	 */
	private boolean paused;
	/**
	 * Extras of the launching intent, captured in onStart and forwarded by openLaunchpad to the
	 * launchpad activity; stays null when the intent carries none.
	 */
	private Bundle launchExtras = null;

	/**
	 * Each screen field doubles as an "already shown" guard: showIntro and showProvisioning only
	 * build a new fragment while the matching field is null.
	 */
	private UserSelectionScreenFragment userSelectionScreen = null;
	private BedsideIntroScreenFragment introScreen = null;
	private ProvisioningWebViewFragment provisioningScreen = null;
	private IdentityVerificationWebViewFragment identityVerificationScreen = null;

	/**
	 * Both are created in onCreate and act as retry actions on the activity overlay: the first
	 * reloads settings, the second reruns clearAllBedsideData.
	 */
	private TryLoadSettingsAgainListener tryLoadSettingsAgainListener = null;
	private ClearAllBedsideDataListener clearAllBedsideDataListener = null;

	/**
	 * When true, checkProvisioning shows the intro screen; updateIntroFlag sets it false once a
	 * provisioning screen exists, and clearAllBedsideData sets it back to true.
	 */
	private boolean showIntroOnStart = true;

	/**
	 * Registered in onCreate for the multiple-permissions contract and used by
	 * requestNotificationPermission.
	 */
	private ActivityResultLauncher<String[]> permissionLauncher;

	/**
	 * Removes all fragments in the backstack. If wantsCurrentScreenRemoved is true, remove the current screen as well.
	 *
	 * @param wantsCurrentScreenRemoved Whether or not the current screen should be removed.
	 */
	public void popAllFragments(boolean wantsCurrentScreenRemoved) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// popBackStack only enqueues the pop, so the count in the loop condition does not shrink
		// during the loop and one pop is queued for each entry present at the call.
		for ( int i = 0; i < fragmentManager.getBackStackEntryCount(); i++ ) {
			fragmentManager.popBackStack();
		}

		// Goes through dismissCurrentScreen, so the current screen is left in place while the
		// activity is paused.
		if ( wantsCurrentScreenRemoved ) {
			dismissCurrentScreen();
		}
	}

	/**
	 * Handed to SessionManager once a user is identified; when the idle timer completes, the
	 * tablet returns to user selection through onIdleTimeout.
	 */
	private final class IdleTimeoutListener implements IdleListener {
		@Override
		public void onComplete() {
			InitialActivity.this.onIdleTimeout();
		}
	}

	/**
	 * Resets the UI to a fresh user selection screen after inactivity. Any exception finishes the
	 * activity instead of leaving a half-reset screen.
	 */
	protected void onIdleTimeout() {
		try {

			this.popAllFragments(true);
			this.showUserSelection();

		} catch ( Exception e ) {

			// an unexpected error happened; close the activity
			this.finish();

		}
	}

	/**
	 * Returns whether the back press was consumed. The top back stack entry's name is used as a
	 * fragment tag: a settings screen is popped and removed, the identity verification and
	 * provisioning web views decide through goBack, and a simple popup is hidden.
	 */
	@Override
	public boolean handleBackPressed() {
		// Any back press stops the idle timer, and the current screen is dismissed before the top
		// entry is inspected.
		SessionManager.stopIdleTimer();

		boolean handled = true;
		dismissCurrentScreen();


		FragmentManager fragmentManager = getSupportFragmentManager();
		// Stays null when the back stack is empty or no fragment carries the entry's name as its
		// tag, which sends the press to the provisioning branch.
		Fragment activeFragment = null;


		// acquire the last fragment in the fragment backstack
		int backStackCount = fragmentManager.getBackStackEntryCount();
		if ( backStackCount > 0 ) {
			FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(backStackCount - 1);
			// Relies on back stack entries being named with the same string that was used as the
			// fragment's tag.
			activeFragment = getSupportFragmentManager().findFragmentByTag(backEntry.getName());
		}

		if ( activeFragment instanceof CustomSettingsScreenFragment ) {
			// if we're showing the settings screen, just pop the backstack and be done with it
			FragmentManager manager = getSupportFragmentManager();
			// The pop and an explicit remove are both queued; commitAllowingStateLoss lets the
			// removal go through even after the activity's state has been saved.
			FragmentTransaction trans = manager.beginTransaction();
			manager.popBackStack();
			trans.remove(activeFragment);
			trans.commitAllowingStateLoss();

			return true;

		} else if ( activeFragment instanceof IdentityVerificationWebViewFragment ) {

			// the identity verification screen decides whether it can go back
			return (activeFragment != null) && ((IdentityVerificationWebViewFragment)activeFragment).goBack();

		} else if ( activeFragment instanceof SimplePopupFragment ) {
			// a popup is showing; close it
			((SimplePopupFragment)activeFragment).hide();

		} else {

			// otherwise, let the provisioning screen handle it
			return checkProvisioningComplete();

		}

		// Only the popup branch reaches this point, so the press is reported as handled.
		return handled;
	}

	/**
	 * Runs when launchpad menu data has loaded: the active screen's loading overlay is marked
	 * done, the application records that it started, and the launchpad opens.
	 */
	private void onLaunchpadDataReady() {
		OverlayView overlayView = this.getOverlayView(1000);
		if ( overlayView != null ) {
			overlayView.setState(LoadingStateEnum.DONE);
		}
		BedsideApplication.instance.markStarted();

		this.openLaunchpad();
	}

	/**
	 * Fetches organization info for this device. User selection, any task screen and the clear-all
	 * button are removed first; UpdateSettingsWebServiceListener then applies the result and shows
	 * user selection again, or shows the clear-all button on error.
	 */
	private void loadSettings() {
		// remove the user selection screen while the settings load
		if ( userSelectionScreen != null ) {
			userSelectionScreen.hide();
			userSelectionScreen = null;
		}

		dismissCurrentScreen();
		this.setClearAllButtonVisibility(View.GONE);

		AuthenticatedWebRequest webServiceRequest = null;

		String siteId = ApplicationSettings.getInstance().getSiteId();

		if (StringUtils.isNullOrEmpty(siteId)) { // No site id is available; we don't have a normal brand
			webServiceRequest =
					new AuthenticatedWebRequest(
							UriTemplateEnum.Organization_LoadSettings, ApplicationSettings.getInstance().getHostUrl(), null,
							OrganizationInfo.class);
		} else { // We are running a branded app
			// The site id is the only parameter sent with the branded settings template.
			BasicNameValuePair[] paramArray = new BasicNameValuePair[] {new BasicNameValuePair("siteId", siteId)};

			WebServiceParamsList params = new WebServiceParamsList(paramArray);
			webServiceRequest =
					new AuthenticatedWebRequest(
							UriTemplateEnum.Organization_LoadSettingsBranded, ApplicationSettings.getInstance().getHostUrl(),
							params, OrganizationInfo.class);
		}

		// Both callbacks receive the outcome: the listener applies or reports it, and the
		// settings-loading overlay (1002) shows progress, errors and the retry action backed by
		// tryLoadSettingsAgainListener.
		DataCallback<?, ?>[] callbackArray = new DataCallback<?, ?>[] {new UpdateSettingsWebServiceListener(),
				getOverlayView(1002) };

		// No extra context is given to the task, which matches the Void context of the listener.
		HttpRequestTask task = new HttpRequestTask(null, callbackArray);
		AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[] {webServiceRequest});
	}

	private final class UpdateSettingsWebServiceListener implements DataCallback<OrganizationInfo, Void> {

		@Override
		public void onDataLoaded(OrganizationInfo result, Void context) {
			applyOrganizationInfo(result);
		}

		@Override
		public void onError(String error, Void context) {
			// On failure the clear-all button is offered so the device can be wiped; retrying is
			// left to the overlay's listener.
			showClearAllButton();
		}

		@Override
		public void onLoadProgress(long progress, long total, Void context) {
			// ignore
		}
		
		@Override
		public void onRequestStarted(Void context)
		{
			// ignore
		}
	}

	private void showClearAllButton()
	{
		this.setClearAllButtonVisibility(View.VISIBLE);
	}

	/**
	 * Merges the fetched info into the stored organization and persists it. When no organization
	 * is stored, setOrganization receives null and no background image is requested, but user
	 * selection is still shown.
	 */
	private void applyOrganizationInfo(OrganizationInfo orgInfo) {
		ApplicationSettings settings = ApplicationSettings.getInstance();
		LinkedOrganization org = settings.getOrganization();
		if (org != null) {
			org.setInfo(orgInfo);
		}
		settings.setOrganization(org);

		// store this cached data.
		settings.saveState();

		//Since we've saved the org Info, go ahead and attempt to fetch the background image.
		if (org != null) {
			loadBackgroundImage(org.getBackgroundImageUrl());
		}

		showUserSelection();
	}
	
	/**
	 * Shows the user selection screen.
	 */
	private void showUserSelection() {
		// No user is active on this screen, so the idle timer is stopped. The old screen is only
		// hidden when not paused; clearAllFragments then pops the back stack before the new screen
		// is added.
		SessionManager.stopIdleTimer();

		if (!paused) {
			if (userSelectionScreen != null) {
				userSelectionScreen.hideSafely();
				userSelectionScreen = null;
			}
		}

		this.clearAllFragments();

		userSelectionScreen = new UserSelectionScreenFragment(this);
		userSelectionScreen.showWithBackStack(this, false);
	}

	/**
	 * Picks the admission: one already selected by the server wins, then a lone admission.
	 * Otherwise the overlay closes and the admission selection screen is shown, whose
	 * onAdmissionSelected continues to proceedAfterLogin. Example: three admissions and none
	 * selected leads to the selection screen; exactly one is used directly.
	 */
	private void handleAdmissions(LinkedAdmissionList admissions) {
		// Cleared first so an admission from a previous user is not kept while the selection
		// screen waits for a choice.
		BedsideApplication.instance.clearAdmission();

		LinkedAdmission selectedAdmission = admissions.getSelectedAdmission();
		if (selectedAdmission != null) {
			BedsideApplication.instance.setCurrentAdmission(selectedAdmission);
			proceedAfterLogin();
		} else {
			if (admissions.size() == 1) { // If there is only one admission present, use it
				BedsideApplication.instance.setCurrentAdmission(admissions.get(0));
				proceedAfterLogin();
			} else {

				OverlayView overlayView = this.getOverlayView(1000);
				if ( overlayView != null ) {
					overlayView.setState(LoadingStateEnum.DONE);
				}

				this.showAdmissionSelection();
			}
		}

	}



	/**
	 * Authenticates the chosen user with the device client token, the organization's server token,
	 * the user ids and the app version, and shows the active screen's loading overlay. The request
	 * carries an audit entry. The user is passed to HttpRequestTask as context and comes back to
	 * HandshakeWebServiceListener as mySetting.
	 */
	private void startHandshake(LinkedUser user) {
		// display loading indicator
		OverlayView overlayView = this.getOverlayView(1000);
		if ( overlayView != null ) {
			overlayView.setState(LoadingStateEnum.LOADING);
		}

		WebServiceParamsList params = new WebServiceParamsList();

		String clientToken = ApplicationSettings.getInstance().getClientToken();
		params.add(new BasicNameValuePair("clientToken", clientToken));

		// Dereferences the stored organization, so this path requires organization settings to be
		// present.
		String serverToken = ApplicationSettings.getInstance().getOrganization().getServerToken();
		params.add(new BasicNameValuePair("serverToken", serverToken));

		String userId = user.getId();
		params.add(new BasicNameValuePair("userId", userId));

		String userCId = user.getCommunityIdentifier();
		params.add(new BasicNameValuePair("userCId", userCId));

		String clientVersion = BedsideApplication.instance.getVersionName();
		params.add(new BasicNameValuePair("clientVersion", clientVersion));
		AuditEntry auditEntry = new AuditEntry(user, UriTemplateEnum.Authentication_Handshake.getAuditType());
		auditEntry.setUserAgent("MyChartBedside(AndroidClient)");
		BaseWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Authentication_Handshake, params, HandshakeInfo.class, auditEntry);
		// The listener is built around the user selection screen, which may be null at this point.
		DataCallback<?, ?>[] callbackArray = new DataCallback<?, ?>[] {new HandshakeWebServiceListener(userSelectionScreen) };
		HttpRequestTask task = new HttpRequestTask(user, callbackArray);
		AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[] {request});
	}

	/**
	 * Mirrors startHandshake but adds the admission's patient CSN and UCI, shows no overlay and
	 * has no audit entry. Its result only stores a ticket, and errors are only logged;
	 * proceedAfterLogin continues without waiting for it.
	 */
	private void startRemoteHandshake(LinkedUser user, LinkedAdmission admission) {	
		WebServiceParamsList params = new WebServiceParamsList();

		String clientToken = ApplicationSettings.getInstance().getClientToken();
		params.add(new BasicNameValuePair("clientToken", clientToken));

		String serverToken = ApplicationSettings.getInstance().getOrganization().getServerToken();
		params.add(new BasicNameValuePair("serverToken", serverToken));

		String userId = user.getId();
		params.add(new BasicNameValuePair("userId", userId));

		String userCId = user.getCommunityIdentifier();
		params.add(new BasicNameValuePair("userCId", userCId));

		String patientCSN = admission.getPatientCsn();
		params.add(new BasicNameValuePair("patientCSN", patientCSN));

		String patientUCI = admission.getPatientUci();
		params.add(new BasicNameValuePair("patientUCI", patientUCI));

		String clientVersion = BedsideApplication.instance.getVersionName();
		params.add(new BasicNameValuePair("clientVersion", clientVersion));

		BaseWebRequest request =
				new AuthenticatedWebRequest(UriTemplateEnum.Authentication_RemoteHandshake, params, HandshakeInfo.class);
		
		DataCallback<?, ?>[] callbackArray = new DataCallback<?, ?>[] {new RemoteHandshakeWebServiceListener(userSelectionScreen) };

		HttpRequestTask task = new HttpRequestTask(user, callbackArray);

		AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[] {request});
	}

	/**
	 * On success it forwards the result to the overlay and then to handleHandshake.
	 * onResultWithoutView only updates the overlay and turns it off, without processing the
	 * handshake.
	 */
	private final class HandshakeWebServiceListener extends ShieldedWebServiceListener {
		public HandshakeWebServiceListener(Fragment fragment)
		{
			super(fragment);
		}

		@Override
		public void onResult(Object result, Object mySetting) {

			// The result is a HandshakeInfo because the request declared that class, and mySetting
			// is the LinkedUser given to HttpRequestTask.
			HandshakeInfo info = (HandshakeInfo)result;
			LinkedUser user = (LinkedUser)mySetting;

			// notify the loading view of the result.
			OverlayView overlayView = InitialActivity.this.getOverlayView(1000);
			if(overlayView != null){
				overlayView.onDataLoaded(result, mySetting);
			}

			handleHandshake(info, user);

		}

		@Override
		public void onProgress(long progress, long total, Object extra2) {
			// Ignore
			
		}

		@Override
		public void onResultWithoutView(Object webServiceResult, Object extraResultData) {
			OverlayView overlayView = InitialActivity.this.getOverlayView(1000);
			if(overlayView != null){
				overlayView.onDataLoaded(webServiceResult, extraResultData);
			}
			notifyScreenReady();
		}

		@Override
		public void onMessage(String error, Object extra) {

			// An error that matches the localized link-inactive message, ignoring case, means the
			// tablet is no longer linked, so all local data is wiped and provisioning restarts.
			if (InitialActivity.this.getApplicationContext() != null &&
					error != null &&
					error.equalsIgnoreCase(StringUtils.getResourceOrDefault(InitialActivity.this.getApplicationContext(), "bedside_error_link_inactive", ""))) {

				// display a toast and reset bedside to the deactivated state.
				Toast.makeText(InitialActivity.this.getApplicationContext(), R.string.bedside_error_tablet_deactivated_reset, Toast.LENGTH_LONG).show();
				clearAllBedsideData();

			} else {

				OverlayView overlayView = InitialActivity.this.getOverlayView(1000);
				if (overlayView != null) {
					overlayView.onError(error, extra);
				}
			}
			// Runs in both branches so the active screen's overlay is turned off after any error.
			notifyScreenReady();
		}

		@Override
		public void onRequestStarting(Object arg0) {
			// ignore
		}
	}

	/**
	 * Listener for the remote handshake: it stores the returned ticket for the user, treats a
	 * result without a view the same way, and only logs errors.
	 */
	private final class RemoteHandshakeWebServiceListener extends ShieldedWebServiceListener {
		public RemoteHandshakeWebServiceListener(Fragment fragment)
		{
			super(fragment);
		}

		@Override
		public void onResult(Object result, Object mySetting) {
			HandshakeInfo info = (HandshakeInfo)result;
			LinkedUser user = (LinkedUser)mySetting;
			
			// The ticket is stored against the user's home URL, not through storeTicket as the
			// local handshake does.
			user.putTicket(user.getHomeUrl(), info.Ticket);
		}

		@Override
		public void onResultWithoutView(Object webServiceResult, Object extraResultData){
			onResult(webServiceResult, extraResultData);
		}

		@Override
		public void onProgress(long progress, long total, Object o) {
			// Ignore

		}

		@Override
		public void onMessage(String error, Object extra) {
			ErrorUtils.logError(getClass(), "onWebServiceError", "Error performing remote handshake.");
			
		}

		@Override
		public void onRequestStarting(Object arg0) {
			// ignore
			
		}
	}

	/**
	 * Continues after an admission is set. A user whose home organization differs also gets a
	 * remote handshake, then the web session is initialized with the user, patient and encounter
	 * contexts. Users with shared contexts go to the proxy relationship screen; all others load
	 * launchpad data.
	 */
	private void proceedAfterLogin() {
		LinkedUser user = BedsideApplication.instance.getCurrentUser();

		if (user.isHomeOrgDifferent()) {
			LinkedAdmission admission = BedsideApplication.instance.getCurrentAdmission();
			startRemoteHandshake(user, admission);
		}

		WebSessionManager.initializeSession(this, BedsideApplication.instance.getUserContext(), BedsideApplication.instance.getPatientContext(), BedsideApplication.instance.getEncounterContext());

		//If a linked patient's proxy relationship is pending, send them to proxy selection
		//Otherwise load what we need to get the launchpad display
		if (user.hasSharedContext()) {
			LinkedContextList contextList = BedsideApplication.instance.getContextList();
			showProxyRelationship(user, contextList);
		} else {
			loadLaunchpadData();
		}
	}

	/**
	 * Once session is established make request to load the menu data.
	 */
	private void loadLaunchpadData() {
		OverlayView overlayView = this.getOverlayView(1000);
		if ( overlayView != null ) {
			overlayView.setState(LoadingStateEnum.LOADING);
		}

		// The result goes to LaunchpadDataWebServiceListener, which opens the launchpad on success
		// and reports errors on the overlay.
		MenuUIModel.loadMenu(new LaunchpadDataWebServiceListener(userSelectionScreen), false,  true);
	}

	/**
	 * Opens the launchpad on success. onResultWithoutView and onMessage update the overlay and
	 * turn it off, and onMessage also deactivates a current user who never finished logging in.
	 */
	private final class LaunchpadDataWebServiceListener extends ShieldedWebServiceListener {
		public LaunchpadDataWebServiceListener(Fragment fragment)
		{
			super(fragment);
		}

		@Override
		public void onResult(Object result, Object parameters) {
			// Continue on.
			onLaunchpadDataReady();
		}

		@Override
		public void onResultWithoutView(Object webServiceResult, Object extraResultData){
			OverlayView overlayView = InitialActivity.this.getOverlayView(1000);
			if(overlayView != null){
				overlayView.onDataLoaded(webServiceResult, extraResultData);
			}
			notifyScreenReady();
		}

		@Override
		public void onProgress(long progress, long total, Object o) {
			// Ignore

		}

		@Override
		public void onMessage(String errorMessage, Object linkedUser) {
			OverlayView overlayView = InitialActivity.this.getOverlayView(1000);
			if ( overlayView != null ) {
				overlayView.onError(errorMessage, linkedUser);
			}
			notifyScreenReady();

			LinkedUser user = BedsideApplication.instance.getCurrentUser();
			if (user != null) {
				// Only a user that is not logged in is deactivated, so an error after login leaves
				// the user active.
				if (!BedsideApplication.instance.isLoggedIn()) {
					user.deactivate();
				}
			}
		}

		@Override
		public void onRequestStarting(Object linkedUser) {
			// Ignore
			
		}
	}

	/**
	 * Applies a handshake result in a fixed order. The old session context is cleared before the
	 * new ticket is stored. Patient info and admissions are applied next, then the version check
	 * may stop the flow. If it passes, the encryption key, site name, locales and patient are set,
	 * state is saved and the admissions are handled.
	 */
	private void handleHandshake(HandshakeInfo result, LinkedUser user) {
		ApplicationSettings settings = ApplicationSettings.getInstance();

		WebSessionManager.clearSessionContext();
		
		user.storeTicket(result.Ticket);

		LinkedPatient linkedPatient = settings.getPatient();
		linkedPatient.applyPatientInfo(result.Patient);

		LinkedAdmissionList linkedAdmissions = new LinkedAdmissionList(result.Admissions);
		
		settings.setAdmissions(linkedAdmissions);
		
		// When checkVersion returns false, the overlay is closed and nothing after this point
		// runs: the encryption key, site name and locales stay unset and state is not saved,
		// though the ticket, patient and admissions were already applied.
		if (!BedsideApplication.checkVersion(result.VersionInfo, this)) {
			// dismiss loading indicator
			OverlayView overlayView = this.getOverlayView(1000);
			if ( overlayView != null ) {
				overlayView.setState(LoadingStateEnum.DONE);
			}
			notifyScreenReady();
			return;
		}
		BedsideApplication.instance.setEncryptionKey(result.EncryptionKey);

		String newSiteName = "";
		if (!StringUtils.isNullOrEmpty(newSiteName)) {
			BedsideApplication.instance.setSiteName(newSiteName);
		} else {
			BedsideApplication.instance.setSiteName(result.MyChartSiteName);
		}
		BedsideApplication.instance.initLocales(result.AllowedLocales, result.PrimaryServerLocale);
		BedsideApplication.instance.setPatient(linkedPatient);

		// Saved before handleAdmissions so the stored ticket and admissions are persisted before
		// the flow moves on.
		settings.saveState();

		handleAdmissions(linkedAdmissions);
	}

	/**
	 * The idle timer stops before the launchpad starts, and the launch extras captured in onStart
	 * are forwarded to it.
	 */
	private void openLaunchpad() {
		this.dismissCurrentScreen();
		SessionManager.stopIdleTimer();
		BedsideApplication.startActivityWithBundle(this, LaunchpadActivity.class, launchExtras, 0);
	}

	/**
	 * Pops the back stack and also dismisses the current screen.
	 */
	private void clearAllFragments() {
		popAllFragments(true);
	}

	/**
	 * Pops the back stack but keeps the current screen.
	 */
	private void clearBackStack() {
		popAllFragments(false);
	}

	/**
	 * Skips the intro screen when a provisioning screen is already present.
	 */
	private void updateIntroFlag() {
		// Called from onStart before checkProvisioning, so an existing provisioning screen
		// suppresses the intro.
		if (provisioningScreen != null) {
			showIntroOnStart = false;
		}
	}

	/**
	 * Show the home intro screen.
	 */
	public void showIntro() {
		// Both the task screen and user selection are dismissed before the intro is shown.
		this.dismissCurrentScreen();
		this.dismissUserSelection();

		// Only one intro screen is created. onScreenDestroyed and onReady null the reference so a new one
		// can be built.
		if (introScreen == null) {
			introScreen = new BedsideIntroScreenFragment(this, getContentResolver());
			introScreen.setListener(this);
			introScreen.showWithBackStack(this, false);
		}

		// Called on every showIntro, but requestNotificationPermission asks only once per stored
		// settings.
		requestNotificationPermission();
	}

	/**
	 * Show the EULA screen.
	 */
	private void showEula() {
		// Provisioning is set up with no error first, and the EULA screen is added after it;
		// accepting the EULA reaches onNavigateNext.
		showProvisioning("");

		EulaScreenFragment eula = new EulaScreenFragment();
		eula.showWithBackStack(this, false);
	}

	/**
	 * Show the task screen for adding a user identification method.
	 * 
	 * @param uiModel				The user identification model.
	 */
	private void showUserIdentification(UserIdentificationUIModel uiModel) {
		this.dismissCurrentScreen();

		// Replaces any task screen; the screen reports back through onUserIdentified or
		// onUserIdentificationChanged.
		currentScreen = new UserIdentificationScreenFragment(uiModel, this);
		currentScreen.show(this);
	}


	/**
	 * Show the task screen for selecting an admission.
	 */
	private void showAdmissionSelection() {
		this.dismissCurrentScreen();

		currentScreen = new AdmissionSelectionScreenFragment(this);
		currentScreen.show(this);
	}

	/**
	 * Show the task screen for setting a user image.
	 * 
	 * @param user					The user.
	 */
	private void showTakeUserPicture(LinkedUser user) {
		this.dismissCurrentScreen();

		// The capture frame is 150 by 150 dp plus an 8 dp value, each converted to pixels for the
		// screen's density.
		MediaCaptureFrameOptions frameOptions = new MediaCaptureFrameOptions(ViewUtils.dpToPx(150), ViewUtils.dpToPx(150), ViewUtils.dpToPx(8));
		currentScreen = new TakeUserPictureScreenFragment(user, 1, frameOptions, this, true);
		currentScreen.show(this);
	}

	/**
	 * Show the task screen for agreeing to the terms and conditions.
	 * 
	 * @param user					The user.
	 */
	private void showTermsAndConditions(LinkedUser user) {
		this.dismissCurrentScreen();

		// The user is passed to the terms screen through a setter, not through the constructor.
		TnCScreenFragment tncScreen = new TnCScreenFragment();
		tncScreen.setUser(user);
		
		this.currentScreen = tncScreen;
		this.currentScreen.show(this);
	}

	/**
	 * Show the task screen for indicating the user's relationship to the patient.
	 * 
	 * @param user					The user.
	 * @param patient				The contexts the user can choose from.
	 */
	private void showProxyRelationship(LinkedUser user, LinkedContextList patient) {
		this.dismissCurrentScreen();

		currentScreen = ProxyRelationshipScreenFragment.newInstance(user, patient);
		currentScreen.show(this);
	}

	/**
	 * Prompts the specified user to identify themselves.
	 * 
	 * @param user					The user.
	 */
	private void showUserIdentificationPrompt(LinkedUser user) {
 		// Builds a fresh identification model for the user and shows it as the current task
 		// screen.
 		UserIdentificationUIModel uiModel = new UserIdentificationUIModel(user, false);
		showUserIdentification(uiModel);
	}

	@Override
	public void onUserIdentified(LinkedUser user) {
		// The idle timer starts once a user is identified, so inactivity from here on returns to
		// user selection.
		SessionManager.startIdleTimerWith(new IdleTimeoutListener());

		if (user.needsAnyTermsSign()){  // has not accepted terms and conditions, force acceptance
			showTermsAndConditions(user);
		} else if (user.isPlaceholderPhotoNeeded()) { // if no picture is set, guide the user toward taking one
			showTakeUserPicture(user);
		} else { // otherwise, start the handshake
			startHandshake(user);
		}
	}

	@Override
	public void onNavigateNext() {
		// Records EULA acceptance, clears every fragment and continues to provisioning or settings
		// loading.
		ApplicationSettings.getInstance().setEulaAccepted();
		
		this.popAllFragments(true);
		
		checkSettingsThenLoad();
	}

	/**
	 * Loads the settings when the device is linked, otherwise shows provisioning.
	 */
	private void checkSettingsThenLoad() {
		// A device that is not fully provisioned goes to provisioning and the intro; a provisioned
		// device loads organization settings.
		if (!ApplicationSettings.getInstance().isFullyProvisioned()) {
			checkProvisioning();
		} else {
			loadSettings();
		}
	}

	@Override
	public void onNavigateBack() {
		// Reports a cancelled result and forgets the provisioning screen before finishing, so a
		// later start can build a new one.
		setResult(RESULT_CANCELED);
		clearProvisioningScreen();
		closeActivity();
	}

	/**
	 * Closes the activity.
	 */
	public void closeActivity() {
		finish();
	}

	@Override
	public void onPersonalizationPhotoSet(Personalization avatar) {
		// currently nothing
	}

	/**
	 * Clears all fragments, loads the background image for branded apps and shows user selection.
	 * The intro, provisioning and identity references are then dropped so each can be built again
	 * later.
	 */
	@Override
	public void onReady() {
		this.popAllFragments(true);

		if (ApplicationSettings.getInstance().isBranded()) {
			loadBackgroundImage(ApplicationSettings.getInstance().getOrganization().getBackgroundImageUrl());
		}
		showUserSelection();

		introScreen = null;

		clearProvisioningScreen();
		clearIdentityScreen();
	}

	/**
	 * Forgets the provisioning screen so that a new one can be shown.
	 */
	public void clearProvisioningScreen() {
		provisioningScreen = null;
	}

	/**
	 * Forgets the identity verification screen so that a new one can be shown.
	 */
	public void clearIdentityScreen() {
		identityVerificationScreen = null;
	}

	@Override
	public void onUserIdentificationChanged(UserIdentificationUIModel uiModel) {
		// Restarts the idle timer with the timeout listener before the updated identification
		// screen is shown.
		SessionManager.startIdleTimerWith(new IdleTimeoutListener());
		showUserIdentification(uiModel);
	}

	/**
	 * Wipes all local state: pending audit batches, settings, dining selections, files,
	 * application state, fragments, web cache, cookies and storage, cached settings, deep link
	 * data and web view caches. Progress uses overlay 1001. On an exception the overlay shows
	 * FAILED, whose retry listener reruns this method, and the reset to provisioning is skipped.
	 */
	@SuppressLint ("NewApi")
	public void clearAllBedsideData() {
		AuditManager.clearBatches();
		OverlayView overlayView = getOverlayView(1001);
	
		if ( overlayView != null ) {
			overlayView.setState(LoadingStateEnum.LOADING);
		}

		try {
			// clear persisted settings
			ApplicationSettings settings = ApplicationSettings.getInstance();
			
			if ( settings != null) {
				settings.clearAll();
			}
		
			DiningPaneFragment.clearSelections();
			
			FileManager.clearAll();

			BedsideApplication.instance.resetState();

			ActionBar bar = this.getSupportActionBar();
			if(bar != null){
				ViewUtils.applySystemBarsTheme(this, bar);
			}

			popAllFragments(true);
			
			// clear web view data
			WebView webview = new WebView(getApplicationContext());
			webview.clearCache(true);
			// No callback is passed, so nothing is notified when cookie removal finishes.
			CookieManager.getInstance().removeAllCookies(null);
			WebStorage.getInstance().deleteAllData();

			// clear cached settings
			CacheRegistry.clearAll(true);

			DeepLinkDataHolder.getInstance().clearData();
			WebViewDeepCache.clearAllCaches();

		} catch (Exception e) {
			if( overlayView != null ) { 
				overlayView.setState(LoadingStateEnum.FAILED);
			}
			return; 
		}

		if ( overlayView != null ) {
			overlayView.setState(LoadingStateEnum.DONE);
		}

		// On success the clear-all button is hidden, the intro is re-enabled and provisioning
		// starts again.
		setClearAllButtonVisibility(View.GONE);

		showIntroOnStart = true;
		checkProvisioning();
	}

	/**
	 * Retry action for the data-clearing overlay: reruns the full wipe.
	 */
	private final class ClearAllBedsideDataListener implements TimeoutListener
	{
		@Override
		public void onRefreshRequested() {
			clearAllBedsideData();
			
		}
	}

	/**
	 * Retry action for the settings-loading overlay: reruns loadSettings.
	 */
	private final class TryLoadSettingsAgainListener implements TimeoutListener
	{
		@Override
		public void onRefreshRequested() {
			loadSettings();
		}
	}

	/**
	 * Displays provisioning, if provisioning is not already displayed.
	 *
	 * @param error Error message to include in the provisioning url
	 */
	public void showProvisioning(String error) {
		// A new web view is only created while none is held and the built URL is non-empty. A
		// non-empty error is appended as the clientError query parameter, so "x" gives the
		// provisioning URL with clientError=x added. The back stack is popped afterwards.
		dismissCurrentScreen();
		dismissUserSelection();
		String provisioningURL = ProvisioningWebViewFragment.Companion.buildUrl(getApplicationContext());
		if (provisioningScreen == null && !StringUtils.isNullOrEmpty(provisioningURL)) {
			String errorURL = !StringUtils.isNullOrEmpty(error) ? WebUtil.appendQueryParameter(provisioningURL,
					"clientError", error) : provisioningURL;
			provisioningScreen = new ProvisioningWebViewFragment(this, getContentResolver(), errorURL);
			provisioningScreen.showWithBackStack(this, false);
		}

		clearAllFragments();
	}

	/**
	 * Asks the user for notification permission.
	 */
	private void requestNotificationPermission() {
		// The flag is saved right after asking, so a denied or ignored request does not prompt
		// again.
		if (!ApplicationSettings.getInstance().hasRequestedNotificationPermission()) {
			PermissionUtil.requestGroupPermissions(this, PermissionGroup.NOTIFICATION, permissionLauncher);
			ApplicationSettings.getInstance().setNotificationPermissionRequested();
		}
	}

	/**
	 * Id 1002 is the settings loading overlay, 1001 the data clearing overlay; other ids belong to the active screen.
	 */
	private OverlayView getOverlayView(int overlayViewId) {
		// 1002 always returns the activity overlay, even when a screen is active. 1001 returns it
		// only when no screen is active. Any other id returns null when there is no active screen,
		// which is why callers check for null. Each call resets the overlay's params, including
		// its retry listener.
		OverlayView view = null;

		if (overlayViewId == 1002) {
			OverlayViewParams params = new OverlayViewParams();
			params.setTitle(R.string.linking_loadSettingsError);
			params.setMessage(R.string.linking_loadingSettings);
			params.setListener(tryLoadSettingsAgainListener);
			overlayView.setParams( params );

			view = overlayView;
		} else if ( getActiveScreen() != null ) {
			view = getActiveScreen().getOverlayWithId(overlayViewId);
		} else if (overlayViewId == 1001) {
			OverlayViewParams params = new OverlayViewParams();
			params.setTitle(R.string.linking_clearingDataError);
			params.setMessage(R.string.linking_clearingAllBedsideData);
			params.setListener(clearAllBedsideDataListener);
			overlayView.setParams(params);

			view = overlayView;
		}

		return view;
	}

	/**
	 * Prefers the task screen over the user selection screen; returns null when neither is held.
	 */
	private ScreenFragment<?> getActiveScreen() {
		if (currentScreen != null) {
			return currentScreen;
		} else if (userSelectionScreen != null) {
			return userSelectionScreen;
		}
		return null;
	}

	/**
	 * Turns off the active screen's overlay once a request finishes, whether it succeeded or
	 * failed.
	 */
	private void notifyScreenReady() {
		if (getActiveScreen() != null) {
			getActiveScreen().setOverlayEnabled(false);
		}
	}

	private void dismissCurrentScreen() {
		// While paused the reference is kept, so the same screen is still current after resume;
		// onPause calls this before setting the flag, so pausing itself dismisses it.
		if (!paused) {
			if (currentScreen != null) {
				currentScreen.hideSafely();
				currentScreen = null;
			}
		}
	}

	/**
	 * Like dismissCurrentScreen but for user selection, with the same pause rule.
	 */
	private void dismissUserSelection() {
		if (!paused) {
			if (userSelectionScreen != null) {
				userSelectionScreen.hideSafely();
				userSelectionScreen = null;
			}
		}
	}

	/**
	 * The secondary action sends the deactivation audit and then wipes all data; the primary
	 * action does nothing. The close button is hidden and focus stays on the popup.
	 */
	public void showClearDataConfirm() {
		ConfirmPopupFragment screen = new ConfirmPopupFragment(
				R.string.linking_confirmClearDataTitle,
				R.string.linking_confirmClearDataText,
				new DualActionListener() {

					@Override
					public void onSecondary() {
						deactivateAudit();
						clearAllBedsideData();
					}

					@Override
					public void onPrimary() {
						// ignore
					}

				});
		screen.setCloseButtonVisible(false);
		screen.setKeepFocus(true);
		screen.show(this);
	}

	/**
	 * Sends a deactivation audit with the client token, the patient id and the partial ticket of
	 * the first linked user. It returns without sending when there are no linked users. Values are
	 * read here before clearAllBedsideData wipes settings in the same click handler.
	 */
	private void deactivateAudit() {
		// Send the deactivation audit for the first linked user
		ApplicationSettings settings = ApplicationSettings.getInstance();

		if(settings == null) {
			return;
		}
		
		String clientToken = settings.getClientToken();
		String patientId = settings.getPatient().getId();

		WebServiceParamsList params = new WebServiceParamsList();
		params.add(new BasicNameValuePair("clientToken", clientToken));
		params.add(new BasicNameValuePair("patientId", patientId));
		
		AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Audit_Deactivate, params, null, true);

		List<LinkedUser> users = settings.getLinkedUsers(); 

		if (users.isEmpty()) { return; }

		LinkedUser user = settings.getLinkedUsers().get(0);
		request.setAuthToken(user.getPartialAuthenticationTicket());
		
		// No result callbacks are passed, so the outcome of the audit is not observed here.
		HttpRequestTask task = new HttpRequestTask(this);
		
		AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[] {request});
	}

	// Click handler of the clear all data button
	private void onClearAllDataClick(View anchor) {
		// Wired to the action bar's clear-all button in onCreate.
		showClearDataConfirm();
	}

	/*
	 * LinkedUserActionListener
	 */

	@Override
	public void onUserPhotoSaved(LinkedUser user) {
		// The list is refreshed so it shows the new photo, its overlay is turned off, and the
		// handshake starts.
		if (userSelectionScreen != null) {
			userSelectionScreen.refresh();
			userSelectionScreen.setOverlayEnabled(false);
		}
		startHandshake(user);
	}

	@Override
	public void onLinkedUserChosen(LinkedUser user) {
		// Users whose lock status requires a prompt identify themselves first. Otherwise a photo
		// is requested only when the device has a camera and the user still has the placeholder.
		// Example: no camera and a placeholder photo goes straight to the handshake.
		if ((user.getLockStatus() == LockStatusEnum.REQUIRES_PROMPT)) {
			showUserIdentificationPrompt(user);
		} else {
			if (Camera.getNumberOfCameras() > 0) {
				if (user.isPlaceholderPhotoNeeded()) {
					showTakeUserPicture(user);
				} else {
					startHandshake(user);
				}
			} else {
				startHandshake(user);
			}
		}
	}

	@Override
	public void onPictureScreenFinished(LinkedUser user) {
		// Closes the picture screen and starts the handshake whether or not a photo was taken.
		dismissCurrentScreen();
		startHandshake(user);
	}

	@Override
	public void onLinkedUserSelected(LinkedUser user) {
		// Skips the handshake and loads launchpad data directly for the selected user.
		dismissCurrentScreen();
		loadLaunchpadData();
	}

	@Override
	public void onLinkedUserCleared() {
		// Closes the task screen and clears the highlighted user in the list.
		dismissCurrentScreen();

		if ( userSelectionScreen != null ) {
			userSelectionScreen.clearSelection();
		}
	}

	@Override
	public void onUserUnidentified(LinkedUser user) {
		dismissCurrentScreen();
		// The user's tickets are cleared, so the next choice needs authentication again; the list
		// is refreshed to match.
		user.clearAuthenticationTickets();
		userSelectionScreen.refresh();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if ( intent != null ) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// A dialog message of 0, which is also the default when the extra is absent, means
				// no popup is requested; title and icon default to 0 as well.
				int dialogMessage = extras.getInt("com.brivitra.bedside.InitialActivity.DIALOG_MESSAGE", 0);

				if ( dialogMessage != 0 ) {
					int dialogTitle = extras.getInt("com.brivitra.bedside.InitialActivity.DIALOG_TITLE", 0);
					int dialogIcon = extras.getInt("com.brivitra.bedside.InitialActivity.DIALOG_ICON", 0);

					Fragment dialog = new SimplePopupFragment(dialogTitle, dialogMessage, dialogIcon);
					((ModalContentFragment<?>) dialog).show(this);
				}
			}
		}

		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses before setting paused so that the dismissal actually runs.
		dismissCurrentScreen();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	public void onStart() {
		// Runs in order: theme and background, intro flag, then the EULA or provisioning and
		// settings, then deep link capture, the superclass call, the idle timer, launch extras,
		// and finally clearing paused.
		ActionBar bar = this.getSupportActionBar();
		ViewUtils.applySystemBarsTheme(this, bar);
		ViewUtils.applyBackground(getContentView(), true);
		// Must come before checkSettingsThenLoad so checkProvisioning sees the updated intro flag.
		updateIntroFlag();

		// ensure user has accepted EULA, or display it otherwise
		final ApplicationSettings applicationSettings = ApplicationSettings.getInstance();
		if (!applicationSettings.isEulaAccepted()) {
			showEula();
		} else {
			checkSettingsThenLoad();
		}

		handleDeepLink();

		super.onStart();
		SessionManager.startIdleTimer();
		Intent launchIntent = getIntent();
		if ( launchIntent != null ) {
			launchExtras = launchIntent.getExtras();
		}
		paused = false;
	}

	@Override
	public void onUserInteraction() {
		// Every interaction with the activity restarts the idle timer.
		SessionManager.startIdleTimer();
		super.onUserInteraction();
	}

	/**
	 * Expects the action bar's custom view to contain the clear-all button; nothing happens when
	 * there is no action bar.
	 */
	public void setClearAllButtonVisibility(int visibility) {
		ActionBar bar = this.getSupportActionBar();
		
		if(bar != null){
			View view = bar.getCustomView();
			view.findViewById(R.id.clearAllDataButton).setVisibility(visibility);
		}
	}

	@Override
	public void onScreenDestroyed()
	{
		// Dropping the intro reference lets showIntro build a new intro screen.
		if ( introScreen != null ) {
			introScreen = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// A result from another activity ends the user selection screen's waiting state.
		if (userSelectionScreen != null) {
			userSelectionScreen.setWaitingForResult(false);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state is not passed to the superclass, so the screens are rebuilt by the flow in
		// onStart instead of being restored.
		super.onCreate(null);
		
		this.setContentView(R.layout.initial_activity);
		overlayView = (OverlayView)findViewById(R.id.overlayView);
		// Created here so the overlays have their retry actions before any request runs.
		tryLoadSettingsAgainListener = new TryLoadSettingsAgainListener();
		clearAllBedsideDataListener = new ClearAllBedsideDataListener();
		// Shared and temporary files are cleared each time the activity is created.
		FileManager.clearSharedFiles();
		FileManager.clearTempFiles();
		
		// Instantiate the Firebase SDK
		FirebaseApp.initializeApp(this);

		// On non-debuggable builds FLAG_SECURE blocks screenshots and display of the window on
		// non-secure outputs.
		if (!Settings.isDebuggable()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		ActionBar bar = this.getSupportActionBar();
		if(bar != null) {
			View view = bar.getCustomView();
			view.findViewById(R.id.clearAllDataButton).setOnClickListener(v -> InitialActivity.this.onClearAllDataClick(v));
		}

		View wp_sudo_status_bar = findViewById(R.id.wp_sudo_status_bar);
		View wp_sudo_action_bar = findViewById(R.id.wp_sudo_action_bar);
		View modalHolder = findViewById(R.id.ModalHolder);
		// Lays out content behind the system bars; when edge-to-edge is not supported, the
		// placeholder bars are hidden instead.
		SystemBarsUtils.setupEdgeToEdgeLayout(this, wp_sudo_status_bar, wp_sudo_action_bar, getContentView(), null, modalHolder);
		if (!SystemBarsUtils.isEdgeToEdgeSupported()) {
			View contentView = getContentView();
			ViewUtils.hideSudoBars(contentView);
		}

		// The Activity Result API requires registration before the activity is started, which is
		// why it happens in onCreate.
		permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
			onPermissionsResult(result);
		});
	}

	/**
	 * The notification permission result is ignored; requestNotificationPermission has already
	 * recorded that the request was made.
	 */
	private static void onPermissionsResult(Map<String, Boolean> result) {
        // No action needed for the result
	}

	@Override
	public void onAdmissionSelected(LinkedAdmission admission, String ticket) {
		LinkedUser linkedUser = BedsideApplication.instance.getCurrentUser();
		linkedUser.storeTicket(ticket);

		BedsideApplication.instance.setCurrentAdmission(admission);

		OverlayView overlayView = getOverlayView(1000);
		if ( overlayView != null ) {
			overlayView.setState(LoadingStateEnum.LOADING);
		}
		proceedAfterLogin();
	}

	/**
	 * Given the passed-in identity and code, this method begins the process for a user to verify their identity.
	 *
	 * @param identity Identity
	 * @param code Code
     */
	public void showIdentityVerification(String identity, String code) {
		// clearIdentityScreen runs before the null check, so a new verification screen is always
		// built when the URL is non-empty. It is added with back stack true, and the back stack is
		// popped afterwards.
		this.dismissCurrentScreen();
		this.dismissUserSelection();
		this.clearIdentityScreen();

		String url = IdentityVerificationWebViewFragment.Companion.buildUrl(identity, code, getApplicationContext());

		if (identityVerificationScreen == null && !StringUtils.isNullOrEmpty(url)) {
			identityVerificationScreen = new IdentityVerificationWebViewFragment(this, getContentResolver(), url);
			identityVerificationScreen.showWithBackStack(this, true);
		}

		this.clearAllFragments();
	}

	@Override
	public void onWebViewDestroyed() {
		// Host callback from the provisioning web view; forgetting it lets showProvisioning create
		// a new one.
		this.clearProvisioningScreen();
	}

	private void loadBackgroundImage(String url) {
		// A drawable already stored in settings means branding was applied earlier, so nothing is
		// loaded again.
		if ( ApplicationSettings.getInstance().getBackgroundDrawable() != null ) {
			// the bitmap has already been loaded.
			return;
		}

		// Without a URL or a site id, the default branding is applied instead.
		if ( StringUtils.isNullOrEmpty(url) || StringUtils.isNullOrEmpty(ApplicationSettings.getInstance().getSiteId()) ) {
			// no background image to load; use the default
			applyBranding(null);
			return;
		}

		// The key's identity string is the URL unchanged.
		ImageKey imageKey = () -> InitialActivity.identityString(url);
		ImageLoadCallback callback = new BackgroundImageLoaderListener();

		ImageLoader.loadImage(getApplicationContext(), imageKey, callback);
	}

	private class BackgroundImageLoaderListener implements ImageLoadCallback {

		@Override
		public void onLoadFailed(ImageKey imageKey) {
			// A comparable key is removed from the cache, and the default background is shown
			// instead.
			if (imageKey instanceof ComparableImageKey) {
				ImageLoader.evictFromCache((ComparableImageKey) imageKey);
			}

			applyBranding(null);
		}

		@Override
		public void onLoadComplete(BitmapDrawable drawable, ImageKey imageKey) {
			// Only branded apps use the loaded image; applyBranding repeats the same check.
			if ( ApplicationSettings.getInstance().isBranded() ){
				applyBranding(drawable);
			}
		}
	}

	/**
	 * Returns the URL as given; used as the image key's identity.
	 */
	private static String identityString(String imageUrl) {
		return imageUrl;
	}

	private Boolean checkProvisioningComplete() {
		// The provisioning web view is found by a tag equal to its class name; when it is absent
		// the method returns false and the back press is not consumed.
		ProvisioningWebViewFragment provisioningWebViewFragment = (ProvisioningWebViewFragment) getSupportFragmentManager()
				.findFragmentByTag("com.brivitra.bedside.content.screens.ProvisioningWebViewFragment");

		return (provisioningWebViewFragment != null) && provisioningWebViewFragment.goBack();
	}

	/**
	 * Three independent steps: provisioning when a URL can be built, the intro when the flag is
	 * set, and a back stack pop when an intro exists. Example: after a clear-all the flag is true,
	 * so provisioning is shown, the intro follows, and the back stack is then cleared.
	 */
	private void checkProvisioning() {
		String provisioningURL = ProvisioningWebViewFragment.Companion.buildUrl(getApplicationContext());
		boolean isProvisioningUrlAvailable = !StringUtils.isNullOrEmpty(provisioningURL);

		if ( isProvisioningUrlAvailable ) {
			this.showProvisioning("");
		}

		if (showIntroOnStart) {
			showIntro();
		}

		if (hasIntroScreen()) {
			clearBackStack();
		}

	}

	private Boolean hasIntroScreen() {
		// True while an intro screen reference is held.
		return introScreen != null;
	}

	private void handleDeepLink() {
		// Attempt to process a deep linked page.
		final Intent intent = this.getIntent();
		if (intent == null) { return; } //There was no intent

		final String action = intent.getAction();
		// Only ACTION_VIEW intents carry a deep link; the full URI string is kept in the holder
		// for later use.
		if (!Intent.ACTION_VIEW.equals(action)) { return; } //Not a view intent

		// Attempt to process the deep link data
		final Uri data = intent.getData();
		if (data != null) {
			DeepLinkDataHolder.getInstance().setUrl(data.toString()); //The fully qualified URI as a string
		}
	}

	/**
	 * Does nothing for unbranded apps. A null background falls back to the white gradient. The
	 * bitmap is combined with the organization's header and background colors into the branded
	 * drawable, which is stored in settings; the modal holder takes the background color and the
	 * content and fragments are redrawn.
	 */
	private void applyBranding(Drawable background) {
		boolean isBranded = ApplicationSettings.getInstance().isBranded();
		if (!isBranded) {
			return;
		}

		Drawable drawable;
		if (background == null) {
			drawable = ImageUtils.getDrawable(R.drawable.gradient_white);
		} else {
			drawable = background;
		}

		LinkedOrganization org = ApplicationSettings.getInstance().getOrganization();
		int headerBackgroundColor = org.resolveColor(getApplicationContext(), IPETheme.BrandedColor.HEADER_BACKGROUND_COLOR);
		int backgroundColor = org.resolveColor(getApplicationContext(), IPETheme.BrandedColor.BACKGROUND_COLOR);

		Bitmap bitmap = ImageUtils.toBitmap(drawable);
		BitmapDrawable brandedHeader = ImageUtils.createBrandedBackground(bitmap, headerBackgroundColor, backgroundColor);

		// Storing the drawable here is what makes loadBackgroundImage return early on later calls.
		ApplicationSettings.getInstance().setBackgroundDrawable(brandedHeader);
		// apply the brand color of the organization to screen background color
		View modalHolder = findViewById(R.id.ModalHolder);
		modalHolder.setBackgroundColor(backgroundColor);

		getContentView().postInvalidate();

		this.refreshFragments();
	}

	/**
	 * Applies the stored background to the task screen and user selection, then invalidates the
	 * active screen's view if it has been created.
	 */
	private void refreshFragments() {
		if (currentScreen != null) {
			Fragment view = currentScreen;
			ViewUtils.applyBackground(view.getView(), true);
		}

		if (userSelectionScreen != null) {
			ViewUtils.applyBackground(userSelectionScreen.getView(), true);
		}

		Fragment screen = getActiveScreen();
		if (screen != null && screen.getView() != null) {
			screen.getView().postInvalidate();
		}
	}
}

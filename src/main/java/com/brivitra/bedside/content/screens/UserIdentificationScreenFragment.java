/*
 * Runs the PIN screen for a linked user: either checking an entered PIN against the server or
 * choosing a new PIN, which is typed twice and then saved. Keypad submits go to onKeyPadSubmit,
 * which either builds a salted SHA-256 hash and sends an identify request, or holds the first
 * entry in pendingPin until a matching second entry triggers a set-lock request. Both requests run
 * in the background through HttpRequestTask, and the inner listeners route their results back into
 * handleIdentifyResponse, handleIdentifyFailure or handleLockSetResult. Overlay 1 tracks
 * identification and overlay 2 tracks lock setting. The paused flag drops results that arrive
 * while the fragment is paused.
 */
package com.brivitra.bedside.content.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.content.ScreenFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.data.objects.UserIdentificationInfo;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.LoadingStateEnum;
import com.brivitra.bedside.enums.LockStatusEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.KeyPadInputListener;
import com.brivitra.bedside.interfaces.listeners.UserIdentificationListener;
import com.brivitra.bedside.uimodels.provisioning.UserIdentificationUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.KeyPadView;
import com.brivitra.bedside.widgets.OverlayView;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The view model flags isIdentifying, isGenerating and isEditing pick which keypad is wired up,
 * which title is shown and which branch of onKeyPadSubmit runs.
 */
public class UserIdentificationScreenFragment extends ScreenFragment<UserIdentificationUIModel> implements KeyPadInputListener {
	/**
	 * Shared by every instance and used only by randomLetter to pick salt characters.
	 */
	private static final SecureRandom SALT_RANDOM = new SecureRandom();
	/**
	 * Holds the first entry of a new PIN until the confirmation entry arrives. While it is
	 * non-blank, onKeyPadChange marks the keypad valid only when the typed text equals it.
	 */
	private String pendingPin = null;
	/**
	 * Set in onPause and cleared at the end of onStart. Each result handler checks it first, so a
	 * late network reply cannot change the UI or the user state.
	 */
	private boolean paused = false;
	private UserIdentificationListener listener;
	/**
	 * Fixed at construction. It decides both the identify endpoint and the reply type:
	 * UserIdentificationInfo when true, Boolean when false.
	 */
	private boolean trackAttempts;

	/**
	 * Reads the organization from the ApplicationSettings singleton right away, so the settings
	 * must already be loaded before this screen is created.
	 */
	public UserIdentificationScreenFragment(UserIdentificationUIModel viewModel, UserIdentificationListener listener) {
		this.listener = listener;
		this.setViewModel(viewModel);
		ApplicationSettings settings = ApplicationSettings.getInstance();
		this.trackAttempts = settings.getOrganization().hasMaximumIdentificationAttempts();
	}

	@Override
	public int getContentId() {
		return R.layout.linking_user_identification_screen;
	}

	@Override
	public void releaseViews() {
		// Drops any half-entered new PIN, so generation starts again from the first entry.
		pendingPin = null;
	}

	@Override
	protected void loadScreenContent() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		View view = super.onCreateView(inflater, container, savedState);
		// When identifying, the isEditing flag chooses between the current-PIN title and the plain
		// enter-PIN title. Any other mode gets the choose-PIN title.
		if(this.getViewModel().isIdentifying) {
			if(this.getViewModel().isEditing) {
				this.setTitle(R.string.enterCurrentPINScreenTitle);
			}
			else {
				this.setTitle(R.string.enterPINScreenTitle);
			}
		}
		else {
			this.setTitle(R.string.choosePINScreenTitle);
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		this.paused = true;
	}

	/**
	 * Sends a set-lock request with DEACTIVATED and null salt, hash and PIN, which turns the
	 * user's lock off on the server.
	 */
	public void onRefuseGeneratingLockClick(View sender) {
		String userId = getViewModel().linkedUser.getId();
		String userCId = getViewModel().linkedUser.getCommunityIdentifier();
		requestLockStatusChange(LockStatusEnum.DEACTIVATED, userId, userCId);
	}

	public void onSkipGeneratingLockClick(View sender) {
		// Sets up no lock on the server. Because REQUIRES_PROMPT is not ACTIVATED,
		// handleLockSetResult skips identification, clears the hash key to "" and passes the user
		// straight to onUserIdentified.
		handleLockSetResult(LockStatusEnum.REQUIRES_PROMPT, "", "", "");
	}

	@Override
	public void onStart() {
		super.onStart();
		ViewUtils.applyBackground(this.getView(), true);
		// Identify mode takes priority. The generate keypad is wired only when the model is not
		// identifying.
		if(this.getViewModel().isIdentifying) {
			this.showIdentifyKeypad();
		} else if (this.getViewModel().isGenerating) {
			this.showGenerateKeypad();
		}
		// Cleared only after the keypad is wired, so results are accepted again once the screen is
		// back in front.
		this.paused = false;
	}

	public void onStartGeneratingLockClick(View sender) {
		// Marks the model as generating and pushes it back, so onKeyPadSubmit takes the two-entry
		// branch from now on.
		UserIdentificationUIModel model = this.getViewModel();
		model.isGenerating = true;
		this.setViewModel(model);
		this.updateViewModel(model);
		this.showGenerateKeypad();
	}

	@Override
	protected OverlayViewParams getOverlayParams(Integer overlayId, Bundle loadingArgs) {
		// A null id has no screen-specific overlay, so the base class's parameters are used.
		// Unknown non-null ids get empty params.
		if(overlayId == null) { return super.getOverlayParams(overlayId, loadingArgs); }

		OverlayViewParams params = new OverlayViewParams();
		// Id 1 matches requestIdentify and handleIdentifyFailure, and id 2 matches requestSetLock
		// and SetLockWebServiceListener. Each case shows its error inside a dialog.
		switch(overlayId) {
			case 1:
				params.setMessage(R.string.linking_authenticatingPIN);
				params.setTitle(R.string.linking_identificationFailure);
				params.setErrorInDialog(true, this);
				break;

			case 2:
				params.setMessage(R.string.linking_settingPIN);
				params.setTitle(R.string.linking_genericLockSetError);
				params.setErrorInDialog(true, this);
				break;

			case 1000:
				params.setMessage(R.string.linking_authenticatingUser);
				params.setTitle(R.string.linking_genericAuthenticationError);
				params.setErrorInDialog(true, this);
				break;
		}
		return params;
	}

	private void clearKeypad(int keypadViewId) {
		// Looks the keypad up by id, so a layout without that keypad is quietly skipped.
		KeyPadView keypad = this.getContentView().findViewById(keypadViewId);
		if (keypad != null) {
			keypad.reset();
		}
	}

	private void confirmNewPin(String pin) {
		// Uses a null-safe compare. When the second entry equals the first, a fresh salt is made
		// and the stored PIN is hashed with it.
		if(StringUtils.equalsNullSafe(this.pendingPin, pin)) {
			String salt = randomSalt();
			String hash = hashPin(this.pendingPin, salt);
			String userId = this.getViewModel().linkedUser.getId();
			String userCId = this.getViewModel().linkedUser.getCommunityIdentifier();

			requestSetLock(LockStatusEnum.ACTIVATED, salt, hash, pin, userId, userCId);
		} else {
			// On a mismatch, the confirmation is cleared along with pendingPin, so the next submit
			// is again treated as the first entry.
			TextView generateLabel = ((TextView) this.getContentView().findViewById(R.id.generate_label));
			this.clearKeypad(R.id.generate_keypad);
			generateLabel.setText(R.string.linking_retryEnterNewPIN);
			this.pendingPin = null;
		}
	}

	private static String randomSalt() {
		// Always 8 characters, each an ASCII letter from A-Z or a-z.
		char[] chars = new char[8];
		for(int i = 0; i < chars.length; i++) {
			chars[i] = randomLetter();
		}
		return new String(chars);
	}

	private static char randomLetter() {
		// Draws 0..51 evenly. Values 0-25 map to 'A'+c and values 26-51 map to 'a'+(c%26). For
		// example, 3 gives 'D' and 30 gives 'e'.
		int c = SALT_RANDOM.nextInt(52);
		return (char)(((c < 26) ? 'A' : 'a') + (c % 26));
	}

	// Produces "$2$<salt>$<encoded SHA-256 of salt + pin>"
	private static String hashPin(String pin, String salt) {
		// The salt goes in front of the PIN, the text is encoded as UTF-16 before digesting, and
		// the salt itself is kept in the result between "$" markers.
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.reset();
			String combined = salt + pin;

			byte[] utf16 = StringUtils.toUtf16Bytes(combined);
			md.update(utf16);
			byte[] bytes = md.digest();

			String b64 = StringUtils.encodeBase64(bytes);
			return "$2$" + salt + "$" + b64;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when SHA-256 or the encoding is unavailable. The caller then sends a null
		// hash.
		return null;
	}

	private void identifyWithPin(String pin) {
		// The user's stored hash key is the salt saved when the lock was set (handleLockSetResult
		// stores the SetLockContext ticket, which is the salt). Hashing with it rebuilds the same
		// "$2$salt$digest" string.
		String hashedVal = hashPin(pin, this.getViewModel().linkedUser.getHashKey());
		requestIdentify(hashedVal, pin);
	}

	/**
	 * A null info means there was no structured reply, either from a transport message or from the
	 * non-tracking Boolean path. In that case the generic failure text is shown with no remaining
	 * count.
	 */
	private void handleIdentifyFailure(UserIdentificationInfo info) {
		if(this.paused) {
			return;
		}

		// Falls back to the application's current user when the view model is gone.
		LinkedUser user = this.getViewModel() != null ? this.getViewModel().linkedUser : BedsideApplication.instance.getCurrentUser();
		if(info != null) {
			// When the server says attempts are exhausted, the local count is reset, the event is
			// audited, and the listener is told the user is unidentified instead of showing a
			// retry message.
			if(info.RequiresReset) {
				user.resetFailedAttempts();
				AuditEntry auditEntry = new AuditEntry(user, AuditTypeEnum.MaximumUnlockAttemptsReached);
				AuditManager.logEntry(auditEntry);

				if(this.listener != null) {
					this.listener.onUserUnidentified(user);
				}
			} else {
				// Stores the server's remaining-attempts figure as the user's failed-attempts
				// value, then shows it, for example "... \n 2 attempts remaining".
				user.setFailedAttempts(info.RemainingAttempts);
				this.showIdentificationFailure(true, info.RemainingAttempts);
			}
		} else {
			this.showIdentificationFailure(true, 0);
		}

		OverlayView overlay = this.getOverlayWithId(1);
		if(overlay != null) {
			overlay.setState(LoadingStateEnum.DONE);
		}

		// Clears the entered PIN and releases the overlay so onKeyPadSubmit accepts input again.
		this.clearKeypad(R.id.identify_keypad);
		this.setOverlayEnabled(false);
	}

	private void handleIdentifyResponse(Object response) {
		if(this.paused) {
			return;
		}

		LinkedUser user = this.getViewModel() != null ? this.getViewModel().linkedUser : BedsideApplication.instance.getCurrentUser();
		boolean result = false;
		UserIdentificationInfo info = null;
		// The cast must match what requestIdentify asked for: UserIdentificationInfo when tracking
		// attempts, otherwise a Boolean.
		if(this.trackAttempts) {
			info = (UserIdentificationInfo)response;
			result = info.IdentificationWasValid;
		} else {
			result = (Boolean) response;
		}

		if(result) {
			OverlayView overlay = this.getOverlayWithId(1);
			if(overlay != null) {
				overlay.setState(LoadingStateEnum.DONE);
			}

			user.resetFailedAttempts();
			// A ticket only exists on the tracking reply, and it is saved on the user before the
			// listener is called.
			if(info != null && info.Ticket != null) {
				user.storeTicket(info.Ticket);
			}

			if(this.listener != null) {
				this.listener.onUserIdentified(user);
			}

			this.setOverlayEnabled(false);
		} else {
			this.handleIdentifyFailure(info);
		}
	}

	private void requestIdentify(String hashedValue, String unhashedValue) {
		// Turning on the overlay also blocks further keypad submits until the reply is handled.
		this.setOverlayEnabled(true);
		OverlayView overlayView = this.getOverlayWithId(1);
		if(overlayView != null) {
			overlayView.setState(LoadingStateEnum.LOADING);
		}
		WebServiceParamsList params = new WebServiceParamsList();
		params.add(new BasicNameValuePair("hashedValue", hashedValue));
		params.add(new BasicNameValuePair("unhashedValue", unhashedValue));

		ApplicationSettings appSettings = ApplicationSettings.getInstance();
		params.add(new BasicNameValuePair("serverToken", appSettings.getOrganization().getServerToken()));

		LinkedUser user = this.getViewModel().linkedUser;
		AuditEntry auditEntry = new AuditEntry(user, UriTemplateEnum.User_IdentifyUserWithLock.getAuditType());
		// The endpoint and expected type are chosen together, so handleIdentifyResponse can cast
		// the reply the same way.
		Class retType = (this.trackAttempts ? UserIdentificationInfo.class : Boolean.class);
		UriTemplateEnum uriTemplate = (this.trackAttempts ? UriTemplateEnum.User_TryIdentifyUserWithLock : UriTemplateEnum.User_IdentifyUserWithLock);
		AuthenticatedWebRequest webRequest = new AuthenticatedWebRequest(uriTemplate, params, retType, auditEntry);
		// No request context is needed here. The listener only passes the reply object on.
		HttpRequestTask task = new HttpRequestTask(null, new DataCallback[]{new IdentifyUserWebServiceListener(this)});
		AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[]{webRequest});
	}

	/**
	 * Called either with a server-confirmed set-lock context or directly by the skip action with
	 * empty strings.
	 */
	private void handleLockSetResult(LockStatusEnum lockStatus, String ticket, String hashedValue, String unhashedValue) {
		if(this.paused) {
			return;
		}

		OverlayView overlay = this.getOverlayWithId(2);
		if(overlay != null) {
			overlay.setState(LoadingStateEnum.DONE);
		}

		LinkedUser user = this.getViewModel() != null ? this.getViewModel().linkedUser : BedsideApplication.instance.getCurrentUser();
		if(user != null) {
			user.resetFailedAttempts();
			user.setLockStatus(lockStatus);
			// The ticket argument carries the salt from SetLockContext, so the new hash key is
			// what identifyWithPin later salts with.
			user.setHashKey(ticket);
		}
		if(lockStatus == LockStatusEnum.ACTIVATED) {

			// After a new PIN is activated, the same hash and PIN are sent to identify right away,
			// so the user ends up identified without typing again.
			requestIdentify(hashedValue, unhashedValue);
		} else {
			if(this.listener != null) {
				this.listener.onUserIdentified(user);
			}
		}
	}

	private void showGenerateKeypad() {
		TextView generateLabel = ((TextView) this.getContentView().findViewById(R.id.generate_label));
		generateLabel.setText(R.string.linking_enterNewPIN);
		KeyPadView keyPadView = this.getContentView().findViewById(R.id.generate_keypad);
		keyPadView.setOnKeyPadEntryListener(this);
	}

	private void showIdentifyKeypad() {
		LinkedUser user = this.getViewModel().linkedUser;
		// A positive count left from earlier failures is shown without the failure headline,
		// because that would suggest a new attempt just failed.
		if(user.getFailedAttempts() > 0) {
			this.showIdentificationFailure(false, user.getFailedAttempts());
		}
		KeyPadView keyPadView = this.getContentView().findViewById(R.id.identify_keypad);
		keyPadView.setOnKeyPadEntryListener(this);
	}

	private void requestSetLock(LockStatusEnum status, String salt, String hash, String pin, String userId, String userCId) {
		this.setOverlayEnabled(true);
		OverlayView overlayView = this.getOverlayWithId(2);
		if(overlayView != null) {
			overlayView.setState(LoadingStateEnum.LOADING);
		}
		WebServiceParamsList params = new WebServiceParamsList();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("userCId", userCId));
		// Only the lock status goes as a JSON value. The other fields go as plain name-value
		// pairs.
		params.add(new JsonNameValuePair("lockStatus", status.getId()));
		params.add(new BasicNameValuePair("hashedValue", hash));
		params.add(new BasicNameValuePair("unhashedValue", pin));

		LinkedUser user = this.getViewModel().linkedUser;
		AuditEntry auditEntry = new AuditEntry(user, UriTemplateEnum.User_SetLockForUser.getAuditType());
		AuthenticatedWebRequest webRequest = new AuthenticatedWebRequest(UriTemplateEnum.User_SetLockForUser, params, Boolean.class, auditEntry);
		// The salt travels in the context's ticket slot so it can be stored as the hash key once
		// the server confirms.
		SetLockContext context = new SetLockContext(hash, pin, salt, status);
		HttpRequestTask task = new HttpRequestTask(context, new DataCallback[]{new SetLockWebServiceListener(this)});
		AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[]{webRequest});
	}

	private void requestLockStatusChange(LockStatusEnum status, String userId, String userCId) {
		// Salt, hash and PIN are all null, which suits status changes that set no PIN.
		this.requestSetLock(status, null, null, null, userId, userCId);
	}

	private void showIdentificationFailure(boolean incrementFailedAttempts, int remainingAttempts) {
		String attemptString = "";
		// Example: with incrementFailedAttempts true and 2 remaining, the text is the failure
		// message, then a line break and the plural "remaining attempts" string for 2. With 0
		// remaining, only the message is shown.
		if(incrementFailedAttempts) {
			attemptString += StringUtils.formatResourceForUser(R.string.linking_identificationFailure);
		}
		TextView failText = this.getContentView().findViewById(R.id.identificationFailureText);
		if(failText != null && remainingAttempts > 0) {
			attemptString += "\n" + StringUtils.formatQuantity(R.plurals.linking_remainingPINAttempts, remainingAttempts, Integer.toString(remainingAttempts));
		}
		failText.setText(attemptString);
	}

	@Override
	public void onKeyPadSubmit(KeyPadView keyPad, String pin) {
		// Ignored while an overlay is up, which covers the window when a request is already
		// running.
		if(this.isOverlayEnabled()) {
			return;
		}
		if(this.getViewModel().isGenerating) {
			// A blank pendingPin means this is the first entry. It is stored and the label asks
			// for confirmation, and the second entry goes to confirmNewPin.
			if(StringUtils.isBlank(this.pendingPin)) {
				this.pendingPin = pin;
				keyPad.reset();
				TextView generateLabel = ((TextView) this.getContentView().findViewById(R.id.generate_label));
				generateLabel.setText(R.string.linking_confirmNewPIN);
			} else {
				this.confirmNewPin(pin);
			}
		}
		// Checked separately from isGenerating rather than with else, so a model with both flags
		// set runs both branches on one submit.
		if(this.getViewModel().isIdentifying) {
			this.identifyWithPin(pin);
		}
	}

	@Override
	public void onKeyPadChange(KeyPadView keypad, String current) {
		// Only active during confirmation. It shows live whether the digits typed so far equal the
		// first PIN.
		if(!StringUtils.isBlank(this.pendingPin)) {
			boolean match = this.pendingPin.equals(current);
			keypad.setInputValid(match);
		}
	}

	/**
	 * Its callbacks go through the ShieldedWebServiceListener base, which receives the owning
	 * fragment. Results and messages come back to this fragment's identify handlers.
	 */
	private class IdentifyUserWebServiceListener extends ShieldedWebServiceListener {
		public IdentifyUserWebServiceListener(Fragment fragment) {
			super(fragment);
		}

		@Override
		public void onResult(Object result, Object context) {
			handleIdentifyResponse(result);
		}

		@Override
		public void onResultWithoutView(Object result, Object context) {
			// Replies that arrive without a view are handled the same way. The paused check in the
			// handlers still applies.
			this.onResult(result, context);
		}

		@Override
		public void onProgress(long completed, long total, Object info) { }

		@Override
		public void onMessage(String message, Object context) {
			// Any transport or server message counts as a failure with no attempt details.
			handleIdentifyFailure(null);
		}

		@Override
		public void onRequestStarting(Object context) { }
	}

	/**
	 * Carries the set-lock inputs through HttpRequestTask so the result handler gets them back.
	 */
	private class SetLockContext {
		public String hashedValue;
		public String unhashedValue;
		public String ticket;
		public LockStatusEnum lockStatus;

		public SetLockContext(String hash, String pin, String ticket, LockStatusEnum lockStatus) {
			this.hashedValue = hash;
			this.unhashedValue = pin;
			this.ticket = ticket;
			this.lockStatus = lockStatus;
		}
	}

	private class SetLockWebServiceListener extends ShieldedWebServiceListener {
		public SetLockWebServiceListener(Fragment fragment) { super(fragment); }

		@Override
		public void onResult(Object result, Object context) {
			// Anything other than a true reply, including null, is turned into the generic
			// lock-set error through onMessage.
			if(!Boolean.TRUE.equals(result)) {
				this.onMessage(StringUtils.formatResourceForUser(R.string.linking_genericLockSetError), context);
				return;
			}
			SetLockContext ctx = (SetLockContext)context;
			handleLockSetResult(ctx.lockStatus, ctx.ticket, ctx.hashedValue, ctx.unhashedValue);
		}

		@Override
		public void onResultWithoutView(Object result, Object context) {
			this.onResult(result, context);
		}

		@Override
		public void onProgress(long completed, long total, Object info) { }

		@Override
		public void onMessage(String message, Object context) {
			// Shows the error on overlay 2, clears the new-PIN keypad and releases the overlay.
			// pendingPin stays as it is.
			OverlayView overlay = getOverlayWithId(2);
			if(overlay != null) {
				overlay.onError(message, context);
			}
			clearKeypad(R.id.generate_keypad);
			setOverlayEnabled(false);
		}

		@Override
		public void onRequestStarting(Object context) { }
	}
}

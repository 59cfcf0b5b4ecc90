package com.brivitra.bedside.content.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.InitialActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.views.BindableGallery;
import com.brivitra.bedside.content.ScreenFragment;
import com.brivitra.bedside.content.popups.SimplePopupFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.data.provisioning.LinkedUserList;
import com.brivitra.bedside.data.provisioning.UserInfo;
import com.brivitra.bedside.data.provisioning.UserInfoList;
import com.brivitra.bedside.enums.LoadingStateEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.RefreshListener;
import com.brivitra.bedside.interfaces.listeners.TimeoutListener;
import com.brivitra.bedside.interfaces.listeners.UserIdentificationListener;
import com.brivitra.bedside.uimodels.provisioning.UserIdentificationUIModel;
import com.brivitra.bedside.uimodels.provisioning.UserSelectionUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.SettingsUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.OverlayView;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserSelectionScreenFragment extends ScreenFragment<UserSelectionUIModel>
        implements TimeoutListener, RefreshListener, AccessibilityManager.AccessibilityStateChangeListener {

    /**
     * Listener to pass identified user back to the activity.
     */
    @Nullable
    private UserIdentificationListener listener;

    /**
     * Number of users loaded.
     */
    private int userCount;

    /**
     * Number of user responses loaded.
     */
    private int loadedResponseCount = 0;

    /**
     * Set to false to keep the current users on the next start only.
     */
    private boolean shouldReloadUsers = true;
    /**
     * Collection of all the users successfully loaded.
     */
    private final ArrayList<UserInfo> loadedUsers = new ArrayList<UserInfo>();

    /**
     * User currently being logged in.
     */
    private LinkedUser pendingUser;

    /**
     * True until focus has been handed to the logo. While true, the gallery is hidden from
     * accessibility and focus events do not select items.
     */
    private boolean awaitingLogoFocus = true;

    /**
     * Logo in the header bar that we focus on after accessibility based selection of an item
     */
    private View logoButton;

    private View backgroundCard;

    private BindableGallery gallery;

    /**
     * Needed so the framework can recreate the fragment. Without it, listener stays null and
     * results are not reported.
     */
    public UserSelectionScreenFragment() {
        super();
    }

    /**
     * Create a new UserSelectionScreenFragment with a UserIdentificationListener which the UserSelectionScreenFragment
     * will use to notify the parent of the user selected.
     *
     * @param listener The listener that will receive a user selected event.
     */
    public UserSelectionScreenFragment(final UserIdentificationListener listener) {
        this.listener = listener;
    }

    @Override
    protected OverlayViewParams getOverlayParams(@Nullable final Integer overlayId, final Bundle overlayInfo) {
        // null falls back to the base overlay. Ids 1, 2, 1000 and 1001 are the get-users,
        // check-user, authenticating and clearing-data overlays. Each replaces any existing
        // overlay. Other ids get empty params.
        if (overlayId == null) {
            return super.getOverlayParams(overlayId, overlayInfo);
        } else {

            final OverlayViewParams overlayViewParams = new OverlayViewParams();

            switch (overlayId) {
                case 1:
                    overlayViewParams.setMessage(R.string.linking_gettingUsers);
                    overlayViewParams.setTitle(R.string.linking_genericGetUsersError);
                    overlayViewParams.setErrorInDialog(true, this);
                    break;
                case 2:
                    overlayViewParams.setMessage(R.string.linking_checkUser);
                    overlayViewParams.setTitle(R.string.linking_genericCheckUserError);
                    overlayViewParams.setErrorInDialog(true, this);
                    break;
                case 1000:
                    overlayViewParams.setMessage(R.string.linking_authenticatingUser);
                    overlayViewParams.setTitle(R.string.linking_genericAuthenticationError);
                    overlayViewParams.setErrorInDialog(true, this);
                    break;
                case 1001:
                    overlayViewParams.setMessage(R.string.linking_clearingAllBedsideData);
                    overlayViewParams.setTitle(R.string.linking_clearingDataError);
                    overlayViewParams.setErrorInDialog(true, this);
                    break;
                default:
                    break;
            }

            return overlayViewParams;
        }
    }

    /**
     * Launched when the user clicks on the "Log In" button. Launch call to CheckUser and set current
     * state to Loading.
     *
     * @param loginButton the clicked button, or null
     * @param user        the user to log in
     */
    public void onUserSelectedClick(final View loginButton, final LinkedUser user) {
        if (!user.isSelectedForLogin()) {
            return;
        }
        if (isOverlayEnabled()) {
            return;
        }

        // Overlays stay enabled through the check and login, until EnableEventsBackStackListener
        // sees an empty back stack.
        setOverlayEnabled(true);
        startUserCheck(user);
    }

    private void startUserCheck(final LinkedUser user) {
        final LinkedPatient patient = ApplicationSettings.getInstance().getPatient();
        final CheckUserWebServiceListener listener = new CheckUserWebServiceListener(this);
        final OverlayView overlay = getOverlayWithId(2);
        if (overlay != null) {
            overlay.setState(LoadingStateEnum.LOADING);
        }

        requestUserInfo(user, patient, listener);
    }

    @Nullable
    private AccessibilityManager getAccessibilityManager() {
        if (getContext() == null) {
            return null;
        }
        final Object service = getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (service instanceof AccessibilityManager) {
            return (AccessibilityManager) service;
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Set background color
        ViewUtils.applyBackground(getView(), true);

        setTitle(R.string.userSelectionScreenTitle);
        // A false flag skips exactly one reload and then resets itself, so the next start reloads
        // again.
        if (shouldReloadUsers) {
            //Clear the current for a fresh start
            final LinkedUser user = BedsideApplication.instance.getCurrentUser();
            // The current user's tickets are kept while a context is pending.
            if (user != null && !BedsideApplication.instance.isContextPending()) {
                user.clearAuthenticationTickets();
            }
            loadUsers();
        } else {
            setShouldReloadUsers(true);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //When we return to this page, reset the behavior for handling Accessibility for the gallery
        awaitingLogoFocus = true;

        final AppCompatActivity currentActivity = (AppCompatActivity) getActivity();
        final ActionBar actionBar = currentActivity != null ? currentActivity.getSupportActionBar() : null;

        if (actionBar != null && actionBar.getCustomView() != null) {

            //Controls visibility of the clear all data Button
            final View clearAllDataButton = actionBar.getCustomView().findViewById(R.id.clearAllDataButton);
            clearAllDataButton.setVisibility(View.VISIBLE);

            logoButton = actionBar.getCustomView().findViewById(R.id.logoButton);
            getBedsideActivity().setLogoVisible(true);
        }

        if (getView() != null) {
            gallery = getView().findViewById(R.id.gallery);
            backgroundCard = getView().findViewById(R.id.backgroundCard);
        }

        final AccessibilityManager accessibilityManager = getAccessibilityManager();
        if (accessibilityManager != null) {
            accessibilityManager.addAccessibilityStateChangeListener(this);

        }
    }

    @Override
    public void onDestroyView() {
        final AccessibilityManager accessibilityManager = getAccessibilityManager();
        if (accessibilityManager != null) {
            accessibilityManager.removeAccessibilityStateChangeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    protected void loadScreenContent() {
        // The gallery is looked up again here if onViewCreated ran before it existed.
        if (getView() != null && gallery == null) {
            gallery = getView().findViewById(R.id.gallery);
        }
        if (gallery != null) {
            gallery.setDelayedItemSelectedListener(new OnUserSelectedListener(), false);
            gallery.setAccessibilityDelegate(new GalleryViewAccessibilityDelegate());
        }
    }

    @Override
    public int getContentId() {
        return R.layout.linking_user_selection_screen;
    }

    @Override
    protected void releaseViews() {
        // Detaches the listener, so later authentication results are not reported.
        listener = null;
    }

    /**
     * Force accessibility focus to the gallery if accessibility has just been enabled
     */
    @Override
    public void onAccessibilityStateChanged(final boolean enabled) {
        //If Accessibility is enabled, force focus on the gallery
        if (enabled && getView() != null && gallery != null) {
            gallery.setSelection(0, true);
            scheduleAccessibilityRestore(gallery);
        }
    }

    public void setShouldReloadUsers(final boolean shouldReloadUsers) {
        this.shouldReloadUsers = shouldReloadUsers;
    }

    /**
     * While a result from another activity is awaited, the current users are kept on the next start.
     */
    public void setWaitingForResult(final boolean waitingForResult) {
        setShouldReloadUsers(!waitingForResult);
    }

    /**
     * Unmarks every user selected for login and rebinds the list, so a login starts from a new selection.
     */
    public void clearSelection() {
        for (final LinkedUser user : ApplicationSettings.getInstance().getUserList()) {
            user.setSelectedForLogin(false);
        }
        refresh();
    }

    /**
     * Tell webservice to get a list of users
     */
    private void loadUsers() {
        setReloadPromptVisible(false);

        OverlayView overlay = getOverlayWithId(1);
        if (overlay != null) {
            overlay.setState(LoadingStateEnum.LOADING);
        }

        final ApplicationSettings settings = ApplicationSettings.getInstance();
        final LinkedUserList userList = settings.getUserList();


        //Reset loaded responses
        loadedResponseCount = 0;
        loadedUsers.clear();
        // Reset together with the counter above before any request is sent, so responses from this
        // round are counted against this round's user count.
        userCount = userList.size();

        // In this mode the gallery is hidden, and only the first linked user is checked and logged
        // in, with no selection step.
        if (SettingsCheckKt.isSingleEntryUnlocked()) {
            hideGallery();

            setOverlayEnabled(true);
            startUserCheck(userList.get(0));
        } else {
            // One request per linked user, each to that user's own home URL. Responses arrive in
            // any order and are merged by onUsersLoaded.
            for (final LinkedUser user : userList) {
                final GetUserWebServiceListener listener = new GetUserWebServiceListener();

                requestUserInfo(user, settings.getPatient(), listener);
            }
        }
    }

    private void requestUserInfo(final LinkedUser user,
                                 final LinkedPatient patient,
                                 @NonNull final DataCallback... callbacks) {
        final WebServiceParamsList params = new WebServiceParamsList();

        params.add(new BasicNameValuePair("patientId", patient.getId()));
        params.add(new BasicNameValuePair("patientCId", patient.getCommunityIdentifier()));

        //the web service expects a list of users
        final ArrayList<String> userKeys = new ArrayList<String>();
        // Exactly one key per request. The list form is only what the service accepts.
        userKeys.add(user.getUserKey());

        params.add(new JsonNameValuePair("userIdList", userKeys));
        final AuthenticatedWebRequest getUsersWebRequest =
                new AuthenticatedWebRequest(UriTemplateEnum.User_GetUsers,
                        user.getHomeUrl(), params, UserInfoList.class, null);
        getUsersWebRequest.setAuthToken(user.getPartialAuthenticationTicket());

        // The user is handed to the task and comes back as userData in the callbacks, where it is
        // cast back to LinkedUser.
        AsyncTaskUtils
                .executeInBackground(new HttpRequestTask(user, callbacks),
                        new BaseWebRequest[]{getUsersWebRequest});
    }

    public void hideGallery() {
        setGalleryVisibility(View.GONE);
    }

    public void showGallery() {
        setGalleryVisibility(View.VISIBLE);
    }

    private void setGalleryVisibility(final int visibility) {
        // The clear-all button follows the gallery's visibility even when the gallery views have
        // not been found yet.
        if (getActivity() instanceof InitialActivity) {
            ((InitialActivity) getActivity()).setClearAllButtonVisibility(visibility);
        }
        if (backgroundCard == null || gallery == null) {
            return;
        }
        backgroundCard.setVisibility(visibility);
        gallery.setVisibility(visibility);
    }

    private void setReloadPromptVisible(final boolean visible) {
        final View reloadPrompt = getContentView().findViewById(R.id.userReloadPrompt);
        if (reloadPrompt != null) {
            reloadPrompt.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        final View header = getContentView().findViewById(R.id.header);
        if (header != null) {
            // don't show the header and the text stating that we couldn't retrieve the users at the same time
            header.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Listens for gallery item selection and shows the login button of the selected user.
     *
     * @see #onUserSelectedClick(View, LinkedUser)
     */
    private class OnUserSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * Marks the user at the selected position for login and unmarks every other user.
         */
        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                                   final long id) {
            final List<LinkedUser> users = ApplicationSettings.getInstance().getUserList();
            final int firstChildPosition = parent.getFirstVisiblePosition();
            final int lastChildPosition = firstChildPosition + parent.getChildCount();

            // Keeps at most one user selected for login, the one at the selected position. A UI
            // change is made only when a flag actually flips.
            for (int i = 0; i < users.size(); i++) {
                final LinkedUser iteratedUser = users.get(i);

                if (i == position) {
                    // If the iterated item is the selected one, check if this change needs a UI transaction involved
                    if (!iteratedUser.isSelectedForLogin()) {
                        // Show the iterated's action button
                        iteratedUser.setSelectedForLogin(true);
                        if (view != null) {
                            showLoginButton(view);
                        }
                    }

                    // In accessibility mode, move the accessibility focus to the selected item
                    if (view != null && awaitingLogoFocus) {
                        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                    }

                } else {
                    // Otherwise, if not selected, only make sure that it won't manifest its action button
                    if (iteratedUser.isSelectedForLogin()) {
                        iteratedUser.setSelectedForLogin(false);
                        // lastChildPosition is one past the last visible child. For that index,
                        // getChildAt returns null, and the null check below skips it.
                        if (i < firstChildPosition || i > lastChildPosition) {
                            // Skip if it's not currently visible
                            continue;
                        }

                        final View iteratedChild = parent.getChildAt(i - firstChildPosition);
                        if (iteratedChild != null) {
                            hideLoginButton(iteratedChild);
                        }
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
        }

        /**
         * Collection of AnimatorSets, mapped to the view they are modifying, for when we show and hide login buttons.
         */
        private final HashMap<View, AnimatorSet> animatorsByView = new HashMap<View, AnimatorSet>();

        /**
         * Prepares and shows smoothly the gallery child's action button.
         */
        private void showLoginButton(final View view) {
            final RelativeLayout loginButton =
                    (RelativeLayout) view.findViewById(R.id.linking_user_item_login_button);
            if (loginButton == null) {
                return;
            }

            // Cancel any previous animations regarding the given view
            cancelAnimation(view);

            // Scale 0 with pivot at the top makes the button grow downward from its top edge.
            loginButton.setScaleY(0);
            loginButton.setPivotY(0);
            view.setElevation(0);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Start shifted down by half the button's height
            view.setTranslationY(loginButton.getMeasuredHeight() / 2.0F);

            final ObjectAnimator showAnim =
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0);
            final ObjectAnimator btnAnim =
                    ObjectAnimator.ofFloat(loginButton, View.SCALE_Y, 1);
            showAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    // The raised elevation is applied only after the slide ends. During the
                    // animation it is 0.
                    view.setElevation(12);
                }
            });

            playAnimators(view, showAnim, btnAnim);
        }

        /**
         * Hide and reset smoothly the gallery child's action button.
         */
        private void hideLoginButton(final View view) {
            final RelativeLayout loginButton =
                    (RelativeLayout) view.findViewById(R.id.linking_user_item_login_button);
            if (loginButton == null) {
                return;
            }

            // Cancel any previous animations regarding the given view
            cancelAnimation(view);

            view.setElevation(0);

            final ObjectAnimator showAnim = ObjectAnimator.ofFloat(view,
                    View.TRANSLATION_Y, loginButton.getHeight() / 2.0F);
            final ObjectAnimator btnAnim =
                    ObjectAnimator.ofFloat(loginButton, View.SCALE_Y, 0);

            showAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    loginButton.setVisibility(View.GONE);
                    view.setTranslationY(0);
                    view.setElevation(4);
                }
            });

            playAnimators(view, showAnim, btnAnim);
        }

        /**
         * Save and play given animators together.
         *
         * @param view         the view these animators are being applied to
         * @param animatorsIn  the translation animator of the view
         * @param animatorsOut the scale animator of the login button
         */
        private void playAnimators(final View view,
                                   final ObjectAnimator animatorsIn,
                                   final ObjectAnimator animatorsOut) {
            // Both animators share one 300 ms duration, so the slide and the scale finish
            // together.
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorsIn, animatorsOut);
            animatorSet.setDuration(300);
            animatorSet.start();
            // Only the latest set per view is kept. Earlier ones are removed and cancelled through
            // cancelAnimation.
            animatorsByView.put(view, animatorSet);
        }

        /**
         * Cancel current animations applied to the given view.
         */
        private void cancelAnimation(final View view) {
            if (animatorsByView.containsKey(view)) {
                final AnimatorSet set = animatorsByView.remove(view);
                if (set != null) {
                    set.cancel();
                }
            }
        }
    }

    /**
     * Re-enables overlay events and removes itself once the back stack is empty.
     */
    private class EnableEventsBackStackListener implements FragmentManager.OnBackStackChangedListener {
        @Override
        public void onBackStackChanged() {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            final FragmentManager fm = activity.getSupportFragmentManager();
            if (fm.getBackStackEntryCount() == 0) {
                // Back stack is empty => re-enable events (i.e. overlays)
                UserSelectionScreenFragment.this.setOverlayEnabled(false);

                // Remove the listener
                fm.removeOnBackStackChangedListener(this);
            }
        }
    }

    /**
     * Continues the login of the pending user and notifies the listener according to the user's lock status.
     */
    @Override
    public void onRefresh() {
        final OverlayView overlay = getOverlayWithId(2);
        if (overlay != null) {
            overlay.setState(LoadingStateEnum.DONE);
        }

        // The previous user's tickets are cleared before the new user replaces it as the current
        // user.
        final LinkedUser currentUser = BedsideApplication.instance.getCurrentUser();
        if (currentUser != null) {
            currentUser.clearAuthenticationTickets();
        }

        //Get the selected user
        final LinkedUser user = pendingUser;
        pendingUser = null;

        BedsideApplication.instance.setUser(user);

        // A UIModel flag of true is passed only for ACTIVATED. Users needing a terms signature, or
        // DEACTIVATED users without settings enabled, go through onUserIdentified instead. Other
        // statuses notify nothing.
        switch (user.getLockStatus()) {
            case REQUIRES_PROMPT:
                // The listener is null after releaseViews or with the no-argument constructor. In
                // that case the user is still set, but nobody is told.
                if (listener != null) {
                    if (!user.needsAnyTermsSign()) {
                        listener.onUserIdentificationChanged(new UserIdentificationUIModel(user, false));
                    } else {
                        listener.onUserIdentified(user);
                    }
                }
                break;

            case ACTIVATED:
                if (listener != null) {
                    listener.onUserIdentificationChanged(new UserIdentificationUIModel(user, true));
                }
                break;

            case DEACTIVATED:
                if (listener != null) {
                    if (SettingsUtils
                            .isSettingsEnabled(user, ApplicationSettings.getInstance().getOrganization())) {
                        listener.onUserIdentificationChanged(new UserIdentificationUIModel(user, false));
                    } else {
                        listener.onUserIdentified(user);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showPinResetPopup() {
        new SimplePopupFragment(R.string.linking_userRequiresPINResetTitle,
                R.string.linking_userRequiresPINResetText,
                0).show(getActivity());

        //Show the gallery again
        showGallery();
    }

    /**
     * Handles the response of the check-user request for the selected user.
     */
    private class CheckUserWebServiceListener extends ShieldedWebServiceListener {

        public CheckUserWebServiceListener(final Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onResult(final Object resultData, final Object userData) {
            final UserInfoList checkUserResult = (UserInfoList) resultData;
            final LinkedUser user = (LinkedUser) userData;
            onUserCheckSucceeded(checkUserResult, user);

            // Runs after onUserCheckSucceeded has refreshed the user infos. It sets pendingUser
            // and defers this fragment for the authentication callback.
            if (!user.requiresLockReset()) {
                beginUserLogin(user);
            } else {
                UserSelectionScreenFragment.this.setOverlayEnabled(false);
            }

            // Set on both the success path and the generic failure path of the check.
            ApplicationSettings.getInstance().setHasSelectedLogin(true);
        }

        @Override
        public void onResultWithoutView(final Object resultData, final Object userData) {

        }

        @Override
        public void onProgress(final long progress, final long max, final Object userData) {
        }

        @Override
        public void onMessage(@Nullable String message, final Object userData) {
            // If no error message has been passed from the web response use the default
            // generic error message about checking the user
            if (StringUtils.isBlank(message)) {
                message = StringUtils.formatResourceForUser(R.string.linking_genericCheckUserError);
            }

            // A case-insensitive match on the link-inactive message resets the device, and only
            // when hosted by InitialActivity. Any other message counts as a failed check.
            if (getContext() != null && message
                    .equalsIgnoreCase(
                            StringUtils.getResourceOrDefault(getContext(), "bedside_error_link_inactive",
                                                             ""))) {
                if (getActivity() instanceof InitialActivity) {
                    final InitialActivity initialActivity = (InitialActivity) getActivity();

                    Toast
                            .makeText(getContext(), R.string.bedside_error_tablet_deactivated_reset,
                                      Toast.LENGTH_LONG).show();
                    initialActivity.clearAllBedsideData();
                }
            } else {
                // Every other failure of the check shows the PIN reset popup and brings the
                // gallery back.
                onCheckUserFailed();
                UserSelectionScreenFragment.this.setOverlayEnabled(false);
                ApplicationSettings.getInstance().setHasSelectedLogin(true);
            }
        }

        @Override
        public void onRequestStarting(final Object userData) {

        }

    }

    private void onUserCheckSucceeded(final ArrayList<UserInfo> checkUserResult,
                                      final LinkedUser user) {
        final OverlayView overlay = getOverlayWithId(2);
        if (overlay != null) {
            overlay.setState(LoadingStateEnum.DONE);
        }

        final LinkedUserList users = ApplicationSettings.getInstance().getUserList();
        users.matchUserInfos(checkUserResult);

        final UserSelectionUIModel uiModel = new UserSelectionUIModel();
        updateViewModel(uiModel);

        if (user.requiresLockReset()) {
            showPinResetPopup();
        } else {

            onUserSelectedClick(null, user);
        }
    }

    private void onCheckUserFailed() {
        showPinResetPopup();
    }

    /**
     * Handles the response of the get-users request for one linked user.
     */
    private class GetUserWebServiceListener implements DataCallback {

        @Override
        public void onLoadProgress(final long index, final long total, final Object userData) {
        }

        @Override
        public void onRequestStarted(final Object userData) {
        }

        @Override
        public void onDataLoaded(final Object data, final Object userData) {
            final UserInfoList listData = (UserInfoList) data;
            onUsersLoaded(listData);
        }

        @Override
        public void onError(@Nullable String message, final Object userData) {

            // If no error message has been passed from the web response use the default
            // generic error message about getting the users
            if (StringUtils.isBlank(message)) {
                message = StringUtils.formatResourceForUser(R.string.linking_genericGetUsersError);
            }

            // Same link-inactive handling as the check-user listener. Any other error marks just
            // this user unmatched and still counts as a response.
            if (getContext() != null && message
                    .equalsIgnoreCase(
                            StringUtils.getResourceOrDefault(getContext(), "bedside_error_link_inactive",
                                                             ""))) {
                if (getActivity() instanceof InitialActivity) {
                    final InitialActivity initialActivity = (InitialActivity) getActivity();

                    Toast
                            .makeText(getContext(), R.string.bedside_error_tablet_deactivated_reset,
                                      Toast.LENGTH_LONG).show();
                    initialActivity.clearAllBedsideData();
                }
            } else {
                //indicate this user is no good
                final LinkedUser user = (LinkedUser) userData;
                onGetUserFailed(message, user);
            }
        }

    }

    /**
     * Both outcomes of every get-users request pass through here: a success with its list, and a
     * failure with null via onGetUserFailed. The result is applied only when the count reaches
     * userCount. For example, with three linked users and one failing, the third call finishes
     * loading with the two returned lists.
     */
    private void onUsersLoaded(@Nullable final ArrayList<UserInfo> userList) {
        this.loadedResponseCount++;

        if (userList != null) {
            loadedUsers.addAll(userList);
        }

        if (loadedResponseCount < userCount) {
            return;
        }

        OverlayView overlay = getOverlayWithId(1);
        if (overlay != null) {
            overlay.setState(LoadingStateEnum.DONE);
        }

        // An empty result shows the reload prompt instead of the gallery. The prompt also hides
        // the header.
        if (loadedUsers.isEmpty()) {
            setReloadPromptVisible(true);
        } else {
            //Update the stored collection with UserInfo information
            final LinkedUserList users = ApplicationSettings.getInstance().getUserList();
            users.matchUserInfos(loadedUsers);

            //Show the loaded users
            final UserSelectionUIModel uiModel = new UserSelectionUIModel();
            updateViewModel(uiModel);
        }
    }

    private void onGetUserFailed(final String message, final LinkedUser user) {
        //flag as no good, so we don't show it
        user.setMatched(false);

        OverlayView overlay = getOverlayWithId(1);
        if (overlay != null) {
            overlay.onError(message, user);
        }

        //count this response as loaded
        onUsersLoaded(null);
    }

    /**
     * Starts the login of the checked user.
     */
    @MainThread
    private void beginUserLogin(final LinkedUser user) {
        // A new back stack listener is added for each login and removes itself once the back stack
        // is empty.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(new EnableEventsBackStackListener());
        }
        OverlayView overlay = getOverlayWithId(2);
        if (overlay != null) {
            overlay.setState(LoadingStateEnum.LOADING);
        }

        pendingUser = user;

        BedsideApplication.instance.deferListener(this);
    }

    /**
     * Does nothing without a logo button. In that case awaitingLogoFocus stays true and the
     * gallery stays hidden from accessibility.
     */
    @MainThread
    private void scheduleAccessibilityRestore(@Nullable final ViewGroup groupView) {
        if (logoButton == null) {
            return;
        }
        //Set page focus back to the logo button
        AccessibilityUtil.focusForAccessibility(logoButton);

        // Make the gallery important for accessibility again after a delay
        logoButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreAccessibilityImportance(groupView);
            }
        }, 500);

        awaitingLogoFocus = false;
    }

    @MainThread
    private void restoreAccessibilityImportance(final ViewGroup groupView) {
        //Focus the logo button again, then make the gallery important for accessibility
        AccessibilityUtil.focusForAccessibility(logoButton);
        groupView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

    }

    /**
     * Accessibility Delegate for the "user" gallery. These methods set the "importantForAccessibility" of the
     * gallery as well as handling the selection of a cell that gets accessibility focus.
     */
    private class GalleryViewAccessibilityDelegate extends View.AccessibilityDelegate {
        /**
         * While awaitingLogoFocus is set, the gallery and its descendants are hidden from accessibility; afterwards
         * the gallery is important for accessibility.
         */
        @Override
        public void onInitializeAccessibilityNodeInfo(final View host,
                                                      final AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // While it is set, the gallery and its children are hidden, so screen readers land on the
            // logo instead of a cell.
            if (awaitingLogoFocus) {
                host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            } else {
                host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }

        @Override
        public boolean onRequestSendAccessibilityEvent(@NonNull final ViewGroup host,
                                                       @NonNull final View child,
                                                       @NonNull final AccessibilityEvent event) {
            if (gallery == null) {
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
                    && !gallery.getIsOnScrolling()) {
                // getPositionForView returns a negative value for a child it cannot place, and
                // that becomes 0. Values past the end become the last index. For example, with 3
                // items, 5 becomes 2. The result indexes the user list, so adapter positions must
                // match user list indices.
                final int galleryOffset = gallery.getPositionForView(child);
                //Positions out of range are clamped to the adapter's bounds
                final int clampedOffset = galleryOffset < 0 ? 0 : galleryOffset;
                final int lastPosition = ((BindableGallery) host).getAdapter().getCount() - 1;
                final int position = clampedOffset > lastPosition ? lastPosition : clampedOffset;

                // Once the gallery has been restored, accessibility focus on a cell selects it.
                // Before that, the first focus event only hands focus to the logo and schedules
                // the restore.
                if (!awaitingLogoFocus) {

                    final List<LinkedUser> users = ApplicationSettings.getInstance().getUserList();
                    //Any child that has been "focused" on becomes selected.
                    child.setSelected(true);
                    //If the position is already selected then avoid performing the selection twice
                    final LinkedUser potentialUser = users.get(position);
                    if (!potentialUser.isSelectedForLogin()) {
                        gallery.setSelection(position);
                    }
                } else {
                    scheduleAccessibilityRestore(host);
                }

            }

            // The scrolling flag is cleared by either a focus-cleared or a selected event. On
            // selection, the child also gets input focus first.
            if (gallery.getIsOnScrolling()) {
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    gallery.setIsOnScrolling(false);
                }

                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SELECTED) {
                    //Give the selected child the input focus
                    child.performAccessibilityAction(AccessibilityNodeInfo.ACTION_FOCUS, null);
                    //Now we tell the view that we're NOT scrolling, this returns us to the natural flow of the gallery
                    gallery.setIsOnScrolling(false);
                }

            }

            return super.onRequestSendAccessibilityEvent(host, child, event);
        }

    }

    /**
     * Called when the user asks to reload the users; repeats the loading of the users.
     */
    public void onReloadUsersClick(final View reloadButton) {
        onRefreshRequested();
    }

    /**
     * Resets the get-users overlay and loads the users again.
     */
    @Override
    public void onRefreshRequested() {
        // The get-users overlay is reset before a fresh round. Reload clicks and refresh taps both go
        // through here.
        OverlayView overlay = getOverlayWithId(1);
        if (overlay != null) {
            overlay.setState(LoadingStateEnum.DONE);
        }
        loadUsers();
    }
}

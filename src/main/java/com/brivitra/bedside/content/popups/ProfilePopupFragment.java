package com.brivitra.bedside.content.popups;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.Settings;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.content.ScreenFragment;
import com.brivitra.bedside.content.screens.TakeUserPictureScreenFragment;
import com.brivitra.bedside.content.screens.UserIdentificationScreenFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.data.objects.MediaCaptureFrameOptions;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.data.settings.PatientPersonalization;
import com.brivitra.bedside.data.settings.Personalization;
import com.brivitra.bedside.data.settings.PersonalizationsList;
import com.brivitra.bedside.data.settings.UserPersonalization;
import com.brivitra.bedside.databinding.DataBoundViewHolder;
import com.brivitra.bedside.databinding.ProfilePatientCardBinding;
import com.brivitra.bedside.databinding.ProfilePopupBinding;
import com.brivitra.bedside.databinding.ProfileUserCardBinding;
import com.brivitra.bedside.enums.LockStatusEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.interfaces.listeners.PersonalizationListener;
import com.brivitra.bedside.interfaces.listeners.PersonalizationButtonListener;
import com.brivitra.bedside.interfaces.listeners.UserIdentificationListener;
import com.brivitra.bedside.uimodels.SimplePopupUIModel;
import com.brivitra.bedside.uimodels.provisioning.UserIdentificationUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.animations.AnimationUtils;
import com.brivitra.bedside.utilities.media.ImageManager;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.OverlayView;
import com.brivitra.patientengagement.core.utilities.tooltips.ToolTipSelectorFragment;

/**
 * A popup which displays the personalization settings of the user and the patients.
 */

public class ProfilePopupFragment extends PopupFragment<PersonalizationsList> implements PersonalizationsList.PersonalizationsListener, PersonalizationButtonListener {

    /**
     * Set by inflateContent; stays null until the content view exists, so bindList checks it.
     */
    private ProfilePopupBinding binding;
    /**
     * The screen most recently shown over this popup. Only one is tracked, and it is hidden on
     * pause and in dismissScreen.
     */
    private ScreenFragment<?> screen;
    /**
     * True between onPause and onStart. While set, callbacks from screens and dialogs do nothing,
     * and closing skips the discard prompt.
     */
    private boolean paused = false;


    public static ProfilePopupFragment create(View anchorView) {
        return new ProfilePopupFragment(anchorView);
    }


    /**
     * No-argument form used when the fragment is recreated; it has no anchor view.
     */
    public ProfilePopupFragment() {
        this(null);
    }


    public ProfilePopupFragment(View anchorView) {
        super(anchorView, null, true);

        // The view model is built from the application's current user and context list when the
        // popup is constructed.
        PersonalizationsList list = new PersonalizationsList(BedsideApplication.instance.getCurrentUser(), BedsideApplication.instance.getContextList());
        list.setListener(this);
        setViewModel(list);
    }


    /**
     * A back press closes this popup, going through the discard prompt when changes are
     * pending, and is always consumed.
     */
    @Override
    public boolean consumesBackPress() {

        requestClose();

        return true;
    }


    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToParent is true, so the binding's views are added to the container here. bindList
        // does nothing yet if proxy relationships still need loading.
        binding = ProfilePopupBinding.inflate(inflater, container, true);
        bindList();
    }


    @Override
    public void onPopupClosing() {
        //no-op
    }


    @Override
    protected void initializeContent() {
        //no-op
    }


    @Override
    protected void clearContent() {
        //no-op
    }


    @Override
    public OverlayViewParams getOverlayParams(Integer overlayId, Bundle overlayParams) {

        OverlayViewParams params = new OverlayViewParams();
        params.setErrorInDialog(true, this);

        // Overlay ids: 1 is PIN removal (deactivateUser), 2 is proxy relationship loading
        // (onReady), 3 is saving (onTapSaveButton). overlayId is unboxed by the switch, so it must
        // not be null.
        switch (overlayId) {

            case 1:
                params.setMessage(R.string.profile_PINRemoveLoadingText);
                params.setTitle(R.string.profile_PINRemoveErrorText);
                break;
            case 2:
                params.setMessage(R.string.proxyrelationship_loadingCaption);
                params.setTitle(R.string.proxyrelationship_loadingError);
                break;
            case 3:
                params.setMessage(R.string.profile_saveSettingsLoadingText);
                params.setTitle(R.string.profile_saveSettingsErrorText);
                break;
            default:
                return super.getOverlayParams(overlayId, overlayParams);
        }

        return params;
    }


    @Override
    public void onReady() {

        //if the proxy relationships are still needed, load them first; otherwise bind the
        //personalization object to the list
        if (getViewModel().needsProxyRelationships()) {
            OverlayView overlay = getOverlayWithId(2);
            if (overlay != null) {
                overlay.onRequestStarted(getViewModel());
            }

            getViewModel().loadProxyRelationships();

        } else {
            bindViewModel(getViewModel());
        }
    }


    @Override
    public void onRelationshipsUpdated() {

        // Uses the overlay currently shown rather than looking one up by id.
        OverlayView overlay = this.overlayView;
        if (overlay != null) {
            overlay.onDataLoaded(null, getViewModel());
        }

        bindViewModel(getViewModel());
    }


    @Override
    protected void bindViewModel(PersonalizationsList list) {

        // bindList builds a new adapter each time, so every card is rebound from the current view
        // model.
        setViewModel(list);
        bindList();
    }


    @Override
    public void onLoadError(String message) {

        OverlayView overlay = this.overlayView;
        if (overlay != null) {
            overlay.onError(message, getViewModel());
        }
    }


    @Override
    public void onSaveFinished(Personalization settings, String message) {

        OverlayView overlay = this.overlayView;
        if (overlay != null) {
            overlay.onError(message, getViewModel());
        }
    }


    @Override
    public void onChangesCleared() {

        OverlayView overlay = this.overlayView;
        if (overlay != null) {
            overlay.onDataLoaded(null, getViewModel());
        }

        //send notification that the user settings have changed
        Intent intent = new Intent("WBUserSettingsChangedNotification");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        // If clearing leaves some personalization not ready, the popup closes, still prompting
        // when changes are pending.
        if (getViewModel() != null && !getViewModel().computeAllPersonalizationsReady()) {
            this.hide();
        }
    }


    @Override
    public void hide() {
        requestClose();
    }


    @Override
    public void OnPopupCancelClick(View v) {

        // With pending changes, cancel goes through requestClose so the user can keep or discard
        // them.
        if (getViewModel() != null && getViewModel().computeHasPendingChanges()) {
            this.requestClose();
        } else {
            super.OnPopupCancelClick(v);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // A screen left open over a paused popup is hidden. Its callbacks are ignored afterwards
        // because paused is set.
        if (screen != null) {
            screen.hide();
        }

        paused = true;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Reset in onStart, not onResume, so callbacks work again as soon as the popup is started.
        paused = false;
    }


    @Override
    public int getContentId() {
        return R.layout.profile_popup;
    }


    /**
     * This method attempts to initate the process for closing this fragment.  There are two options,
     * either no confirmation of discarding changes is needed to succesfully close the popup, or
     * pending changes are present, and the user must be prompted with an option to discard these changes.
     */
    private void requestClose() {

        // While paused no confirm dialog is shown, and the popup closes even with pending changes.
        if (!paused && getViewModel() != null && getViewModel().computeHasPendingChanges()) {
            showDiscardChangesConfirm(new DualActionListener() {

                @Override
                public void onPrimary() {
                    //the user has chosen not to discard changes
                    setOverlayEnabled(false);
                }

                @Override
                public void onSecondary() {
                    //the user has chosen to discard changes; close the popup
                    ProfilePopupFragment.super.hide();
                }
            });

        } else {
            super.hide();
        }
    }


    /**
     * This method shows a popup which asks the user if they wish to continue, because it will result
     * in removal of the user's PIN
     */
    private void showPinRemovalConfirm(final UserPersonalization personalization) {

        ModalContentFragment<SimplePopupUIModel> dialog = new ConfirmPopupFragment(R.string.profile_pinConfirmTitle,
                R.string.profile_pinConfirmText,
                new DualActionListener() {
                    @Override
                    public void onPrimary() {
                        //no-op
                    }


                    @Override
                    public void onSecondary() {

                        // The choice is ignored if the popup was paused while the dialog was open.
                        if (!paused) {
                            deactivateUser(personalization);
                        }
                    }
                });

        dialog.setKeepFocus(false);
        dialog.setAnimated(true);
        dialog.setCustomShowAnimation(AnimationUtils.createSlideFadeAnimation(true, false));
        dialog.setCustomCloseAnimation(AnimationUtils.createSlideFadeAnimation(false, true));
        dialog.show(getActivity());
    }


    /**
     * This method shows a dialog-styled popup which asks the user if they want to continue closing
     * this popup, and have their changes be discarded.
     */
    private void showDiscardChangesConfirm(final DualActionListener listener) {

        // Without an activity no dialog is shown, and the popup stays open.
        if (getActivity() != null) {
            ModalContentFragment<SimplePopupUIModel> dialog = new ConfirmPopupFragment(R.string.profile_discardChangesConfirmTitle,
                    R.string.profile_discardChangesConfirmText,
                    R.string.profile_discardChangesDiscardButton,
                    R.string.profile_discardChangesCancelButton,
                    listener);

            dialog.setKeepFocus(false);
            dialog.setAnimated(true);
            dialog.setCustomShowAnimation(AnimationUtils.createSlideFadeAnimation(true, false));
            dialog.setCustomCloseAnimation(AnimationUtils.createSlideFadeAnimation(false, true));
            dialog.show(getActivity());
        }
    }


    /**
     * This method closes the screen currently being shown, and rebinds the view model to the
     * personalization list.
     */
    private void dismissScreen() {

        if (screen != null) {
            screen.hide();
        }

        //ensure that the recycler view binding is reset, so that changes in the
        //personalization object are reflected in the view
        bindViewModel(getViewModel());
    }


    /**
     * This method shows the full process for clearing a PIN (identify / acknowledge / clear PIN)
     */
    private void showPinDeleteFlow(final UserPersonalization personalization) {

        //note: we are re-using the user identification mechanism here to verify the identity of the user BEFORE the
        //delete pin procedure is executed.
        UserIdentificationUIModel uim = new UserIdentificationUIModel(personalization.getUser(), true);
        // The identification screen is reused to confirm the user before the PIN is removed.
        uim.setEditing(true);

        showScreen(new UserIdentificationScreenFragment(uim, new UserIdentificationListener() {

            @Override
            public void onUserIdentified(LinkedUser user) {

                if (!paused) {
                    dismissScreen();
                    showPinRemovalConfirm(personalization);
                }
            }


            @Override
            public void onUserIdentificationChanged(UserIdentificationUIModel uim) { }


            @Override
            public void onUserUnidentified(LinkedUser user) {

                if (!paused) {
                    // If the user fails identification, the whole app restarts rather than
                    // returning to the popup.
                    BedsideApplication.restartApp(getActivity());
                }
            }
        }));
    }


    /**
     * This method executes the web service to delete a PIN for a particular user
     *
     * @param personalization
     */
    private void deactivateUser(final UserPersonalization personalization) {

        //hide the user identification screen
        if (screen != null) {
            // The identification screen may still be shown when the removal is confirmed.
            screen.hide();
        }

        //build the PIN delete request
        WebServiceParamsList params = new WebServiceParamsList();

        String userId = personalization.getUser().getId();
        params.add(new BasicNameValuePair("userId", userId));

        String comunityId = personalization.getUser().getCommunityIdentifier();
        params.add(new BasicNameValuePair("userCId", comunityId));

        Integer lockStatus = LockStatusEnum.DEACTIVATED.getId();
        params.add(new JsonNameValuePair("lockStatus", lockStatus));

        // hashedValue is added with no value, so the request carries no PIN hash together with the
        // DEACTIVATED status.
        String pin = null;
        params.add(new BasicNameValuePair("hashedValue", pin));

        //execute the pin delete request
        Class<Boolean> type = Boolean.class;
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.User_SetLockForUser,
                params,
                type,
                new AuditEntry(personalization.getUser(), UriTemplateEnum.User_SetLockForUser.getAuditType()));

        DataCallback[] listeners = {
                new ShieldedWebServiceListener(this) {

                    @Override
                    public void onResult(Object resultValue, Object tag) {
                        // Both paths update the local model, so it matches the server whether or
                        // not the view still exists.
                        onResultWithoutView(resultValue, tag);
                    }


                    @Override
                    public void onResultWithoutView(Object resultValue, Object tag) {
                        // The local user is made to mirror the deactivated, PIN-less state on the
                        // server. initDirtyState then resets the dirty state, so these changes do
                        // not count as pending.
                        personalization.getUser().setLockStatus(LockStatusEnum.DEACTIVATED);
                        personalization.getUser().setHashKey(null);
                        personalization.initDirtyState();
                    }


                    @Override
                    public void onMessage(String message, Object tag) { }

                    @Override
                    public void onProgress(long bytesRead, long contentLength, Object tag) { }

                    @Override
                    public void onRequestStarting(Object tag) { }
                },

                getOverlayWithId(1)
        };

        HttpRequestTask task = new HttpRequestTask(null, listeners);

        AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[]{request});
    }


    /**
     * This method shows the PIN edit flow for a user.  If the user's lock is active, the user must
     * first identify themselves before the PIN can be cleared.
     */
    private void showPinEditFlow(final UserPersonalization personalization) {

        // An active lock means the current PIN must be verified before a new one is set. Without a
        // lock, the flow goes straight to the setup step.
        if (personalization.getUser().isLockActivated()) {

            UserIdentificationUIModel uim = new UserIdentificationUIModel(personalization.getUser(), true);
            uim.setEditing(true);

            showScreen(new UserIdentificationScreenFragment(uim, new UserIdentificationListener() {

                @Override
                public void onUserIdentified(LinkedUser user) {

                    if (!paused) {
                        //hide the user pin enter screen
                        screen.hide();

                        showPinClearFlow(personalization);
                    }
                }


                @Override
                public void onUserIdentificationChanged(UserIdentificationUIModel uim) { }


                @Override
                public void onUserUnidentified(LinkedUser user) {

                    if (!paused) {
                        BedsideApplication.restartApp(getActivity());
                    }
                }
            }));

        } else {
            showPinClearFlow(personalization);
        }
    }


    /**
     * This method captures a picture to use for a user's or patient's photo and then sets it in their personalization.
     */
    private void showPhotoCapture(final Personalization personalization) {

        //determine if this is a user personalization or a patient personalization
        boolean isUser =  (personalization instanceof UserPersonalization);

        // The capture frame is 150 by 150 dp with an 8 dp value. For example, at a density of 2.0
        // the frame is 300 by 300 px.
        MediaCaptureFrameOptions frameOptions = new MediaCaptureFrameOptions(ViewUtils.dpToPx(150), ViewUtils.dpToPx(150), ViewUtils.dpToPx(8));
        // 1 marks a user photo and 0 a patient photo.
        showScreen(new TakeUserPictureScreenFragment(personalization, isUser ? 1 : 0, frameOptions, new PersonalizationListener() {

            @Override
            public void onPersonalizationPhotoSet(Personalization personalization) {
                dismissScreen();
            }


            @Override
            public void onUserPhotoSaved(LinkedUser linkedUser) { }


            @Override
            public void onPictureScreenFinished(LinkedUser linkedUser) {
                dismissScreen();
            }
        }));
    }


    /**
     * This method shows the step of the PIN edit flow which lets the user set up their PIN.
     */
    private void showPinClearFlow(final UserPersonalization personalization) {

        UserIdentificationUIModel uim = new UserIdentificationUIModel(personalization.getUser(), false, true);

        showScreen(new UserIdentificationScreenFragment(uim, new UserIdentificationListener() {

            @Override
            public void onUserIdentified(LinkedUser user) {

                if (!paused) {
                    //reset the dirty state and close the current editing screen to display the profile
                    personalization.initDirtyState();
                    dismissScreen();
                }
            }


            @Override
            public void onUserIdentificationChanged(UserIdentificationUIModel uim) { }


            @Override
            public void onUserUnidentified(LinkedUser user) { }
        }));
    }


    /**
     * This method displays the provided screen, over top the existing fragment
     *
     * @param screen
     */
    private void showScreen(final ScreenFragment<?> screen) {

        // Any earlier screen is not hidden here; only the reference is replaced.
        this.screen = screen;
        this.screen.show(getActivity());
    }


    /**
     * This method binds the contents of the personalization list to the recycler view, based on the
     * personalization objects that are present.
     */
    private void bindList() {

        // Binding waits until proxy relationships are loaded. onRelationshipsUpdated calls
        // bindViewModel to bind afterwards.
        if (getViewModel() != null && !getViewModel().needsProxyRelationships()) {

            if (binding != null) {

                binding.setPersonalizations(getViewModel());
                binding.setListener(this);
                binding.settingsPopupRecycler.setAdapter(new ProfilePopupAdapter());
            }
        }
    }


    /**
     * This class represents the adapter for the list of personalization cards shown in this profile popup
     */
    private class ProfilePopupAdapter extends RecyclerView.Adapter<DataBoundViewHolder> {

        @Override
        public int getItemCount() {

            if (getViewModel() != null) {
                return getViewModel().getPersonalizations().size();
            } else {
                return 0;
            }
        }


        @Override
        public DataBoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewDataBinding binding;
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Type 1 is the user card and every other type is a patient card; see getItemViewType.
            if (viewType == 1) {
                binding = ProfileUserCardBinding.inflate(inflater, parent, false);

            } else {
                binding = ProfilePatientCardBinding.inflate(inflater, parent, false);
            }

            return new DataBoundViewHolder(binding);
        }


        @Override
        public void onBindViewHolder(DataBoundViewHolder holder, int position) {

            // The casts below require position 0 to hold a UserPersonalization and every other
            // position a PatientPersonalization. Otherwise they throw ClassCastException.
            if (holder.getItemViewType() == 1) {

                ProfileUserCardBinding binding = ((ProfileUserCardBinding) holder.getBinding());
                UserPersonalization personalization = (UserPersonalization) getViewModel().getPersonalizations().get(position);

                binding.setPersonalization(personalization);
                binding.setListener(ProfilePopupFragment.this);

                // Photo order: a removed photo shows the default icon, then a locally set bitmap,
                // and otherwise the image is loaded through ImageManager with the icon as
                // fallback.
                if (personalization.isPhotoRemoved()) {
                    binding.photo.setImageResource(personalization.getPatientIconRes());

                } else if (personalization.getPhoto() != null) {
                    binding.photo.setImageBitmap(personalization.getPhoto());

                } else {
                    ImageManager.setImage(binding.photo,
                            personalization.getUser(),
                            personalization.getPatientIconRes());
                }

            } else {

                ProfilePatientCardBinding binding = ((ProfilePatientCardBinding) holder.getBinding());
                PatientPersonalization personalization = (PatientPersonalization) getViewModel().getPersonalizations().get(position);

                binding.setPersonalization(personalization);
                binding.setListener(ProfilePopupFragment.this);

                if (personalization.isPhotoRemoved()) {
                    binding.photoView.setImageResource(personalization.getContext().getPatientIconResource());

                } else if (personalization.getPhotoBitmap() != null) {
                    binding.photoView.setImageBitmap(personalization.getPhotoBitmap());

                } else {

                    ImageManager.setImage(binding.photoView,
                            personalization.getContext().getPatient(),
                            personalization.getContext().getPatientIconResource());
                }
            }
        }


        @Override
        public int getItemViewType(int position) {
            // The first card is always the user and the rest are patients. For example, 3 items
            // give types 1, 2, 2.
            if (position == 0) {
                return 1;
            } else {
                return 2;
            }
        }
    }


    @Override
    public void onTapSaveButton(View view) {

        // The save steps run only when the view model reports isReadyToSave().
        if (getViewModel() != null && getViewModel().isReadyToSave()) {

            OverlayView overlay = getOverlayWithId(3);
            if (overlay != null) {
                overlay.onRequestStarted(getViewModel());
            }

            // The save overlay is started before the saves start, so results can reach
            // it.
            getViewModel().saveAll();

            //allow screenshots only when the settings permit it; otherwise secure the window
            if(Settings.isDemoOrTestBuild()){
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }


    @Override
    public void onTapPINEditButton(View view, Personalization personalization) {

        //make sure that this is only eliciting a response in the case where we have a user personalization
        if (personalization instanceof UserPersonalization) {
            showPinEditFlow((UserPersonalization) personalization);
        }
    }


    @Override
    public void onTapPINDeleteButton(View view, Personalization personalization) {

        //make sure that this is only eliciting a response in the case where we have a user personalization
        if (personalization instanceof UserPersonalization) {
            showPinDeleteFlow((UserPersonalization) personalization);
        }
    }


    @Override
    public void onTapPhotoButton(View view, final Personalization personalization) {
        // An editable photo offers a menu to edit or delete it; otherwise capture opens directly.
        if (personalization.isPhotoEditable()) {

            PopupMenu popup = new PopupMenu(getActivity(), view);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    if (itemId == R.id.edit_photo) {
                        showPhotoCapture(personalization);
                        return true;
                    }
                    if (itemId == R.id.delete_photo) {
                        removePhoto(personalization);
                        return true;
                    }
                    // Any other menu item is left unhandled.
                    return false;
                }
            });
            popup.inflate(R.menu.profile_photo_edit_menu);
            popup.show();

        } else {
            showPhotoCapture(personalization);
        }
    }


    private void removePhoto(final Personalization personalization) {
        personalization.setPhotoBitmap(null);

        // Only the changed card is rebound instead of the whole list.
        int index = getViewModel().getPersonalizations().indexOf(personalization);
        binding.settingsPopupRecycler.getAdapter().notifyItemChanged(index);
    }


    @Override
    public void onTapToolTipsButton(View view, Personalization personalization) {

        DialogFragment newFragment = ToolTipSelectorFragment.newInstance();
        if (getActivity() != null) {
            // The tooltip selector is shown only while an activity is attached.
            newFragment.show(getActivity().getSupportFragmentManager(), "tool tips");
        }
    }


}

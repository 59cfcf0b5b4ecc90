/*
 * Lets the user set up proxy relationships for a linked user across linked contexts, through a
 * PersonalizationsList view model bound by data binding. The list is created only after both the
 * user and the contexts are set, which newInstance does through the two setters. setViewModel
 * registers this fragment as the list's listener. initContent starts loading with a loading
 * overlay, and saveIfValid starts saving with a saving overlay. The list's callbacks then finish
 * or fail the overlay; onChangesCleared also reports the linked user to a LinkedUserListener
 * activity.
 */
package com.brivitra.bedside.content.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.bedside.R;
import com.brivitra.bedside.content.ScreenFragment;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.data.provisioning.LinkedContextList;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.data.settings.Personalization;
import com.brivitra.bedside.data.settings.PersonalizationsList;
import com.brivitra.bedside.databinding.LinkingProxyRelationshipScreenBinding;
import com.brivitra.bedside.interfaces.listeners.LinkedUserListener;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.widgets.OverlayView;

public class ProxyRelationshipScreenFragment extends ScreenFragment<PersonalizationsList> implements PersonalizationsList.PersonalizationsListener {
    private static final int OVERLAY_ID_LOADING = 1;
    private static final int OVERLAY_ID_SAVING = 2;

    private LinkingProxyRelationshipScreenBinding binding;
    private LinkedUserListener proxyListener;
    private LinkedUser linkedUser;
    private LinkedContextList linkedContexts;

    @Override
    public int getContentId() {
        return R.layout.linking_proxy_relationship_screen;
    }

    @Override
    protected void releaseViews() {
        // nothing

    }

    @Override
    protected void loadScreenContent() {
        // nothing

    }

    /**
     * The Bundle stays empty: the user and the contexts are kept in fields, and the second setter
     * to run builds the list.
     */
    public static ProxyRelationshipScreenFragment newInstance(LinkedUser user, LinkedContextList contexts) {
        Bundle args = new Bundle();

        ProxyRelationshipScreenFragment fragment = new ProxyRelationshipScreenFragment();
        fragment.setArguments(args);

        fragment.setLinkedUser(user);
        fragment.setLinkedContexts(contexts);
        return fragment;
    }

    /**
     * An existing view model makes this a no-op, so the list is built at most once. It also waits
     * while either the user or the contexts are still null.
     */
    private void createListIfReady() {
        if (getViewModel() != null) {
            return;
        }

        if (getLinkedUser() == null || getLinkedContexts() == null) {
            return;
        }

        PersonalizationsList list = new PersonalizationsList(getLinkedUser(), getLinkedContexts(), true);
        setViewModel(list);
    }

    @Override
    public void onChangesCleared() {
        if (overlayView != null) {
            overlayView.onDataLoaded(null, null);
        }

        if (proxyListener != null) {
            proxyListener.onLinkedUserSelected(getLinkedUser());
        }
    }

    @Override
    public void onSaveFinished(Personalization sender, String failureMessage) {
        if (overlayView != null) {
            overlayView.onError(failureMessage, null);
        }
    }

    @Override
    public void onLoadError(String message) {
        if (overlayView != null) {
            overlayView.onError(message, null);
        }
    }

    @Override
    public void onAttach(Activity context) {
        // The listener is captured before super.onAttach runs.
        if (context instanceof LinkedUserListener) {
            proxyListener = (LinkedUserListener) context;
        }

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model may already exist from newInstance, so it is bound here; setViewModel
        // binds it instead when it arrives after the binding.
        binding = LinkingProxyRelationshipScreenBinding.inflate(inflater, container, false);
        binding.setFragment(this);

        if (getViewModel() != null) {
            binding.setPersonalizations(getViewModel());
        }

        binding.getRoot()
                .setClickable(true);
        setModalContent(binding.getRoot());

        return getContentView();
    }

    @Override
    public void onStart() {
        super.onStart();
        ViewUtils.applyBackground(getView(), true);
    }

    public LinkedContextList getLinkedContexts() {
        return linkedContexts;
    }

    public LinkedUser getLinkedUser() {
        return linkedUser;
    }

    /**
     * A null id is left to the base class. Ids 1 and 2 get their own caption, title and error
     * shown in a dialog, and any other id gets unfilled params.
     */
    @Override
    protected OverlayViewParams getOverlayParams(Integer overlayId, Bundle args) {
        if (overlayId == null) {
            return super.getOverlayParams(overlayId, args);
        }

        OverlayViewParams params = new OverlayViewParams();
        switch (overlayId) {
            case OVERLAY_ID_LOADING:
                params.setMessage(R.string.proxyrelationship_loadingCaption);
                params.setTitle(R.string.proxyrelationship_loadingError);
                params.setErrorInDialog(true, this);
                break;

            case OVERLAY_ID_SAVING:
                params.setMessage(R.string.proxyrelationship_savingCaption);
                params.setTitle(R.string.proxyrelationship_savingError);
                params.setErrorInDialog(true, this);
                break;
        }

        return params;
    }

    public void saveIfValid() {
        // If not every personalization is ready, nothing is shown and nothing is saved.
        if (getViewModel().computeAllPersonalizationsReady() == false) {
            return;
        }

        OverlayView savingOverlay = getOverlayWithId(OVERLAY_ID_SAVING);
        if (savingOverlay != null) {
            savingOverlay.onRequestStarted(null);
        }

        // The outcome comes back through onChangesCleared, which completes the overlay and reports
        // the linked user, or onSaveFinished, which passes the failure message to the overlay's
        // error.
        getViewModel().saveClearedProxyRelationships();
    }

    @Override
    protected void setViewModel(PersonalizationsList viewModel) {
        super.setViewModel(viewModel);
        // Registering here lets the list's load and save results reach this fragment's callbacks.
        viewModel.setListener(this);

        if (binding != null) {
            binding.setPersonalizations(viewModel);
        }
    }

    @Override
    public void onRelationshipsUpdated() {
        if (overlayView != null) {
            overlayView.onDataLoaded(null, null);
        }
    }

    public void setLinkedContexts(LinkedContextList linkedContexts) {
        this.linkedContexts = linkedContexts;

        createListIfReady();
    }

    public void setLinkedUser(LinkedUser linkedUser) {
        this.linkedUser = linkedUser;

        createListIfReady();
    }

    @Override
    public void initContent() {
        super.initContent();

        // Without a view model, nothing is loaded and no loading overlay is shown.
        if (getViewModel() == null) {
            return;
        }

        getViewModel().loadProxyRelationships();

        // onRelationshipsUpdated completes this overlay after loading, and onLoadError shows the
        // error message.
        OverlayView overlay = getOverlayWithId(OVERLAY_ID_LOADING);
        if (overlay != null) {
            overlay.onRequestStarted(null);
        }
    }
}

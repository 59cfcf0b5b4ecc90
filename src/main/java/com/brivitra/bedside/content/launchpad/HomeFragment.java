/*
 * Shows the home pane, a list of patient cards with one card per entry from buildContextList, and
 * keeps it in step with the app's linked contexts. refreshContent builds a fresh HomeUIModel,
 * binds it, then starts an asynchronous patient-info load for each context. Each result is written
 * into the card whose context matches the callback token, and that adapter row is redrawn.
 * pendingContexts stops a second load for a context whose request has not started yet. Between
 * onResume and onPause, local broadcasts reorder the cards when contexts change and rebind the
 * view when settings change.
 */
package com.brivitra.bedside.content.launchpad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.content.ContentFragment;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.popups.InlineEducationPopupFragment;
import com.brivitra.bedside.content.popups.ViewResultsPopupFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.databinding.HomePaneFragmentBinding;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.interfaces.listeners.VitalReadingClickListener;
import com.brivitra.bedside.interfaces.listeners.TypeCallback;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.ChartValues;
import com.brivitra.bedside.interfaces.types.EducationItem;
import com.brivitra.bedside.uimodels.healthmetrics.VitalReadingGroupUIModel;
import com.brivitra.bedside.uimodels.home.HomePatientInfoModel;
import com.brivitra.bedside.uimodels.home.HomeUIModel;
import com.brivitra.bedside.uimodels.home.MedicationListUIModel;
import com.brivitra.bedside.uimodels.home.PatientCardUIModel;
import com.brivitra.bedside.utilities.BedsideTVUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.HiddenPopupUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The fragment is its own TypeCallback and VitalReadingClickListener: it is set as the binding's
 * listener and as every patient card's listener.
 */
public class HomeFragment extends ContentFragment<HomeUIModel>implements TypeCallback, VitalReadingClickListener {
    private HomePaneFragmentBinding binding;
    /**
     * Null until bindViewModel(HomeUIModel) or refreshContent runs. refreshContent replaces it,
     * and applyPatientInfo then edits its cards in place.
     */
    private HomeUIModel homeUIModel;
    /**
     * Contexts whose load has been requested but not yet started, answered or failed. It is
     * created in onCreate, so it must exist before loadPatientInfo runs. Lookups rely on
     * LinkedContext's equals and hashCode.
     */
    private Set<LinkedContext> pendingContexts;

    /**
     * Registered only between onResume and onPause. It reorders the existing cards rather than
     * building a new model.
     */
    private BroadcastReceiver contextChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPatientList();
        }
    };

    /**
     * Rebinds the current model and redraws every row, for example after the TV setting or another
     * user setting changes.
     */
    private BroadcastReceiver settingsChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView();
        }
    };

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        this.pendingContexts = new HashSet<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding must exist before bindViewModel and applyTopBarColor, because both do
        // nothing while it is null.
        this.binding = HomePaneFragmentBinding.inflate(inflater, container, false);
        bindViewModel();
        applyTopBarColor();
        return binding.getRoot();
    }

    private void applyTopBarColor() {
        int color = ApplicationSettings.getInstance().getOrganization()
                .resolveColor(getContext(), IPETheme.BrandedColor.BAR_TINT_COLOR);

        // The bar background gets a colour derived from the tint through ColorUtil.adjustColor,
        // while the greeting text below keeps the unadjusted tint.
        int lightBGColor = ColorUtil.adjustColor(color, 0.1F, 1f);
        View binder = getContentView();
        // getContentView is null whenever the binding has been cleared, so no colour is applied
        // then.
        if (binder != null) {
            View view = binder.findViewById(R.id.homeTopBar);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(lightBGColor);
            view.setBackground(shape);
            ((TextView)binder.findViewById(R.id.greetingString)).setTextColor(color);
        }
    }


    @Override
    protected void initContent() {
    }

    @Override
    protected void loadContent() {
    }

    @Override
    protected void bindViewModel(HomeUIModel viewModel) {
        // If this runs before onCreateView, bindViewModel() does nothing yet; onCreateView binds
        // the stored model later.
        this.homeUIModel = viewModel;
        bindViewModel();
    }

    @Override
    protected void refreshContent() {
        List<LinkedContext> patientList = buildContextList();

        // The model is bound before any load starts, so applyPatientInfo can find the cards when
        // results arrive. buildContextList gives null when the app has no context list, and the
        // loop below then returns early.
        this.homeUIModel = new HomeUIModel(patientList);
        bindViewModel();

        AbstractCollection<LinkedContext> contextCollection = BedsideApplication.instance.getContextList();
        if (contextCollection == null) return;
        // One load per context. A context that already has a request waiting to start is skipped
        // inside loadPatientInfo.
        for (LinkedContext linkedContext : contextCollection) {
            loadPatientInfo(linkedContext);
        }
    }

    // The active context comes first, followed by the other linked contexts.
    private List<LinkedContext> buildContextList() {
        AbstractCollection<LinkedContext> contextCollection = BedsideApplication.instance.getContextList();
        if (contextCollection == null) return null;
        LinkedContext active = BedsideApplication.instance.getLinkedContext();
        List<LinkedContext> list = new ArrayList<>();
        // The active context is added even if it is null or absent from the collection. The !=
        // test compares identity. Example: collection [A, B, C] with active B gives [B, A, C].
        list.add(active);
        for (LinkedContext context : contextCollection) {
            if (context != active)
                list.add(context);
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action strings must exactly match the ones the senders broadcast, or the receivers
        // never fire.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contextChangedReceiver, new IntentFilter("WBContextChangedNotification"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(settingsChangedReceiver, new IntentFilter("WBUserSettingsChangedNotification"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means broadcasts sent while the fragment is paused are not delivered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contextChangedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(settingsChangedReceiver);
    }

    @Override
    protected void onContentClosing() {

    }

    @Override
    public void onStart() {
        super.onStart();
        showTutorialIfNeeded();
    }

    private void refreshPatientList() {
        refreshPatientAdapter();
    }

    public static void showHiddenMedicationPopup(Context context, final MedicationListUIModel model) {
        HiddenPopupUtils.showHiddenPopup(context, model.getProxiesWhoCantAccessConfMeds());
    }

    /**
     * Counts as visible only when the activity exists and nothing is on its back stack, meaning no
     * fragment has been pushed over the home pane.
     */
    private boolean isRootFragmentVisible() {
        FragmentActivity activity = getActivity();
        return activity != null && activity.getSupportFragmentManager() != null && activity.getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    private void showTutorialIfNeeded() {
        if (isRootFragmentVisible() && tutorialController != null) {
            // Help is enabled only if a tutorial exists for the id chosen by getTutorialId on the
            // launchpad root view.
            tutorialController.setHelpEnabled(tutorialController.hasTutorialForView(getTutorialId(), getActivity().findViewById(R.id.launchpadRoot)));
            // The welcome tutorial keeps being offered until either the phone or TV variant is
            // finished. The current TV setting picks which variant is shown.
            if (!ApplicationSettings.getInstance().hasFinishedTutorial(R.id.welcome_tutorial) && !ApplicationSettings.getInstance().hasFinishedTutorial(R.id.welcome_tutorial_tv)) {
                if (BedsideTVUtils.isTvSettingsEnabled())
                    tutorialController.showTutorial(R.id.welcome_tutorial_tv, getBedsideActivity().findViewById(R.id.launchpadRoot), false);
                else
                    tutorialController.showTutorial(R.id.welcome_tutorial, getBedsideActivity().findViewById(R.id.launchpadRoot), false);
            } else {
                // Once either welcome variant is finished, the pane tutorial chosen by
                // getTutorialId is shown instead.
                tutorialController.showTutorial(getTutorialId(), getBedsideActivity().findViewById(R.id.launchpadRoot), false);
            }
        }
    }

    private void showError(String message) {
        // A blank or missing server message is replaced with the generic localized error.
        if (StringUtils.isBlank(message)) {
            message = StringUtils.formatResourceForUser(R.string.home_genericError);
        }
        ErrorUtils.showErrorOrDefault(this, message);
    }

    private void applyPatientInfo(HomePatientInfoModel patientInfo, LinkedContext context) {
        // Marks the context as no longer pending, in addition to the removal in onRequestStarted.
        pendingContexts.remove(context);
        if (homeUIModel != null) {
            // Every card gets this fragment as listener, but only cards whose context is the same
            // object as the token get the data. The loop index is used as the adapter position, so
            // card order must match adapter order.
            for (int i = 0; i < homeUIModel.getPatientCards().size(); i++) {
                PatientCardUIModel patientCard = (PatientCardUIModel) homeUIModel.getPatientCards().get(i);
                patientCard.setListener(this);
                if (patientCard.getContext() == context) {
                    patientCard.setPatientInfoModel(patientInfo);
                    if (binding == null || binding.patientList == null || binding.patientList.getAdapter() == null) {
                        // Without an adapter the card model is still updated, and the next bind
                        // shows it.
                        continue;
                    }
                    binding.patientList.getAdapter().notifyItemChanged(i);
                }
            }
        }
    }

    private void refreshPatientAdapter() {
        List<LinkedContext> patientList = buildContextList();
        // Expects homeUIModel and a binding with an adapter. A non-empty result means card
        // positions changed; then the whole list is redrawn and scrolled to the top so the first
        // card, the active context, is visible.
        List<Pair<Integer, Integer>> rearrangedPatients = homeUIModel.reorderCards(patientList);

        if (rearrangedPatients != null && rearrangedPatients.size() != 0) {
            binding.patientList.getAdapter().notifyDataSetChanged();
            binding.patientList.scrollToPosition(0);
        }
    }

    private void loadPatientInfo(final LinkedContext patientContext) {
        // Prevents duplicate requests while one for the same context is still pending.
        if (pendingContexts.contains(patientContext)) {
            return;
        }

        pendingContexts.add(patientContext);
        // onDataLoaded casts the token to LinkedContext to find the card, so load must hand back
        // the context as the token.
        HomePatientInfoModel.load(patientContext, new DataCallback() {
            @Override
            public void onDataLoaded(Object data, Object token) {
                applyPatientInfo((HomePatientInfoModel) data, (LinkedContext) token);
            }

            @Override
            public void onLoadProgress(long bytesRead, long totalBytes, Object token) {
            }

            @Override
            public void onRequestStarted(Object token) {
                // Removed as soon as the request starts, so a refresh during a running request can
                // start another load. applyPatientInfo simply overwrites the card with whichever
                // result arrives last.
                pendingContexts.remove(patientContext);
            }

            @Override
            public void onError(String message, Object token) {
                // Clearing the context on failure lets the next refresh retry it. The error is
                // shown for each failed context.
                pendingContexts.remove(patientContext);
                showError(message);
            }
        });
    }

    /**
     * Does nothing until both the model and the binding exist.
     */
    private void bindViewModel() {
        if (this.homeUIModel != null && this.binding != null) {
            this.binding.setUiModel(homeUIModel);
            this.binding.setListener(this);
        }
    }

    /**
     * Unlike bindViewModel(), this has no null checks, so it needs the view, the model and the
     * adapter to be in place, as they are while the receiver is registered.
     */
    public void refreshView() {
        this.binding.setUiModel(homeUIModel);
        this.binding.setListener(this);
        this.binding.patientList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void clearViews() {
        // After this, getContentView returns null and applyPatientInfo skips row notifications.
        this.binding = null;
    }

    @Override
    public void onEducationItemSelected(EducationItem educationItem) {
        // Items without education content are ignored, so tapping them opens nothing.
        if (educationItem.hasEducation()) {
            InlineEducationPopupFragment fragment = new InlineEducationPopupFragment(educationItem, this.binding.getRoot());
            fragment.show(this.getActivity());
        }
    }

    @Override
    public int getContentId() {
        return R.layout.home_pane_fragment;
    }

    @Override
    protected View getContentView() {
        if (binding != null) {
            return binding.getRoot();
        }
        return null;
    }

    @Override
    public int getTutorialId() {
        AbstractCollection<LinkedContext> contextCollection = BedsideApplication.instance.getContextList();
        // The first match wins: TV with several contexts, then several contexts, then TV alone.
        // Otherwise the layout id doubles as the tutorial id. Example: three contexts with TV off
        // gives the phone multicontext tutorial.
        boolean hasMultipleContexts = contextCollection != null && contextCollection.size() > 1;
        boolean isTVEnabled = BedsideTVUtils.isTvSettingsEnabled();

        if (isTVEnabled && hasMultipleContexts) {
            return R.id.home_pane_multicontext_tutorial_tv;
        } else if (hasMultipleContexts) {
            return R.id.home_pane_multicontext_tutorial;
        } else if (isTVEnabled) {
            return R.id.home_pane_fragment_tv;
        }

        return getContentId();
    }

    @Override
    public void onVitalReadingClick(VitalReadingGroupUIModel vitalReadingUIModel) {
        // Groups with no readings open nothing. For the others, the flowsheet audit entry is
        // logged before the results popup is shown.
        if (vitalReadingUIModel.Readings == null || vitalReadingUIModel.Readings.isEmpty()) {
            return;
        }

        ModalContentFragment<ChartValues> fragment = new ViewResultsPopupFragment(vitalReadingUIModel);

        AuditManager.logEntry(new AuditEntry(AuditTypeEnum.GetFlowsheetReadings));

        fragment.show(getActivity());
    }
}

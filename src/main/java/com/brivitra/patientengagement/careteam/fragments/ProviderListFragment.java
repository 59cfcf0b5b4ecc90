/*
 * Shows a patient's care team as a grid or list of providers. The data is loaded through an
 * activity-scoped CareTeamViewModel, and onChanged re-renders the screen whenever the LiveData
 * emits or the user changes a filter or sort. Filtering comes in two forms: inline checkboxes and
 * a spinner inside menuContainerView when the layout has that container, or an options-menu
 * submenu when it does not. Both forms read and write the same flags on one shared
 * CareTeamProviderGroups object and then call onChanged. Tapping a row opens a bio screen through
 * the navigation host for encounter providers, or a detail dialog for outpatient providers whose
 * status callbacks come back here. Setup order matters: onCreate reads arguments and requires a
 * host, onCreateView binds views and the adapter, and onViewCreated starts loading.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.models.CareTeamMember;
import com.brivitra.patientengagement.careteam.models.CareTeamProviderGroups;
import com.brivitra.patientengagement.careteam.models.CareTeamViewModel;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificListableProvider;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificListableProvider2018;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificProviderBioDetails;
import com.brivitra.patientengagement.careteam.models.OutpatientProvider;
import com.brivitra.patientengagement.careteam.viewadapters.CareTeamListAdapter;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowAPI;
import com.brivitra.patientengagement.core.component.INavigationAPI;
import com.brivitra.patientengagement.core.component.IOrganizationDialogAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.deeplink.DeepLinkHandler;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.H2GErrorBannerView;
import com.brivitra.patientengagement.core.ui.MyChartTextView;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialUIModel;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Acts as its own observer, load-error listener, click listener, banner listener, spinner listener
 * and dialog status listener, so user events and data events all end in the same onChanged
 * refresh.
 */
public class ProviderListFragment extends Fragment implements Observer<CareTeamProviderGroups>,
        CareTeamViewModel.ProviderLoadErrorListener, View.OnClickListener, H2GErrorBannerView.BannerListener,
        AdapterView.OnItemSelectedListener,
        OutpatientProviderDetailFragment.StatusListener, DeepLinkHandler {
    /**
     * Argument keys written by newInstance and read back in onCreate. The fields are read only
     * when all three keys are present, and none of them is read otherwise.
     */
    private static final String KEY_PATIENT_CONTEXT = "com.brivitra.patientengagement.careteam.fragments.ProviderListFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_IS_ENCOUNTER_SPECIFIC = "com.brivitra.patientengagement.careteam.fragments.ProviderListFragment.KEY_IS_ENCOUNTER_SPECIFIC";
    private static final String KEY_ACTIVITY_TITLE = "com.brivitra.patientengagement.careteam.fragments.ProviderListFragment.KEY_ACTIVITY_TITLE";

    /**
     * Shown while data loads, and hidden again by onChanged and by onError.
     */
    private View loadingView;
    private View emptyListView;
    /**
     * Hidden by configureMyChartNowSwitcher on every path through that method.
     */
    private View switcherContainerView;
    private PatientContext patientContext;
    /**
     * Chooses between encounter providers and patient providers in initViewModel, chooses the
     * title in updateActivityTitle, and keeps the error banner hidden in onChanged.
     */
    private boolean encounterSpecific;
    /**
     * Assigned in onCreate, which throws when no host is found. It is used for navigation, titles
     * and retry decisions.
     */
    private INavigationAPI componentHost;
    private String activityTitle;
    private CareTeamListAdapter providerAdapter;
    private RecyclerView recyclerView;
    /**
     * Null until initViewModel runs. Every handler that reads filter state returns early while
     * this is null or holds no value yet.
     */
    private LiveData<CareTeamProviderGroups> providersLiveData;
    /**
     * Assigned in initViewModel just before providersLiveData, so any path that passes a non-null
     * providersLiveData check already has a view model.
     */
    private CareTeamViewModel providerViewModel;
    private PETutorialUIModel tutorialUIModel;

    //region menu declarations
    private View menuContainerView;
    /**
     * Inline filter controls looked up inside menuContainerView by bindFilterControls. They stay
     * null when the layout has no menu container.
     */
    private CheckBox inactiveMembersCheckBox;
    private CheckBox hiddenProvidersCheckBox;
    private AppCompatSpinner filterSpinner;
    private MyChartTextView filterSpinnerLabel;
    //endregion

    private H2GErrorBannerView errorBanner;

    /**
     * Packs the three values into the fragment arguments so they survive fragment re-creation.
     * onCreate reads them back.
     */
    public static ProviderListFragment newInstance(PatientContext patientContext, boolean isEncounterSpecific, String activityTitle) {
        ProviderListFragment fragment = new ProviderListFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putBoolean(KEY_IS_ENCOUNTER_SPECIFIC, isEncounterSpecific);
        args.putString(KEY_ACTIVITY_TITLE, activityTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the care-team widget reload action through BroadcastManager. It is called from
     * onPause, so receivers of that action refresh after the user leaves this list.
     */
    private static void sendReloadBroadcast(@NonNull Context context) {
        BroadcastManager.sendBroadcastAction(context, "epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_RELOAD_CARE_TEAM_WIDGET");
    }

    /**
     * Fills the options-menu filter submenu from the current provider groups. The item is disabled
     * first, so it stays disabled on any early return before data exists. It is re-enabled only
     * when the inactive toggle, the hidden toggle or the sort section is shown.
     */
    private void prepareFilterMenu(MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }

        menuItem.setEnabled(false);

        if (providersLiveData == null) {
            return;
        }

        CareTeamProviderGroups providerGroups = providersLiveData.getValue();
        if (providerGroups == null) {
            return;
        }

        if (providersLiveData != null) {
            boolean shouldEnableFilterButton = false;
            SubMenu submenu = menuItem.getSubMenu();
            // Each checkable item mirrors the groups' current flag. It is hidden when the groups
            // contain nothing that the flag would change.
            MenuItem showInactiveMenu = submenu.findItem(R.id.wp_careteam_providerlist_filter_menu_showinactive_item);
            if (providerGroups.hasInactiveEncounterProviders()) {
                showInactiveMenu.setVisible(true);
                showInactiveMenu.setChecked(providerGroups.isShowingInactiveMembers());
                shouldEnableFilterButton = true;
            } else {
                showInactiveMenu.setVisible(false);
            }

            MenuItem showHiddenMenu = submenu.findItem(R.id.wp_careteam_providerlist_filter_menu_showhidden_item);
            if (providerGroups.hasFilterableProviders()) {
                showHiddenMenu.setVisible(true);
                showHiddenMenu.setChecked(providerGroups.isShowingHiddenProviders());
                shouldEnableFilterButton = true;
            } else {
                showHiddenMenu.setVisible(false);
            }


            // Stays null without a context, and a null list hides the sort section below.
            ArrayList<CareTeamProviderGroups.SortOption> list = null;
            if (getContext() != null) {
                list = providerGroups.loadSortOptions(getContext());
            }
            MenuItem sortByMenu = submenu.findItem(R.id.wp_careteam_providerlist_filter_menu_sortby_item);
            // The sort-by title is recolored with the subtle text color so it reads as a section
            // label rather than as a selectable option.
            SpannableString sortByMenuString = new SpannableString(sortByMenu.getTitle().toString());
            sortByMenuString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.wp_SubtleTextColor)), 0, sortByMenuString.length(), 0);
            sortByMenu.setTitle(sortByMenuString);
            // Sort options added on an earlier pass are removed first. This method runs on every
            // menu creation, and without the removal the submenu would gain a duplicate set each
            // time.
            submenu.removeGroup(R.id.wp_careteam_providerlist_filter_menu_sortby_group);
            if (list != null && !list.isEmpty()) {
                shouldEnableFilterButton = true;
                sortByMenu.setVisible(true);
                // The active sort is matched to a menu entry by id, not by object identity.
                CareTeamProviderGroups.SortOption checkedOption = providerGroups.getSortOption();
                // Iterate through the sort options and add them to the submenu.
                // The most recently visited sort option is removed when there are no recent visits.
                for (CareTeamProviderGroups.SortOption option : list) {
                    // The option is skipped, and every other option is still added to the menu.
                    if (option.getId() == R.id.wp_careteam_providerlist_filter_menu_sortby_most_recently_visited_item && !providerGroups.hasAnyRoomVisit()) {
                        continue;
                    }
                    MenuItem sortingSubMenuItem = submenu.add(R.id.wp_careteam_providerlist_filter_menu_sortby_group, option.getId(), Menu.NONE, option.getLabel());
                    if (option.getId() == checkedOption.getId()) {
                        sortingSubMenuItem.setChecked(true);
                    }
                }
                // Making the group exclusive-checkable gives the sort options radio-button
                // behavior, so checking one option unchecks the previous one.
                submenu.setGroupCheckable(R.id.wp_careteam_providerlist_filter_menu_sortby_group, true, true);
            } else {
                sortByMenu.setVisible(false);
            }

            menuItem.setEnabled(shouldEnableFilterButton);
        }
    }

    /**
     * If any of the three argument keys is missing, patientContext stays null, and then
     * onCreateView and initViewModel skip their list setup.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null &&
                getArguments().containsKey(KEY_PATIENT_CONTEXT) &&
                getArguments().containsKey(KEY_IS_ENCOUNTER_SPECIFIC) &&
                getArguments().containsKey(KEY_ACTIVITY_TITLE)) {
            patientContext = getArguments().getParcelable(KEY_PATIENT_CONTEXT);
            encounterSpecific = getArguments().getBoolean(KEY_IS_ENCOUNTER_SPECIFIC);
            activityTitle = getArguments().getString(KEY_ACTIVITY_TITLE);
        }

        // The host may be the parent fragment or the hosting context. Without either, navigation
        // is impossible, so creation fails immediately.
        if (findComponentHost() == null) {
            throw new IllegalStateException("ProviderListFragment requires a component host");
        }

        componentHost = findComponentHost();

        // Without this flag, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When the filter controls are shown in the menu container view, no filter menu item is added.
        if (menuContainerView != null) return;

        // An already inflated filter item is reused, so recreating the menu never inflates a
        // second copy.
        MenuItem filterMenu = menu.findItem(R.id.wp_careteam_providerlist_filter_menu);

        if (filterMenu == null) {
            inflater.inflate(R.menu.wp_careteam_providerlist_filter_menu, menu);
            filterMenu = menu.findItem(R.id.wp_careteam_providerlist_filter_menu);
        }

        // The current data decides which submenu entries are visible. The invalidateOptionsMenu
        // call in onChanged makes this run again after each refresh.
        prepareFilterMenu(filterMenu);
        IPETheme currentTheme = ContextProvider.getCurrentTheme();
        UiUtil.tintMenuIcons(getContext(), menu, currentTheme);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binds views, builds the adapter and applies organization branding. The provider data arrives
     * later, through initViewModel.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wp_careteam_providerlist_fragment, container, false);
        loadingView = rootView.findViewById(R.id.wp_careteam_providerlist_loadingview);
        emptyListView = rootView.findViewById(R.id.wp_careteam_providerlist_emptylist_textview);
        errorBanner = rootView.findViewById(R.id.wp_careteam_h2g_banner);
        switcherContainerView = rootView.findViewById(R.id.wp_careteam_providerlist_switchercontainerview);

        // A null menuContainerView switches filtering over to the options menu. At this point
        // bindFilterControls only looks up the controls: providersLiveData is still null, so it
        // returns before changing them.
        menuContainerView = rootView.findViewById(R.id.wp_careteam_providerlist_menucontainerview);
        bindFilterControls();

        errorBanner.setBannerText(getResources().getString(R.string.wp_careteam_retrieval_error_banner_text));
        errorBanner.setVisibility(View.GONE);
        errorBanner.setListener(this);

        // Without a patient context or a context, no recycler or adapter is set up. onClick,
        // resetAdapter and onChanged then skip their list work.
        if (patientContext != null && getContext() != null) {
            recyclerView = rootView.findViewById(R.id.wp_careteam_providerlist_recyclerview);
            recyclerView.setHasFixedSize(true);

            // The layout manager comes from the layout file. The adapter receives it together with
            // this fragment.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            providerAdapter = new CareTeamListAdapter(patientContext, this, layoutManager, getContext());
            recyclerView.setAdapter(providerAdapter);

            // In grid mode, the column count is recomputed whenever the root view's width changes.
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        int width = right - left;
                        int oldWidth = oldRight - oldLeft;
                        // Changes to height only keep the current column count, which avoids a
                        // measure pass on every layout.
                        if (width == oldWidth) {
                            return;
                        }
                        // A throwaway row view is inflated and measured without constraints to
                        // find its natural width.
                        LayoutInflater careTeamLayoutInflater = LayoutInflater.from(recyclerView.getContext());
                        View tempItem = careTeamLayoutInflater.inflate(R.layout.wp_careteam_providerlist_item, recyclerView, false);
                        tempItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int width_item = tempItem.getMeasuredWidth();
                        // The column count is (width - 2*margin) / (itemWidth + 2*(margin +
                        // halfMargin)), truncated and never below 1. For example, width 1080,
                        // margin 16, half margin 8 and item width 300 give (1080 - 32) / (300 +
                        // 48) = 1048 / 348 = 3.01, so 3 columns. A width too narrow for one item
                        // yields 0, which is raised to 1.
                        int spanCount = Math.max(1, (int) (((double) width - 2 * (getResources().getDimension(R.dimen.wp_general_margin))) /
                                ((double) width_item + (2 * (getResources().getDimension(R.dimen.wp_general_margin) +
                                        getResources().getDimension(R.dimen.wp_general_margin_half))))));
                        // Only an actual change resets the span count and rebinds every item.
                        if (spanCount != gridLayoutManager.getSpanCount()) {
                            gridLayoutManager.setSpanCount(spanCount);
                            getAdapter().notifyDataSetChanged();
                        }
                    }
                });
            }

            // Branding applies only when the patient context has an organization. Both the root
            // view and the list take the organization's background color.
            if (patientContext.getOrganization() != null) {
                int backgroundColor = patientContext.getOrganization().getTheme().resolveColor(getContext(),
                        IPETheme.BrandedColor.BACKGROUND_COLOR);
                rootView.setBackgroundColor(backgroundColor);
                recyclerView.setBackgroundColor(backgroundColor);

                if (menuContainerView != null) {
                    int barColor = patientContext.getOrganization().getTheme().resolveColor(getContext(),
                            IPETheme.BrandedColor.BAR_TINT_COLOR);
                    // Derives a pale panel color from the bar tint. Hue and saturation both 0
                    // means a gray, which becomes a light gray with value 0.92. Any other color
                    // keeps its hue and gets saturation 0.1 and value 1, so a saturated blue turns
                    // very pale blue. Pure red also has hue 0, so saturation is what separates it
                    // from gray.
                    float[] hsv = new float[3];
                    Color.colorToHSV(barColor, hsv);
                    if (hsv[0] == 0.0 && hsv[1] == 0.0) {// If we're black/gray/white
                        hsv[2] = .92f;
                    } else {
                        hsv[1] = .1f;
                        hsv[2] = 1f;
                    }
                    int backgroundColorHsv = Color.HSVToColor(hsv);

                    GradientDrawable backgroundDrawable = new GradientDrawable();
                    backgroundDrawable.setColor(backgroundColorHsv);
                    // setMinimumHeight takes raw pixels, so 72 is not scaled by screen density.
                    menuContainerView.setMinimumHeight(72);
                    menuContainerView.setBackground(backgroundDrawable);

                    ((MyChartTextView) menuContainerView.findViewById(R.id.wp_careteam_filter_spinner_label)).setTextColor(barColor);

                    // The label, both checkboxes and the spinner are tinted with the full bar
                    // color, so they stand out against the pale panel derived from it.
                    ColorStateList checkboxColorList = ColorStateList.valueOf(barColor);

                    CheckBox inactiveMembersCheckbox = menuContainerView.findViewById(R.id.wp_careteam_inactive_members_checkbox);
                    inactiveMembersCheckbox.setButtonTintList(checkboxColorList);
                    inactiveMembersCheckbox.setTextColor(barColor);

                    CheckBox hiddenProvidersCheckbox = menuContainerView.findViewById(R.id.wp_careteam_hidden_providers_checkbox);
                    hiddenProvidersCheckbox.setButtonTintList(checkboxColorList);
                    hiddenProvidersCheckbox.setTextColor(barColor);

                    AppCompatSpinner sortBySpinner = menuContainerView.findViewById(R.id.wp_careteam_filter_spinner);
                    sortBySpinner.setBackgroundTintList(ColorStateList.valueOf(barColor));
                }
            }
        }

        // Loaded even when patientContext is null. onResume shows the tutorial and onPause cancels
        // it.
        tutorialUIModel = PETutorialController.loadTutorial(getContext(), R.raw.care_team_tutorial, patientContext);
        return rootView;
    }

    /**
     * The switcher needs switcherContainerView from onCreateView. initViewModel observes with
     * getViewLifecycleOwner, which is only available once the view exists.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureMyChartNowSwitcher();
        initViewModel();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling here pairs with setTutorial in onResume, so the tutorial is active only while
        // the fragment is resumed.
        PETutorialController.cancelTutorial(tutorialUIModel);

        // The reload broadcast is skipped when the fragment no longer has a context.
        Optional.ofNullable(getContext()).ifPresent(
                context -> sendReloadBroadcast(context)
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the host title is restored after returning from a screen this
        // fragment navigated to.
        updateActivityTitle();
        // Ensure that the fragment still shows options.
        setHasOptionsMenu(true);

        PETutorialController.setTutorial(tutorialUIModel, this);
    }

    /**
     * Central refresh. It pushes the groups into the adapter, toggles the empty view, rebuilds the
     * options menu, rebinds the inline controls, hides the loading view and sets the banner.
     * LiveData calls it, and so does every filter, sort and status handler after changing the
     * shared CareTeamProviderGroups object.
     */
    @Override
    public void onChanged(CareTeamProviderGroups providerGroups) {
        if(providerAdapter != null) {
          providerAdapter.setCareTeamModel(providerGroups);
        }

        if (emptyListView != null) {
            // Null groups count as empty, so the empty view is shown.
            emptyListView.setVisibility(providerGroups != null && providerGroups.hasAnyProviders() ? View.GONE : View.VISIBLE);
        }

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        bindFilterControls();

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        // The banner appears whenever the view model reports one or more organizations, and never
        // for the encounter-specific list.
        if (providerViewModel.getOrganizations() != null && providerViewModel.getOrganizations().size() > 0 && !encounterSpecific) {
            errorBanner.setVisibility(View.VISIBLE);
        } else {
            errorBanner.setVisibility(View.GONE);
        }
    }

    /**
     * pos indexes the sort list after the recent-visit option is removed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (providersLiveData == null || getContext() == null) {
            return;
        }

        CareTeamProviderGroups providerGroups = providersLiveData.getValue();
        if (providerGroups == null) {
            return;
        }

        ArrayList<CareTeamProviderGroups.SortOption> list = providerGroups.loadSortOptions(getContext());
        // The list is filtered the same way as the spinner adapter, so positions line up.
        list.removeIf(option -> option.getId() == R.id.wp_careteam_providerlist_filter_menu_sortby_most_recently_visited_item && !providerGroups.hasAnyRoomVisit());
        // Positions past the end of the list are ignored. The id comparison means that
        // re-selecting the active option causes no refresh. This includes a selection set
        // programmatically in bindFilterControls.
        if (pos < list.size()) {
            final CareTeamProviderGroups.SortOption sortOption = list.get(pos);
            if (providerGroups.getSortOption().getId() != sortOption.getId()) {
                providerGroups.setSortOption(sortOption);
                onChanged(providerGroups);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    /**
     * With no data loaded, this returns true without acting. Every item is then consumed,
     * including items this fragment does not own, and super is not reached.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (providersLiveData == null) {
            return true;
        }

        CareTeamProviderGroups providerGroups = providersLiveData.getValue();
        if (providerGroups == null || getContext() == null) {
            return true;
        }

        if (item.getItemId() == R.id.wp_careteam_providerlist_filter_menu_showinactive_item) {
            // Checkable options-menu items do not toggle themselves, so the state is flipped here
            // and then compared with the groups' flag.
            item.setChecked(!item.isChecked());

            if (providerGroups.isShowingInactiveMembers() != item.isChecked()) {
                providerGroups.setShowingInactiveMembers(item.isChecked());

                if (getView() != null) {
                    getView().announceForAccessibility(getString(R.string.wp_care_team_sorting_filter_inactive_changed_accessibility,
                            getString(item.isChecked() ? R.string.wp_care_team_checkbox_checked_accessibility :
                                    R.string.wp_care_team_checkbox_not_checked_accessibility)));
                }

                // A new, empty adapter is installed and then filled by onChanged, so the list is
                // rebuilt from scratch when inactive members appear or disappear.
                resetAdapter();
                onChanged(providerGroups);
            }
            return true;
        } else if (item.getItemId() == R.id.wp_careteam_providerlist_filter_menu_showhidden_item) {
            item.setChecked(!item.isChecked());

            if (providerGroups.isShowingHiddenProviders() != item.isChecked()) {
                providerGroups.setShowingHiddenProviders(item.isChecked());

                if (getView() != null) {
                    getView().announceForAccessibility(getString(R.string.wp_care_team_sorting_filter_hidden_changed_accessibility,
                            getString(item.isChecked() ? R.string.wp_care_team_checkbox_checked_accessibility :
                                    R.string.wp_care_team_checkbox_not_checked_accessibility)));
                }

                onChanged(providerGroups);
            }
            return true;
        } else {
            // Any other id is matched against the sort options. An id that matches none falls
            // through to super.
            for (CareTeamProviderGroups.SortOption option : providerGroups.loadSortOptions(getContext())) {
                if (item.getItemId() == option.getId()) {
                    // Checked even when it is already the active sort. The exclusive group set in
                    // prepareFilterMenu unchecks the previous option.
                    item.setChecked(true);

                    // only update the sort preference and list view if we don't already have this sort order selected
                    if (providerGroups.getSortOption().getId() != option.getId()) {
                        providerGroups.setSortOption(option);

                        if (getView() != null) {
                            getView().announceForAccessibility(getString(R.string.wp_care_team_sorting_sort_by_change_confirmation_accessibility,
                                    option.getLabel()));
                        }

                        onChanged(providerGroups);
                    }
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Initialize the view-model for the care team list.
     */
    private void initViewModel() {
        // Needs the activity for the view-model scope. Without a patient context nothing is
        // loaded.
        if (getActivity() == null || getContext() == null || patientContext == null) {
            return;
        }

        if (emptyListView != null) {
            emptyListView.setVisibility(View.GONE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        // The inline controls are dimmed or hidden during the load. bindFilterControls restores
        // them once groups arrive.
        if (menuContainerView != null) {
            if (filterSpinner != null && filterSpinnerLabel != null) {
                filterSpinner.setEnabled(false);
                filterSpinner.setAlpha(.5f);
                filterSpinnerLabel.setAlpha(.5f);
            }

            if (inactiveMembersCheckBox != null) {
                inactiveMembersCheckBox.setVisibility(View.INVISIBLE);
            }

            if (hiddenProvidersCheckBox != null) {
                hiddenProvidersCheckBox.setVisibility(View.INVISIBLE);
            }
        }

        // Scoped to the activity, so this fragment shares the view model and its cached data with
        // anything else in that activity that requests it.
        providerViewModel = new ViewModelProvider(getActivity()).get(CareTeamViewModel.class);
        // The encounter list is used only when the flag is set and the context really is an
        // EncounterContext; otherwise the patient-wide list loads. This fragment is passed as the
        // load-error listener, so failures reach onError.
        if (encounterSpecific && patientContext instanceof EncounterContext) {
            providersLiveData = providerViewModel.getEncounterProviders(this.getContext(), (EncounterContext) patientContext, this);
        } else {
            providersLiveData = providerViewModel.getPatientProviders(this.getContext(), patientContext, this);
        }

        // Renders an already cached value immediately rather than waiting for the observer.
        CareTeamProviderGroups providerGroups = providersLiveData.getValue();
        if (providerGroups != null) {
            onChanged(providerGroups);
        }

        // Observing with the view lifecycle stops updates once the view is destroyed, while the
        // activity-scoped view model keeps the data.
        providersLiveData.observe(getViewLifecycleOwner(), this);
    }

    /**
     * Replaces the adapter with a new one bound to the current layout manager. Callers follow with
     * onChanged to fill it. Does nothing before the recycler exists.
     */
    private void resetAdapter() {
        if (patientContext != null && recyclerView != null && getContext() != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            providerAdapter = new CareTeamListAdapter(patientContext, this, layoutManager, getContext());
            recyclerView.setAdapter(providerAdapter);
        }
    }

    /**
     * Makes a call to create a MyChart Now session if the patient context is an encounter.
     * The switcher is hidden in every case.
     */
    private void configureMyChartNowSwitcher() {
        if (!(patientContext instanceof EncounterContext)) {
            switcherContainerView.setVisibility(View.GONE);
            return;
        }

        EncounterContext encounterContext = (EncounterContext) patientContext;
        // When both an encounter and the component exist, a session is created with the fixed
        // source string before the switcher is hidden.
        IMyChartNowAPI myChartNowAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.MyChartNow, IMyChartNowAPI.class);
        if (myChartNowAPI == null) {
            switcherContainerView.setVisibility(View.GONE);
            return;
        }
        myChartNowAPI.createSession(encounterContext, "WB_CARETEAM");
        switcherContainerView.setVisibility(View.GONE);
    }

    /**
     * The parent fragment takes precedence over the context. Returns null when neither implements
     * INavigationAPI.
     */
    private INavigationAPI findComponentHost() {
        if (getParentFragment() instanceof INavigationAPI) {
            return (INavigationAPI) getParentFragment();
        } else if (getContext() instanceof INavigationAPI) {
            return (INavigationAPI) getContext();
        }
        return null;
    }

    private void updateActivityTitle() {
        // Encounter lists use the title passed to newInstance, and all other lists use the fixed
        // care-team string.
        String pageTitle = encounterSpecific ? activityTitle : getString(R.string.wp_care_team_activity_title);
        if (componentHost != null) {
            componentHost.showTitle(pageTitle);
        } else {
            if (getActivity() != null) {
                getActivity().setTitle(pageTitle);
            }
        }
    }

    // updates checkbox and spinner content desciptions for announcements
    private void updateAccessibilityDescriptions() {
        // Requires every inline control to be bound, so this does nothing in the options-menu
        // layout.
        if (menuContainerView != null && getContext() != null && filterSpinner != null && filterSpinnerLabel != null && inactiveMembersCheckBox != null && hiddenProvidersCheckBox != null) {
            // The delegate reports the inactive checkbox as not checkable and puts its state into
            // the description. The state is read when the node info is built, so it reflects the
            // latest check.
            ViewCompat.setAccessibilityDelegate(inactiveMembersCheckBox, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setCheckable(false);
                    info.setContentDescription(getContext().getResources().getString(R.string.wp_care_team_sorting_filter_inactive_changed_accessibility,
                                                 getContext().getResources().getString(getInactiveMembersCheckBox().isChecked() ? R.string.wp_care_team_checkbox_checked_accessibility :
                                                         R.string.wp_care_team_checkbox_not_checked_accessibility)));
                }
            });

            // This description captures the state at bind time. bindFilterControls calls this
            // method after each refresh, so the description is rewritten each time.
            inactiveMembersCheckBox.setContentDescription(getContext().getResources().getString(R.string.wp_care_team_sorting_filter_inactive_changed_accessibility,
                    getContext().getResources().getString(inactiveMembersCheckBox.isChecked() ? R.string.wp_care_team_checkbox_checked_accessibility :
                            R.string.wp_care_team_checkbox_not_checked_accessibility)));

            // The spinner description is the sort-by label, a space, and the selected item's text.
            filterSpinner.setContentDescription(getContext().getResources().getString(R.string.wp_care_team_sorting_sort_by_label) + " " +
                                                    filterSpinner.getSelectedItem());
        }
    }

    /**
     * Inline counterpart of the inactive menu item. A CheckBox has already toggled itself when
     * onClick runs, so its checked state is read directly.
     */
    private void onInactiveMembersToggled(CheckBox checkbox) {
        if (providersLiveData == null) {
            return;
        }

        CareTeamProviderGroups providerGroups = providersLiveData.getValue();
        if (providerGroups == null || getContext() == null) {
            return;
        }

        // Only a real change triggers work. The adapter is replaced before the flag changes, and
        // onChanged then repopulates it.
        if (providerGroups.isShowingInactiveMembers() != checkbox.isChecked()) {
            resetAdapter();
            providerGroups.setShowingInactiveMembers(checkbox.isChecked());
            onChanged(providerGroups);
        }
    }

    private void onHiddenProvidersToggled(CheckBox checkbox) {
        if (providersLiveData == null) {
            return;
        }

        CareTeamProviderGroups providerGroups = providersLiveData.getValue();
        if (providerGroups == null || getContext() == null) {
            return;
        }

        // The hidden-providers checkbox uses its own text as its description, unlike the inactive
        // checkbox, which gets a built description.
        checkbox.setContentDescription(checkbox.getText());

        if (providerGroups.isShowingHiddenProviders() != checkbox.isChecked()) {
            providerGroups.setShowingHiddenProviders(checkbox.isChecked());
            // onChanged also hides loadingView, so the loading view ends hidden in both branches.
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
                onChanged(providerGroups);
                loadingView.setVisibility(View.GONE);
            } else {
                onChanged(providerGroups);
            }

        }
    }

    /**
     * Called by the view model when loading fails. The empty view replaces the loading view. A
     * toast follows unless the host chooses to retry this failure or the fragment has no context.
     */
    @Override
    public void onError(WebServiceFailedException wsfE) {
        if (emptyListView != null) {
            emptyListView.setVisibility(View.VISIBLE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if ((componentHost != null && componentHost.shouldRetry(wsfE)) || getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
    }

    /**
     * One listener serves both inline checkboxes and the list rows. Any other view is treated as a
     * row and resolved by its adapter position.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wp_careteam_inactive_members_checkbox) {
            onInactiveMembersToggled((CheckBox) view);
        } else if (view.getId() == R.id.wp_careteam_hidden_providers_checkbox) {
            onHiddenProvidersToggled((CheckBox) view);
        } else if (recyclerView != null && providerAdapter != null && componentHost != null) {
            int position = recyclerView.getChildAdapterPosition(view);
            List<?> items = providerAdapter.getItems();
            // NO_POSITION covers views that are no longer bound, and the size check guards against
            // an item list that has shrunk. Items that are not CareTeamMember are ignored.
            if (position != RecyclerView.NO_POSITION && position < items.size()) {
                Object item = items.get(position);
                if (!(item instanceof CareTeamMember)) {
                    return;
                }

                CareTeamMember member = (CareTeamMember) item;
                // Encounter providers open a bio screen only when the context is an encounter.
                if (member instanceof EncounterSpecificListableProvider && patientContext instanceof EncounterContext) {
                    ProviderBioFragment providerBioFragment;
                    EncounterSpecificListableProvider listProvider = (EncounterSpecificListableProvider) member;
                    // The 2018 type carries enough data to build the bio details locally. Other
                    // encounter providers are looked up by id and name.
                    if (member instanceof EncounterSpecificListableProvider2018) {
                        EncounterSpecificProviderBioDetails details = new EncounterSpecificProviderBioDetails((EncounterSpecificListableProvider2018) listProvider);
                        providerBioFragment = ProviderBioFragment.newInstance((EncounterContext) patientContext, details,
                                listProvider.isFeatured());
                    } else {
                        providerBioFragment = ProviderBioFragment.newInstanceById((EncounterContext) patientContext, listProvider.getId(),
                                listProvider.getName(), listProvider.isFeatured());
                    }

                    componentHost.navigateTo(providerBioFragment, NavigationType.DRILLDOWN);
                } else if (member instanceof OutpatientProvider) {
                    // Outpatient providers open a dialog. Without a patient context or a fragment
                    // manager, nothing is shown.
                    if (patientContext != null && getFragmentManager() != null) {
                        // The status description is shown only when the current list has filterable
                        // providers.
                        final boolean showStatusDescription = providersLiveData != null && providersLiveData.getValue() != null && providersLiveData.getValue().hasFilterableProviders();
                        OutpatientProviderDetailFragment dialog = OutpatientProviderDetailFragment.newInstanceWithHost(patientContext,
                                (OutpatientProvider) member, showStatusDescription, componentHost);
                        // This fragment is set as the dialog's target. It implements the dialog's
                        // StatusListener, whose onStatusChanged and onUpdateFailed callbacks
                        // arrive here.
                        dialog.setTargetFragment(this, 0);
                        dialog.show(getFragmentManager(), "com.brivitra.patientengagement.careteam.fragments.ProviderListFragment#providerDetailFragment");
                    }
                }
            }
        }
    }

    /**
     * Only reports the failure and leaves the list unchanged.
     */
    @Override
    public void onUpdateFailed() {
        if (getContext() != null) {
            Toast toast = ToastUtil.makeToast(getContext(), R.string.wp_care_team_error_update_provider_status, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * After a provider status change, the groups recompute which providers are visible, the list
     * refreshes and a success toast is shown.
     */
    @Override
    public void onStatusChanged() {
        if (providersLiveData == null) {
            return;
        }

        CareTeamProviderGroups providerGroups = providersLiveData.getValue();
        if (providerGroups == null) {
            return;
        }

        providerGroups.refreshVisibleProviders();
        onChanged(providerGroups);
        Toast.makeText(getContext(), R.string.wp_care_team_success_update_provider_status, Toast.LENGTH_SHORT).show();
    }

    /**
     * Initializes the view for the filter menu.
     */
    private void bindFilterControls() {
        // Runs from onCreateView, where it only looks up the controls because no data exists yet,
        // and from every onChanged, where it syncs the controls to the groups.
        if (menuContainerView == null || getContext() == null) {
            return;
        }

        filterSpinner = menuContainerView.findViewById(R.id.wp_careteam_filter_spinner);
        filterSpinnerLabel = menuContainerView.findViewById(R.id.wp_careteam_filter_spinner_label);
        inactiveMembersCheckBox = menuContainerView.findViewById(R.id.wp_careteam_inactive_members_checkbox);
        hiddenProvidersCheckBox = menuContainerView.findViewById(R.id.wp_careteam_hidden_providers_checkbox);

        if (filterSpinner == null || filterSpinnerLabel == null || inactiveMembersCheckBox == null || hiddenProvidersCheckBox == null) {
            return;
        }

        if (providersLiveData == null) {
            return;
        }

        CareTeamProviderGroups providerGroups = providersLiveData.getValue();
        if (providerGroups == null) {
            return;
        }

        boolean shouldEnableFilterMenu = false;

        if (providerGroups.hasInactiveEncounterProviders()) {
            // The listener is attached once. Later binds only update the checked state, visibility
            // and enabled state.
            if (!inactiveMembersCheckBox.hasOnClickListeners()) {
                inactiveMembersCheckBox.setOnClickListener(this);
            }
            inactiveMembersCheckBox.setChecked(providerGroups.isShowingInactiveMembers());
            inactiveMembersCheckBox.setVisibility(View.VISIBLE);
            inactiveMembersCheckBox.setEnabled(true);
            inactiveMembersCheckBox.setAlpha(1f);
            // Right-to-left text direction is set from a resource flag instead of being inherited.
            if (getContext().getResources().getBoolean(R.bool.wp_is_right_to_left)) {
                inactiveMembersCheckBox.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            shouldEnableFilterMenu = true;
        } else {
            // INVISIBLE keeps the checkbox's space in the layout.
            inactiveMembersCheckBox.setVisibility(View.INVISIBLE);
        }

        if (providerGroups.hasFilterableProviders()) {
            if (!hiddenProvidersCheckBox.hasOnClickListeners()) {
                hiddenProvidersCheckBox.setOnClickListener(this);
            }
            hiddenProvidersCheckBox.setChecked(providerGroups.isShowingHiddenProviders());
            hiddenProvidersCheckBox.setVisibility(View.VISIBLE);
            hiddenProvidersCheckBox.setEnabled(true);
            hiddenProvidersCheckBox.setAlpha(1f);
            if (getContext().getResources().getBoolean(R.bool.wp_is_right_to_left)) {
                hiddenProvidersCheckBox.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            shouldEnableFilterMenu = true;
        } else {
            hiddenProvidersCheckBox.setVisibility(View.INVISIBLE);
        }

        // The same sort options as the options menu, with the recent-visit option removed below
        // when there is no visit.
        ArrayList<CareTeamProviderGroups.SortOption> list = providerGroups.loadSortOptions(getContext());
        if (!list.isEmpty()) {
            // The option currently selected
            CareTeamProviderGroups.SortOption checkedOption = providerGroups.getSortOption();
            // The removal and the selection below assume these labels are in the same order as
            // list.
            ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<CharSequence>(getContext(), R.layout.wp_careteam_spinner_item, providerGroups.getSortLabels(getContext())) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return super.getView(position, convertView, parent);
                }
            };
            spinnerAdapter.setDropDownViewResource(R.layout.wp_careteam_spinner_dropdown_item);

            // Remove the most recently visited sort option from the spinner
            // when there are no recent visits.
            for (CareTeamProviderGroups.SortOption option : list) {
                if (option.getId() == R.id.wp_careteam_providerlist_filter_menu_sortby_most_recently_visited_item && !providerGroups.hasAnyRoomVisit()) {
                    spinnerAdapter.remove(option.getLabel());
                    list.remove(option);
                    break;
                }
            }

            // The adapter and listener are installed only on the first bind. Later binds build
            // spinnerAdapter but leave the installed adapter in place and only move the selection.
            if (filterSpinner.getOnItemSelectedListener() == null) {
                filterSpinner.setAdapter(spinnerAdapter);
                filterSpinner.setOnItemSelectedListener(this);
            }

            // An index in the filtered list equals the spinner position. For example, with options
            // A, recent and C and no visits, list becomes A and C, and a checked C selects
            // position 1.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == checkedOption.getId()) {
                    filterSpinner.setSelection(i);
                }
            }

            filterSpinner.setVisibility(View.VISIBLE);
            filterSpinner.setEnabled(true);
            filterSpinner.setAlpha(1f);
            filterSpinnerLabel.setAlpha(1f);
            menuContainerView.findViewById(R.id.wp_careteam_filter_spinner_label).setVisibility(View.VISIBLE);
            shouldEnableFilterMenu = true;
        } else {
            filterSpinner.setVisibility(View.GONE);
            menuContainerView.findViewById(R.id.wp_careteam_filter_spinner_label).setVisibility(View.GONE);
        }

        if (!shouldEnableFilterMenu) {
            // If this menu is empty, we should hide it from the view.
            menuContainerView.setVisibility(View.GONE);
        } else {
            menuContainerView.setVisibility(View.VISIBLE);
        }
        updateAccessibilityDescriptions();
    }

    /**
     * Used by the layout listener to rebind after a column change. It returns whichever adapter is
     * current at call time, which resetAdapter may have replaced.
     */
    private CareTeamListAdapter getAdapter() {
        return providerAdapter;
    }

    private CheckBox getInactiveMembersCheckBox() {
        return inactiveMembersCheckBox;
    }

    /**
     * Dismissing only hides the banner. It reappears on the next onChanged if organizations are
     * still reported.
     */
    @Override
    public void onDismiss() {
        errorBanner.setVisibility(View.GONE);
    }

    /**
     * Opens the organization dialog for the organizations reported by the view model. Showing is
     * skipped when no fragment manager is available.
     */
    @Override
    public void onDetailsClick() {
        DialogFragment dialog = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.HappyTogetherOrgPopup, IOrganizationDialogAPI.class)
                .createOrganizationDialog(providerViewModel.getOrganizations(), getString(R.string.wp_careteam_retrieval_error_popup_title));
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            dialog.show(fm, "h2g_popup");
        }
    }
}

/*
 * Shows a patient's lab results and vital readings. HealthMetricsUIModel.load fills the pane's
 * overlay, and bindViewModel then binds the result to the content view. onInitContent caches the
 * labs container, filter toggle and sort spinner, onStart wires the toggle and spinner back to
 * this fragment, and onUnloadContent drops those references, so the toggle and spinner handlers
 * depend on init having run first. Toggling the filter or choosing a sort changes state on the
 * view model and rebinds only the labs container. Taps on a lab or vital group log an audit entry
 * and open a results popup.
 */
package com.brivitra.bedside.content.panes;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.content.popups.ViewResultsPopupFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.LabSortingMethodEnum;
import com.brivitra.bedside.interfaces.listeners.ProgressListener;
import com.brivitra.bedside.interfaces.types.ChartValues;
import com.brivitra.bedside.uimodels.healthmetrics.HealthMetricsUIModel;
import com.brivitra.bedside.uimodels.healthmetrics.LabResultGroupUIModel;
import com.brivitra.bedside.uimodels.healthmetrics.VitalReadingGroupUIModel;
import com.brivitra.bedside.utilities.HiddenPopupUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.widgets.ToggleSwitch;

/**
 * The displayed pane fragment for the health metrics content.
 */
public class HealthMetricsPaneFragment extends PaneFragment<HealthMetricsUIModel> implements ProgressListener, AdapterView.OnItemSelectedListener {

    /**
     * Container that is rebound on its own after a filter or sort change; set in onInitContent and
     * cleared in onUnloadContent, like the two fields below.
     */
    private ViewGroup labsView;
    private ToggleSwitch toggleSwitch;
    private Spinner sortSpinner;

    /**
     * Rebinds the current view model into the labs container only, leaving the rest of the content
     * view as it was last bound.
     */
    private void rebindView() {
        ViewBinder.bindView(this.labsView, getViewModel(), this, getBedsideActivity());
    }

    @Override
    public void onSwitchToggled(int newProgress) {
        HealthMetricsUIModel viewModel = getViewModel();
        if (viewModel == null) {
            return;
        }
        // Flips the filter from the model's own current state; newProgress is not read, so each
        // toggle event inverts it once.
        viewModel.setImportantFilterEnabled(!viewModel.isImportantFilterActive());
        rebindView();
    }

    @Override
    protected void refreshContent() {
        HealthMetricsUIModel.load(this, getOverlay());
    }

    @Override
    public void onPaneClosing() {
    }

    @Override
    public void onLoadContent() {
    }

    @Override
    protected void onUnloadContent() {
        // Released on unload so the fragment holds no views; onInitContent must run again before
        // onStart, or the handlers there would touch null fields.
        this.labsView = null;
        this.toggleSwitch = null;
        this.sortSpinner = null;
    }

    @Override
    protected void onInitContent() {
        this.labsView = getContentView().findViewById(R.id.labsView);
        this.toggleSwitch = getContentView().findViewById(R.id.toggleSwitch);
        this.sortSpinner = getContentView().findViewById(R.id.sortSpinner);
    }

    @Override
    protected void bindViewModel(HealthMetricsUIModel labsList) {

        ViewBinder.bindView(getContentView(), labsList, this, getBedsideActivity());
        notifyFeatureSelected(BedsideFeatureEnum.RESULTS);

        // INVISIBLE rather than GONE keeps the switch's space in the layout when there are no
        // important groups to filter.
        int visibility = labsList.hasImportantGroups() ? View.VISIBLE : View.INVISIBLE;
        this.toggleSwitch.setVisibility(visibility);

        if (labsList.showHiddenIcon()) {
            //Format the text as to avoid overlap with the hidden icon
            TextView hiddenLabHeaderText = getContentView().findViewById(R.id.HiddenLabHeaderView);

            // Left-justifies to two more than the text length, which appends two spaces; a
            // six-character header becomes eight characters.
            String paddedText = String.format("%-" + (labsList.getHiddenLabHeaderText().length() + 2) + "s",
                    labsList.getHiddenLabHeaderText());
            // Right-justifies to three more again, which prepends three spaces: the eight
            // characters become eleven, with index 0 a space for the hidden icon and the last
            // index a space for the info icon.
            String displayText = String.format("%" + (paddedText.length() + 3) + "s", paddedText);
            SpannableStringBuilder builder = new SpannableStringBuilder(displayText);
            ImageSpan span = ImageUtils.createImageSpan(BedsideApplication.instance, R.drawable.icon_hidden, 24, 24);
            // The 24 by 24 hidden icon takes the place of the first leading space.
            builder.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The info icon appears only for more than two proxies, the same threshold
            // onHiddenLabHeaderClick uses before opening its popup.
            if (labsList.getProxiesWhoCantAccessHiddenResults().size() > 2) {
                ImageSpan infoSpan = ImageUtils.createImageSpan(BedsideApplication.instance, R.drawable.info_icon, 30, 30);
                // Covers only the final trailing space, so none of the header text itself is
                // replaced.
                builder.setSpan(infoSpan, displayText.length() - 1, displayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                //Hide the default talkback announcement if we do not have an info icon
                ViewCompat.setAccessibilityDelegate(hiddenLabHeaderText,
                        new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                // Without the info icon, the click action and clickable flag are
                                // removed so TalkBack does not announce the header as tappable; a
                                // custom action with id 1 and an empty label is added in its
                                // place.
                                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                                info.setClickable(false);
                                AccessibilityNodeInfoCompat.AccessibilityActionCompat customClickAction = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(1, "");
                                info.addAction(customClickAction);
                            }
                        });
            }
            hiddenLabHeaderText.setText(builder, TextView.BufferType.SPANNABLE);
        }

        showContent();
    }

    @Override
    public int getContentId() {
        return R.layout.results_pane_fragment;
    }

    public void onDisplayLabResultsClick(View view, LabResultGroupUIModel lab) {

        // Groups with null or empty results open nothing and log no audit entry.
        if (lab.Results != null && !lab.Results.isEmpty()) {

            AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.GetSpecificLabResults);
            // The audit entry is logged before the popup is shown.
            AuditManager.logEntry(auditEntry);

            ModalContentFragment<ChartValues> popupModal = new ViewResultsPopupFragment(view, lab);
            popupModal.show(getActivity());

        }
    }

    public void onDisplayVitalsClick(View view, VitalReadingGroupUIModel vital) {
        // Same guard as for labs; here the popup is built before the audit entry is logged and
        // shown after it.
        if (vital.Readings != null && !vital.Readings.isEmpty()) {
            ModalContentFragment<ChartValues> popupModal = new ViewResultsPopupFragment(view, vital);

            AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.GetFlowsheetReadings);
            AuditManager.logEntry(auditEntry);

            popupModal.show(getActivity());
        }
    }

    public void onHiddenLabHeaderClick(View view, HealthMetricsUIModel model) {
        if (model == null) return;
        Context context = this.getContext();
        // A null context, a null proxy list or two or fewer proxies leaves the tap without effect.
        if (context != null && model.getProxiesWhoCantAccessHiddenResults() != null &&
                model.getProxiesWhoCantAccessHiddenResults().size() > 2) {
            HiddenPopupUtils.showHiddenPopup(context, model.getProxiesWhoCantAccessHiddenResults());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the model's available sorting methods, so the spinner's items must be
        // in that same order.
        LabSortingMethodEnum sortingMethod = getViewModel().getAvailableLabSortingMethods().get(position);
        // A spinner also reports a selection when first laid out; comparing with the current
        // method skips the rebind when nothing changed.
        if (getViewModel().getSortingMethod() != sortingMethod) {
            getViewModel().setSortingMethod(sortingMethod);
            rebindView();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses views cached by onInitContent; listeners are attached here so they point at this
        // fragment each time it starts.
        this.toggleSwitch.setOnSwitchToggledListener(this);
        this.sortSpinner.setOnItemSelectedListener(this);
        // Resets the toggle to its off state on each start, with the second flag also false.
        this.toggleSwitch.setStateByFlag(false, false);
    }

    @Override
    public CharSequence getErrorMessage() {
        return StringUtils.formatResourceForUser(R.string.results_content_loading_error_message);
    }

    @Override
    public CharSequence getLoadingMessage() {
        return StringUtils.formatResourceForUser(R.string.results_content_loading_message);
    }

    @Override
    public int getTutorialId() {
        HealthMetricsUIModel viewModel = getViewModel();
        if (viewModel != null) {
            // Returns 0 when there is no model, or when there are neither lab results nor vital
            // data. Otherwise it picks one of four tutorial ids from whether showOldVitals and
            // hasImportantGroups hold, using the layout id when both are true.
            if (!viewModel.getLabResults().isEmpty() || viewModel.hasVitalData()) {
                if (viewModel.showOldVitals()) {
                    if (viewModel.hasImportantGroups()) {
                        return getContentId();
                    } else {
                        return R.id.results_pane_no_key_labs;
                    }
                } else {
                    if (viewModel.hasImportantGroups()) {
                        return R.id.results_pane_no_vitals;
                    } else {
                        return R.id.results_pane_no_key_labs_no_vitals;
                    }
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
}

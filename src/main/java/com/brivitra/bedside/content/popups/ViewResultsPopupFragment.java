/*
 * Shows a popup for one ChartValues model and loads lab result comments as the user picks results.
 * The model is first bound to the whole layout. onReady then either draws a line graph into the
 * holder or, when the model isn't graphable, listens for list selections. A pick on the graph
 * (onTypeIndexChanged) or in the list (onItemAction) starts LabResultCommentsUIModel.load. The
 * inner listener binds the loaded comments into the comments stub, or an empty model on an error
 * message. For LabResultGroupUIModel data it also builds a header mixing text with a hidden icon
 * and, past two proxies, an info icon.
 */
package com.brivitra.bedside.content.popups;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.views.BindableListView;
import com.brivitra.bedside.binding.views.BindableViewStub;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.interfaces.listeners.ItemActionListener;
import com.brivitra.bedside.interfaces.listeners.TypeIndexListener;
import com.brivitra.bedside.interfaces.types.ChartValues;
import com.brivitra.bedside.interfaces.types.DisplayValue;
import com.brivitra.bedside.uimodels.healthmetrics.AggregateLabResultCommentsUIModel;
import com.brivitra.bedside.uimodels.healthmetrics.LabResultCommentsUIModel;
import com.brivitra.bedside.uimodels.healthmetrics.LabResultGroupUIModel;
import com.brivitra.bedside.uimodels.healthmetrics.LabResultUIModel;
import com.brivitra.bedside.utilities.HiddenPopupUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.widgets.GraphView;

public class ViewResultsPopupFragment extends PopupFragment<ChartValues> implements TypeIndexListener, ItemActionListener {

    /**
     * Set in initializeContent and nulled in clearContent; graphView exists only after onReady has
     * seen a graphable model.
     */
    private GraphView graphView;
    private FrameLayout holderLayout;
    private BindableViewStub commentsStub;
    private BindableListView resultsList;

    public ViewResultsPopupFragment(View forAnchor, ChartValues chartValues){
        super(forAnchor, chartValues, true);
    }
    public ViewResultsPopupFragment(ChartValues chartValues){
        super(chartValues, true);
    }

    /**
     * This fragment is passed to the graph as its listener, so graph selections arrive through
     * onTypeIndexChanged.
     */
    private void showGraph(ChartValues values){
        graphView = new GraphView(getActivity(), holderLayout, GraphView.GraphingMode.LINE, this);
        graphView.setDataSource(values, true);
    }

    /**
     * The result's own comments are merged with the loaded ones only when both arguments are
     * non-null; otherwise an empty model is bound, which clears the panel.
     */
    private void bindComments(LabResultCommentsUIModel comments, LabResultUIModel result) {
        AggregateLabResultCommentsUIModel commentsModel = null;
        if (comments != null && result != null) {
            commentsModel = new AggregateLabResultCommentsUIModel(result.getComments(), comments);
        } else {
            commentsModel = new AggregateLabResultCommentsUIModel();
        }

        ViewBinder.bindView(commentsStub, commentsModel, this, getBedsideActivity());
    }

    @Override
    protected void initializeContent() {
        // onReady and the selection callbacks read these fields, so this lookup must run before
        // them.
        holderLayout = this.getContentView().findViewById(R.id.holder);
        commentsStub = this.getContentView().findViewById(R.id.comments);
        resultsList = this.getContentView().findViewById(R.id.list);
    }

    @Override
    public void onSelectionCleared(){
        //Reset the comments view
        ViewBinder.bind(commentsStub, new AggregateLabResultCommentsUIModel(), getBedsideActivity());
    }

    @Override
    protected void bindViewModel(ChartValues viewModel) {
        // The spannable header text set below is applied after this binding, so it replaces
        // whatever binding put on that view.
        ViewBinder.bindView(this.getContentView(), viewModel, this, getBedsideActivity());

        if(viewModel instanceof LabResultGroupUIModel) {
            LabResultGroupUIModel labResultGroupUIModel = (LabResultGroupUIModel)viewModel;
            if (labResultGroupUIModel.showHiddenIconDetails()) {
                TextView hiddenLabDetailsHeader = this.getContentView().findViewById(R.id.HiddenLabDetailsHeaderView);
                String hiddenLabDetailsHeaderText = labResultGroupUIModel.getHiddenLabDetailsHeaderText();
                // "%-N" left-justifies, adding two trailing spaces: for a six-letter header
                // "Hidden" the format is "%-8s", giving "Hidden" plus two spaces, 8 chars.
                String leftPaddedString = String.format("%-" + (hiddenLabDetailsHeaderText.length() + 2) + "s", hiddenLabDetailsHeaderText);
                // "%N" right-justifies, adding three leading spaces: "%11s" turns the 8-char
                // string into 11 chars, so the first and last characters are spaces the icon spans
                // can cover without hiding text.
                String leftPlusRightPaddedString = String.format("%" + (leftPaddedString.length() + 3) + "s", leftPaddedString);
                SpannableStringBuilder imgStringBuilder = new SpannableStringBuilder(leftPlusRightPaddedString);

                // Add hidden icon image
                imgStringBuilder.setSpan(ImageUtils.createImageSpan(BedsideApplication.instance, R.drawable.icon_hidden,24,24), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // Add info button image if there are more than 2 proxies who can't access hidden content
                if (labResultGroupUIModel.getProxiesWhoCantAccessHiddenResults().size() > 2) {
                    // The info icon covers only the last trailing space, indexes length-1 to
                    // length, e.g. 10 to 11 in the 11-char example.
                    int length = leftPlusRightPaddedString.length();
                    imgStringBuilder.setSpan(ImageUtils.createImageSpan(BedsideApplication.instance, R.drawable.info_icon, 30, 30), length-1, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    // No info button is shown, so adjust the accessibility actions of the header
                    ViewCompat.setAccessibilityDelegate(hiddenLabDetailsHeader, new AccessibilityDelegateCompat(){
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            // The header is reported as not clickable, and one action with id 1
                            // and an empty label replaces the click action.
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                            info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(1, ""));
                        }
                    });
                }

                hiddenLabDetailsHeader.setText(imgStringBuilder, TextView.BufferType.SPANNABLE);
            }
        }
    }

    @Override
    public void onItemAction(Object o, int index) {
        // Only LabResultUIModel items load comments; null and other items are ignored. The
        // selected result is passed to load as its second argument.
        if(o != null && o instanceof LabResultUIModel){
            LabResultUIModel resultSelected = (LabResultUIModel)o;
            LabResultCommentsUIModel.load(resultSelected.getOrderId(), resultSelected, new GetLabResultCommentsWebServiceListener(this), getOverlay());
        }
    }

    /**
     * Only the message and result callbacks act, and both route through updateComments.
     */
    private class GetLabResultCommentsWebServiceListener extends ShieldedWebServiceListener {

        public  GetLabResultCommentsWebServiceListener(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onResultWithoutView(Object loadingObject, Object additionalData) {
        }

        @Override
        public void onMessage(String errorMessage, Object additionalData) {
            updateComments(ViewResultsPopupFragment.this, null, null);
        }

        @Override
        public void onResult(Object loadedObject, Object additionalData) {
            // These casts expect a LabResultCommentsUIModel result and the selected result as
            // additionalData; any other type throws ClassCastException.
            LabResultCommentsUIModel comments = (LabResultCommentsUIModel) loadedObject;
            LabResultUIModel lastSelectedResult = (LabResultUIModel)additionalData;
            updateComments(ViewResultsPopupFragment.this, comments, lastSelectedResult);
        }

        @Override
        public void onProgress(long progress, long total, Object additionalData) {
        }

        @Override
        public void onRequestStarting(Object additionalData) {
        }
    }

    /**
     * Lets the inner listener reach the private bindComments of the given fragment.
     */
    static void updateComments(ViewResultsPopupFragment viewResultsPopupFragment, LabResultCommentsUIModel commentUIModel, LabResultUIModel result) {
        viewResultsPopupFragment.bindComments(commentUIModel, result);
    }

    public void onEducationClick(View v, LabResultGroupUIModel model) {
        InlineEducationPopupFragment epf = new InlineEducationPopupFragment(model,v);
        epf.show(getActivity());
    }

    public void onHiddenLabDetailsHeaderClick(View v, LabResultGroupUIModel labResultGroupUIModel) {
        if (labResultGroupUIModel == null) {
            return;
        }

        Context context = getContext();
        // Uses the same more-than-two-proxies rule that adds the info icon in bindViewModel; a
        // null list or missing context does nothing.
        if (context != null && labResultGroupUIModel.getProxiesWhoCantAccessHiddenResults() != null && labResultGroupUIModel.getProxiesWhoCantAccessHiddenResults().size() > 2) {
            HiddenPopupUtils.showHiddenPopup(context, labResultGroupUIModel.getProxiesWhoCantAccessHiddenResults());
        }
    }

    @Override
    protected OverlayViewParams getOverlayParams(Integer overlayId, Bundle loadingArgs) {
        // The overlay id is ignored: every overlay gets the comment-loading message, the error
        // title and errors shown in a dialog tied to this fragment.
        OverlayViewParams result = new OverlayViewParams();
        result.setMessage(R.string.results_commentLoading);
        result.setTitle(R.string.results_commentError);
        result.setErrorInDialog(true, this);
        return result;
    }

    @Override
    protected void clearContent(){
        this.graphView = null;
        this.holderLayout = null;
        this.commentsStub = null;
        this.resultsList = null;
    }

    @Override
    public int getContentId() {
        return R.layout.results_view_data;
    }

    @Override
    public int getTutorialId() {
        // Gives the layout id for a graphable model, the list view's id otherwise, and 0 when no
        // model is set.
        ChartValues model = getViewModel();
        if(model != null) {
            if (model.isGraphable()) {
                return getContentId();
            } else {
                return R.id.result_list_view_data;
            }
        }
        return 0;
    }

    @Override
    public void onPopupClosing() {
        // Looks the holder up again rather than using holderLayout; INVISIBLE keeps its space in
        // the layout while the popup closes.
        View view = getContentView().findViewById(R.id.holder);
        if(view != null) {
            view.setVisibility(View.INVISIBLE);
            view.invalidate();
        }
    }

    @Override
    public void onReady() {
        // Exactly one selection source is wired: the graph for graphable models, the list
        // otherwise; with no model neither is.
        ChartValues model = getViewModel();
        if(model != null) {
            if (model.isGraphable()) {
                showGraph(model);
            } else {
                resultsList.setOnListItemSelectedListener(this);
            }
        }
    }

    @Override
    public void onTypeIndexChanged(DisplayValue model, int index) {
        if (model != null && model instanceof LabResultUIModel) {
            // Index -1 resets the comments to an empty model, as onSelectionCleared does; any
            // other index loads comments for that result.
            if (index == -1) {
                ViewBinder.bind(commentsStub, new AggregateLabResultCommentsUIModel(), getBedsideActivity());
            } else {
                LabResultUIModel resultSelected = (LabResultUIModel)model;
                LabResultCommentsUIModel.load(resultSelected.getOrderId(), resultSelected, new GetLabResultCommentsWebServiceListener(this), getOverlay());
            }
        }
    }
}

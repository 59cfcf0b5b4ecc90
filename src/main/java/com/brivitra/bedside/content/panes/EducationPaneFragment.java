package com.brivitra.bedside.content.panes;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.content.screens.EducationBookViewScreenFragment;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.TapListener;
import com.brivitra.bedside.uimodels.education.PatientEducationElementUIModel;
import com.brivitra.bedside.uimodels.education.PatientEducationListUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

/**
 * The displayed pane fragment for the patient education content.
 */
public class EducationPaneFragment extends PaneFragment<PatientEducationListUIModel> {

    /**
     * The key used to store the overlay name which will be shown in the overlay view popup
     */
    public static final String OVERLAY_NAME_KEY =
            "com.brivitra.bedside.content.panes.EducationPaneFragment.overlayName";

    /**
     * The number of the overlay, this entry will be interpreted to represent that the overlay is
     * related to requesting or loading education data.
     */
    private static final int GET_EDUCATION_OVERLAY_NUMBER = 1;

    /**
     * Show the loaded book
     *
     * @param educationListUIModel the education list
     * @param openedBook           the book that was opened
     */
    static void showLoadedBook(EducationPaneFragment fragment,
                               PatientEducationListUIModel educationListUIModel,
                               PatientEducationElementUIModel openedBook) {
        // Static entry point used by GetEducationBookWebServiceListener once a title's children
        // have loaded. It links the loaded list under the opened book and then shows that book.
        fragment.attachChildren(educationListUIModel, openedBook);
    }

    /**
     * Attach the pane in which to display
     *
     * @param educationPaneUIModel the education pane
     * @param parent               the parent of the pane to attach
     */
    private void attachChildren(PatientEducationListUIModel educationPaneUIModel, PatientEducationElementUIModel parent) {
        // Links both directions before the book view is built: the whole list becomes the parent's
        // Children, and each child gets the parent as Parent. Once set, Children is non-null, so
        // onOpenBookClick opens this book directly next time without another request.
        parent.Children = educationPaneUIModel;
        for (PatientEducationElementUIModel child : educationPaneUIModel) {
            child.Parent = parent;
        }
        openBookView(parent);
    }

    /**
     * Add the book view screen for the pane
     *
     * @param educationPaneUIModel the education pane to add
     */
    private void openBookView(PatientEducationElementUIModel educationPaneUIModel) {

        // The book is shown as its own screen. Its destroy listener later rebinds this pane and
        // restores the action bar.
        EducationBookViewScreenFragment educationBookViewScreenFragment = new EducationBookViewScreenFragment();
        educationBookViewScreenFragment.initElements(educationPaneUIModel);
        educationBookViewScreenFragment.setDestroyListener(new EducationPaneBookClosedListener());
        educationBookViewScreenFragment.show(getBedsideActivity());

        // The pane's model is reset after the book is handed off. EducationPaneBookClosedListener
        // resets it again and rebinds it when the book closes.
        getViewModel().reset();
        ((BedsideActivity) getActivity()).hideActionBar();

    }

    @Override
    protected void refreshContent() {
        PatientEducationListUIModel.load(this, getOverlay());
    }

    @Override
    public void onPaneClosing() {
    }

    @Override
    public void onLoadContent() {
    }

    @Override
    protected void onUnloadContent() {
    }

    @Override
    protected void onInitContent() {
    }

    @Override
    protected void bindViewModel(PatientEducationListUIModel viewModel) {
        ViewBinder.bindView(getView(), viewModel, this, getBedsideActivity());
        showContent();
    }

    @Override
    public int getContentId() {
        return R.layout.education_pane_fragment;
    }

    /**
     * Open the book for the passed education pane
     *
     * @param educationPaneView    the education pane view being opened
     * @param educationPaneUIModel the education pane UI model to open
     */
    public void onOpenBookClick(View educationPaneView, PatientEducationElementUIModel educationPaneUIModel) {

        // A request is made only when the element says it has children but none are attached yet
        // (null or empty). If the server returns an empty list, onResult reports an error and
        // leaves Children unset, so the next tap requests again.
        if (educationPaneUIModel.HasChildren && (educationPaneUIModel.Children == null || educationPaneUIModel.Children.size() == 0)) {
            // If the pane has children, make a request to load the children and then display.

            WebServiceParamsList params = new WebServiceParamsList();
            // The server looks the title up by the element's ElementId, sent as "titleId".
            params.add(new BasicNameValuePair("titleId", educationPaneUIModel.ElementId));

            @SuppressWarnings("unchecked")
            AuthenticatedWebRequest request = new AuthenticatedWebRequest(
                    UriTemplateEnum.Education_GetOnePatientPrescribedEducationTitle, params,
                    PatientEducationListUIModel.class);

            // The loading overlay shows the tapped element's DisplayName; see getOverlayParams.
            Bundle overlayParams = new Bundle();
            overlayParams.putString(OVERLAY_NAME_KEY, educationPaneUIModel.DisplayName);

            // onResult casts passObj to PatientEducationElementUIModel and treats it as the opened
            // book, so the element handed to HttpRequestTask below must be that book. Slot 0
            // handles the result and slot 1 is the loading overlay.
            @SuppressWarnings("rawtypes")
            DataCallback[] callbackListeners = new DataCallback[2];
            callbackListeners[0] = new GetEducationBookWebServiceListener(this);
            callbackListeners[1] = obtainOverlay(GET_EDUCATION_OVERLAY_NUMBER, overlayParams);

            AsyncTaskUtils.executeInBackground(new HttpRequestTask(educationPaneUIModel, callbackListeners), new BaseWebRequest[]{request});
        } else {

            // Open the book view directly
            openBookView(educationPaneUIModel);
        }
    }

    @Override
    public CharSequence getErrorMessage() {
        return StringUtils.formatResourceForUser(R.string.education_content_loading_error_message);
    }

    @Override
    public CharSequence getLoadingMessage() {
        return StringUtils.formatResourceForUser(R.string.education_content_loading_message);
    }

    @Override
    public OverlayViewParams getOverlayParams(Integer number, Bundle params) {
        // number is an Integer and is null-checked before unboxing. Any other overlay number falls
        // through to the superclass.
        if (number != null && number == GET_EDUCATION_OVERLAY_NUMBER) {
            OverlayViewParams overlayViewParams = new OverlayViewParams();
            overlayViewParams.setDefaultMessage(params.getString(OVERLAY_NAME_KEY));
            overlayViewParams.setErrorInDialog(true, this);
            return overlayViewParams;
        } else {
            return super.getOverlayParams(number, params);
        }
    }

    @Override
    public int getTutorialId() {
        // Returns 0 when there is no model or when both the active and completed lists are empty;
        // otherwise it returns the layout id.
        PatientEducationListUIModel viewModel = getViewModel();
        if(viewModel != null) {
            if(!viewModel.getActiveEducation().isEmpty() ||
                !viewModel.getCompletedEducation().isEmpty()) {
                return getContentId();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Web service listener dedicated to getting the education book
     */
    private class GetEducationBookWebServiceListener extends ShieldedWebServiceListener {

        public GetEducationBookWebServiceListener(Fragment view) {
            super(view);
        }

        @Override
        public void onResult(Object result, Object passObj) {
            PatientEducationListUIModel educationPaneUIModel = (PatientEducationListUIModel) result;

            // A null or empty result takes the same path as a server message. onMessage ignores
            // its message text and always shows the education loading error.
            if (educationPaneUIModel == null || educationPaneUIModel.size() == 0) {
                // null check and empty check
                onMessage("", passObj);
            } else {
                showLoadedBook(EducationPaneFragment.this, educationPaneUIModel,
                        (PatientEducationElementUIModel) passObj);
            }
        }

        @Override
        public void onMessage(String message, Object passObj) {
            ErrorUtils.showErrorOrDefault(EducationPaneFragment.this,
                    EducationPaneFragment.this.getString(R.string.education_loadingError));
        }

        @Override
        public void onResultWithoutView(Object result, Object passObj) {
            // Do nothing
        }

        @Override
        public void onProgress(long progress, long total, Object passObj) {
            // Do nothing
        }

        @Override
        public void onRequestStarting(Object passObj) {
            // Do nothing
        }
    }

    /**
     * TapListener that reloads the education pane items when the book was closed.
     */
    private class EducationPaneBookClosedListener implements TapListener {

        @Override
        public void onDestroyed() {
            PatientEducationListUIModel educationListUIModel = getViewModel();
            // The model can be null here, so the close is ignored in that case. Otherwise the pane
            // is rebound and the action bar shown again, undoing hideActionBar in openBookView.
            if (educationListUIModel != null) {
                educationListUIModel.reset();
                bindViewModel(educationListUIModel);
                ((BedsideActivity) getActivity()).showActionBar();
            }
        }
    }
}

package com.brivitra.bedside.content.popups;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.uimodels.careteam.CareTeamMemberUIModel;
import com.brivitra.bedside.uimodels.notes.ClinicalNoteUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.WebViewer;

/**
 * Popup that shows one clinical note. The note body is fetched as HTML once the popup is ready and
 * rendered in a WebViewer. Clicking the author opens a provider details popup.
 */
public class ClinicalNotePopupFragment extends PopupFragment<ClinicalNoteUIModel> {

    private WebViewer webViewer;
    private RelativeLayout webViewHolder;
    private CareTeamMemberUIModel careTeamMember;

    /**
     * @param anchorView       The view to which the popup content is anchored
     * @param model            The model data for the clinical note which this popup will display
     * @param careTeamMember   The care team member shown in the provider details popup when the author is clicked; may be null
     */
    public ClinicalNotePopupFragment(View anchorView, ClinicalNoteUIModel model, CareTeamMemberUIModel careTeamMember) {
        super(anchorView, model, true);
        this.careTeamMember = careTeamMember;
    }

    @Override
    protected void initializeContent() {
        webViewHolder = getContentView().findViewById(R.id.webViewHolder);
        webViewer = new WebViewer(getContentView().getContext(), webViewHolder, true);
        webViewer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void bindViewModel(ClinicalNoteUIModel model) {
        ViewBinder.bindView(getContentView(), model, this, getBedsideActivity());

    }

    @SuppressWarnings("unused")
    @Override
    protected void clearContent() {
        // Dropping these references lets the views be collected after the content is cleared. A
        // note response that arrives later then finds webViewer null, which showNoteContent checks
        // for.
        webViewHolder = null;
        webViewer = null;
    }

    @Override
    public void onPopupClosing() {

    }

    @Override
    public void onReady() {
        // The note is requested by its NoteId. The reply is expected as a String, as declared by
        // String.class, and is handed to OnGetClinicalNoteContentWebServiceListener.
        WebServiceParamsList params = new WebServiceParamsList();
        String noteId = getViewModel().NoteId;
        params.add(new JsonNameValuePair("noteId", noteId));

        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Notes_GetClinicalNoteContent, params, String.class);
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, new OnGetClinicalNoteContentWebServiceListener(this), getOverlay()), request);
    }

    @Override
    public void onRefreshRequested() {

    }

    /**
     * Shows the content of the clinical note in the web viewer
     *
     * @param html The main body of the clinical note represented as html
     */
    public void showNoteContent(String html) {

        // A null body loads nothing and skips the NOTES feature notification.
        if (html == null)
            return;

        // webViewer is null once clearContent has run; the NOTES feature is still notified in that
        // case.
        if (webViewer != null) {
            // Load the HTML
            webViewer.loadHtml(html);
        }

        notifyFeature(BedsideFeatureEnum.NOTES);
    }

    @Override
    public int getContentId() {
        return R.layout.notes_popup_clinicalnote;
    }

    private class OnGetClinicalNoteContentWebServiceListener extends ShieldedWebServiceListener {

        public OnGetClinicalNoteContentWebServiceListener(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onResult(Object result, Object context) {

            // An empty reply leaves the viewer blank. The String cast matches the String.class
            // response type set on the request.
            if (result == null)
                return;

            String content = (String) result;

            showNoteContent(content);
        }

        @Override
        public void onMessage(String message, Object context) {
            // Do nothing at this level
        }

        @Override
        public void onProgress(long completed, long total, Object context) {
            // Do nothing at this level
        }

        /**
         * A result that arrives after the view is gone shows nothing.
         */
        @Override
        public void onResultWithoutView(Object result, Object context) {
            // Do nothing at this level
        }

        @Override
        public void onRequestStarting(Object context) {
            // Do nothing at this level
        }
    }

    public void onAuthorClick(View authorTextView) {
        ProviderUIModel author = getViewModel().getAuthor();
        if (author == null)
            return;

        // A care team member passed to the constructor takes precedence over the note's author.
        // The author only decides whether any popup opens at all.
        PopupFragment<?> providerPopup;
        if (careTeamMember != null) {
            providerPopup = ViewProviderPopupFragment.newInstance(careTeamMember);
        } else {
            providerPopup = ViewProviderPopupFragment.newInstance(author);
        }
        providerPopup.show(getActivity());
    }

    @SuppressWarnings("CheckResult")
    @Override
    public OverlayViewParams getOverlayParams(Integer overlayId, Bundle loadingArgs) {
        OverlayViewParams params = new OverlayViewParams();

        // The loading overlay replaces any existing one. It shows the loading message and, on
        // failure, the loading-error title.
        params.setErrorInDialog(true, this);
        params.setMessage(R.string.notes_loading);
        params.setTitle(R.string.notes_loadingError);

        return params;
    }
}

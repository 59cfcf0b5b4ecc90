/*
 * Drives a popup that creates, updates or deletes one patient request held in a RequestUIModel,
 * and reports the outcome to a RequestListener. The button set is fixed at construction from
 * RequestPending. The accept click sends a create or an update, and the action click asks for
 * confirmation before sending a delete. Each call runs in the background as an
 * AuthenticatedWebRequest with an HttpRequestTask tied to overlay 1, 2 or 3, whose texts come from
 * getOverlayParams. Inner listener classes route each server result to saveCreatedRequest,
 * completeUpdate or completeDeletion, and any message just turns the overlay off.
 */
package com.brivitra.bedside.content.popups;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.RequestListener;
import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.uimodels.SimplePopupUIModel;
import com.brivitra.bedside.uimodels.requests.RequestUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.PopupUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.animations.AnimationUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.VoiceEditTextView;

import java.util.Date;

public class RequestPopupFragment extends PopupFragment<RequestUIModel> {
    /**
     * Notified only after a server call succeeds: onRequestPopupAction after a create,
     * onRequestDeclined after an update, and onRequestAccepted after a delete.
     */
    private RequestListener actionListener;

    public RequestPopupFragment(RequestUIModel requestUIModel, RequestListener listener, View inflatedView) {
        super(inflatedView, requestUIModel);

        // Buttons are chosen once from the pending flag at construction. They are not rebuilt when
        // fillRequestFromView later sets RequestPending.
        setupButtons(requestUIModel.RequestPending);
        this.actionListener = listener;
    }

    @Override
    protected void initializeContent() {

    }

    @Override
    protected void clearContent() {

    }

    @Override
    public void OnPopupAcceptClick(View view) {
        RequestUIModel requestUIModel = getViewModel();

        // A pending request already exists on the server, so its edits go as an update; otherwise
        // the accept button creates a new one.
        if (requestUIModel.RequestPending) {
            updateRequest(requestUIModel);
        } else {
            createRequest(requestUIModel);
        }
    }

    @Override
    public void OnPopupActionClick(View view) {
        showDeleteConfirmation();
    }

    @Override
    protected void bindViewModel(RequestUIModel requestUIModel) {
        ViewBinder.bindView(this.getContentView(), requestUIModel, this, getBedsideActivity());
    }

    @Override
    public int getContentId() {
        return R.layout.requests_popup_fragment;
    }

    @Override
    public void onReady() {
    }

    @Override
    public OverlayViewParams getOverlayParams(Integer overlayId, Bundle loadingArgs) {
        OverlayViewParams params = new OverlayViewParams();
        // Errors from these calls are flagged to show in a dialog tied to this fragment.
        params.setErrorInDialog(true, this);

        int actionId = overlayId;
        // The ids match the getOverlayWithId calls: 1 for deleteRequest, 2 for createRequest and 3
        // for updateRequest. For example, id 2 shows the sending message with the create-error
        // title. Any other id falls back to the superclass parameters.
        switch (actionId) {
            case 1:
                params.setMessage(R.string.requests_canceling);
                params.setTitle(R.string.requests_errorOnRemove);
                break;
            case 2:
                params.setMessage(R.string.requests_sending);
                params.setTitle(R.string.requests_errorOnCreate);
                break;
            case 3:
                params.setMessage(R.string.requests_updating);
                params.setTitle(R.string.requests_errorOnUpdate);
                break;
            default:
                return super.getOverlayParams(overlayId, loadingArgs);
        }

        return params;
    }

    private void deleteRequest() {
        // The audit entry travels with the delete call and carries the request id as its mnemonic.
        AuditEntry entry = new AuditEntry(AuditTypeEnum.DeletePatientRequest);
        entry.Mnemonics = new BasicNameValuePair[]{
                new BasicNameValuePair(AuditEntry.MNEMONIC_REQ_ID, getViewModel().RequestId)};

        //set overlay message
        HttpRequestTask task = new HttpRequestTask(null, new DeleteRequestWebServiceListener(this), this.getOverlayWithId(1));
        RequestUIModel requestUIModel = getViewModel();
        WebServiceParamsList params = new WebServiceParamsList(new JsonNameValuePair("patientRequest", requestUIModel));

        // The model is sent as the JSON value named patientRequest with a Boolean result expected;
        // DeleteRequestWebServiceListener finishes on any result without inspecting the value.
        AsyncTaskUtils.executeInBackground(task, new AuthenticatedWebRequest(UriTemplateEnum.Requests_DeletePatientRequest, params, Boolean.class, entry));
    }

    private void setupButtons(boolean requestPending) {
        //configure buttons - depends if this is an edit or create
        PopupUtils.ButtonDescriptorSet set = new PopupUtils.ButtonDescriptorSet();
        // A pending request offers only the cancel-request ACTION button; a new one offers create
        // and cancel.
        if (requestPending) {
            set.addButton(PopupUtils.ButtonTypeEnum.ACTION, R.string.button_cancelRequest, 0);
        } else {
            set.addButton(PopupUtils.ButtonTypeEnum.AFFIRMATIVE, R.string.button_createRequest, 0);
            set.addButton(PopupUtils.ButtonTypeEnum.NEGATIVE, R.string.button_cancel, 0);
        }

        setButtonDescriptors(set);
    }

    private void createRequest(RequestUIModel requestUIModel) {
        // The text, timestamp and pending flag are copied into the model before it is serialized,
        // so the server receives the edited comment.
        fillRequestFromView(requestUIModel);

        HttpRequestTask task = new HttpRequestTask(null, new CreateRequestWebServiceListener(this), this.getOverlayWithId(2));
        WebServiceParamsList params = new WebServiceParamsList(new JsonNameValuePair("patientRequest", requestUIModel));

        // Unlike update and delete, no audit entry is passed here. The save is audited in
        // saveCreatedRequest only once the server returns an id.
        AsyncTaskUtils.executeInBackground(task, new AuthenticatedWebRequest(UriTemplateEnum.Requests_SavePatientRequest, params, String.class, true));
    }

    private void saveCreatedRequest(String requestId) {
        //now that request id is known, call it a real request
        RequestUIModel requestUIModel = getOriginalViewModel();
        // The view contents are applied again, this time to the model from getOriginalViewModel,
        // which is the one handed to the listener.
        fillRequestFromView(requestUIModel);

        //set the request id to indicate a save has gone through
        requestUIModel.RequestId = requestId;

        //audit the successful creation
        AuditEntry entry = new AuditEntry(AuditTypeEnum.SavePatientRequest);
        entry.Mnemonics = new BasicNameValuePair[]{
                new BasicNameValuePair(AuditEntry.MNEMONIC_REQ_ID, requestUIModel.RequestId)};
        AuditManager.logEntry(entry);

        //notify the listener of the successful save
        this.actionListener.onRequestPopupAction(this, requestUIModel);
    }

    private void showDeleteConfirmation() {
        // The overlay stays on while the confirmation is open. onPrimary turns it back off, while
        // onSecondary leaves it on for the delete call's listener to clear or for completeDeletion
        // to hide with the popup.
        this.setOverlayEnabled(true);

        final ModalContentFragment<SimplePopupUIModel> fragment = new ConfirmPopupFragment(R.string.requests_confirmDeletionTitle, R.string.requests_confirmDeletionText, new DualActionListener() {
            @Override
            public void onPrimary() {
                RequestPopupFragment.this.setOverlayEnabled(false);
            }

            @Override
            public void onSecondary() {
                deleteRequest();
            }
        });

        fragment.setKeepFocus(false);
        fragment.setAnimated(true);
        fragment.show(this.requireActivity());
    }

    private void completeDeletion() {
        RequestUIModel requestUIModel = getOriginalViewModel();
        requestUIModel.resetRequest();

        this.actionListener.onRequestAccepted(requestUIModel);
        // The fade-out must be set before hide so that the close uses it.
        setCustomCloseAnimation(AnimationUtils.createFadeAnimation(false));

        //then hide
        this.hide();
    }

    private void updateRequest(RequestUIModel requestUIModel) {
        // This is the same view-to-model copy as in createRequest, so WhenRequested is restamped
        // with the update time.
        fillRequestFromView(requestUIModel);

        AuditEntry entry = new AuditEntry(AuditTypeEnum.UpdatePatientRequest);
        entry.Mnemonics = new BasicNameValuePair[]{
                new BasicNameValuePair(AuditEntry.MNEMONIC_REQ_ID, requestUIModel.RequestId)};

        HttpRequestTask task = new HttpRequestTask(null, new UpdateRequestWebServiceListener(this), this.getOverlayWithId(3));
        WebServiceParamsList params = new WebServiceParamsList(new JsonNameValuePair("patientRequest", requestUIModel));

        AsyncTaskUtils.executeInBackground(task, new AuthenticatedWebRequest(UriTemplateEnum.Requests_UpdatePatientRequest, params, String.class, entry));
    }

    private void completeUpdate() {
        RequestUIModel requestUIModel = getOriginalViewModel();
        fillRequestFromView(requestUIModel);
        // Reported through onRequestDeclined once the server answers the update, and then the
        // popup closes.
        this.actionListener.onRequestDeclined(requestUIModel);
        this.hide();
    }

    private void fillRequestFromView(RequestUIModel requestUIModel) {
        VoiceEditTextView editText = getContentView().findViewById(R.id.editText);
        requestUIModel.PatientComment = editText.getText();
        // WhenRequested takes the device's current time on every create, update and completion.
        // RequestPending is forced true, so the model reads as an existing request afterwards.
        requestUIModel.WhenRequested = new Date();
        requestUIModel.RequestPending = true;
    }

    @Override
    public void onPopupClosing() {

    }

    private class DeleteRequestWebServiceListener extends ShieldedWebServiceListener {
        public DeleteRequestWebServiceListener(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onResult(Object result, Object tag) {
            // Completion does not inspect the result value.
            RequestPopupFragment.this.completeDeletion();
        }

        @Override
        public void onRequestStarting(Object tag) {
        }

        @Override
        public void onProgress(long progress, long total, Object tag) {
        }

        @Override
        public void onResultWithoutView(Object result, Object tag) {
            // Touches no view and only notifies the popup's dismiss listener.
            RequestPopupFragment.this.notifyDismissListener();
        }


        @Override
        public void onMessage(String message, Object tag) {
            // Any message ends the wait by disabling the overlay, and the popup stays open.
            RequestPopupFragment.this.setOverlayEnabled(false);
        }
    }

    private class CreateRequestWebServiceListener extends ShieldedWebServiceListener {
        public CreateRequestWebServiceListener(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onResult(Object result, Object tag) {
            String requestId = (String) result;

            // A blank id is routed through onMessage, so the overlay is cleared and nothing is
            // saved, audited or reported to the listener.
            if (StringUtils.isBlank(requestId)) {
                onMessage("Request ID was null or empty.", tag);
                return;
            }

            RequestPopupFragment.this.saveCreatedRequest(requestId);
        }

        @Override
        public void onRequestStarting(Object tag) {
        }

        @Override
        public void onProgress(long progress, long total, Object tag) {
        }

        @Override
        public void onResultWithoutView(Object result, Object tag) {
            RequestPopupFragment.this.notifyDismissListener();
        }

        @Override
        public void onMessage(String message, Object tag) {
            RequestPopupFragment.this.setOverlayEnabled(false);
        }
    }

    private class UpdateRequestWebServiceListener extends ShieldedWebServiceListener {
        public UpdateRequestWebServiceListener(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onResult(Object result, Object tag) {
            // As with the delete listener, the update result value is not inspected.
            RequestPopupFragment.this.completeUpdate();
        }

        @Override
        public void onRequestStarting(Object tag) {
        }

        @Override
        public void onProgress(long progress, long total, Object tag) {
        }

        @Override
        public void onResultWithoutView(Object result, Object tag) {
            RequestPopupFragment.this.notifyDismissListener();
        }

        @Override
        public void onMessage(String message, Object tag) {
            RequestPopupFragment.this.setOverlayEnabled(false);
        }
    }
}

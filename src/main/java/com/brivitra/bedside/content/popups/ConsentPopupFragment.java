/*
 * Shows a consent document in a WebViewer inside a popup and drives its lock check, signing and
 * saving together with the page's own scripts. onReady asks the service for the lock state when
 * the document is incomplete, and onLockChecked then fetches the HTML, which loadDocument renders
 * and marks as locked if needed. The page reports back through the BedsideAndroid bridge to reveal
 * or toggle the submit controls and to set the saving mode. A submit repeats the lock check, asks
 * the page to validate its signatures, receives them in validateResult, pulls the document HTML
 * through saveDiv and posts both to the service, closing with a result on success.
 */
package com.brivitra.bedside.content.popups;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.views.BindableImageView;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.FormSavingStatusTypeEnum;
import com.brivitra.bedside.enums.LoadingStateEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.interfaces.listeners.FormSavingListener;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.SimplePopupUIModel;
import com.brivitra.bedside.uimodels.consents.ConsentUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.OverlayView;
import com.brivitra.bedside.widgets.WebViewer;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ConsentPopupFragment extends PopupFragment<ConsentUIModel>
{
    /**
     * HTML of the page's consent element, stored by saveDiv just before saveConsentContent sends
     * it as newContent.
     */
    private String savedContent;
    private WebViewer webViewer;
    /**
     * Set false each time a document is loaded and true when the page reports signatures or edits;
     * confirmClose asks for confirmation only while it is true.
     */
    private boolean hasChanges;
    /**
     * Signature data parsed by validateResult from the page's JSON and sent as webSigParams; stays
     * null until a validation passes.
     */
    private ArrayList<Object> signatures;
    /**
     * True when the view model is not complete at onReady; only then is the lock checked before
     * loading and the lock indicator shown.
     */
    private boolean documentIncomplete;
    /**
     * Negation of the boolean returned by the lock-check service, refreshed on every non-null
     * lock-check result.
     */
    private boolean isLocked;
    /**
     * False until the first lock-check result reaches onLockChecked. While false, a lock-check
     * result loads the document; once true, a result is taken as a submit attempt, and onReady no
     * longer starts a load.
     */
    private boolean submitRequested;
    private Button submitButton;
    private TextView clearButton;
    private BindableImageView lockIcon;
    private LinearLayout footerLayout;
    private RelativeLayout documentContainer;
    private Snackbar lockSnackbar;
    private boolean readOnlyFeatureEnabled;
    private final FormSavingListener resultListener;
    /**
     * Reported to resultListener on a successful save. Starts as SUBMITTING_ONLY_SUPPORTED and
     * becomes SAVING or SUBMITTING only if the page calls changeAcceptButtonTitle.
     */
    private FormSavingStatusTypeEnum savingStatus;

    /**
     * Simple constructor
     *
     * @param uiModel                ConsentUIModel
     * @param resultListener         Listener notified of the saving status when the consent form is closed after saving
     * @param readOnlyFeatureEnabled Whether the read-only feature is enabled
     */
    public ConsentPopupFragment(ConsentUIModel uiModel, FormSavingListener resultListener, boolean readOnlyFeatureEnabled)
    {
        super(uiModel, true);
        this.resultListener = resultListener;
        this.readOnlyFeatureEnabled = readOnlyFeatureEnabled;
        savingStatus = FormSavingStatusTypeEnum.SUBMITTING_ONLY_SUPPORTED;
    }

    private void validateDevices()
    {
        // The page validates and transforms its signature devices, then hands the JSON-encoded
        // result to WebAppInterface.validateResult through the bridge registered as
        // BedsideAndroid.
        String jsCommand = "javascript: BedsideAndroid.validateResult(JSON.stringify(deviceManager.validateAndTransformDevices(true)));";
        webViewer.loadUrl(jsCommand);
    }

    /**
     * Collects the localized placeholder and alt texts the page needs into a JSON object string
     * keyed by the page's own identifiers; fetchConsentContent sends it as documentStrings.
     */
    private String buildDocumentStrings()
    {
        HashMap<String, String> documentStringMap = new HashMap<>();

        documentStringMap.put("SoSInactiveGhost", StringUtils.getResourceWithPlaceholders(R.string.consents_intl_default_sig_ghost_text));
        documentStringMap.put("SoSInactiveDateGhost", StringUtils.getResourceWithPlaceholders(R.string.consents_intl_default_date_ghost_text));
        documentStringMap.put("CtSInactiveGhostTch", StringUtils.getResourceWithPlaceholders(R.string.consents_intl_tap_to_sign_default_ghost_text));
        documentStringMap.put("SoSSignedTSAlt", StringUtils.getResourceWithPlaceholders(R.string.consents_intl_canvas_timestamp_message));
        documentStringMap.put("CtSSignedTSAlt", StringUtils.getResourceWithPlaceholders(R.string.consents_intl_tap_to_sign_timestamp_message));
        documentStringMap.put("SoSSignedAlt", StringUtils.getResourceWithPlaceholders(R.string.consents_intl_canvas_message));
        documentStringMap.put("SoSUnsignedAlt", StringUtils.getResourceWithPlaceholders(R.string.consents_intl_unsigned_alt));
        // The touch variants reuse the same resources as their non-touch keys, so both keys carry
        // identical text.
        documentStringMap.put("SoSUnsignedTchAlt", StringUtils.getResourceWithPlaceholders(R.string.consents_intl_unsigned_alt));
        documentStringMap.put("SoSUnsignedReqAlt", StringUtils.getResourceWithPlaceholders(R.string.consents_intl_unsigned_required_alt));
        documentStringMap.put("SoSUnsignedReqTchAlt", StringUtils.getResourceWithPlaceholders(R.string.consents_intl_unsigned_required_alt));

        return new JSONObject(documentStringMap).toString();
    }

    /**
     * Renders fetched HTML. Null content, or a webViewer already nulled by clearContent, leaves
     * the popup untouched, including the loading overlay.
     */
    private void loadDocument(String content)
    {
        if (content == null)
            return;

        if (webViewer != null)
        {
            // A freshly loaded document counts as unchanged until the page reports signatures or
            // edits.
            hasChanges = false;
            webViewer.loadHtml(content);

            // The lock is only surfaced for incomplete documents; a complete document is fetched
            // without any lock check, so isLocked keeps its default false there.
            if (documentIncomplete && isLocked)
            {
                lockIcon.setVisibility(View.VISIBLE);
                // Indefinite snackbar with a dismiss action; clearContent dismisses it if the
                // popup is cleared while it is still showing.
                lockSnackbar = ViewUtils.makeSnackbar(getContentView(), StringUtils.formatResourceForUser(R.string.consents_isLocked), Snackbar.LENGTH_INDEFINITE, StringUtils.formatResourceForUser(R.string.consents_snackbar_dismiss));
                lockSnackbar.show();
            }

            if (overlayView != null)
                overlayView.setState(LoadingStateEnum.DONE);
        }
    }

    private void destroyDeviceManager()
    {
        // Asks the page to tear down its device manager; called after a successful save, just
        // before the popup closes.
        webViewer.loadUrl("javascript:deviceManager.destroy();");
    }

    /**
     * Runs after every non-null lock-check result. The first result only loads the document,
     * read-only when locked, and sets submitRequested; later results come from submitDocument.
     * Example: an incomplete, unlocked document loads from the first check; pressing submit starts
     * a second check, which with isLocked false goes on to validateDevices.
     */
    private void onLockChecked()
    {
        if (submitRequested)
        {
            if (isLocked)
            {
                // A locked document is not submitted: the overlay is cleared and a popup with the
                // lock icon explains why.
                if (overlayView != null)
                    overlayView.setState(LoadingStateEnum.DONE);
                String title = StringUtils.formatResourceForUser(R.string.consents_submit_lockedTitle);
                String message = StringUtils.formatResourceForUser(R.string.consents_submit_lockedMessage);
                new SimplePopupFragment(title, message, R.drawable.icon_lock).show(getActivity());
            } else
            {
                validateDevices();
            }
        } else
        {
            submitRequested = true;
            // Passes isLocked as readOnly, so a locked document is fetched read-only.
            fetchConsentContent(isLocked);
        }
    }

    /**
     * Reached from the bridge once the page reports signatures; onReady hid the footer until then.
     */
    public void showSubmitControls()
    {
        submitButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the normal close: with unsaved changes a confirmation popup is shown, otherwise the
     * popup closes at once through super.hide, which avoids re-entering the overridden hide.
     */
    public void confirmClose()
    {
        if (hasChanges)
        {
            ModalContentFragment<SimplePopupUIModel> contentFragment = new ConfirmPopupFragment
                    (
                            R.string.consent_close_title,
                            R.string.consent_close_message,
                            R.string.consent_close_return_option,
                            R.string.consent_close_continue_option,
                            new DualActionListener()
                            {
                                private boolean cancelRequested = false;

                                @Override
                                public void onPrimary()
                                {
                                    // onPrimary closes without a result only after onSecondary has
                                    // been called; otherwise it just switches the overlay off and
                                    // the popup stays open.
                                    if (cancelRequested)
                                        closeWithResult(false);
                                    else
                                        setOverlayEnabled(false);
                                }

                                @Override
                                public void onSecondary()
                                {
                                    cancelRequested = true;
                                }
                            }
                    );

            contentFragment.setKeepFocus(false);
            contentFragment.show(getActivity());
        } else
        {
            super.hide();
        }
    }

    /**
     * Notifies resultListener with the current savingStatus only when result is true and both the
     * listener and the view model exist, then closes through super.hide so no close confirmation
     * appears after a save.
     */
    public void closeWithResult(boolean result)
    {
        if (result)
        {
            if (resultListener != null && getViewModel() != null)
                resultListener.onFormSavingStatusChanged(savingStatus);
        }
        super.hide();
    }

    public void disableSubmitButton()
    {
        submitButton.setEnabled(false);
    }

    /**
     * Enables submit, with a null check for calls arriving after clearContent, and marks the
     * document changed so that closing asks for confirmation.
     */
    public void onEditsReported()
    {
        if (submitButton != null)
        {
            submitButton.setEnabled(true);
        }
        hasChanges = true;
    }

    public void hideFooter()
    {
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * Object exposed to the page's JavaScript as BedsideAndroid. Android calls JavascriptInterface
     * methods on a background thread, so each method posts its view and field work to the UI
     * thread.
     */
    private class WebAppInterface
    {
        ConsentPopupFragment consentFragment;

        WebAppInterface(ConsentPopupFragment consentFragment)
        {
            this.consentFragment = consentFragment;
        }

        @JavascriptInterface
        @KeepForBindingOrReflection
        public void hasSigs()
        {
            consentFragment.getBedsideActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Signatures on the page count as changes, so closing asks for confirmation,
                    // and the submit controls appear.
                    hasChanges = true;
                    showSubmitControls();
                }
            });
        }

        /**
         * The page reports whether submitting saves or submits; the flag sets both the button
         * label and the savingStatus later passed to resultListener.
         */
        @JavascriptInterface
        @KeepForBindingOrReflection
        public void changeAcceptButtonTitle(final boolean isSaving)
        {
            consentFragment.getBedsideActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (isSaving)
                    {
                        savingStatus = FormSavingStatusTypeEnum.SAVING;
                        setSubmitButtonText(getString(R.string.consent_save_button));
                    } else
                    {
                        savingStatus = FormSavingStatusTypeEnum.SUBMITTING;
                        setSubmitButtonText(getString(R.string.consent_submit_button));
                    }
                }
            });
        }

        @JavascriptInterface
        @KeepForBindingOrReflection
        public void enableButtons()
        {
            consentFragment.getBedsideActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    consentFragment.onEditsReported();
                }
            });
        }

        @JavascriptInterface
        @KeepForBindingOrReflection
        public void disableButtons()
        {
            consentFragment.getBedsideActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    consentFragment.disableSubmitButton();
                }
            });
        }

        @JavascriptInterface
        @KeepForBindingOrReflection
        public void validateResult(final String result)
        {
            // The page sends the literal string false when validation fails; any other value is
            // treated as the signature JSON.
            if (!result.equals("false"))
            {
                consentFragment.getBedsideActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // We passed validation, so grab the result
                        // and then save the signatures to the service
                        consentFragment.signatures = new ArrayList<>();
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                        // an ArrayList whose items are its default maps, lists, strings, numbers
                        // and booleans.
                        Type collectionType = new TypeToken<ArrayList<Object>>()
                        {
                        }.getType();
                        consentFragment.signatures = gson.fromJson(result, collectionType);
                        // Asks the page for the current HTML of its consent element, which comes
                        // back through saveDiv and starts the save.
                        consentFragment.webViewer.loadUrl("javascript: BedsideAndroid.saveDiv(document.getElementById('consent').innerHTML);");
                    }
                });
            } else
            {
                consentFragment.getBedsideActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // On a failed validation the page is reloaded, the overlay shows the
                        // failure and submit stays disabled until the page reports edits again.
                        consentFragment.webViewer.reload();
                        if (consentFragment.overlayView != null)
                            consentFragment.overlayView.setState(LoadingStateEnum.FAILED);
                        consentFragment.disableSubmitButton();
                    }
                });
            }
        }

        @JavascriptInterface
        @KeepForBindingOrReflection
        public void saveDiv(final String content)
        {
            // The save runs on the UI thread with the captured HTML; signatures from
            // validateResult are already set, so both go out in one request.
            consentFragment.getBedsideActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Save document to service
                    consentFragment.savedContent = content;
                    saveConsentContent();
                }
            });
        }
    }

    /**
     * Disables submit first, then asks the page's device manager to clear all its inputs; the page
     * can re-enable submit through enableButtons.
     */
    @KeepForBindingOrReflection
    public void clearSignatures(View view, ConsentUIModel consent)
    {
        disableSubmitButton();
        String jsCommand = "javascript:deviceManager.clearAll();";
        webViewer.loadUrl(jsCommand);
    }

    /**
     * Starts a submit: shows overlay 2 and repeats the lock check, whose result continues in
     * onLockChecked. The second callback slot is null, so the listeners set the overlay states
     * themselves.
     */
    @KeepForBindingOrReflection
    public void submitDocument(View view, ConsentUIModel consent)
    {
        OverlayView savingOverlay = getOverlayWithId(2);
        if (savingOverlay != null)
            savingOverlay.setState(LoadingStateEnum.LOADING);

        UriTemplateEnum methodTemplate = UriTemplateEnum.Consents_CheckDocumentsLock;

        AuthenticatedWebRequest request = new AuthenticatedWebRequest
                (
                        methodTemplate,
                        null,
                        Boolean.class,
                        null
                );

        DataCallback[] callbacks = {
                new CheckDocumentsLockWebServiceListener(this),
                null
        };
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, callbacks), new BaseWebRequest[]{request});
    }

    @Override
    protected void initializeContent()
    {
        documentContainer = getContentView().findViewById(R.id.consents_document);
        // Creates the WebViewer inside the document container and registers the bridge under
        // BedsideAndroid, the name the injected scripts call; it must be registered before any
        // document is loaded.
        webViewer = new WebViewer(getContentView().getContext(), documentContainer, true);
        WebAppInterface appInterface = new WebAppInterface(this);
        webViewer.addJavascriptInterface(appInterface, "BedsideAndroid");
        submitButton = getContentView().findViewById(R.id.submit_button);
        clearButton = getContentView().findViewById(R.id.clear_button);
        lockIcon = getContentView().findViewById(R.id.lockIcon);
        footerLayout = getContentView().findViewById(R.id.consents_footer);
        // Reset so that the next onReady starts the load sequence.
        submitRequested = false;
    }

    @Override
    protected void bindViewModel(ConsentUIModel model)
    {
        ViewBinder.bindView(getContentView(), model, this, getBedsideActivity());
    }

    @Override
    public int getContentId()
    {
        return R.layout.consent_popup;
    }

    @Override
    public void onReady()
    {
        // Only runs while no lock-check result has been handled; after that, onReady does nothing.
        if (!submitRequested)
        {
            documentIncomplete = !getViewModel().isComplete();
            // The footer stays hidden until the page reports signatures through hasSigs.
            hideFooter();

            OverlayView loadingOverlay = getOverlayWithId(1);
            if (loadingOverlay != null)
                loadingOverlay.setState(LoadingStateEnum.LOADING);

            // Only incomplete documents are lock-checked; complete ones load at once, not
            // read-only, and submitRequested stays false.
            if (documentIncomplete)
            {
                UriTemplateEnum methodTemplate = UriTemplateEnum.Consents_CheckDocumentsLock;

                AuthenticatedWebRequest request = new AuthenticatedWebRequest
                        (
                                methodTemplate,
                                null,
                                Boolean.class,
                                null
                        );

                DataCallback[] callbacks = {
                        new CheckDocumentsLockWebServiceListener(this),
                        null
                };
                AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, callbacks), new BaseWebRequest[]{request});

            } else
            {
                fetchConsentContent(false);
            }
        }
    }

    /**
     * Posts the stored HTML and signatures under the document ID, audited with the same ID; the
     * reply arrives in SaveConsentContentWebServiceListener.
     */
    public void saveConsentContent()
    {
        WebServiceParamsList params = new WebServiceParamsList();
        params.add(new JsonNameValuePair("dcsID", getViewModel().getID()));
        params.add(new JsonNameValuePair("newContent", savedContent));
        params.add(new JsonNameValuePair("webSigParams", signatures));

        AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.SaveConsentContent);
        auditEntry.Mnemonics = new BasicNameValuePair[] {
                new BasicNameValuePair(AuditEntry.MNEMONIC_DCS_ID, getViewModel().getID())
        };

        UriTemplateEnum methodTemplate = UriTemplateEnum.Consents_SaveConsentContent;

        AuthenticatedWebRequest request = new AuthenticatedWebRequest
                (
                        methodTemplate,
                        params,
                        Boolean.class,
                        auditEntry
                );

        DataCallback[] callbacks = {
                new SaveConsentContentWebServiceListener(this),
                null
        };
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, callbacks), new BaseWebRequest[]{request});
    }

    /**
     * readOnly is true only when called from onLockChecked after the lock check reported a lock.
     */
    public void fetchConsentContent(boolean readOnly)
    {
        // The page texts, the readOnly flag and the feature flag go with the document ID; the
        // reply is rendered by LoadConsentContentWebServiceListener.
        String documentStrings = buildDocumentStrings();

        WebServiceParamsList params = new WebServiceParamsList();
        params.add(new JsonNameValuePair("dcsID", getViewModel().getID()));
        params.add(new JsonNameValuePair("readOnly", readOnly));
        params.add(new JsonNameValuePair("isReadOnlyFeatureEnabled", readOnlyFeatureEnabled));
        params.add(new JsonNameValuePair("documentStrings", documentStrings));
        params.add(new JsonNameValuePair("supportsRequiredFieldsAndGroupDataFields", true));
        params.add(new JsonNameValuePair("maxSupportedICVersionNumber", 91));

        AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.LoadConsentContent);
        auditEntry.Mnemonics = new BasicNameValuePair[] {
                new BasicNameValuePair(AuditEntry.MNEMONIC_DCS_ID, getViewModel().getID())
        };

        UriTemplateEnum methodTemplate = UriTemplateEnum.Consents_LoadConsentContent;

        AuthenticatedWebRequest request = new AuthenticatedWebRequest
                (
                        methodTemplate,
                        params,
                        String.class,
                        auditEntry
                );

        DataCallback[] callbacks = {
                new LoadConsentContentWebServiceListener(this),
                null
        };
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, callbacks), new BaseWebRequest[]{request});
    }

    public void setSubmitButtonText(String text)
    {
        submitButton.setText(text);
    }

    /**
     * Overlay 1 covers the document load and overlay 2 the save; null or any other number falls
     * back to the parent's parameters, which discards the params built first.
     */
    @Override
    public OverlayViewParams getOverlayParams(Integer overlayNumber, Bundle overlayArgs)
    {
        OverlayViewParams params = new OverlayViewParams();
        params.setErrorInDialog(true, this);

        if (overlayNumber == null)
            return super.getOverlayParams(overlayNumber, overlayArgs);

        switch ((int) overlayNumber)
        {
            case 1:
                params.setMessage(R.string.consent_overlay_loadconsent_message);
                params.setTitle(R.string.consent_overlay_loadconsent_error);
                break;
            case 2:
                params.setMessage(R.string.consent_overlay_saveconsent_message);
                params.setTitle(R.string.consent_overlay_saveconsent_error);
                break;
            default:
                return super.getOverlayParams(overlayNumber, overlayArgs);
        }

        return params;
    }

    @Override
    public void hide()
    {
        // Every outside close request goes through the change check; closes from inside this class
        // call super.hide to skip it.
        confirmClose();
    }

    @Override
    protected void clearContent()
    {
        // Drops view references so later bridge or listener calls find null fields; loadDocument
        // and onEditsReported check for this.
        documentContainer = null;
        webViewer = null;
        submitButton = null;
        clearButton = null;

        if (lockSnackbar != null)
            lockSnackbar.dismiss();
    }

    @Override
    public int getTutorialId()
    {
        ConsentUIModel model = getViewModel();
        // A tutorial layout is offered only for incomplete documents; a missing or complete model
        // yields 0.
        return (model != null && !model.isComplete()) ? getContentId() : 0;
    }

    @Override
    public void onPopupClosing()
    {
    }

    private class LoadConsentContentWebServiceListener extends ShieldedWebServiceListener
    {
        /**
         * Constructor
         *
         * @param caller Caller fragment
         */
        public LoadConsentContentWebServiceListener(Fragment caller)
        {
            super(caller);
        }

        @Override
        public void onProgress(long progress, long max, Object state)
        {

        }

        @Override
        public void onResultWithoutView(Object data, Object state)
        {
        }

        @Override
        public void onResult(Object data, Object state)
        {
            // A null reply leaves the loading overlay in its current state.
            if (data != null)
            {
                String consentContent = (String) data;
                loadDocument(consentContent);
            }
        }

        @Override
        public void onMessage(String errorReason, Object state)
        {
            // Load errors mark the current overlay as failed.
            if (overlayView != null)
                overlayView.setState(LoadingStateEnum.FAILED);
        }

        @Override
        public void onRequestStarting(Object state)
        {
        }
    }

    private class CheckDocumentsLockWebServiceListener extends ShieldedWebServiceListener
    {
        /**
         * Constructor
         *
         * @param caller Caller fragment
         */
        public CheckDocumentsLockWebServiceListener(Fragment caller)
        {
            super(caller);
        }

        @Override
        public void onProgress(long progress, long max, Object state)
        {

        }

        @Override
        public void onResultWithoutView(Object data, Object state)
        {
        }

        @Override
        public void onResult(Object data, Object state)
        {
            // True from the service means not locked. Every non-null result continues in
            // onLockChecked; null data stops both loading and submitting.
            if (data != null)
            {
                isLocked = !((boolean) data);
                onLockChecked();
            }
        }

        @Override
        public void onMessage(String errorReason, Object state)
        {
            // Handle error
            if (overlayView != null)
                overlayView.setState(LoadingStateEnum.FAILED);
        }

        @Override
        public void onRequestStarting(Object state)
        {
        }
    }

    private class SaveConsentContentWebServiceListener extends ShieldedWebServiceListener
    {
        /**
         * Constructor
         *
         * @param caller Caller fragment
         */
        public SaveConsentContentWebServiceListener(Fragment caller)
        {
            super(caller);
        }

        @Override
        public void onProgress(long progress, long max, Object state)
        {

        }

        @Override
        public void onResultWithoutView(Object data, Object state)
        {

        }

        @Override
        public void onResult(Object data, Object state)
        {
            // Unboxes the service's boolean; false leaves the overlay unchanged and the popup
            // open.
            if ((boolean) data)
            {
                // Success!  Clean up, and close
                destroyDeviceManager();
                closeWithResult(true);

                if (overlayView != null)
                    overlayView.setState(LoadingStateEnum.DONE);
            }
        }

        @Override
        public void onMessage(String errorReason, Object state)
        {
            // Save errors mark the overlay as failed and leave the popup open.
            if (overlayView != null)
                overlayView.setState(LoadingStateEnum.FAILED);
        }

        @Override
        public void onRequestStarting(Object state)
        {
        }
    }
}

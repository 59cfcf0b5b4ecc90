/*
 * Shows a linked user's terms and conditions in a web viewer and records whether the user accepts
 * them. onStart requests the terms text, and the load listener either puts it in the viewer and
 * enables the accept button, or shows an error page. For a deactivated-link error inside
 * InitialActivity, it clears all bedside data instead. Accepting sends an authenticated request
 * whose Boolean result goes to onAgreeResult. That method either clears the user's sign
 * requirements and reports the user as chosen, or reports the user cleared to the hosting
 * activity. setUser has to be called before the fragment starts, since onStart and onAcceptClick
 * read the user without a null check.
 */
package com.brivitra.bedside.content.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.InitialActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.views.BindableButtonView;
import com.brivitra.bedside.content.ScreenFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.LinkedUserActionListener;
import com.brivitra.bedside.interfaces.types.EmptyMarker;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.WebViewer;

public class TnCScreenFragment extends ScreenFragment<EmptyMarker>
{
    /**
     * Created in loadScreenContent and dropped in releaseViews; showTermsContent and
     * focusWebViewer skip their work while it is null.
     */
    private WebViewer webViewer;

    private LinkedUser user;

    /**
     * The hosting activity, kept only if it implements LinkedUserActionListener; set in onAttach
     * and onCreateView, cleared in onDetach and releaseViews.
     */
    private LinkedUserActionListener hostListener;

    @Override
    public int getContentId()
    {
        return R.layout.linking_eula_screen;
    }

    @Override
    public void releaseViews()
    {
        webViewer = null;
        // Until the views are created again, decline and acceptance results no longer reach the host.
        hostListener = null;
    }

    @Override
    protected void loadScreenContent()
    {
        RelativeLayout webViewerHolder;

        // With no content view there is no holder to put the viewer into, and webViewer stays
        // null.
        if (getContentView() == null) return;

        webViewerHolder = getContentView().findViewById(R.id.webViewerHolder);

        // The viewer draws on a software layer, with an opaque white ARGB background and no
        // horizontal scrollbar.
        webViewer = new WebViewer(getContentView().getContext(), webViewerHolder);
        webViewer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webViewer.setBackgroundColor(0xFFFFFFFF);
        webViewer.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Overlay 2 is registered with the request so it shows the accepting message and any error
     * dialog, while the listener handles the Boolean result.
     */
    public void onAcceptClick(View view)
    {
        AuthenticatedWebRequest webRequest;
        WebServiceParamsList params = new WebServiceParamsList();

        params.add(new BasicNameValuePair("userId", user.getId()));
        params.add(new BasicNameValuePair("userCId", user.getCommunityIdentifier()));
        // Each signed flag repeats the user's current needs-to-sign value, the same values onStart
        // used to choose which terms to load. Example: a user who needs only the proxy terms sends
        // signedTnC=false and signedProxyTnC=true.
        params.add(new BasicNameValuePair("signedTnC", String.valueOf(user.needsToSignTerms())));
        params.add(new BasicNameValuePair("signedProxyTnC", String.valueOf(user.needsToSignProxyTerms())));

        webRequest = new AuthenticatedWebRequest(
                UriTemplateEnum.User_AcceptTermsAndConditions,
                params, Boolean.class,
                new AuditEntry(user, UriTemplateEnum.User_AcceptTermsAndConditions.getAuditType()));

        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, new DataCallback[]{getOverlayWithId(2), new AgreeToTermsAndConditionsWebServiceListener(this)}), new BaseWebRequest[]{webRequest});
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Also picked up in onCreateView, since releaseViews clears it while the fragment stays
        // attached.
        if (activity instanceof LinkedUserActionListener)
        {
            hostListener = (LinkedUserActionListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (getActivity() instanceof LinkedUserActionListener)
        {
            hostListener = (LinkedUserActionListener) getActivity();
        }

        setTitle(R.string.termAndConditionsScreenTitle);

        return v;
    }

    /**
     * Declining sends no request; it only tells the host to clear the linked user, and does
     * nothing without a host listener.
     */
    public void onDeclineClick(View view)
    {
        if (hostListener != null)
        {
            hostListener.onLinkedUserCleared();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Cleared on detach so no callback reaches an activity the fragment has left.
        hostListener = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        ViewUtils.applyBackground(getView(), true);

        AuthenticatedWebRequest webRequest;
        WebServiceParamsList params;

        params = new WebServiceParamsList();
        // These two flags pick which terms come back, the user's own and the proxy terms; the
        // patient id comes from the application-wide settings.
        params.add(new BasicNameValuePair("loadTermsAndConditions", String.valueOf(user.needsToSignTerms())));
        params.add(new BasicNameValuePair("loadProxyTermsAndConditions", String.valueOf(user.needsToSignProxyTerms())));
        params.add(new BasicNameValuePair("patientId", ApplicationSettings.getInstance().getPatient().getId()));
        params.add(new BasicNameValuePair("webUserId", user.getId()));
        params.add(new BasicNameValuePair("webUserCId", user.getCommunityIdentifier()));

        webRequest = new AuthenticatedWebRequest(
                UriTemplateEnum.Organization_LoadTermsAndConditions,
                params,
                String.class,
                new AuditEntry(user, UriTemplateEnum.Organization_LoadTermsAndConditions.getAuditType()));

        // Overlay 1 shows a loading message with errors turned off in getOverlayParams, because
        // load errors are shown inside the viewer instead.
        AsyncTaskUtils.executeInBackground(
                new HttpRequestTask(null, new DataCallback[]{new LoadTermsAndConditionsWebServiceListener(this), getOverlayWithId(1)}),
                new BaseWebRequest[]{webRequest});
    }

    public void setUser(LinkedUser user)
    {
        this.user = user;
    }

    @Override
    protected OverlayViewParams getOverlayParams(Integer id, Bundle parameter)
    {
        // A null id falls back to the base class; ids the switch does not list get empty params.
        if (id == null)
        {
            return super.getOverlayParams(id, parameter);
        }

        OverlayViewParams params = new OverlayViewParams();

        switch (id)
        {
            case 1:
                params.setMessage(R.string.tnc_loadingMessage);
                params.setShowError(false);
                break;
            case 2:
                params.setMessage(R.string.tnc_acceptingMessage);
                params.setTitle(R.string.tnc_errorOnAccept);
                params.setErrorInDialog(true, this);
                break;
            case 1000:
                params.setMessage(R.string.linking_authenticatingUser);
                params.setTitle(R.string.linking_genericAuthenticationError);
                params.setErrorInDialog(true, this);
                break;
        }

        return params;
    }

    /**
     * Moves accessibility focus onto the viewer, so accessibility services land on the terms text.
     */
    private void focusWebViewer()
    {
        // set focus to web viewer view
        if (webViewer != null)
        {
            webViewer.performAccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS.getId(), null);
        }
    }

    /**
     * A true result clears the requirements on the local user object before handing it over, so
     * the host receives a user that no longer needs to sign. With no host listener the result is
     * dropped and the user is left unchanged.
     */
    public void onAgreeResult(boolean isAllowed)
    {
        if (hostListener != null)
        {
            if (isAllowed)
            {
                user.clearTermsSignRequirements();
                hostListener.onLinkedUserChosen(user);
            }
            else
            {
                hostListener.onLinkedUserCleared();
            }
        }
    }

    /**
     * On failure, htmlText is replaced by the localized load-error message, so the caller's text
     * is never shown. Only a successful load enables the accept button, so terms that did not load
     * cannot be accepted here.
     */
    public void showTermsContent(String htmlText, boolean isSuccessful)
    {
        if (webViewer == null) return;

        if (!isSuccessful)
        {
            htmlText = StringUtils.formatResourceForUser(R.string.tnc_errorOnLoad);
            webViewer.loadHtml(htmlText);
        }
        else
        {
            webViewer.loadHtml(htmlText);
            ((BindableButtonView)getContentView().findViewById(R.id.EULA_Accept)).setEnabled(true);
        }

        // Focus moves 500 ms later rather than at once; focusWebViewer checks webViewer again
        // because releaseViews may have cleared it in between.
        webViewer.postDelayed(() -> TnCScreenFragment.this.focusWebViewer(), 500);
    }

    private class AgreeToTermsAndConditionsWebServiceListener extends ShieldedWebServiceListener
    {

        public AgreeToTermsAndConditionsWebServiceListener(Fragment parent)
        {
            super(parent);
        }

        @Override
        public void onResult(Object data, Object parameter)
        {
            // data is expected to be the non-null Boolean that the request asked for with
            // Boolean.class.
            boolean isAllowed = (Boolean) data;
            onAgreeResult(isAllowed);
        }

        /**
         * Results that arrive without a view are ignored, so acceptance is not reported in that
         * case.
         */
        @Override
        public void onResultWithoutView(Object data, Object parameter)
        {

        }

        /**
         * Errors are left to overlay 2, which is registered with the same request and set to show
         * them in a dialog.
         */
        @Override
        public void onMessage(String errorMessage, Object parameter)
        {

        }

        @Override
        public void onProgress(long current, long total, Object parameter)
        {

        }

        @Override
        public void onRequestStarting(Object parameter)
        {

        }
    }

    private class LoadTermsAndConditionsWebServiceListener extends ShieldedWebServiceListener
    {

        public LoadTermsAndConditionsWebServiceListener(Fragment parent)
        {
            super(parent);
        }

        @Override
        public void onResult(Object data, Object parameter)
        {
            // The load request asked for String.class, so data is the terms HTML.
            showTermsContent((String) data, true);
        }

        @Override
        public void onResultWithoutView(Object data, Object parameter)
        {

        }

        @Override
        public void onMessage(String errorMessage, Object parameter)
        {
            // The error text is compared, ignoring case, with the resource named
            // bedside_error_link_inactive. A match shows a toast, and InitialActivity clears all
            // bedside data.
            if (TnCScreenFragment.this.getContext() != null && errorMessage != null
                    && errorMessage.equalsIgnoreCase(StringUtils.getResourceOrDefault(TnCScreenFragment.this.getContext(), "bedside_error_link_inactive", "")))
            {
                // Outside InitialActivity a matching error does nothing at all, not even the error
                // page.
                if (TnCScreenFragment.this.getActivity() instanceof InitialActivity)
                {
                    InitialActivity activity = (InitialActivity) TnCScreenFragment.this.getActivity();
                    Toast.makeText(TnCScreenFragment.this.getContext(), R.string.bedside_error_tablet_deactivated_reset, Toast.LENGTH_LONG).show();
                    activity.clearAllBedsideData();
                }
            }
            else
            {
                // Any other error shows the generic load-error page, since showTermsContent
                // replaces errorMessage with its own text.
                showTermsContent(errorMessage, false);
            }

        }

        @Override
        public void onProgress(long current, long total, Object parameter)
        {

        }

        @Override
        public void onRequestStarting(Object parameter)
        {

        }
    }
}

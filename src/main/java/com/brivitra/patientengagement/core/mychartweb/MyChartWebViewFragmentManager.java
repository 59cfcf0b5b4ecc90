/*
 * Supplies the default behavior for a web view fragment through overridable hooks, most of which
 * do nothing or return a fixed flag. The real work is in the workflow step read from the
 * moworkflow query parameter, in deep link handling and in logout. handleDeepLink may end the
 * workflow with onWorkflowCompleteAndClose, then passes the link's URL through
 * WebUtil.removeQueryParameter, may log out, and finally opens the link. Several paths end with
 * the fragment's onLogout: complete-and-close, close, logout and showCommunityError. The extras
 * Bundle is the only mutable state.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentBaseAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkConfig;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.deeplink.DeepLinkHandler;
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.webview.WebViewCrasher;

import java.util.List;

/**
 * Base {@link MyChartWebViewFragmentManager}, extendable, implements the {@link DeepLinkHandler} interface
 */
public class MyChartWebViewFragmentManager implements DeepLinkHandler {

    /**
     * Stays null until setExtras is called or getExtras creates an empty Bundle.
     */
    private Bundle extras;

    /**
     * Default for COMPLETE_AND_CLOSE, reached from dispatchWorkflow and from handleDeepLink, ends
     * the fragment's session through onLogout.
     */
    protected void onWorkflowCompleteAndClose(MyChartWebViewFragment webViewFragment) {
        webViewFragment.onLogout();
    }

    protected void onWorkflowComplete(MyChartWebViewFragment webViewFragment) {/* Do nothing by default */}

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void onUrlLoaded(String url) {/* Do nothing by default */}

    public boolean shouldOverrideWorkflow(Uri url) {
        return false;
    }

    public boolean allowsBackNavigation() {
        return false;
    }

    public boolean shouldShowToolbar() {
        return true;
    }

    /**
     * An opaque URI such as mailto:x has no query to read, so the value stays null and the result
     * is false. The match ignores case, so moworkflow=CompleteAndClose returns true. This is the
     * same raw value that fromUrl maps to COMPLETE_AND_CLOSE.
     */
    private boolean isCompleteAndClose(DeepLinkConfig deepLinkConfig) {
        final String workflowQueryParamName = "moworkflow";
        Uri uri = Uri.parse(deepLinkConfig.getUrl());
        String queryParamValue = uri.isOpaque() ? null : uri.getQueryParameter(workflowQueryParamName);

        if ("completeandclose".equalsIgnoreCase(queryParamValue)) {
            return true;
        }

        return false;
    }

    /**
     * NONE has no case in the switch, so a URL without a known step triggers neither hook.
     */
    private void dispatchWorkflow(MyChartWebViewFragment webViewFragment, Uri uri) {
        MyChartWebWorkflowStep workflowStep = MyChartWebWorkflowStep.fromUrl(uri);

        switch (workflowStep) {
            case COMPLETE:
                onWorkflowComplete(webViewFragment);
                break;
            case COMPLETE_AND_CLOSE:
                onWorkflowCompleteAndClose(webViewFragment);
                break;
        }
    }

    protected void showLoading(MyChartWebViewFragment webViewFragment) {
        webViewFragment.showLoading();
    }

    protected void hideLoading(MyChartWebViewFragment webViewFragment) {
        webViewFragment.hideLoading();
    }

    public void onCreated(MyChartWebViewFragment webViewFragment) {/* Do nothing by default */}
    public void onStarted(MyChartWebViewFragment webViewFragment) {/* Do nothing by default */}
    public void onPageLoaded(MyChartWebViewFragment webViewFragment) {/* Do nothing by default */}
    /**
     * The default recovery is to reload the page.
     */
    public void onLoadError(MyChartWebViewFragment webViewFragment, String url) {
        webViewFragment.reloadPage();
    }
    public void onClose(MyChartWebViewFragment webViewFragment) {
        close(webViewFragment);
    }
    public void onResumed(MyChartWebViewFragment webViewFragment) {/* Do nothing by default */}
    public void onPaused(MyChartWebViewFragment webViewFragment) {/* Do nothing by default */}

    /**
     * Order matters here. A crash trigger URL ends handling before any workflow or deep link step
     * runs. The complete-and-close hook fires before the link is opened.
     */
    public void handleDeepLink(MyChartWebViewFragment webViewFragment, DeepLinkConfig deepLinkConfig, PEOrganizationInfo orgInfo) {
        WebView webView = webViewFragment.getWebView();

        // The crash check needs a live web view. If getWebView returns null, a trigger URL takes
        // the normal deep link path.
        if (webView != null && WebViewCrasher.isCrashTrigger(deepLinkConfig.getUrl())) {
            WebViewCrasher.crash(webView);
        } else {
            // Complete-and-close does not stop handling; the deep link is still opened afterwards
            // when a deep link API is registered.
            if (isCompleteAndClose(deepLinkConfig)) {
                onWorkflowCompleteAndClose(webViewFragment);
            }
            IDeepLinkAPI deepLinkAPI = ComponentAPIProvider.getDefaultProvider()
                    .getComponent(ComponentAPIKey.DeepLinkManager, IDeepLinkAPI.class);

            // Without a registered deep link API, nothing past the complete-and-close check
            // happens.
            if (deepLinkAPI != null) {
                // The URL is passed through WebUtil.removeQueryParameter with the moworkflow name,
                // and withUrl's result replaces the local config.
                deepLinkConfig = deepLinkConfig.withUrl(WebUtil.removeQueryParameter(deepLinkConfig.getUrl(), "moworkflow"));
                // The test is a substring match on the lowercased string form of the whole config,
                // not only on its URL.
                if (deepLinkConfig.toString().toLowerCase().contains(DeepLinkFeatureIdentifier.LOGOUT.getFeatureString())) {
                    // A logout deep link logs the user out first
                    logout(webViewFragment);
                }
                // Adds the option to the config's own options list and attaches the org info
                // before the link is opened.
                deepLinkConfig.getOptions().add(DeepLinkOption.SwitchPersonContext);
                deepLinkConfig.setOrgInfo(orgInfo);
                deepLinkAPI.openDeepLink(webViewFragment.getContext(), deepLinkConfig);
            }
        }
    }

    public void onTerminate() {/* Do nothing by default */}

    public void onAttach(MyChartWebViewFragment webViewFragment) {/* Do nothing by default */}

    /**
     * Ends the fragment's session first. It then asks the application component, if one is
     * registered, to launch, and finally finishes the activity with result code 10001.
     */
    public void logout(MyChartWebViewFragment webViewFragment) {
        webViewFragment.onLogout();

        IComponentBaseAPI application = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class);
        if (application != null) {
            application.launch(webViewFragment.getContext(), null, false, false);
        }
        Activity activity = webViewFragment.getActivity();
        if (activity != null) {
            activity.setResult(10001);
            activity.finish();
        }

    }

    public void onDetach(MyChartWebViewFragment webViewFragment) {/* Do nothing by default */}

    /**
     * Show a toast with the error for a fragment and close it.
     * @param webViewFragment the MyChartWebViewFragment with the errors present
     */
    public void showCommunityError(MyChartWebViewFragment webViewFragment) {
        // A toast is shown only when the fragment still has both a context and an activity.
        // onLogout at the end runs in every case.
        Context context = webViewFragment.getContext();
        Activity activity = webViewFragment.getActivity();
        if (context != null && activity != null) {
            String errorMessage;
            //Check to see if we have org name. If we do, show more detailed reason for the error.
            boolean hasOrgName = webViewFragment.getOrgInfo() != null && webViewFragment.getWebArgs() != null &&
                                 webViewFragment.getWebArgs().getUserContext() != null &&
                                 webViewFragment.getWebArgs().getUserContext().getOrganization() != null;
            // The detailed message needs both an org id parameter and the full org info and
            // user-context chain. Otherwise the generic server error toast is shown.
            if (webViewFragment.hasOrgIdParameter() && hasOrgName) {
                String orgName = webViewFragment.getOrgInfo().getOrganizationName();
                String provName = webViewFragment.getWebArgs().getUserContext().getOrganization().getName();
                // A blank organization name selects the message that names only the provider.
                if (StringUtils.isBlank(orgName)) {
                    errorMessage = context.getString(R.string.wp_community_deeplink_error_message_no_org_name, provName);
                } else {
                    errorMessage = context.getString(R.string.wp_community_deeplink_error_message, provName, orgName);
                }
                // runOnUiThread posts the toast to the UI thread, so the method can be called from
                // a background thread.
                activity.runOnUiThread(() -> showToast(context, errorMessage));
            } else {
                activity.runOnUiThread(() -> showServerError(context));
            }
        }
        webViewFragment.onLogout();
    }

    private static void showToast(Context context, String errorMessage) {
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    private static void showServerError(Context context) {
        Toast.makeText(context, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
    }

    public void close(MyChartWebViewFragment webViewFragment) {
        webViewFragment.onLogout();
    }

    /**
     * Runs any workflow hook for the URL. This base version always returns false whatever the URL
     * or isMyChartWebsite.
     */
    public boolean handleWorkflowUrl(MyChartWebViewFragment webViewFragment, Uri uri, boolean isMyChartWebsite) {
        dispatchWorkflow(webViewFragment, uri);
        return false;
    }

    public boolean isConversation() {
        return false;
    }

    public boolean shouldKeepCurrentSession() {
        return false;
    }

    public boolean listensForReload() {
        return true;
    }

    public boolean disablesLayoutTransition() {
        return false;
    }

    public boolean hidesPrintFragment() {
        return false;
    }

    public boolean allowsExternalLogin() {
        return true;
    }

    public boolean isNativeNavigationEnabled() {
        return true;
    }

    /**
     * Broadcast actions that onBroadcastReceived is told of. Null registers no receiver.
     */
    public List<String> getNavigationActions() {
        return null;
    }

    public void onBroadcastReceived(MyChartWebViewFragment webViewFragment, String action) {/* Do nothing by default */}
    public void onMobileIntegrationReady() {/* Do nothing by default */}
    public void focusSearchBar() {/* Do nothing by default */}
    public void setSearchBarInputValue(String value) {/* Do nothing by default */}
    public void onWebViewStateChanged(MyChartWebViewFragment webViewFragment, String state) {/* Do nothing by default */}
    public void onLoginStarted(MyChartWebViewFragment webViewFragment) {/* Do nothing by default */}
    public void onBack(MyChartWebViewFragment webViewFragment) {/* Do nothing by default */}
    public void onLoadFailed(MyChartWebViewFragment webViewFragment) {/* Do nothing by default */}

    public boolean isOverlayVisible() {
        return false;
    }

    public boolean shouldRetry() {
        return false;
    }

    /**
     * The finish-later button is refreshed on every retry, even while a download keeps the loading
     * state shown.
     */
    public void onRetry(MyChartWebViewFragment webViewFragment) {
        webViewFragment.updateFinishLaterButton();
        // hideLoading runs only while no download is in progress.
        if (!webViewFragment.downloadInProgress) {
            hideLoading(webViewFragment);
        }
    }

    public boolean isSwipeEnabled() {
        return true;
    }

    public boolean canGoBack() {
        return true;
    }

    /**
     * Calls back at once on the calling thread with null and fetches nothing.
     */
    public void requestData(MyChartWebViewFragment webViewFragment, MyChartWebViewFragment.ResultCallback<Void> cb) {
        cb.onResult(null);
    }

    public void onUrlChanged(MyChartWebViewFragment webViewFragment, String url) { /* Do nothing by default */ }

    /**
     * The default response to a URL error is to show the loading state, not an error.
     */
    public void onUrlError(MyChartWebViewFragment webViewFragment, String webViewUrl) {
        showLoading(webViewFragment);
    }

    public void onCleanup() {/* Do nothing by default */}

    /**
     * Never returns null. After setExtras(null), the next call stores and returns a fresh empty
     * Bundle.
     */
    public Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    /**
     * Get a List of URL Strings that should be loaded in the MyChartWebViewFragment along with the primary URL
     * @return List of URL Strings for extra URLs to be loaded in the MyChartWebViewFragment.
     */
    public List<String> getExtraUrls() {
        return null;
    }

    /**
     * Each raw value is compared, ignoring case, with the moworkflow query parameter.
     */
    public enum MyChartWebWorkflowStep {
        NONE(""),
        COMPLETE("complete"),
        COMPLETE_AND_CLOSE("completeandclose"),
        ;

        private final String _rawValue;

        private MyChartWebWorkflowStep(String rawValue) {
            _rawValue = rawValue;
        }

        /**
         * A null or opaque URI gives NONE without parsing any query.
         */
        public static MyChartWebWorkflowStep fromUrl(Uri uri) {
            if (uri == null || uri.isOpaque()) {
                return NONE;
            } else {
                String workflowParamName = "moworkflow";
                // When the parameter is missing, getQueryParameter returns null.
                // equalsIgnoreCase(null) is false for every step, so the result falls to NONE. An
                // empty value such as moworkflow= matches NONE's empty raw value directly.
                String workflowValue = uri.getQueryParameter(workflowParamName);

                // Steps are checked in declaration order. For example, moworkflow=Complete matches
                // COMPLETE, and moworkflow=done matches nothing and returns NONE.
                for (MyChartWebWorkflowStep step : MyChartWebWorkflowStep.values()) {
                    if (step._rawValue.equalsIgnoreCase(workflowValue)) {
                        return step;
                    }
                }

                return NONE;
            }
        }
    }
}

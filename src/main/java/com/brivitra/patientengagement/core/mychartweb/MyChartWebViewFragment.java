/*
 * Hosts a WebView that shows portal pages for a signed-in user, starting either from generic web
 * arguments, which go through a login-token request, or from a direct URL that carries its own
 * allow list. The factory methods pack the arguments and the manager's class and extras into a
 * Bundle. onCreate restores saved state, rebuilds the manager, reads the arguments and registers
 * receivers, and onCreateView then configures the WebView and starts the first load. The web view
 * client, the chrome client and the JavaScript bridge report back through the listener methods,
 * and most of these forward to the MyChartWebViewFragmentManager, which decides workflow handling,
 * loading UI and errors. Close, finish-later and cancel first ask the page script whether it
 * handles them itself, and onDetach tears down cookies or the web session, the receivers and the
 * WebView.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.IntentCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IActionCallbackAPI;
import com.brivitra.patientengagement.core.component.IComponentBaseAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkAPI;
import com.brivitra.patientengagement.core.component.IExtendedNavigationAPI;
import com.brivitra.patientengagement.core.component.IInitializationAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefAPI;
import com.brivitra.patientengagement.core.component.INavigationAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.deeplink.DeepLinkConfig;
import com.brivitra.patientengagement.core.deeplink.DeepLinkHandler;
import com.brivitra.patientengagement.core.general.CoreActivity;
import com.brivitra.patientengagement.core.images.ImageKey;
import com.brivitra.patientengagement.core.images.ImageLoadCallback;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.broadcast.WebViewReloadBroadcastReceiver;
import com.brivitra.patientengagement.core.mychartweb.cache.WebViewDeepCache;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.MyChartOrgToOrgJumpManager;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.H2GDataSourceFragment;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.AuditUtil;
import com.brivitra.patientengagement.core.utilities.PrintUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastIntentsKt;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.brivitra.patientengagement.core.web.MimeType;
import com.brivitra.patientengagement.core.webservice.SuccessCallback;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.WebServiceRequest;
import com.brivitra.patientengagement.core.webview.CoreWebViewDownloadManager;
import com.brivitra.patientengagement.core.webview.WebViewGlobals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Implements seven callback interfaces, so the web view client, the chrome client, the JavaScript
 * bridge, the jump dialog, the file chooser, the navigation host and the deep link dispatcher can
 * each call back into this one instance and share the fields declared further down.
 */
public class MyChartWebViewFragment extends Fragment
        implements IActionCallbackAPI, MyChartWebViewClient.Listener, MyChartJavascriptInterface.JavascriptCallbacks,
        ExternalJumpDialogFragment.ExternalJumpListener, FileUtil.FileChooserListener, WebNavigationListener, DeepLinkHandler {

    /**
     * Deep link prefixes for which alerts and the homepage feed are not refreshed when the web view closes.
     */
    private static final String[] deepLinkPrefixes = new String[]{"epichttp://medicalhistory", "epichttp://coveragedetails", "epichttp://insurance/coveragecard", "epichttp://insurance"
        , "epichttp://app/implants", "epichttp://accountmanagement/sharemyrecord", "epichttp://continuingcare/viewlist", "epichttp://recordaccessed", "epichttp://authentication/oauth/review"
        , "epichttp://app/immunization-details", "epichttp://growthcharts", "epichttp://app/community-resources", "epichttp://dayataglance", "epichttp://app/goals"};

    /**
     * An interface for defining the callback to the JavaScript environment.
     */
    public interface ResultCallback<T> {
        /**
         * A success callback from a Native-to-JavaScript call.
         * @param result The result from the Native-to-JavaScript call.
         */
        void onResult(T result);
    }

    /**
     * An enum for defining the type of button to show.
     */
    public enum ButtonStyle {
        /**
         * Show no button.
         */
        NONE(0),

        /**
         * Only show the Close button.
         */
        CLOSE(1),

        /**
         * Only show the Finish Later button.
         */
        FINISH_LATER(2);

        /**
         * The int stored in the argument Bundle under KEY_BUTTON_STYLE; fromCode turns it back
         * into the enum, so each constant's number must stay matched with the switch in fromValue.
         */
        private final int _value;

        ButtonStyle(int value) {
            _value = value;
        }

        /**
         * Used by getButtonStyle to rebuild the style from the Bundle int; for example, 2 gives
         * FINISH_LATER and 0 gives NONE.
         */
        static ButtonStyle fromCode(int value) {
            return fromValue(value);
        }

        private static ButtonStyle fromValue(int value) {
            switch (value) {
                case 0: return NONE;
                case 1: return CLOSE;
                case 2: return FINISH_LATER;
                // A code outside 0 to 2 yields null, not a fallback style.
                default: return null;
            }

        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * CLOSE_ON_RESUME_KEY and KEY_HIDE_BUTTON are used only in the saved instance state;
     * GENERIC_LINK_KEY is only read from the arguments, where its value becomes an epichttp
     * parameter and is matched against deepLinkPrefixes.
     */
    private static final String CLOSE_ON_RESUME_KEY = "KEY_CLOSE_ON_RESUME";
    private static final String GENERIC_LINK_KEY = "KEY_GENERIC_LINK";
    private static final String KEY_BUTTON_STYLE = "MyChartWebViewFragment.KEY_BUTTON_STYLE";
    private static final String KEY_DIRECTURL_ARGS = "MyChartWebViewFragment.KEY_DIRECTURL_ARGS";
    private static final String KEY_HIDE_BUTTON = "MyChartWebViewFragment.KEY_HIDE_BUTTON";
    private static final String KEY_MANAGER_ARGS = "MyChartWebViewFragment.KEY_MANAGER_ARGS";
    private static final String KEY_MANAGER_CLASS = "MyChartWebViewFragment.KEY_MANAGER_CLASS";
    /**
     * Written by putFragmentArgs and read by readArguments, which runs after restoreState, so when
     * arguments exist the argument value is the one that ends up in the field.
     */
    private static final String KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED =
            "MyChartWebViewFragment.KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED";
    private static final String KEY_SHOULD_REFRESH_WEBVIEWS = "MyChartWebViewFragment.KEY_SHOULD_REFRESH_WEBVIEWS";
    private static final String KEY_TITLE = "MyChartWebViewFragment.KEY_TITLE";
    private static final String KEY_WEBVIEW_ARGS = "MyChartWebViewFragment.KEY_WEBVIEW_ARGS";

    /**
     * Copies the launching intent's query parameters into queryParams and then recomputes orgInfo
     * so that an h2g_org_id among them takes effect. A null list changes nothing, orgInfo
     * included. Called from registerReceivers, after readArguments has already run initOrgInfo
     * once without these parameters.
     */
    private void applyQueryParameters(List<Parameter> parameters) {
        if(parameters != null) {
            for (Parameter p : parameters) {
                String paramKey = p.getName();

                // The h2g org id from the intent is ignored when the manager keeps the current session.
                if (Objects.equals(paramKey, "h2g_org_id") && manager.shouldKeepCurrentSession()) {
                    continue;
                }

                // The merge function keeps the value already in the map, so the first value for a
                // name wins: parameters a=1 then a=2 leave a=1, and a value stored by an earlier
                // call is not replaced.
                queryParams.merge(paramKey, p.getValue(), (s1, s2) -> s1);
            }
            initOrgInfo();
        }
    }

    /**
     * Returns quietly for a null URI, a blank host or a detached fragment. Otherwise it hands off
     * to the org-to-org jump manager with the token response (null when reached from loadWebUrl)
     * and the web args; the jump manager's callback says whether the jump went ahead, and
     * checkOrgJump handles the case where it did not.
     */
    @Override
    public void openDisallowedUrl(final Uri uri, @Nullable GetLoginTokenResponse loginTokenResponse) {
        // Prompt for org-to-org user
        final Context context = getContext();
        if (uri == null || StringUtils.isBlank(uri.getHost()) || context == null) return;

        MyChartOrgToOrgJumpManager.tryToJumpToRemoteOrg(context, loginTokenResponse, webArgs, proceed -> checkOrgJump(uri, proceed));
    }

    /**
     * The file type's int value is used as the request code, so onActivityResult can map it back
     * with FileChooserType.fromValue.
     */
    @Override
    public void onFileTypeChosen(FileChooserType fileType) {
        if (chromeClient == null) return;

        Intent fileChooserIntent = chromeClient.createFileChooserIntent(fileType);

        if (fileChooserIntent != null) {
            try {
                // If no activity can take the intent, the catch cancels the chrome client's
                // pending file callback, so the page is not left waiting for a file.
                startActivityForResult(fileChooserIntent, fileType.getValue());
            } catch (Exception e) {
                // no file picker exists for this type, release the pending callback
                chromeClient.cancelFileCallback();
            }
        }
    }

    @Override
    public void onMobileIntegrationReady() {
        if (manager != null) {
            manager.onMobileIntegrationReady();
        }
    }

    /**
     * Each page start is reported to the manager with its URL, which lets the manager follow
     * navigation inside the WebView.
     */
    @Override
    public void onPageStart(@NonNull String url) {
        manager.onUrlChanged(this, url);
    }

    /**
     * Also reached from loadWebUrl for the AllowedPdf destination, with the PDF mime type. The URL
     * is passed to the Kotlin onDownloadStart helper as a string, with two nulls and a length of
     * -1L.
     */
    @Override
    public void openPdf(Uri uri, String mimeType) {
        MyChartWebViewFragmentKt.onDownloadStart(this, uri.toString(), null, null, mimeType, -1L);
    }

    @Override
    public void onLoadError() {
        manager.onLoadFailed(this);
    }

    /**
     * Closes out this fragment rather than signing anything out here. It marks finishing, may
     * relaunch through the ref component to refresh alerts, may reload other WebViews, and then
     * runs onManagerReady on the UI thread. That chain asks the manager for data, runs the
     * JS-ready step and finally removes the fragment from its host. Returns at once when the
     * fragment has no activity.
     */
    @Override
    public void onLogout() {
        if (getActivity() == null) return;

        // Once set, showError and the print action do nothing, so a fragment that is closing shows
        // no error screen and starts no print job.
        finishing = true;

        // refreshAlertsOnClose is already false when the generic link matched an entry in
        // deepLinkPrefixes (see readArguments).
        if (refreshAlertsOnClose) {
            IMyChartRefAPI myChartRefAPI = ComponentAPIProvider.getDefaultProvider()
                    .getComponent(ComponentAPIKey.MyChartRef, IMyChartRefAPI.class);
            if (myChartRefAPI != null) {
                myChartRefAPI.launchMyChart(getActivity());
            }
        }

        if (refreshWebViews) {
            Optional.ofNullable(getContext()).ifPresent(WebViewUtil::reloadWebView);
        }

        // onManagerReady → requestData → onWebSessionReady → runWhenJsReady → removeFromHost; the
        // fragment leaves its host only at the end of this chain.
        getActivity().runOnUiThread(this::onManagerReady);
    }

    /**
     * The manager's workflow answer is returned as it stands; the client decides what that value
     * means for the navigation.
     */
    @Override
    public boolean shouldLoadUrl(@NonNull Uri uri, boolean isMyChartWebsite) {
        return manager.handleWorkflowUrl(MyChartWebViewFragment.this, uri, isMyChartWebsite);
    }

    @Override
    public void onFileChooserCancelled() {
        if (chromeClient != null) {
            chromeClient.cancelFileCallback();
        }
    }

    /**
     * Stored in pdfPending; the separate pdfPendingFlag is set by loadWebUrl for a PDF opened
     * before the WebView holds any page.
     */
    @Override
    public void setBlobDownloading(boolean interceptingBlob) {
        pdfPending = interceptingBlob;
    }

    /**
     * Untrusted links always go through the consent dialog; trusted ones skip it in
     * showExternalJumpDialog and go straight to onConfirmed.
     */
    @Override
    public void openExternalApp(Uri uri, boolean trustedApp) {
        // Prompt the user for consent
        showExternalJumpDialog(ExternalJumpDialogFragment.Action.LAUNCH_APP, uri, null, trustedApp);
    }

    @Override
    public void onPageFinish(String url) {
        // Latches to true once any page other than about:blank finishes, and only loadWebUrl
        // resets it. onPause loads about:blank when the activity is finishing, and that load does
        // not count. onDetach reads the flag to choose between a full session cleanup and only
        // clearing the session context.
        pageLoaded = pageLoaded || !url.equalsIgnoreCase("about:blank");
        loginPending = false;
        INavigationAPI hostFragment = getHostFragment();
        // Only direct-URL instances (webArgs null) take their title from the loaded page; generic
        // instances keep the argument title or the one set from script.
        if (webArgs == null && hostFragment != null && webView != null) {
            // Direct URLs take the title of the loaded page
            getHostFragment().showTitle(webView.getTitle());
        }
        manager.onPageLoaded(this);

    }

    @Override
    public void onLoadTimeout() {
        manager.showCommunityError(this);
    }

    @Override
    public void onConfirmed(ExternalJumpDialogFragment.Action action, Uri uri, FileDownloadArgs fileDownloadArgs) {
        switch (action) {
            case LAUNCH_APP:
                launchBrowserIntent(uri);
                // When no page ever became visible, the fragment closes after the hand-off, so the
                // host is not left showing an empty WebView.
                if (!pageVisible) {
                    if (getHostFragment() != null)
                        getHostFragment().closeFragment(this.getId());
                }
                break;
            case DOWNLOAD_FILE:
                startDownload(fileDownloadArgs);
                break;
            default:
                break;
        }
    }

    /**
     * Goes through the deep link component: a missing component or a URI it can't parse does
     * nothing, and a parsed config goes to the manager together with the current orgInfo.
     */
    @Override
    public void openEpicHttp(Uri uri){
        IDeepLinkAPI deepLinkAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.DeepLinkManager, IDeepLinkAPI.class);
        if (deepLinkAPI != null){
            DeepLinkConfig config = deepLinkAPI.parseDeepLink(uri);
            if (config != null){
                manager.handleDeepLink(this, config,orgInfo);
            }
        }
    }

    /**
     * Only a host that implements IExtendedNavigationAPI can hide its close button; other hosts
     * ignore the request. reenableCloseButton below follows the same rule.
     */
    @Override
    public void disableCloseButton() {
        INavigationAPI navAPI = getHostFragment();
        if (navAPI instanceof IExtendedNavigationAPI) {
            ((IExtendedNavigationAPI) getHostFragment()).hideCloseButton();
        }
    }

    /**
     * Reports user activity to the application component each time the page says the WebView is in
     * use.
     */
    @Override
    public void webViewIsActive() {
        IComponentBaseAPI appAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class);
        if (appAPI != null) {
            appAPI.onUserActivity();
        }
    }

    @Override
    public boolean isUrlHandled(Uri uri) { return manager.shouldOverrideWorkflow(uri); }

    @Override
    public void reenableCloseButton() {
        INavigationAPI hostFragment = getHostFragment();
        if (hostFragment instanceof IExtendedNavigationAPI) {
            ((IExtendedNavigationAPI)hostFragment).showCloseButton();
        }
    }

    @Override
    public void focusSearchBarInput() {
        if (manager != null) {
            manager.focusSearchBar();
        }
    }

    /**
     * The cancel closes the fragment only if no page has become visible; once a page is showing,
     * the user stays on it.
     */
    @Override
    public void onCancelled(Uri cancelledUrl) {
        if (!pageVisible) {
            if (getHostFragment() != null)
                getHostFragment().closeFragment(this.getId());
        }
    }

    @Override
    public void setSearchBarInputValue(String value) {
        if (manager != null) {
            manager.setSearchBarInputValue(value);
        }
    }

    /**
     * @return the organization this fragment represents.
     */
    public PEOrganizationInfo getOrgInfo() {
        return orgInfo;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * @return the set of allowed urls from the web view client, or null if there is no client
     */
    public Set<String> getCookieAllowList() {
        if (webViewClient != null) {
            return webViewClient.getAllowedUrls();
        }
        return null;
    }

    /**
     * @return the host fragment associated with this fragment (either parent or activity) or null
     */
    protected INavigationAPI getHostFragment() {
        if (getParentFragment() instanceof INavigationAPI) {
            return (INavigationAPI)getParentFragment();
        } else if (getActivity() instanceof INavigationAPI) {
            return (INavigationAPI)getActivity();
        }

        return null;
    }

    public MyChartWebArgs getWebArgs() {
        return webArgs;
    }

    @Override
    public void showError() {
        // Suppressed after onLogout, so failures that arrive while the fragment is closing don't
        // bring up the error screen.
        if (!finishing) {
            manager.showCommunityError(this);
        }
    }

    @Override
    public void setWebViewTitle(final String newTitle) {
        Activity activity = getActivity();
        if (activity != null) {
            // Posted to the UI thread so the caller may be on any thread; when the fragment is
            // detached the new title is dropped.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyTitle(newTitle);
                }
            });
        }
    }

    @Override
    public void setWebViewStateChanged(String state) {
        if (manager != null) {
            manager.onWebViewStateChanged(this, state);
        }
    }

    /**
     * Runs the page's before-unload check. evaluateJavascript hands back a JSON-encoded result, so
     * only a boolean true ("true") calls onFailure; a string "true" arrives as "\"true\"", and
     * that, "null" or anything else calls onSuccess.
     */
    @Override
    public void invokeCallback(IActionCallbackAPI.Callback action) {
        ResultCallback<String> resultCallback = new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                dispatchBeforeUnloadResult(action, result);
            }
        };

        evaluateScript("WP.Events.showBeforeUnloadMessage()", resultCallback);
    }

    /**
     * The manager sees the back press first, then the Kotlin tryGoBack helper acts on the WebView;
     * true is always returned, so the host never does its own back handling for this fragment.
     */
    @Override
    public boolean handleBack() {
        manager.onBack(this);

        MyChartWebViewFragmentKt.tryGoBack(this);
        return true;
    }

    /**
     * Shows the currently selected H2G organization on the org info card.
     */
    private void updateOrgInfoView() {
        // The org card appears only for an external organization on a generic-URL instance;
        // direct-URL instances and internal organizations always hide it. If the logo fails to
        // load, the icon keeps whatever it had.
        if(getOrgInfo() != null && getOrgInfo().isExternal() && getContext() != null && webArgs != null) {
            orgInfoView.setVisibility(View.VISIBLE);
            orgInfoView.setOnClickListener(view -> showH2GInfo());
            orgInfoView.setContentDescription(getOrgInfo().getOrganizationName());
            orgNameView.setText(getOrgInfo().getOrganizationName());
            ImageLoader.loadImage(getContext(), getOrgInfo(), new ImageLoadCallback() {
                @Override
                public void onLoadFailed(ImageKey imageKey) {
                }

                @Override
                public void onLoadComplete(BitmapDrawable bitmapDrawable, ImageKey imageKey) {
                    orgIconView.setImageDrawable(bitmapDrawable);
                }
            });
        }
        else{
            // keep the header view hidden if the user's selected org is not an H2G org.
            orgInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Printing needs a WebView, an activity title and a non-blank org name, so direct-URL
     * instances, whose getOrgName is "", always get the error toast. The job title is the web args
     * label when it has one, otherwise the activity title. The job name is built from a string
     * resource with the org name and that title. A host activity that is not a CoreActivity, or
     * one with no stored base context, gets neither a print job nor a toast.
     */
    private void printWebView(){
        Activity activity = getActivity();
        if(webView != null && activity != null && activity.getTitle() != null && !StringUtils.isBlank(getOrgName())){

            CharSequence title = activity.getTitle();
            if(webArgs != null && !StringUtils.isBlank(webArgs.getLabel())){
                title = webArgs.getLabel();
            }
            CharSequence orgName = getOrgName();

            if (activity instanceof CoreActivity) {
                Context actContext = ((CoreActivity)activity).getStoredBaseContext();
                if (actContext == null) return;
                String jobName = getString(R.string.wp_webview_print_job_name, orgName, title);
                 PrintUtil.Companion.postPrintWebView(
                         actContext,
                         webView,
                         jobName
                 );
            }

        }
        else{
            Context context = getContext();
            if (context != null) {
                PrintUtil.Companion.showPrintErrorToast(context);
            }
        }
    }

    /**
     * A convenience method for returning the organization name
     * @return Returns the Org name
     */
    private String getOrgName() {
        // Returns "" when there are no web args or the user's organization name is null or blank;
        // printWebView treats "" as 'cannot print'.
        if(webArgs != null
                && webArgs.getUserContext().getOrganization() != null && !StringUtils.isBlank(webArgs.getUserContext().getOrganization().getName())) {
            return webArgs.getUserContext().getOrganization().getName();
        }
        else {
            return "";
        }
    }

    /**
     * Shows a dialog asking the user if the given URL should be opened in an external browser.
     * If the user always wants to use the external browser, the app preferences are updated.
     * @param context A context to use in showing the dialog.
     * @param okListener A listener to fire if the user confirms they wish to open in an external browser.
     * @param cancelListener A listener to fire if the user cancels the external browser pop-up.
     * @param onDismiss A listener to fire when the dialog is dismissed.
     */
    @SuppressLint("ApplySharedPref")
    public static void confirmOpenInBrowser(Context context, DialogInterface.OnClickListener okListener,
                                            DialogInterface.OnClickListener cancelListener,
                                            DialogInterface.OnDismissListener onDismiss) {
        // If context is null, do not attempt to open the dialog
        if (context == null) {
            return;
        }
        // Skip the dialog if the user chose to always launch in a browser
        SharedPreferences mySharedPreferences = context.getSharedPreferences(MyChartWebViewFragment.PREFERENCES_NAME, Activity.MODE_PRIVATE);
        // The dialog appears only while a screen reader is active and "always" has not been
        // chosen; otherwise okListener runs at once with a null dialog and which = 0. For example,
        // with no screen reader the link opens directly whatever the stored preference.
        if ((mySharedPreferences.contains(MyChartWebViewFragment.ALWAYS_LAUNCH_BROWSER_KEY) && mySharedPreferences.getBoolean(MyChartWebViewFragment.ALWAYS_LAUNCH_BROWSER_KEY, false)) || !AccessibilityUtil.isScreenReaderActive(context)) {
            okListener.onClick(null, 0);
        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setTitle(R.string.wp_mychart_feature_to_browser_title)
                    .setMessage(R.string.wp_mychart_feature_to_browser_message)
                    .setPositiveButton(R.string.wp_mychart_feature_to_browser_yes, okListener);
            // "Yes, always" stores the preference with a synchronous commit, which is why
            // ApplySharedPref is suppressed, and then runs the same okListener as "Yes".
            alertBuilder.setNeutralButton(R.string.wp_mychart_feature_to_browser_yes_always, (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                        SharedPreferences.Editor myEditor = context.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE).edit();
                        myEditor.putBoolean(ALWAYS_LAUNCH_BROWSER_KEY, true);
                        myEditor.commit();
                        okListener.onClick(dialogInterface, i);
                    });
            alertBuilder.setNegativeButton(R.string.wp_mychart_feature_to_browser_no, cancelListener);
            // An AlertDialog also dismisses after any button press, so onDismiss runs after OK or
            // cancel as well; onBrowserDismissed uses closeOnResume to avoid closing twice.
            alertBuilder.setOnDismissListener(onDismiss);
            alertBuilder.show();
        }
    }

    protected CoreWebViewDownloadManager downloadManager;
    /**
     * Created only for generic web-args instances in configureWebView; while it is null, the close
     * and cancel actions skip the page checks and go straight to onLogout.
     */
    protected MyChartJavascriptInterface javascriptInterface;
    /**
     * The preferences file and key that record the user's "always open in browser" choice for
     * confirmOpenInBrowser.
     */
    private static final String PREFERENCES_NAME = "MyChartWebViewFragment.Preferences";
    private static final String ALWAYS_LAUNCH_BROWSER_KEY = "MyChartWebViewFragment.Preferences_Always_Launch";
    protected WebView webView;
    private View loadingView;
    private LinearLayout orgInfoView;
    private ImageView orgIconView;
    private TextView orgNameView;
    /**
     * Set by onPageVisible and cleared before each session load in loadMyChartUrl. While it is
     * false, cancelling, launching an app or going to the browser closes the fragment instead of
     * leaving a blank page.
     */
    private boolean pageVisible;
    private boolean finishing;
    private boolean pageLoaded;
    protected boolean downloadInProgress = false;
    /**
     * Set when a PDF is opened before the web view has loaded any page
     */
    protected boolean pdfPendingFlag = false;
    /**
     * Saved across recreation. onCreateOptionsMenu sets it false for CLOSE and true for
     * FINISH_LATER, and the page's answer about continue-later buttons then decides whether it
     * flips.
     */
    private boolean buttonHidden;
    private boolean printable;
    /**
     * Set to true only after requestMyChartUrl loads a redirect URL. While it is true, a login
     * redirect fetches a token instead of showing the error; a page finish, a visible page or a
     * new token fetch clears it.
     */
    private boolean loginPending;
    /**
     * The close or finish-later item of the current menu, or null for NONE or before any menu
     * exists.
     */
    private MenuItem actionMenuItem;
    protected MyChartWebViewFragmentManager manager;
    //OrgInfo containing the name and ID of the currently selected organization
    private PEOrganizationInfo orgInfo = new PEOrganizationInfo("", "", "", 0, false);
    private MyChartWebViewClient webViewClient;
    private MyChartWebChromeClient chromeClient;
    /**
     * The last URL given to loadWebUrl. The actual loads read this rather than the parsed URI, and
     * its scheme and host are also used for the logout path and for cookie clearing on detach.
     */
    private String currentUrl;
    private MyChartWebArgs webArgs;
    private DirectUrlArgs directUrlArgs;
    protected boolean pdfPending = false;
    /**
     * Filled from the intent's query parameters; initOrgInfo reads h2g_org_id, remoteOrgName,
     * remoteOrgLogoUrl and isPayviderPayer from it.
     */
    private Map<String, String> queryParams = new HashMap<>();
    private boolean refreshAlertsOnClose;
    private boolean refreshWebViews;

    /**
     * Set when a link went to the external browser before any page was visible. After the user
     * comes back, onResume closes the fragment, and after recreation onCreateView skips
     * configuring and loading the WebView. onResume acts on it only for web-args instances.
     */
    private boolean closeOnResume;
    private boolean sessionCleanupSkipped = false;
    /**
     * Kept so onDestroyView can take the listener off the same observer it was added to.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    private ViewTreeObserver scrollObserver;

    /**
     * Always registered in onCreate, but it gets the WebView only when the manager listens for
     * reloads.
     */
    private final WebViewReloadBroadcastReceiver reloadReceiver = new WebViewReloadBroadcastReceiver();

    // Receiver for navigation actions provided by the manager
    private final BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyChartWebViewFragmentManager managerLocal = manager;
            if (managerLocal != null && intent != null) {
                managerLocal.onBroadcastReceived(MyChartWebViewFragment.this, intent.getAction());
            }
        }
    };

    private static boolean matchesPrefix(final String url, final String linkPrefix) {
        // Only the URL is lower-cased; the prefixes in deepLinkPrefixes are already lower-case, so
        // mixed-case links still compare.
        return StringUtils.areUrlsEqual(linkPrefix, url.toLowerCase(), true);
    }

    /**
     * Check whether the generic link argument matches one of the deep link prefixes
     *
     * @param argumentBundle
     *          the incoming argument bundle
     *
     * @return true if the generic link matches a deep link prefix
     */
    private boolean matchesDeepLink(Bundle argumentBundle) {
        // A key that is present but holds null is compared as "", which matches none of the
        // prefixes.
        if (argumentBundle != null && argumentBundle.containsKey(GENERIC_LINK_KEY)) {
            String deepLink = Optional.ofNullable(argumentBundle.getString(GENERIC_LINK_KEY)).orElse("");
            return Arrays.stream(deepLinkPrefixes).anyMatch((linkPrefix) -> matchesPrefix(deepLink, linkPrefix));
        }

        return false;
    }

    /**
     * FINISH_LATER asks the page whether continue-later buttons exist and shows or hides the item
     * from the answer; CLOSE forces the item visible; NONE does nothing. Nothing happens until
     * onCreateOptionsMenu has set actionMenuItem.
     */
    void updateFinishLaterButton() {
        if (actionMenuItem == null) return;

        ButtonStyle style = getButtonStyle();

        if (style == ButtonStyle.FINISH_LATER) {
            MyChartJavascriptInterface javascript = javascriptInterface;

            if (javascript == null) return;

            javascript.hasContinueLaterButtons(visible -> updateCloseButton(visible));
        }
        else if (style == ButtonStyle.CLOSE) {
            // If web session says we shouldn't show finish later, but we're running with a close button, then we need to show the close button
            buttonHidden = false;
            actionMenuItem.setVisible(true);
        }
    }

    /**
     * With no arguments, or arguments without the key (getInt then gives 0), the style is NONE.
     */
    private ButtonStyle getButtonStyle() {
        if (getArguments() == null) {
            return ButtonStyle.NONE;
        }

        return ButtonStyle.fromCode(getArguments().getInt(KEY_BUTTON_STYLE));
    }

    /**
     * Null-safe because the manager may call this before onCreateView has inflated the loading
     * view or after the view is gone; hideLoading follows the same rule.
     */
    void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Create an instance of this fragment to display a generic URL.
     *
     * @param args The arguments which will be used to generate the URL to load
     * @param fragmentManager A {@link MyChartWebViewFragmentManager}
     * @return an instance of this fragment.
     */
    public static MyChartWebViewFragment newInstance(MyChartWebArgs args, MyChartWebViewFragmentManager fragmentManager, String title, ButtonStyle buttonStyle) {
        return newInstanceWithRefresh(args, fragmentManager, title, buttonStyle, false);
    }

    /**
     * Create an instance of this fragment to display a generic URL.
     *
     * @param args The arguments which will be used to generate the URL to load
     * @param fragmentManager A {@link MyChartWebViewFragmentManager}
     * @param shouldRefreshAlerts true if this fragment instance should display a WebView that should trigger
     *                            an alerts count refresh and clear the cached MyChart homepage feed data when closed.
     * @return an instance of this fragment.
     */
    public static MyChartWebViewFragment newInstanceWithRefresh(MyChartWebArgs args, MyChartWebViewFragmentManager fragmentManager, String title, ButtonStyle buttonStyle, boolean shouldRefreshAlerts) {
        return newInstanceWithOptions(args, fragmentManager, title, buttonStyle, shouldRefreshAlerts, false);
    }

    /**
     * A null manager is replaced with the default class. The manager is set on the fragment
     * directly and also stored as class plus extras, and onCreate rebuilds it from the stored
     * copy.
     */
    public static MyChartWebViewFragment newInstanceWithOptions(MyChartWebArgs args,
                                                                MyChartWebViewFragmentManager fragmentManager,
                                                                String title,
                                                                ButtonStyle buttonStyle,
                                                                boolean shouldRefreshAlerts,
                                                                boolean shouldRefeshWebViews) {
        MyChartWebViewFragment fragment = new MyChartWebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_WEBVIEW_ARGS, args);
        if (fragmentManager == null) {
            fragmentManager = new MyChartWebViewFragmentManager();
        }

        // shouldRefreshAlerts is overridden to false in readArguments() if the generic link matches a deep link prefix
        putFragmentArgs(arguments, fragmentManager, title, buttonStyle, shouldRefreshAlerts, shouldRefeshWebViews);
        fragment.setArguments(arguments);
        fragment.manager = fragmentManager;

        return fragment;
    }

    /**
     * Create an instance of this fragment to display a direct URL.
     * @param urlArgs The arguments which will be used to generate the URL to load
     * @param fragmentManager A {@link MyChartWebViewFragmentManager}
     * @return an instance of this fragment.
     */
    public static MyChartWebViewFragment newDirectInstance(DirectUrlArgs urlArgs, MyChartWebViewFragmentManager fragmentManager, String title, ButtonStyle buttonStyle) {
        MyChartWebViewFragment fragment = new MyChartWebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_DIRECTURL_ARGS, urlArgs);
        if (fragmentManager == null) {
            fragmentManager = new MyChartWebViewFragmentManager();
        }
        putFragmentArgs(args, fragmentManager, title, buttonStyle, false, false);
        fragment.setArguments(args);
        fragment.manager = fragmentManager;
        return fragment;
    }

    /**
     * buttonStyle must not be null, because its int value is stored; getButtonStyle reads that int
     * back, and the title under KEY_TITLE is the fallback used by applyTitle.
     */
    protected static void putFragmentArgs(@NonNull Bundle arguments, @NonNull MyChartWebViewFragmentManager fragmentManager, String title, ButtonStyle buttonStyle, boolean shouldRefreshAlerts, boolean shouldRefreshWebViews) {
        arguments.putSerializable(KEY_MANAGER_CLASS, fragmentManager.getClass());
        arguments.putBundle(KEY_MANAGER_ARGS, fragmentManager.getExtras());
        arguments.putString(KEY_TITLE, title);
        arguments.putInt(KEY_BUTTON_STYLE, buttonStyle.getValue());
        arguments.putBoolean(KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED, shouldRefreshAlerts);
        arguments.putBoolean(KEY_SHOULD_REFRESH_WEBVIEWS, shouldRefreshWebViews);
    }

    @Nullable
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnValue = inflater.inflate(R.layout.wp_mychart_webview_fragment, container, false);
        webView = returnValue.findViewById(R.id.wp_mychart_webview);
        // The download manager is set up with the new WebView before anything is loaded into it.
        MyChartWebViewFragmentKt.initializeDownloadManager(this, requireContext(), webView);

        if (manager != null) {
            if (manager.listensForReload()) {
                reloadReceiver.setWebView(webView);
            }
            if (manager.disablesLayoutTransition()) {
                ((ViewGroup) returnValue).setLayoutTransition(null);
            }
        }

        loadingView = returnValue.findViewById(R.id.wp_mychart_loading);
        // The loading overlay swallows every touch, so the page underneath can't be used while it
        // is shown.
        loadingView.setOnTouchListener((view, motionEvent) -> consumeTouch(view, motionEvent));
        orgInfoView = returnValue.findViewById(R.id.wp_mychart_orgInfoView);
        orgIconView = returnValue.findViewById(R.id.wp_mychart_orgIcon);
        orgNameView = returnValue.findViewById(R.id.wp_mychart_orgName);
        // Only a fragment with a close or finish-later button joins the options menu here;
        // updatePrintMenu can join it later for printing.
        if (getButtonStyle() != ButtonStyle.NONE) {
            setHasOptionsMenu(true);
        }

        // After a recreation that will close on resume, the WebView is neither configured nor
        // loaded. Otherwise web args start the network check and login, and direct URLs load at
        // once without a post.
        if (!closeOnResume) {
            configureWebView();
            if (webArgs != null) {
                checkNetworkAndLogin();
            } else if (directUrlArgs != null) {
                loadWebUrl(directUrlArgs.getUrl(), directUrlArgs.getUrlList(), false, null);
            }
        }

        // The manager is told after the first load has been started, whichever path was taken.
        manager.onCreated(this);

        if (webView != null) {
            // Waits for the first layout, then removes itself and installs the scroll listener.
            // Scrolling below the top hides the host header; nothing here shows it again when
            // scrolling back up.
            webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (webView == null) {
                        return;
                    }

                    ViewTreeObserver observer = webView.getViewTreeObserver();
                    observer.removeOnGlobalLayoutListener(this);
                    scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            notifyScrolled();
                        }
                    };
                    observer.addOnScrollChangedListener(scrollListener);
                    scrollObserver = observer;
                }

                private void notifyScrolled() {
                    if (getHostFragment() == null) {
                        return;
                    } else if (webView.getScrollY() > 0) {
                        getHostFragment().setHeaderVisible(false);
                    }
                }
            });
        }

        return returnValue;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        if (getActivity() == null || webView == null) {
            return;
        }

        // The clients are created and attached here, so listener calls from them start only after
        // this point; getCookieAllowList and loadWebUrl depend on webViewClient being set.
        chromeClient = new MyChartWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        webViewClient = new MyChartWebViewClient(this);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Compatibility mode lets the WebView decide which insecure subresources may load on a
        // secure page, instead of allowing or blocking all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);

        // Media may start without a user gesture.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        if (webArgs != null && getContext() != null) {
            // The bridge is exposed to page script as "Android" and only for web-args instances;
            // the null check keeps a second configure from adding it twice.
            if (javascriptInterface == null) {
                javascriptInterface = new MyChartJavascriptInterface(getActivity(), webView, MyChartWebViewFragment.this);
                webView.addJavascriptInterface(javascriptInterface, "Android");
            }
        }

        // Direct URLs bring their own allow list and an optional host; for web-args instances,
        // loadWebUrl sets these from the login response instead.
        if (directUrlArgs != null) {
            webViewClient.setAllowedUrls(directUrlArgs.getUrlList());
            if (directUrlArgs.getHost() != null) {
                webViewClient.setHost(directUrlArgs.getHost());
            }
        }

        updateOrgInfoView();
    }

    private void onManagerReady() {
        manager.requestData(this, response -> onWebSessionReady(response));
    }

    private void onWebSessionReady(final Void response) {
        runWhenJsReady(result -> removeFromHost(result));
    }

    private void removeFromHost(final Void callback) {
        if (getHostFragment() != null) getHostFragment().closeFragment(getId());
    }

    private void loadHostPath(final ResultCallback<Void> jsCallback, final String path) {
        if (webView != null && !StringUtils.isBlank(path) && !StringUtils.isBlank(currentUrl)) {
            Uri currentUri = Uri.parse(currentUrl);
            String hostRootUrl = currentUri.getScheme() + "://" + currentUri.getHost();
            String pathUrl = hostRootUrl + path;

            webView.loadUrl(pathUrl);
        }
        jsCallback.onResult(null);
    }

    /**
     * When the user context supports direct URLs, when there is no bridge or activity, or for
     * direct-URL instances, the callback runs at once. Otherwise the logout path is fetched from
     * the page on the UI thread first.
     */
    private void runWhenJsReady(ResultCallback<Void> jsCallback) {
        if (webArgs != null && WebSessionManager.supportsDirectUrl(webArgs.getUserContext())) {
            jsCallback.onResult(null);
        }
        else if (javascriptInterface != null && getActivity() != null && webArgs != null) {
            getActivity().runOnUiThread(() -> requestPath(jsCallback));
        }
        else {
            jsCallback.onResult(null);
        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            if (getArguments().containsKey(KEY_MANAGER_CLASS)) {
                // The stored manager class and its extras come from putFragmentArgs.
                Class managerClass = (Class) getArguments().getSerializable(KEY_MANAGER_CLASS);
                if (managerClass != null) {
                    try {
                        // onCreate always replaces the manager set by the factory methods with a
                        // fresh instance of the stored class, so any manager state must round-trip
                        // through getExtras() and setExtras(). The class needs a public
                        // no-argument constructor; if creation fails, the default manager below is
                        // used instead.
                        manager = (MyChartWebViewFragmentManager) managerClass.newInstance();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (manager != null && getArguments().containsKey(KEY_MANAGER_ARGS)) {
                        manager.setExtras(getArguments().getBundle(KEY_MANAGER_ARGS));
                    }
                }
            }
            //If the web args are not provided, then check if they are in the bundle.
            if (webArgs == null) {
                webArgs = getArguments().getParcelable(KEY_WEBVIEW_ARGS);
            }

            // Add the generic link argument as an epichttp parameter
            if (getArguments().containsKey(GENERIC_LINK_KEY)) {
                if (webArgs != null) {
                    // The generic link is appended to the web args as an "epichttp" parameter.
                    webArgs.addParameter(new Parameter("epichttp", getArguments().getString(GENERIC_LINK_KEY)));
                }
            }

            // Both kinds of args are read, but a factory method stores only one kind, so the other
            // stays null.
            directUrlArgs = getArguments().getParcelable(KEY_DIRECTURL_ARGS);

            // A generic link that matches deepLinkPrefixes turns off the alert refresh even when
            // the factory asked for it.
            refreshAlertsOnClose = getArguments().getBoolean(KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED) && !matchesDeepLink(getArguments());

            refreshWebViews = getArguments().getBoolean(KEY_SHOULD_REFRESH_WEBVIEWS);

            setHostTitle(getArguments().getString(KEY_TITLE));
        }

        if (manager == null) {
            manager = new MyChartWebViewFragmentManager();
        }

        // The host's header visibility follows the manager, before the scroll listener can hide
        // it.
        if (getHostFragment() != null && manager != null) {
            getHostFragment().setHeaderVisible(manager.shouldShowToolbar());
        }

        initOrgInfo();
    }

    /**
     * Attempts to retrieve the organization currently selected by the user.
     */
    private void initOrgInfo(){
         if(webArgs != null){
            // With web args, their organization replaces orgInfo even when it is null; the else
            // branch then turns a null into the placeholder.
            this.orgInfo = webArgs.getOrganizationInfo();
        }

        if(!manager.shouldKeepCurrentSession() && !StringUtils.isBlank(queryParams.get("h2g_org_id"))) {
            //if user has selected org and its id has been passed through intent params.
            this.orgInfo = new PEOrganizationInfo(queryParams.get("h2g_org_id"),
                    queryParams.get("remoteOrgName"),
                    queryParams.get("remoteOrgLogoUrl"), 0, true,
                    Boolean.parseBoolean(queryParams.get("isPayviderPayer")));
        }
        else{
            this.orgInfo = ((this.orgInfo) == null) ? (new PEOrganizationInfo("", "", "", 0, false)) : this.orgInfo;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Debuggable builds turn on remote WebView inspection; the setting is static, so it covers
        // every WebView in the process.
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is restored before the arguments are read, so readArguments keeps restored
        // webArgs and then overwrites the refresh flags from the arguments. Receivers are
        // registered last, after the manager has been rebuilt.
        restoreState(savedInstanceState);
        readArguments();
        // Receivers are only registered when the activity is available.
        Optional.ofNullable(getActivity()).ifPresent((activity) -> registerReceivers(activity));
    }

    /**
     * Besides the two receivers, this applies the activity intent's query parameters, so it runs
     * only when an activity is present.
     */
    private void registerReceivers(FragmentActivity activity) {
        BroadcastManager.registerReceiver(activity, reloadReceiver, WebViewReloadBroadcastReceiver.getIntentFilter());

        List<String> actions = manager.getNavigationActions();
        if (actions != null && !actions.isEmpty()) {
            IntentFilter wfcFilter = BroadcastIntentsKt.createIntentFilter(manager.getNavigationActions());
            BroadcastManager.registerReceiver(activity, navigationReceiver, wfcFilter);
        }

        Optional.ofNullable(activity.getIntent())
                .map(MyChartWebViewFragment::getQueryParameters)
                .ifPresent(this::applyQueryParameters);
    }

    @Nullable
    private static ArrayList<Parameter> getQueryParameters(Intent intent) {
        // Reads the "queryparameters" list extra; when the extra is absent the result is null and
        // no query parameters are applied.
        return IntentCompat.getParcelableArrayListExtra(intent, "queryparameters",
                Parameter.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        manager.onStarted(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        manager.onPaused(this);

        // When the activity is finishing, the WebView is blanked instead of paused; about:blank
        // does not set pageLoaded.
        if (webView != null) {
            if (getActivity() != null && getActivity().isFinishing()) {
                webView.loadUrl("about:blank");
            }
            else {
                webView.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        manager.onResumed(this);

        // Only web-args instances act on closeOnResume: the home page component sets up the
        // context again, and then the fragment removes itself from the host.
        if (closeOnResume && webArgs != null) {
            Context context = getContext();
            IInitializationAPI initAPI = ComponentAPIProvider.getDefaultProvider()
                    .getComponent(ComponentAPIKey.HomePage, IInitializationAPI.class);

            if (initAPI != null && context != null) {
                initAPI.setupContext(context);
            }

            if (getHostFragment() != null) {
                getHostFragment().closeFragment(getId());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The web args are saved with any parameters added to them, and restoreState reads them
        // back before readArguments runs.
        outState.putParcelable(KEY_WEBVIEW_ARGS, webArgs);
        outState.putBoolean(KEY_HIDE_BUTTON, buttonHidden);
        outState.putBoolean(CLOSE_ON_RESUME_KEY, closeOnResume);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            webArgs = savedInstanceState.getParcelable(KEY_WEBVIEW_ARGS);
            buttonHidden = savedInstanceState.getBoolean(KEY_HIDE_BUTTON);
            // Defaults to false when absent, so a fresh restore does not close the fragment.
            closeOnResume = savedInstanceState.getBoolean(CLOSE_ON_RESUME_KEY, false);
            refreshAlertsOnClose = savedInstanceState.getBoolean(KEY_SHOULD_REFRESH_ALERTS_AND_HOMEPAGE_FEED, false);
            refreshWebViews = savedInstanceState.getBoolean(KEY_SHOULD_REFRESH_WEBVIEWS);
        }
        else {
            buttonHidden = false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are inflated only if missing, so repeated menu creation never adds the same item
        // twice.
        if (printable && menu.findItem(R.id.wp_mychartweb_print) == null) {
            inflater.inflate(R.menu.wp_mychart_print, menu);
        }
        switch (getButtonStyle()) {
            case CLOSE:
                if (menu.findItem(R.id.wp_mychartweb_close) == null) {
                    inflater.inflate(R.menu.wp_mychart_close, menu);
                }

                actionMenuItem = menu.findItem(R.id.wp_mychartweb_close);
                buttonHidden = false;
                break;
            case FINISH_LATER:
                if (menu.findItem(R.id.wp_mychartweb_finishlater) == null) {
                    inflater.inflate(R.menu.wp_mychart_finishlater, menu);
                }

                actionMenuItem = menu.findItem(R.id.wp_mychartweb_finishlater);
                // The finish-later item starts hidden every time the menu is built;
                // updateFinishLaterButton shows it once the page reports continue-later buttons.
                buttonHidden = true;
                break;
            case NONE:
            default:
                actionMenuItem = null;
                break;
        }
        if (actionMenuItem != null) {
            actionMenuItem.setVisible(!buttonHidden);
        }
        UiUtil.tintMenuIcons(getContext(), menu, ContextProvider.getCurrentTheme());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wp_mychartweb_finishlater) {
            onFinishLaterClicked();
            return true;
        }
        else if (item.getItemId() == R.id.wp_mychartweb_close) {
            onCloseClicked();
            return true;
        }
        else if (item.getItemId() == R.id.wp_mychartweb_print) {
            if(!finishing) {
                printWebView();
            }
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Enabling printing on a web-args instance may open an onboarding fragment as a new workflow,
     * unless PrintUtil returns none or the manager hides it. Invalidating the options menu
     * rebuilds it so the print item follows the printable flag.
     */
    void updatePrintMenu(boolean enable){
        printable = enable;


        if(printable && webArgs != null){
            setHasOptionsMenu(true);
            Fragment fragment = PrintUtil.Companion.createOnboardingFragment(requireContext(), webArgs.getUserContext());
            if(fragment != null && getHostFragment() != null && !manager.hidesPrintFragment())
                getHostFragment().navigateTo(fragment, NavigationType.NEW_WORKFLOW);
        }
        if(getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }

    /**
     * Without a bridge, as for direct URLs, the fragment closes at once; otherwise the page
     * decides through onCloseResult.
     */
    protected void onCloseClicked() {
        MyChartJavascriptInterface javascript = javascriptInterface;

        if (javascript == null) {
            onLogout();
            return;
        }

        javascript.isMobileCloseAvailable(available -> onCloseResult(available));
    }

    /**
     * available is unboxed, so the script callback must deliver non-null. true means the page handles
     * the close itself; otherwise the fragment closes.
     */
    private void onCloseResult(final Boolean available) {
        if (available) {
            javascriptInterface.mobileClose();
        }
        else {
            onLogout();
        }
    }

    /**
     * A three-step chain: if the page handles close itself it closes; else if its cancel-workflow
     * button is visible it is clicked; else the fragment closes. A fragment without a bridge
     * closes at once.
     */
    private void handleBackRequest() {
        MyChartJavascriptInterface javascript = javascriptInterface;

        if (javascript == null) {
            onLogout();
            return;
        }

        javascript.isMobileCloseAvailable(available -> onCloseConfirmed(available));
    }

    private void onCloseConfirmed(final Boolean available) {
        if (available) {
            javascriptInterface.mobileClose();
        }
        else {
            javascriptInterface.isCancelWorkflowVisible(visible -> onFinishResult(visible));
        }
    }

    private void onFinishResult(final Boolean visible) {
        if (visible) {
            javascriptInterface.clickCancelWorkflow();
        }
        else {
            onLogout();
        }
    }

    /**
     * Direct-URL instances close straight away; a web-args instance without a bridge does nothing.
     * Otherwise the page may close itself, then click continue later, and only when neither is
     * possible does the fragment close.
     */
    private void onFinishLaterClicked() {
        if (webArgs == null) {
            if (getHostFragment() != null) getHostFragment().closeFragment(getId());
            return;
        }

        final MyChartJavascriptInterface javascript = javascriptInterface;

        if (javascript == null) {
            return;
        }

        javascript.isMobileCloseAvailable(available -> onFinishLaterResult(available));
    }

    private void onFinishLaterResult(final Boolean available) {
        if (available) {
            javascriptInterface.mobileClose();
        }
        else {
            javascriptInterface.hasContinueLaterButtons(present -> onBeforeUnloadResult(present));
        }
    }

    private void onBeforeUnloadResult(final Boolean present) {
        if (present) {
            javascriptInterface.clickContinueLater();
        }
        else {
            onLogout();
        }
    }


    /**
     * Both the OK button and any other dismissal close the fragment and report a load failure to
     * the manager.
     */
    private void onCloseDialogDismissed(DialogInterface dialog) {
        if (getHostFragment() != null) {
            getHostFragment().closeFragment(getId());
            manager.onLoadFailed(this);
        }
    }

    private void updateCloseButton(final Boolean visible) {
        // buttonHidden records the page's answer so it survives recreation through
        // onSaveInstanceState.
        buttonHidden = !visible;
        actionMenuItem.setVisible(visible);
    }

    private void onCloseDialogOk(DialogInterface dialog, int which) {
        if (getHostFragment() != null) {
            getHostFragment().closeFragment(getId());
            manager.onLoadFailed(this);
        }
    }

    /** Asks the JavaScript interface for a host relative path and loads it on the current host.
     */
    private void requestPath(final ResultCallback<Void> jsCallback) {
        // Only reached from runWhenJsReady after it has checked that javascriptInterface is not
        // null.
        javascriptInterface.getLogoutPath(path -> loadHostPath(jsCallback, path));
    }

    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        // Always returns true, so the loading overlay consumes the touch.
        return true;
    }

    @Override
    public void onPageVisible(String url) {
        pageVisible = true;
        loginPending = false;
    }

    @Override
    public boolean handleCancel() {
        // Takes over the cancel at once; whether to close is decided once the page answers.
        handleBackRequest();
        return true;
    }

    public void reloadPage(){
        if(webView != null)
            webView.reload();
    }

    /*
    Checks whether the activity's query parameters contain an h2g org id.
     */
    public boolean hasOrgIdParameter() {
        if (getActivity() != null && getActivity().getIntent() != null &&
            getActivity().getIntent().hasExtra("queryparameters")) {
            ArrayList<Parameter> queryParams = getActivity().getIntent().getParcelableArrayListExtra("queryparameters");
            if (queryParams != null) {
                for (Parameter parameter: queryParams) {
                    if (parameter.getName().equalsIgnoreCase("h2g_org_id")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onNavigationComplete() {
        if (javascriptInterface != null) {
            javascriptInterface.setActivity();
        }
    }

    @Override
    public void onLoginRequired() {
        // A login redirect retries with a token only on the path where requestMyChartUrl loaded a
        // URL; any other login redirect shows the community error.
        if(loginPending) {
            startLogin();
        }
        else {
            manager.showCommunityError(this);
        }
    }

    @Override
    public boolean isActive() {
        // Reports the manager's native-navigation setting as this listener's active state.
        return manager.isNativeNavigationEnabled();
    }

    @Override
    public void closeWindow() {
        onLogout();
    }

    @Override
    public void onRenderCrash(WebView view) {
        // Events from other web views are ignored. After closing, the generic crash message is
        // shown.
        if (view != webView) {
            return;
        }
        onLogout();
        Context context = getContext();
        if (context != null) {
            WebViewGlobals.showGenericCrashMessage(context);
        }
    }

    @Override
    public void onAbandonCurrent() {
        // Drops the current page flow and starts a fresh login-token request.
        startLogin();
    }

    /**
     * Checks the network, then either requests a login token right away or
     * makes sure the web session is ready first.
     */
    private void checkNetworkAndLogin() {
        // Direct-URL instances and detached fragments skip this; the loading view is shown before
        // the network check.
        if (webArgs == null || getContext() == null) return;

        manager.showLoading(this);

        if (!WebUtil.isNetworkAvailable(getContext())) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
            alertBuilder
                    .setTitle(R.string.wp_generic_networkerrortitle)
                    .setMessage(R.string.wp_generic_networkerror)
                    .setPositiveButton(R.string.wp_generic_ok, (dialogInterface, which) -> onCloseDialogOk(dialogInterface, which))
                    .setOnDismissListener(dialogInterface -> onCloseDialogDismissed(dialogInterface));

            final AlertDialog dialog = alertBuilder.create();

            // show() can throw when the window is already gone; the dialog is then cancelled
            // instead of left half shown.
            try {
                dialog.show();
            }
            catch (Exception e) {
                dialog.cancel();
            }

            return;
        }

        // External organizations go straight to a login token; all others wait for the web session
        // listener, which may restart the session.
        if (getOrgInfo() != null && getOrgInfo().isExternal()) {
            startLogin();
        }
        else {
            WebSessionManager.addListener(true, restartedWebSession -> requestMyChartUrl(restartedWebSession));
        }
    }

    /**
     * Requests the MyChart URL when the web session was restarted and the URL should be requested;
     * otherwise requests a login token.
     * @param restartedWebSession Indicates whether the web session was restarted.
     */
    private void requestMyChartUrl(boolean restartedWebSession) {
        // webArgs is non-null here because the only caller, checkNetworkAndLogin, returns early
        // without it. The URL is requested only for a restarted session that should prompt; a null
        // request, a failure or any other case falls back to startLogin.
        if(getActivity() == null || getActivity().isFinishing()) return;
        boolean shouldCheck = WebSessionManager.shouldPromptLogout(webArgs.getUserContext(), webArgs.getPatientContext(),webArgs.getEncounterContext(),getOrgInfo().isExternal());
        if (restartedWebSession && shouldCheck) {
            WebServiceRequest request = WebSessionWebServiceAPI.requestMyChartUrl(webArgs);

            if (request == null) {
                startLogin();
            } else {
                request.setSuccessCallback((SuccessCallback<GetMyChartUrlResponse>) response -> onMyChartUrlLoaded(response))
                        .setErrorCallback(ex -> onMyChartUrlFailed(ex))
                        .run();
            }
        }
        else {
            startLogin();
        }
    }

    private void onMyChartUrlLoaded(final GetMyChartUrlResponse response) {
        manager.hideLoading(this);

        // A blank redirect URL, or one marked to launch outside the app, falls back to a login
        // token. Otherwise printing may be enabled and the URL is loaded without a post, with
        // loginPending set so a later login redirect fetches a token.
        final boolean hasUrl = !StringUtils.isBlank(response.getRedirectUrl());
        if (hasUrl && !response.isLaunchOutsideApp()) {
            if(isAppFeatureEnabled()) {
                updatePrintMenu(true);
            }
            loginPending = true;
            loadWebUrl(response.getRedirectUrl(), response.getAllowedHosts(), false, "");
        }
        else {
            startLogin();
        }
    }

    private void onMyChartUrlFailed(final WebServiceFailedException ex) {
        startLogin();
    }

    /**
     * Requests a login token without restarting the web session.
     */
    protected void startLogin() {
        // Starts the normal token flow, with no session restart and no override; the retries in
        // handleLoginToken call fetchLoginToken with other flags.
        fetchLoginToken(false, false);
    }


    private void onLoginTokenFailed(final WebServiceFailedException ex) {
        manager.hideLoading(this);
        showError();
    }

    /**
     * Requests a login token and handles the response.
     */
    private void fetchLoginToken(final boolean restartedWebSession, final boolean overrideLoginToken) {
        // The manager hears that login started even when there are no web args; the request is
        // made only with web args and a non-null request object.
        if (getActivity() == null || getActivity().isFinishing()) return;

        manager.onLoginStarted(this);

        if (webArgs == null) {
            return;
        }

        manager.showLoading(this);
        loginPending = false;

        WebServiceRequest request = WebSessionWebServiceAPI.getLoginToken(webArgs,getOrgInfo(),restartedWebSession,overrideLoginToken);
        if (request != null) {
            request.setSuccessCallback((SuccessCallback<GetLoginTokenResponse>) response -> handleLoginToken(restartedWebSession, overrideLoginToken, response))
                    .setErrorCallback(ex -> onLoginTokenFailed(ex))
                    .run();
        }
    }

    private boolean isAppFeatureEnabled() {
        // Direct-URL instances never get app features; otherwise the application component
        // decides, and a missing component means disabled.
        if (webArgs == null && directUrlArgs != null) {
            return false;
        }

        IComponentBaseAPI appAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class);

        if (appAPI == null) {
            return false;
        }

        return appAPI.isFeatureEnabled(getContext());
    }

    /**
     * Example trace for a response that must launch outside the app, when the manager allows it:
     * an external org first retries with a restarted session, and a non-external org first retries
     * with the override flag. The second response then goes to openDisallowedUrl, unless it is an
     * SSO post, which shows a toast and closes. Any other response enables or disables printing
     * and loads the redirect URL, posting the SSO query when isSsoPost is true.
     */
    private void handleLoginToken(final boolean restartedWebSession, final boolean overrideLoginToken,
                                  final GetLoginTokenResponse response) {
        if (getContext() == null) return;

        // The redirect URL is added to the deep cache before any branch, whatever happens with the
        // response later.
        WebViewDeepCache.addSiteUrlFromJumpToken(response.getRedirectUrl());
        boolean isFeatureEnabled = isAppFeatureEnabled();

        if (response.getOrganizationInfo() != null) {
            // The server's organization replaces orgInfo, but the hidden flag is carried over from
            // the previous value.
            final boolean proxyLoginSetting = orgInfo.isHidden();
            orgInfo = response.getOrganizationInfo();
            orgInfo.setHidden(proxyLoginSetting);

            updateOrgInfoView();

            if(orgInfo != null && orgInfo.isExternal() && !response.isSupportMobilePrinting()) {
                // Printing is disabled for H2G organizations unless the response allows it
                isFeatureEnabled = false;
            }
        }

        if (response.isLaunchOutsideApp() && manager.allowsExternalLogin()) {
            boolean hasSsoActivity = getOrgInfo() != null && getOrgInfo().isExternal();
            if (hasSsoActivity && !restartedWebSession) {
                fetchLoginToken(true, false);
            } else {
                manager.hideLoading(this);

                if (response.isSsoPost()) {
                    ToastUtil.makeToastResId(getContext(), R.string.wp_webview_not_supported, Toast.LENGTH_SHORT).show();

                    if (getHostFragment() != null) {
                        getHostFragment().closeFragment(getId());
                    }
                } else {
                    if (getActivity() != null) {
                        if (restartedWebSession || overrideLoginToken) {
                            openDisallowedUrl(Uri.parse(response.getRedirectUrl()), response);
                        } else {
                            fetchLoginToken(false, true);
                        }
                    }
                }
            }
        }
        else {
            updatePrintMenu(isFeatureEnabled);
            manager.hideLoading(this);
            loadWebUrl(response.getRedirectUrl(), response.getAllowedHosts(), response.isSsoPost(), response.buildSsoQuery());
        }
    }

    public void setHostTitle(final String title) {
        INavigationAPI host = getHostFragment();

        // A null title is ignored, and HTML is stripped before the host shows it.
        if (host != null && title != null) {
            host.showTitle(StringUtils.stripHtml(title));
        }
    }

    private void applyTitle(String newTitle) {
        if (StringUtils.isBlank(newTitle)) {
            // Fall back to the title from the arguments
            Bundle b = getArguments();
            if (b != null) {
                setHostTitle(b.getString(KEY_TITLE));
            }
        } else {
            setHostTitle(newTitle);
        }
    }

    /**
     * Loads the current url unless the manager handles it, making sure the web session is ready first.
     * @param uri The URI to load
     * @param isMyChartWebsite whether the URI belongs to the MyChart website
     * @param shouldPost whether the post data should be sent through a POST request
     * @param postData The data to post
     */
    private void loadMyChartUrl(Uri uri, boolean isMyChartWebsite, final boolean shouldPost, final String postData) {
        if (!manager.handleWorkflowUrl(this, uri, isMyChartWebsite)) {
            if (webView != null) {
                pageVisible = false;

                if (webArgs == null) {
                    webView.loadUrl(currentUrl);
                    return;
                }
                manager.showLoading(this);

                WebSessionManager.addListener(true, restartedWebSession -> loadUrlWithSession(shouldPost, postData, restartedWebSession));
            }
        }
    }

    /**
     * Skipped when the activity is finishing or the WebView is gone. A post sends postData as
     * bytes in the platform charset; otherwise the managed HTTP headers go with the GET.
     */
    private void loadUrlWithSession(final boolean shouldPost, final String postData, final boolean restartedWebSession) {
        if (getActivity() != null && !getActivity().isFinishing() && webView != null) {
            manager.hideLoading(this);

            if (shouldPost) {
                webView.postUrl(currentUrl, postData.getBytes());
            } else {
                webView.loadUrl(currentUrl, HttpHeaderFieldsManager.getInstance().getHeaders());
            }
        }
    }

    /**
     * A blank or unparsable URL shows the error. Otherwise it records currentUrl, resets
     * pageLoaded, sets the host for web-args instances, replaces the allow list only when one is
     * given, and sends the URI on by the destination the client works out. Without a client
     * nothing loads, but currentUrl is still recorded.
     */
    private void loadWebUrl(String url, List<String> allowedUrl, final boolean shouldPost, final String postData) {
        if (StringUtils.isBlank(url)) {
            showError();
            return;
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            showError();
            return;
        }
        currentUrl = url;
        pageLoaded = false;
        WebUtil.setMobileOptimizedModeForUri(uri);
        if(webViewClient != null) {
            if(uri.getHost() != null && webArgs != null) {
                webViewClient.setHost(uri.getHost());
            }

            if(allowedUrl != null) {
                webViewClient.setAllowedUrls(allowedUrl);
            }

            switch (webViewClient.getDestination(uri, getContext())) {
                case MyChartWebsite:
                    this.loadMyChartUrl(uri, true, shouldPost, postData);
                    break;
                case EpicHttp:
                    this.openEpicHttp(uri);
                    break;
                case OtherAllowedWebsite:
                    this.loadMyChartUrl(uri, false, shouldPost, postData);
                    break;
                case DisallowedWebsite:
                    this.openDisallowedUrl(uri, null);
                    break;
                case AllowedPdf:
                    this.openPdf(uri, MimeType.PDF.getRawValue());
                    // The flag is set only when the WebView has no page yet, meaning the PDF is
                    // the first thing this fragment opened.
                    if(webView != null && webView.getUrl() == null)
                        pdfPendingFlag = true;
                    break;
                // A disallowed PDF is handled like an untrusted external app, so it goes through
                // the consent dialog.
                case DisallowedPdf:
                case ExternalApp:
                    this.openExternalApp(uri, false);
                    break;
                case TrustedExternalApp:
                    this.openExternalApp(uri, true);
                    break;
                case Error:
                    this.showError();
                    break;
                case LoginRedirect:
                    this.onLoginRequired();
                    break;
                case LoginRedirectAbandonCurrent:
                    this.onAbandonCurrent();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * proceed true means the jump manager took over, so nothing more is done here. Otherwise, if
     * the current host is known and differs from the link's host, the link goes through the
     * external-app consent; for example, current host a with link host b. The same host, or no
     * current host, leads to the browser confirmation instead.
     */
    private void checkOrgJump(final Uri uri, boolean proceed) {
        if (proceed) {
            return;
        }

        String currentHost = Optional.ofNullable(webViewClient).map(MyChartWebViewClient::getHost).orElse("");
        if (!StringUtils.isBlank(currentHost) && !(currentHost.equalsIgnoreCase(uri.getHost()))) {
            openExternalApp(uri, false);
            return;
        }

        confirmOpenInBrowser(getContext(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOpenBrowserConfirmed(uri, dialog, which);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyChartWebViewFragment.this.onBrowserCancelled(dialog, which);
                    }
                },
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onBrowserDismissed(dialog);
                    }
                });
    }

    private void onOpenBrowserConfirmed(Uri uri, DialogInterface dialog, int which) {
        openInExternalBrowser(uri.toString());
    }

    private void openInExternalBrowser(String url) {
        IComponentBaseAPI appAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class);
        if (appAPI != null && appAPI.getUserContext() != null) {
            // The audit entry is written only when the application component has a user context.
            AuditUtil.submitLogEntry(AuditUtil.createLogEntry(AuditUtil.E1MEntryType.ACTIVITY_OPENED_IN_BROWSER));
        }
        WebUtil.openExternalUrl(getActivity(), url);
        // The fragment will close on return only if it had shown no page; a visible page stays.
        closeOnResume = !pageVisible;
    }

    private void onBrowserCancelled(DialogInterface dialog, int which) {
        // Cancelling closes only a fragment that never showed a page.
        if (getHostFragment() != null && !pageVisible) {
            getHostFragment().closeFragment(getId());
        }
    }

    private void onBrowserDismissed(DialogInterface dialog) {
        // When closeOnResume is set, onResume does the closing, so the dismissal leaves the
        // fragment alone.
        if (getHostFragment() != null && !closeOnResume && !pageVisible) {
            getHostFragment().closeFragment(getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (chromeClient == null) return;

        FileChooserType fileType = FileChooserType.fromValue(requestCode);

        // An unknown request code or a result other than OK cancels the pending callback, so the
        // page's file input is always answered.
        if (fileType != null && resultCode == Activity.RESULT_OK) {
            chromeClient.handleFileChooserResult(fileType, intent);
        }
        else {
            chromeClient.cancelFileCallback();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When both kinds of args exist, the web args' user wins because it is assigned second;
        // with no user the permission result is ignored.
        UserContext user = null;
        if (directUrlArgs != null) {
            user = directUrlArgs.getUserContext();
        }
        if (webArgs != null) {
            user = webArgs.getUserContext();
        }

        if (user == null) {
            return;
        }

        FileUtil.handlePermissionResult(requestCode, permissions, grantResults, this, user);
    }

    /**
     * Shows the H2G info (org, practice, dataSources).
     */
    private void showH2GInfo() {
        if(getOrgInfo()==null) return;
        FragmentManager fragmentManager = null;
        // Lists the current organization's data sources in a dialog titled from a string resource;
        // it is shown only while the fragment has an activity.
        DialogFragment frag = H2GDataSourceFragment.newInstance(new ArrayList<>(H2GDataSources.fromOrganization(getOrgInfo())), getResources().getString(R.string.wp_generic_h2g_info_for), true, false);
       if(getActivity() != null){
           fragmentManager = getActivity().getSupportFragmentManager();
       }
        if(fragmentManager != null){
            frag.show(fragmentManager, "h2g2_pop_up");
        }
    }

    @Override
    public void onDestroyView() {
        // The view is already detached here, so the listener is removed from the window's
        // observer it was added to.
        if (scrollObserver != null && scrollObserver.isAlive()) {
            scrollObserver.removeOnScrollChangedListener(scrollListener);
        }
        scrollObserver = null;
        scrollListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // For web-args instances: if the user context doesn't support direct URLs, the host's
        // cookies are cleared. Otherwise, unless skipSessionCleanup was called, a session that
        // loaded a real page is cleaned up fully, and one that never did only has its context
        // cleared.
        if (webArgs != null) {
            Context context = getContext();
            if (!WebSessionManager.supportsDirectUrl(webArgs.getUserContext())) {
                clearCookiesForHost();
            }
            else if (!sessionCleanupSkipped && context != null) {
                if (pageLoaded){
                    WebSessionManager.Companion.cleanUpSession(context, webArgs.getUserContext(), webArgs.getPatientContext(), webArgs.getEncounterContext());
                }
                else {
                    WebSessionManager.clearSessionContext();
                }
            }
        }

        manager.onDetach(this);

        if (webViewClient != null) {
            // The client's timer is cancelled before the client is dropped, so a timeout can't
            // reach a detached fragment.
            webViewClient.cancelTimer();
            webViewClient = null;
        }

        // Receivers are unregistered while a context is still available.
        Optional.ofNullable(getContext()).ifPresent((context) -> unregisterReceivers(context));

        if (webView != null) {
            webView.destroy();
        }

        webView = null;
    }

    private void unregisterReceivers(Context context) {
        BroadcastManager.unregisterReceiver(context, reloadReceiver);

        // Mirrors the registration check, so the navigation receiver is unregistered only when it
        // was registered.
        List<String> actions = manager.getNavigationActions();
        if(actions != null && !actions.isEmpty()){
            BroadcastManager.unregisterReceiver(context, navigationReceiver);
        }
    }

    /**
     * Asks the JavaScript interface whether it handles logout and, if so, lets it handle it.
     */
    public void clearSession() {
        MyChartJavascriptInterface javascript = javascriptInterface;
        if (javascript == null) return;

        javascript.isNavigateAwayAvailable(available -> clearJsSession(available));
    }

    /**
     * When the page says navigate-away is not available, nothing happens.
     */
    private void clearJsSession(final Boolean available) {
        if (available) {
            javascriptInterface.navigateAway();
        }
    }

    /**
     * Enqueues a download for the given file with the current user context.
     * @param fileArgs The arguments of the file to download
     */
    private void startDownload(FileDownloadArgs fileArgs) {
        // The web args' user is preferred over the direct URL's; with no user or no context, no
        // download starts.
        UserContext user = null;
        if (webArgs != null) {
            user = webArgs.getUserContext();
        } else if (directUrlArgs != null) {
            user = directUrlArgs.getUserContext();
        }

        if (user == null || getContext() == null) {
            return;
        }

        DownloadManager.Request request = fileArgs.createRequest(getContext(), user);

        final DownloadManager manager = (DownloadManager)getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // The confirmation toast appears only when the download service exists and the request was
        // queued.
        if (manager != null) {
            manager.enqueue(request);

            Toast.makeText(getActivity(), getString(R.string.wp_core_mychartweb_download_toast),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a dialog asking the user if they want to continue with the action, unless the app is trusted.
     * @param action The action to perform.
     * @param uri The URI for the app/browser to load.
     * @param fileDownloadArgs Attached arguments for the download file in case user wishes to download
     * @param isTrustedApp Indicate whether the resource is trusted and does not need a dialog for confirmation
     */
    private void showExternalJumpDialog(ExternalJumpDialogFragment.Action action, Uri uri, @Nullable FileDownloadArgs fileDownloadArgs, boolean isTrustedApp) {
        // Trusted apps skip the dialog. An untrusted jump needs the fragment to be added; if it is
        // not, nothing is shown and no action runs.
        if (isTrustedApp) {
            onConfirmed(action, uri, fileDownloadArgs);
            return;
        }

        FragmentManager fragmentManager = isAdded() ? getParentFragmentManager() : null;
        if (fragmentManager == null) {
            return;
        }

        ExternalJumpDialogFragment fragment = ExternalJumpDialogFragment.newInstance(action, uri, fileDownloadArgs);
        // The target fragment lets the dialog report back to onConfirmed on this instance.
        fragment.setTargetFragment(this, 0);

        fragment.show(fragmentManager, null);
    }

    /**
     * Opens the URI in an external app registered for the specified {@link Uri}
     * @param uri The {@link Uri} for the app to load
     */
    private void launchBrowserIntent(Uri uri) {
        if(uri != null && getActivity() != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            // The new task flag and the URI read and write grants are set on the view intent; if
            // no app can take it, a toast explains that no app was found.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                getActivity().startActivity(browserIntent);
            } catch(Exception e) {
                if(getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Evaluates the script in the web view and passes the result to the callback.
     */
    public void evaluateScript(String script, final MyChartWebViewFragment.ResultCallback<String> resultCallback) {
        if(webView != null) {
            // evaluateJavascript hands its result back as a JSON-encoded string, and
            // deliverScriptResult passes it on only when a callback was given; with no WebView the
            // script is not run.
            webView.evaluateJavascript(script, value -> MyChartWebViewFragment.deliverScriptResult(resultCallback, value));
        }
    }

    private static void deliverScriptResult(final MyChartWebViewFragment.ResultCallback<String> resultCallback, final String value) {
        if (resultCallback != null) {
            resultCallback.onResult(value);
        }
    }

    private static void dispatchBeforeUnloadResult(IActionCallbackAPI.Callback action, String value) {
        // Compares the raw JSON text, so only a boolean true from the page selects onFailure.
        if (value.equals("true")) {
            action.onFailure();
        } else {
            action.onSuccess();
        }
    }

    /**
     * The title is written into the arguments as well, so applyTitle falls back to the latest
     * value when the page sends a blank title.
     */
    public void setTitle(final String title) {
        if (getArguments() != null) {
            getArguments().putString(KEY_TITLE, title);
        }
        setHostTitle(title);
    }

    public void skipSessionCleanup() {
        // Read only in onDetach, on the branch for user contexts that support direct URLs.
        sessionCleanupSkipped = true;
    }

    /**
     * Expires each cookie on the current scheme and host whose name is not on the allow list by
     * setting an empty value with a past expiry, then flushes the change. Example: "a=1; sid=2"
     * with allow list {sid} expires only a. Entries without a value part, such as "a=", split into
     * one piece and are skipped.
     */
    private void clearCookiesForHost() {
        if (StringUtils.isBlank(currentUrl)) return;

        Uri currentUri = Uri.parse(currentUrl);
        // The path and port of currentUrl are dropped; cookies are read and written for scheme
        // plus host only.
        final String hostUrl = currentUri.getScheme() + "://" + currentUri.getHost();
        if(StringUtils.isBlank(hostUrl)) return;

        Set<String> cookiesToWhitelist = CookieAllowListManager.getInstance().getAllowedCookies();
        CookieManager cookieManager = CookieManager.getInstance();
        final String cookies = cookieManager.getCookie(hostUrl);
        if (StringUtils.isBlank(cookies)) return;

        String[] parsedCookies = cookies.split(";");
        for (String cookie : parsedCookies) {
            String[] keyValue = cookie.split("=");
            if (keyValue.length > 1) {
                String name = keyValue[0].trim();
                if (!cookiesToWhitelist.contains(name)) {
                    cookieManager.setCookie(hostUrl, name + "=; expires=Wed, 30 Dec 2015 23:59:59 GMT;");
                }
            }
        }
        cookieManager.flush();
    }
}

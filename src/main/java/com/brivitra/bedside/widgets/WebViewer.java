package com.brivitra.bedside.widgets;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.IntentUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.file.FileInputStreamProvider;
import com.brivitra.bedside.utilities.media.WebController;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * WebView component for Bedside
 */
public class WebViewer extends WebView
{

    private String htmlData;
    private WebController webController;

    /**
     * Creates a new web viewer.
     *
     * @param context The context the web viewer is running in
     * @param container    The parent of the web viewer
     */
    public WebViewer(Context context, RelativeLayout container){
        this(context, container, false, null);
    }


    /**
     * Creates a new web viewer
     * @param context The context the web viewer is running in
     * @param container The parent of the web viewer
     * @param handleIntentUrls True if intent Urls should be handled by the application. False otherwise
     */
    public WebViewer(Context context, ViewGroup container, boolean handleIntentUrls){
        this(context, container, handleIntentUrls, null);
    }

    /**
     * Creates a new web viewer
     * @param context The context the web viewer is running in
     * @param container The parent of the web viewer
     * @param handleIntentUrls True if intent Urls should be handled by the application. False otherwise
     * @param allowedUrlPrefixes List of url prefixes whose urls are opened through an intent
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebViewer(Context context,
                     ViewGroup container,
                     boolean handleIntentUrls,
                     ArrayList<String> allowedUrlPrefixes)
    {
        super(context);

        WebSettings webSettings = this.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // Every load bypasses the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // By setting "setDisplayZoomControls(false)" and "setBuiltInZoomControls(true)", we can hide the
        // actual zoom controls but still allow the viewer to zoom in and out.
        webSettings.setDisplayZoomControls(false);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        // Wide viewport plus overview mode lay pages out at full width, zoomed out to fit.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        this.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        // The viewer adds itself to container; callers must not add it again.
        container.addView(this);

        // Sets the WebViewerWebViewClient and WebViewerWebChromeClient to be in charge of things
        // like opening links and updating progress.
        this.setWebViewClient(new WebViewerWebViewClient(handleIntentUrls, allowedUrlPrefixes));
        // The clients read webController at callback time, so a controller set later is still
        // used.
        this.setWebChromeClient(new WebViewerWebChromeClient());
    }



    /**
     * Load HTML as a string in the webviewer
     *
     * @param html The HTML to view
     */
    public void loadHtml(String html)
    {
        this.htmlData = html;
        // This URL is intercepted in shouldInterceptRequest and answered with htmlData.
        loadUrl("app-content://www.content.example/");
    }

    /**
     * Sets the html data to insert into the viewer. Once the data has been set, you can use
     * webview.loadUrl("app-content://www.content.example/") to have it load that HTML.
     *
     * @param html The HTML data
     */
    public void setData(String html)
    {
        // Nothing loads until the app-content root is requested.
        this.htmlData = html;
    }

    /**
     * Uses a WebController to enable functionality around the web viewer
     * @param controller The controller for the web viewer to use
     */
    public void setWebController(WebController controller){
        this.webController = controller;
    }

    /**
     * Load URL into the webviewer
     * @param url The url to load
     */
    public void setWebUrl(Uri url)
    {
        loadUrl(url.toString());
    }

    /**
     * Performs all the ViewClient actions of a Web Viewer.
     */
    private final class WebViewerWebViewClient extends WebViewClient
    {
        private boolean intentHandlingEnabled;
        private ArrayList<String> allowedUrlPrefixes;

        /**
         * Creates a new WebViewerWebViewClient
         * @param intentHandlingEnabled True if the application shall handle intent URLs
         * @param allowedUrlPrefixes List of URL prefixes whose urls are opened through an intent
         */
        public WebViewerWebViewClient(boolean intentHandlingEnabled, ArrayList<String> allowedUrlPrefixes){
            this.intentHandlingEnabled = intentHandlingEnabled;
            this.allowedUrlPrefixes = allowedUrlPrefixes;
        }

        // Creates and starts intent from url
        private void handleIntentUrl(String url){
            Intent intent = null;
            try {
                intent = IntentUtils.createIntentFromUrl(url);
                // A URL that yields no intent is dropped without logging.
                if (intent == null) return;

                // Start the intent; if no activity can handle it, open the app's store page instead
                BedsideApplication.startNewTaskActivity(getContext(), intent);

            } catch (ActivityNotFoundException ex){
                ErrorUtils.logError(WebViewerWebViewClient.class, "handleIntentUrl", "Activity could not be found to handle intent");
                if (intent != null){
                    // Open the store page of the intent's package
                    Intent storeIntent = IntentUtils.createViewIntent(IntentUtils.getPlayStoreDetailsUri(intent.getPackage()));
                    // Only a created intent has a package to look up; the store page opens as a
                    // new task.
                    BedsideApplication.startNewTaskActivity(getContext(), storeIntent);
                }
            }
        }

        /**
         * Notifies the web controller that the page has finished loading.
         * @param view The web viewer
         * @param url The URL when the page finished request
         */
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            if(webController != null){
                // Called on every page finish so navigation controls match the history.
                webController.refreshNavigation();
            }
        }

        /**
         * WebView calls this off the UI thread, so htmlData is read there.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            // If trying to load the HTML root, return the data as HTML
            if(StringUtils.equalsNullSafe(url, "app-content://www.content.example/"))
            {
                // Return HTML in-memory element
                ByteArrayInputStream inputStream;
                try
                {
                    // htmlData is encoded as UTF-8, matching the charset declared below.
                    inputStream = new ByteArrayInputStream(htmlData.getBytes("utf-8"));
                }
                catch(UnsupportedEncodingException e)
                {
                    // Null hands the request back to WebView.
                    return null;
                }
                return new WebResourceResponse("text/html", "utf-8", inputStream);
            } else if(url.startsWith("app-content://www.content.example/"))
            {
                // Load files locally
                String contentType = URLConnection.guessContentTypeFromName(url);
                String relativePath = url.replace("app-content://www.content.example/", "web_root/");
                // Checked both raw and percent-decoded, so web_root/%2E%2E/x is refused as well as
                // web_root/../x.
                if(hasParentSegment(relativePath) || hasParentSegment(Uri.decode(relativePath)))
                {
                    return null;
                }
                InputStream inputStream;
                try {
                    // Any IOException, including a missing file, returns null.
                    inputStream = new FileInputStreamProvider(relativePath).open();
                }catch(IOException ex){
                    return null;
                }
                // guessContentTypeFromName gives null for an unknown extension; utf-8 is declared
                // for every file.
                return new WebResourceResponse(contentType, "utf-8", inputStream);
            }

            return super.shouldInterceptRequest(view, url);
        }

        // Returns true if the given path contains a ".." segment that would leave web_root
        private boolean hasParentSegment(String path)
        {
            if(path == null) return false;
            // Splits on both slash and backslash.
            for(String segment : path.split("[/\\\\]"))
            {
                // Exact match only; names like ... or ..a pass.
                if(segment.equals("..")) return true;
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Uri intentUrl = Uri.parse(url);

            // Do not load the store page of the Swank media player
            if (intentUrl.equals(IntentUtils.getPlayStoreDetailsUri("com.Swank.SwankMediaPlayer"))){
                // Returning true cancels navigation to this one store page without opening
                // anything.
                return true;
            }

            // Open all URLs outside the allowed prefixes through an intent
            if (allowedUrlPrefixes != null && !allowedUrlPrefixes.isEmpty() &&
                        WebUtil.isUrlOutsideDomains(url, allowedUrlPrefixes)){
                // Allowed prefixes go out through an intent before any other rule and never load
                // in the view.
                handleIntentUrl(url);
                return true;
            }

            // Check if the url being loaded is an intent. If so, spawn an intent for it
            if(intentHandlingEnabled || url.startsWith("intent://"))
            {
                // Check if url being loaded is local to our application, if so do nothing.
                if(url.startsWith("app-content://www.content.example/"))
                {
                    // Local content still loads in the view.
                    return false;
                }

                handleIntentUrl(url);
                return true;
            }
            
            // Everything else loads in the view.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Performs all the ViewChromeClient actions of a Web Viewer. This notifies the web controller
     * that the webview progress has changed.
     */
    private final class WebViewerWebChromeClient extends WebChromeClient
    {
        // Pass the amount loaded on to the web controller.
        @Override
        public void onProgressChanged(WebView view, int progress)
        {
            // progress runs from 0 to 100.
            if(webController != null){ webController.setLoadProgress(progress); }
            super.onProgressChanged(view, progress);
        }
    }
}

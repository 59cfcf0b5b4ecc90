/*
 * Extends the shared chrome client for MyChartWebViewFragment with full-screen custom views, error
 * detection from page titles and forwarding of window closes. Window closes and title errors go to
 * the fragment's manager. The shown view and its callback are kept in fields so onHideCustomView
 * can undo what onShowCustomView added.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.brivitra.patientengagement.core.utilities.SystemBarsUtils;

/*
    Chrome client of MyChartWebViewFragment, also showing custom views full screen
 */
class MyChartWebChromeClient extends MyChartChromeClient {
    private View customView;
    private CustomViewCallback customViewCallback;
    private MyChartWebViewFragment webViewFragment;

    MyChartWebChromeClient(MyChartWebViewFragment fragment) {
        super(fragment);
        webViewFragment = fragment;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A blank 50x50 bitmap is returned as the video poster.
        return Bitmap.createBitmap(50, 50,
                Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        webViewFragment.manager.onClose(webViewFragment);
    }


    @Override
    public void onHideCustomView() {
        if (customView != null  && webViewFragment.getActivity() != null) {
            webViewFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((ViewGroup)customView.getParent()).removeView(customView);
            customView = null;
            if (customViewCallback != null) {
                // The WebView is notified after the view is detached, and the callback is cleared
                // so it fires once.
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
        }

    }

    /*
        Treats a title containing a 4xx or 5xx status code, or "Service Unavailable", as an error page.
     */
    @Override
    public  void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The 4xx or 5xx number must not touch other digits. Example: "Error 503" and "404 Not
        // Found" match, but "Room 4501" does not, because 450 is followed by a digit.
        if (title.matches("(^|.*\\D)[45]\\d\\d(\\D.*|$)") || title.equalsIgnoreCase("Service Unavailable")) {
            webViewFragment.manager.onUrlError(webViewFragment, view.getUrl());
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            // Remove the custom view that is already shown
            ((ViewGroup) customView.getParent()).removeView(customView);
            customView = null;
        }
        if (webViewFragment.getActivity() == null) {
            return;
        }
        customViewCallback = callback;
        customView = view;
        // The fullscreen flag and the content view are added together, so onHideCustomView can
        // clear both; the insets padding keeps content clear of the system bars.
        webViewFragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webViewFragment.getActivity()
                .getWindow()
                .addContentView(
                        customView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                Gravity.CENTER));
        SystemBarsUtils.applySystemInsetsPadding(customView, true);
    }
}

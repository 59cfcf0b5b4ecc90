/*
 * Shows a floating debug panel with five buttons: clear WebView cookies, clear the session
 * context, set a one-second keep-alive, turn off direct URL caching, and clear the logout URL. It
 * also has a status line showing WebSessionManager's session summary. As with the locale tool tip,
 * the factory caches one view. setUp wires the buttons, fills the status and starts a
 * self-reposting 15 ms refresh loop, and onDestroy removes the pending callback.
 */
package com.brivitra.patientengagement.core.utilities.tooltips;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;

public class WebSessionManagerToolTip implements ToolTipManager.ToolTipFactory {

    private ToolTipManager.ToolTipView toolTipView = null;
    @Override
    public ToolTipManager.ToolTipView createToolTipView(Context context) {
        // The view is built once; later calls ignore their context and return the cached instance.
        if (toolTipView == null) {
            toolTipView = new WebSessionManagerToolTipView(context);
        }
        return toolTipView;
    }

    public static class WebSessionManagerToolTipView extends ToolTipManager.ToolTipView {
        private TextView cookiesButton;
        private TextView managerButton;
        private TextView keepAliveButton;
        private TextView noCacheButton;
        private TextView logoutButton;
        private TextView statusText;
        private Handler handler;
        private static int delayMillis = 15;
        /**
         * Each run schedules the next, so the status keeps refreshing until onDestroy removes the
         * callback. handler is assigned in setUp before the first post.
         */
        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                updateStatus();
                handler.postDelayed(refreshRunnable, delayMillis);
            }
        };

        public WebSessionManagerToolTipView(Context context){
            super(context);
            setLayout(R.layout.wp_tool_tip_web_session);
        }

        /**
         * success is the Boolean that CookieManager passes to the callback once removal finishes.
         */
        private void showCookieMessage(Boolean success) {
            Toast.makeText(getContext(), "Cleared Cookies! (" + success + ")", Toast.LENGTH_SHORT).show();
        }

        private void clearCookies(View v) {
            // Removal is asynchronous, so the toast appears only when the callback runs, not when
            // the button is pressed.
            CookieManager.getInstance().removeAllCookies(this::showCookieMessage);
        }

        private void resetManager(View v) {
            // If clearSessionContext throws, the stack trace is printed and no toast is shown.
            try {
                WebSessionManager.clearSessionContext();
                Toast.makeText(getContext(), "Set Manager set up for to null", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void setFastKeepAlive(View v) {
            // The argument is in seconds, so keep-alive pings are set to every 1 second.
            WebSessionManager.setPingTimeInSeconds(1L);
            Toast.makeText(getContext(), "Set Keep Alive to 1 second", Toast.LENGTH_SHORT).show();
        }

        private void disableUrlCaching(View v) {
            WebSessionManager.disableDirectUrl();
            Toast.makeText(getContext(), "Caching of direct URLs has been turned off", Toast.LENGTH_SHORT).show();
        }

        private void clearLogoutRequest(View v) {
            WebSessionManager.clearLogoutUrl();
            Toast.makeText(getContext(), "The logout request has been cleared", Toast.LENGTH_SHORT).show();
        }

        private void updateStatus() {
            statusText.setText(WebSessionManager.getSessionSummary());
        }

        @Override
        void setUp(){
            cookiesButton = findViewById(R.id.wp_debug_cookies);
            cookiesButton.setOnClickListener(this::clearCookies);

            managerButton = findViewById(R.id.wp_debug_manager);
            managerButton.setOnClickListener(this::resetManager);

            keepAliveButton = findViewById(R.id.wp_debug_fastkeepalive);
            keepAliveButton.setOnClickListener(this::setFastKeepAlive);

            noCacheButton = findViewById(R.id.wp_debug_nocacheurls);
            noCacheButton.setOnClickListener(this::disableUrlCaching);

            logoutButton = findViewById(R.id.wp_debug_logout_request);
            logoutButton.setOnClickListener(this::clearLogoutRequest);

            statusText = findViewById(R.id.wp_debug_string);
            // Filling the status before the loop starts shows it at once instead of after the
            // first delay.
            updateStatus();

            // A Handler built with no Looper argument posts to the looper of the thread running
            // setUp.
            handler = new Handler();
            handler.postDelayed(refreshRunnable, delayMillis);
        }

        @Override
        public void onDestroy(){
            super.onDestroy();

            // The handler is null if setUp never ran, for example when the view was never
            // attached.
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
            }
        }
    }
}

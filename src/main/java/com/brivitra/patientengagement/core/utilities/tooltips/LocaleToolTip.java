/*
 * Shows a floating debug panel with the app's locale settings and the device's preferred locales,
 * refreshed every 15 ms while it is attached. The factory builds one view the first time it is
 * asked and returns that same view on every later call. ToolTipManager calls setUp after attaching
 * the view; setUp fills the text once and starts a handler loop that reposts itself. The loop runs
 * until onDestroy removes the pending callback.
 */
package com.brivitra.patientengagement.core.utilities.tooltips;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentBaseAPI;
import com.brivitra.patientengagement.core.locales.AndroidDeviceLocaleSettings;

public class LocaleToolTip implements ToolTipManager.ToolTipFactory {
    private ToolTipManager.ToolTipView toolTipView = null;
    @Override
    public ToolTipManager.ToolTipView createToolTipView(Context context) {
        // The view is built only on the first call, and later calls ignore their context argument.
        // It therefore keeps the context it was created with for its whole life.
        if (toolTipView == null) {
            toolTipView = new LocaleToolTipView(context);
        }
        return toolTipView;
    }

    public static class LocaleToolTipView extends ToolTipManager.ToolTipView {
        private TextView localeText;
        private Handler handler;
        /**
         * This is the repost interval in milliseconds. It is static, so every instance of this
         * view shares it.
         */
        private static int delayMillis = 15;
        /**
         * Each run schedules the next one, so once started the loop continues until
         * removeCallbacks in onDestroy. The handler must be assigned before the first post, which
         * setUp ensures.
         */
        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                updateLocaleText();
                handler.postDelayed(refreshRunnable, delayMillis);
            }
        };


        public LocaleToolTipView(Context context){
            super(context);
            setLayout(R.layout.wp_tool_tip_locales);


        }

        @SuppressLint("SetTextI18n")
        private void updateLocaleText(){
            IComponentBaseAPI baseContext = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class);
            // With no application component or no internal build, the locale getters below are skipped
            // and a placeholder is shown.
            if ((baseContext == null) || !baseContext.isInternalBuild()){
                localeText.setText("Not available");
                return;
            }
            // Each tag appears under the label at the matching position in the setText call below.
            // For example, the fallback locale's tag is shown as "Current Locale" and the
            // override's tag as "Currency Formatter Locale".
            String currentLocaleString = baseContext.getFallbackLocale().getTag();

            String commandLocaleString = baseContext.getLocale().getAlternateTag();

            String formatterLocaleString = baseContext.getDefaultLocale().getTag();

            String currencyFormatterLocaleString = baseContext.getLocaleOverride().getTag();

            AndroidDeviceLocaleSettings androidDeviceLocaleSettings = new AndroidDeviceLocaleSettings();
            // String.valueOf renders the returned object with toString, or as the text "null" if
            // it is null.
            String androidDevicePreferredLocales = String.valueOf(androidDeviceLocaleSettings.getLocales());

            String customTitle = baseContext.getCustomTitle(getContext(), false);

            localeText.setText("Current Locale: " + currentLocaleString + "\n" +
                    "Command Locale: " + commandLocaleString + "\n" +
                    "Formatter Locale: " + formatterLocaleString + "\n" +
                    "Currency Formatter Locale: " + currencyFormatterLocaleString + "\n" +
                    "\nDevice Preferred Locales: \n" + androidDevicePreferredLocales + "\n" +
                    "\n" + customTitle);

        }


        @Override
        void setUp(){
            localeText = findViewById(R.id.wp_debug_string);
            // Filling the text before the loop starts means it is visible at once rather than
            // after the first 15 ms delay.
            updateLocaleText();
            // A Handler built with no Looper argument binds to the looper of the thread running
            // setUp, so every refresh runs on that thread.
            handler = new Handler();
            handler.postDelayed(refreshRunnable, delayMillis);
        }

        @Override
        public void onDestroy(){
            super.onDestroy();

            // The handler is still null if setUp never ran, for example when the view was never
            // attached to a frame.
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
            }
        }
    }

}

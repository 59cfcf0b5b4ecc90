/*
 * Base activity that shared behaviour for the app's screens hangs off. It sets up a custom action
 * bar with a logo button: a tap shows the About popup, and a long press opens a settings fragment
 * on internal or demo builds. Before resources load, it scales the configuration on screens
 * narrower than a supported width. Every touch, key-up and accessibility event feeds shared hooks:
 * registered touch listeners and web handlers, and the session idle timer. Pause saves audit
 * entries to a journal and resume restores them. Activity results go to one waiting callback,
 * permission results go to PermissionUtils, and back presses go to handleBackPressed, which
 * finishes the activity unless a subclass consumes them.
 */
package com.brivitra.bedside;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.bedside.content.popups.SimplePopupFragment;
import com.brivitra.bedside.content.screens.CustomSettingsScreenFragment;
import com.brivitra.bedside.interfaces.listeners.PopupActionListener;
import com.brivitra.bedside.interfaces.listeners.ActivityResultListener;
import com.brivitra.bedside.utilities.BedsideTVUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.IntentUtils;
import com.brivitra.bedside.utilities.PermissionUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.TimerUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.patientengagement.core.mychartweb.WebNavigationListener;
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils;

import java.io.File;
import java.util.ArrayList;

public abstract class BedsideActivity extends AppCompatActivity implements PermissionUtils.IPermissionHandler {
    /**
     * Holds a single waiting callback: launchForResult overwrites any earlier one, and delivery or
     * onDestroy clears it.
     */
    protected ActivityResultListener pendingResultCallback;
    private ActionBar actionBar;
    /**
     * The listener from the latest requestPermissions call; a second request before the first
     * result replaces it.
     */
    private PermissionUtils.IActivityRequestPermissionListener permissionListener;
    private final ArrayList<View.OnTouchListener> touchListeners = new ArrayList<>();
    /**
     * Every handler here is told onNavigationComplete on each touch event, whatever the touch
     * hits.
     */
    private final ArrayList<WebNavigationListener> mychartHandlers = new ArrayList<>();
    private ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Tracks the bar state so that hide and show only call the action bar when the state changes.
     */
    private Boolean actionBarShown = true;
    /**
     * Reported through isSettingsButtonVisible; set by the show and hide methods for the settings
     * buttons.
     */
    private Boolean settingsButtonVisible = true;

    protected View getContentView() {
        return findViewById(android.R.id.content);
    }

    private void showAboutPopup(View view) {
        String title = StringUtils.formatResourceForUser(R.string.aboutTitle);
        // The message is formatted with the application's version name.
        String text = StringUtils.formatResourceForUser(R.string.aboutMessage, BedsideApplication.instance.getVersionName());
        new SimplePopupFragment(title, text, R.mipmap.bedside_icon).show(BedsideActivity.this);
    }

    /**
     * Cleared before delivery so a callback fires at most once; a result with no callback is
     * ignored.
     */
    private void dispatchActivityResult(ActivityResult result) {
        ActivityResultListener listener = pendingResultCallback;
        if (listener != null) {
            pendingResultCallback = null;
            listener.onResultReceived(result);
        }
    }

    public void setActionBarImportantForAccessibility(boolean shouldRead) {
        if (actionBar == null) return;
        View view = actionBar.getCustomView();
        if (view == null) return;
        // NO_HIDE_DESCENDANTS hides the whole custom bar, children included, from screen readers.
        // Without an action bar or custom view this does nothing.
        int importance = shouldRead ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        view.setImportantForAccessibility(importance);
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // A copy, so the base context's own configuration is left unchanged.
        Configuration config = new Configuration(baseContext.getResources().getConfiguration());

        //on screens narrower than the minimum supported width, scale the configuration up to that width
        int smallestScreenWidth = config.smallestScreenWidthDp;
        int supportedWidth = baseContext.getResources().getInteger(R.integer.minimum_bedside_supported_screen_width_dp);
        // With smallest width 300 and supported width 400, the ratio is 0.75, so 300x600 dp
        // becomes 400x800 dp and 320 dpi becomes 240. The pixel width stays the same: 300*320/160
        // = 400*240/160 = 600 px.
        if (smallestScreenWidth < supportedWidth) {
            double scaleRatio = (double) smallestScreenWidth / (1.0 * supportedWidth);
            int screenWidth = (int) Math.ceil(config.screenWidthDp / scaleRatio);
            int screenHeight = (int) Math.ceil(config.screenHeightDp / scaleRatio);
            int densityDpi = (int) Math.floor(config.densityDpi * scaleRatio);

            config.smallestScreenWidthDp = supportedWidth;
            config.screenWidthDp = screenWidth;
            config.screenHeightDp = screenHeight;
            config.densityDpi = densityDpi;

            // Passing the scaled context to super makes all of the activity's resources use the
            // scaled configuration.
            baseContext = baseContext.createConfigurationContext(config);
        }

        super.attachBaseContext(baseContext);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Listeners get a null view and their return values are ignored, so they observe touches
        // but cannot consume them.
        for (View.OnTouchListener listener : touchListeners)
            listener.onTouch(null, event);

        for (WebNavigationListener webHandler : mychartHandlers)
            webHandler.onNavigationComplete();

        // If the normal dispatch throws, the exception is swallowed and the event counts as
        // consumed.
        boolean result = true;
        try {
            result = super.dispatchTouchEvent(event);
        } catch (Exception ignored) {
        }

        return result;
    }

    @Override
    public Activity getActivity() {
        // Satisfies PermissionUtils.IPermissionHandler so that PermissionUtils can request
        // permissions on this activity.
        return this;
    }

    public void setProgressVisible(boolean visible) {
        if (actionBar == null) return;
        View view = findViewById(R.id.logoButton);
        if (view == null) return;

        // Despite the method name, this enables or disables the logo button; it does not show or
        // hide anything.
        view.setEnabled(visible);
    }

    @Override
    public void setTitle(int resource) {
        //intentionally ignored
    }

    public void addMychartHandler(WebNavigationListener handler) {
        mychartHandlers.add(handler);
    }

    public void setLogoVisible(boolean visible) {
        if (actionBar == null) return;

        View view = findViewById(R.id.logoButton);
        if (view == null) return;
        if (isSettingsAvailable()) {
            // Alpha 0 keeps the button touchable, so the long press to open settings still works
            // while it looks hidden. INVISIBLE would stop it receiving touches.
            view.setAlpha(visible ? 1 : 0);
        } else {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        }
    }

    public Boolean isSettingsButtonVisible() {
        return settingsButtonVisible;
    }



    private boolean isSettingsAvailable() {
        return Settings.isInternalBuild() || Settings.isDemoBuild();
    }

    public boolean handleBackPressed() {
        // Subclasses return true when they consume back; the default false makes
        // backPressedCallback finish the activity.
        return false;
    }

    public void hideActionBar() {
        if (actionBarShown) {
            actionBarShown = false;
            actionBar.hide();
        }
    }

    @Override
    public void requestPermissions(String[] permissions, PermissionUtils.IActivityRequestPermissionListener listener) {
        // Stored before the request so that onRequestPermissionsResult can pass it to
        // PermissionUtils.
        permissionListener = listener;
        PermissionUtils.requestAndroidPermissions(this, permissions);
    }

    public void hideSettingsButtons() {
        settingsButtonVisible = false;
        // GONE frees the buttons' space in the bar; showSettingsButtons restores them.
        actionBar.getCustomView().findViewById(R.id.settingsButton).setVisibility(View.GONE);
        actionBar.getCustomView().findViewById(R.id.tvSettingsButton).setVisibility(View.GONE);
    }

    public void openPdf(Uri fileUri) {
        Intent viewIntent = IntentUtils.createPdfViewIntent();
        viewIntent.setDataAndType(fileUri, "application/pdf");
        // NEW_TASK opens the viewer in its own task, and the read grant lets it open the content
        // URI.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            String message = StringUtils.formatResourceForUser(R.string.media_errorNoPdfViewer);
            ErrorUtils.showActivityError(BedsideActivity.this, message);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme style is applied before super.onCreate so it is in place when the window and
        // views are built; false keeps attributes the theme already sets.
        getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false);
        if (SystemBarsUtils.isEdgeToEdgeSupported()) androidx.activity.EdgeToEdge.enable(this);
        // Passing null discards the saved state, so fragments are not restored by the framework
        // when the activity is recreated.
        super.onCreate(null);

        this.actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.action_bar_layout);

            // The custom view's parent is the toolbar, and its start inset is set to 18 dp.
            Toolbar bar = (Toolbar)actionBar.getCustomView().getParent();
            int leftPadding = ViewUtils.dpToPx(18);
            bar.setContentInsetsAbsolute(leftPadding, 0);
        }
        ViewUtils.applySystemBarsTheme(this, actionBar);

        ViewGroup contentView = (ViewGroup) getWindow().getDecorView().getRootView();
        // A full-size frame with the tutorial_holder id is added on top of the root view, giving
        // overlays a place to attach.
        View holder = new FrameLayout(this, null, R.style.Layout_Matcher);
        holder.setId(R.id.tutorial_holder);
        contentView.addView(holder);

        View logoButton = actionBar != null ? actionBar.getCustomView().findViewById(R.id.logoButton) : null;
        if (logoButton != null) {
            logoButton.setOnClickListener(v -> showAboutPopup(v));
            logoButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isSettingsAvailable()) return false;
                    CustomSettingsScreenFragment fragment = new CustomSettingsScreenFragment();
                    FragmentManager manager = BedsideActivity.this.getSupportFragmentManager();
                    // The tag lookup stops a second settings screen from being stacked when the
                    // first is already shown.
                    CustomSettingsScreenFragment current = (CustomSettingsScreenFragment) manager.findFragmentByTag("com.brivitra.bedside.content.screens.CustomSettingsFragment");
                    if (current != null) return true;

                    FragmentTransaction transaction = manager.beginTransaction();
                    // Being on the back stack lets back close the settings screen.
                    transaction.addToBackStack("com.brivitra.bedside.content.screens.CustomSettingsFragment");
                    transaction.add(R.id.ModalHolder, fragment, "com.brivitra.bedside.content.screens.CustomSettingsFragment");
                    try {
                        // If commit throws, the error is logged and the long press still counts as
                        // handled.
                        transaction.commit();
                    } catch (Exception e) {
                        ErrorUtils.logException(getClass(), "show", e);
                    }
                    return true;
                }
            });

            ViewUtils.setAccessibilityButtonRole(logoButton);
        }

        // Get the root-level view
        Window window = getWindow();
        if (window == null) return;
        View rootView = window.getDecorView().getRootView();
        if (rootView == null) return;

        // Add an AccessibilityDelegate to trigger on user interaction
        rootView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                SessionManager.startIdleTimer();
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        });

        // Registered in onCreate because a launcher must be registered before the activity starts;
        // results go to dispatchActivityResult.
        this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> dispatchActivityResult(result));

        // Tied to this activity's lifecycle, so it stops handling back once the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the waiting callback so it cannot be delivered after the activity is destroyed.
        this.pendingResultCallback = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release restarts the session idle timer.
        SessionManager.startIdleTimer();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending audit entries are sent and, with queued ones, saved; onResume restores them.
        AuditManager.flushOnPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handlePermissionResult(this, permissionListener, requestCode, permissions, grantResults);
    }

    public void removeMychartHandler(WebNavigationListener handler) {
        mychartHandlers.remove(handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerUtils.runDueTimers();
        // Re-queues the batches saved by the last onPause and starts their journal timer.
        AuditManager.restoreFromJournal();
    }

    public void openPdfFile(File pdfFile) {
        if (pdfFile == null) return;
        // A content URI is used so that the external viewer can read the file through the grant
        // set in openPdf.
        Uri fileUri = FileManager.toContentUri(BedsideActivity.this, pdfFile);
        openPdf(fileUri);
    }

    public void showActionBar() {
        ViewUtils.applySystemBarsTheme(this, actionBar);
        if (!actionBarShown) {
            actionBarShown = true;
            actionBar.show();
        }
    }

    private class UpdatePopupClickListener implements PopupActionListener {
        @Override
        public void onPopupAction(SimplePopupFragment popup, View view, String action) {
            popup.hide();

            // Compares the action with the localized Update label; any other action just closes
            // the popup.
            if (StringUtils.equalsNullSafe(action, StringUtils.formatResourceForUser(R.string.button_update))) {
                // Opens the store details page for this app's own package in a new task.
                Intent intent = IntentUtils.createViewIntent(IntentUtils.getPlayStoreDetailsUri(BedsideApplication.instance.getPackageName()));
                BedsideApplication.startNewTaskActivity(BedsideActivity.this, intent);
            }
        }
    }

    /**
     * The popup has a single Update button, handled by UpdatePopupClickListener.
     */
    public final void showUpdateRequiredPopup() {
        ArrayList<String> buttons = new ArrayList<>();
        String updateText = StringUtils.formatResourceForUser(R.string.button_update);
        buttons.add(updateText);

        SimplePopupFragment popup = new SimplePopupFragment(R.string.updateRequiredTitle, R.string.updateRequiredText, R.mipmap.bedside_icon, buttons);
        popup.setButtonClickListener(new UpdatePopupClickListener());
        popup.show(BedsideActivity.this);
    }

    public void showSettingsButtons() {
        settingsButtonVisible = true;
        actionBar.getCustomView().findViewById(R.id.settingsButton).setVisibility(View.VISIBLE);
        // The TV settings button comes back only when TV settings are enabled; hideSettingsButtons
        // hides both buttons regardless.
        if (BedsideTVUtils.isTvSettingsEnabled()) {
            actionBar.getCustomView().findViewById(R.id.tvSettingsButton).setVisibility(View.VISIBLE);
        }
    }

    public void launchForResult(ActivityResultListener callback, Intent intent) {
        // The callback is stored before launching so that dispatchActivityResult can find it when
        // the result arrives.
        this.pendingResultCallback = callback;
        this.resultLauncher.launch(intent);
    }


    /**
     * Enabled from construction, so it always takes back presses and leaves the choice to
     * handleBackPressed.
     */
    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {

            if (!handleBackPressed()) {
                finish();
            }
        }

    };
}

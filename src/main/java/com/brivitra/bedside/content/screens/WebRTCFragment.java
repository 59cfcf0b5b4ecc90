/*
 * Loads a web page into a fullscreen MediaView's browser. It attaches a JavaScript bridge and a
 * chrome client that answers the page's camera and microphone requests through the app's
 * permission flow. initContent does the setup and hides the fragment whenever a needed view,
 * controller or setting object is missing; onDestroyView undoes it. Back presses and the close
 * button both go through confirmLeave, which asks the page whether a video call is connected
 * before leaving. Permission requests coming through the bridge use permissionLauncher, and
 * onPermissionResult routes their results to the stored listener.
 */
package com.brivitra.bedside.content.screens;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.SessionManager;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.ScreenFragment;
import com.brivitra.bedside.content.popups.ConfirmPopupFragment;
import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.interfaces.listeners.OnClickListener;
import com.brivitra.bedside.interfaces.types.EmptyMarker;
import com.brivitra.bedside.uimodels.SimplePopupUIModel;
import com.brivitra.bedside.utilities.PermissionUtils;
import com.brivitra.bedside.utilities.PermissionUtils.DeniedPermissionBehaviorEnum;
import com.brivitra.bedside.utilities.PermissionUtils.IActivityRequestPermissionListener;
import com.brivitra.bedside.utilities.PermissionUtils.IRequestPermissionListener;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.animations.AnimationUtils;
import com.brivitra.bedside.utilities.media.MediaDescriptor;
import com.brivitra.bedside.utilities.media.WebController;
import com.brivitra.bedside.widgets.MediaView;
import com.brivitra.bedside.widgets.WebViewer;
import com.brivitra.patientengagement.core.mychartweb.MyChartJavascriptInterface;
import com.brivitra.patientengagement.core.permissions.PermissionGroup;
import com.brivitra.patientengagement.core.permissions.PermissionUtil;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.AlertUtil;

import java.util.Map;
import java.util.Set;

/**
 * Fullscreen fragment for showing media in WebView.
 */
public class WebRTCFragment extends ScreenFragment<EmptyMarker> implements
        MyChartJavascriptInterface.JavascriptCallbacks, PermissionUtils.IPermissionHandler {

    /**
     * Reset to false for each page permission request and set to true by the first listener
     * callback, so later callbacks for the same request do not grant or deny it again.
     */
    private Boolean permissionAnswered;
    private final MediaDescriptor mediaDescriptor;
    private MyChartJavascriptInterface javascriptInterface;
    private WebViewer webViewer;
    /**
     * Listener from the most recent requestPermissions call; onPermissionResult reports to it,
     * replacing any earlier one.
     */
    private IActivityRequestPermissionListener permissionListener;

    /**
     * Registered in the constructor because AndroidX requires registerForActivityResult to be
     * called before the fragment reaches the created state.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher;

    public WebRTCFragment(MediaDescriptor mediaDescriptor) {
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                map -> onPermissionResult(map));
        this.mediaDescriptor = mediaDescriptor;
    }

    /**
     * Without a bridge, leaving happens at once. Otherwise the page is asked asynchronously
     * whether a video call is connected: if not, the fragment hides; if so, a confirmation popup
     * decides.
     */
    private void confirmLeave() {
        if (javascriptInterface == null) {
            hide();
            return;
        }

        javascriptInterface.isConnectedToVideoCall(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean careTeamArrived) {
                boolean safeToLeave = !careTeamArrived;
                if(safeToLeave) {
                    hide();
                    return;
                }

                showLeaveConfirmationDialog(new DualActionListener() {
                    // Per-popup flag: onPrimary hides the fragment only if onSecondary has already
                    // fired on this same listener; otherwise the fragment stays open.
                    boolean secondaryPressed = false;

                    @Override
                    public void onPrimary() {
                        if(secondaryPressed) {
                            hide();
                        }
                    }

                    @Override
                    public void onSecondary() {
                        secondaryPressed = true;
                    }
                });
            }
        });
    }

    private void showLeaveConfirmationDialog(DualActionListener listener) {
        ModalContentFragment<SimplePopupUIModel> popupFragment = new ConfirmPopupFragment(R.string.webrtc_leaveConfirmTitle, R.string.webrtc_leaveConfirmDescription, R.string.webrtc_leaveConfirmButton, R.string.webrtc_leaveDenyButton, listener);
        // Shown as an animated popup that slides and fades in and out, and does not keep focus.
        popupFragment.setKeepFocus(false);
        popupFragment.setAnimated(true);
        popupFragment.setCustomShowAnimation(AnimationUtils.createSlideFadeAnimation(true, false));
        popupFragment.setCustomCloseAnimation(AnimationUtils.createSlideFadeAnimation(false, true));
        popupFragment.show(getActivity());
    }

    /**
     * Receives the launcher's map of permission name to granted flag; an empty map counts as
     * cancelled. The loop stops at the first denied permission and treats it as permanently denied
     * when the system would no longer show a rationale for it. For example, {CAMERA: true,
     * RECORD_AUDIO: false} with no rationale leads to onPermanentlyDenied and closes the fragment.
     */
    private void onPermissionResult(Map map) {
        if (map.size() > 0) {
            boolean allGranted = true;
            boolean permanentlyDenied = false;

            Set<Map.Entry> s = map.entrySet();
            for (Map.Entry entry : s) {
                boolean value = (Boolean) entry.getValue();
                if(!value) {
                    allGranted = false;
                    permanentlyDenied = !shouldShowRequestPermissionRationale((String) entry.getKey());
                    break;
                }
            }

            // Without a stored listener nothing is reported, and even a permanent denial leaves
            // the fragment open.
            if (permissionListener != null) {
                if (permanentlyDenied) {
                    permissionListener.onPermanentlyDenied();
                    hide();
                } else if (allGranted) {
                    permissionListener.onGranted();
                } else {
                    permissionListener.onDenied();
                }
            }
        } else {
            if (permissionListener != null) {
                permissionListener.onCancelled();
            }
        }
    }

    /**
     * Builds a notice listing which of camera, microphone and storage access the app already
     * holds, then runs continuation once the user taps the dialog button. If none is held,
     * continuation runs immediately and no dialog appears. A null context runs neither. For
     * example, with camera and microphone held the message is the first line, then "\n\n" plus
     * camera text, "\n\n" plus microphone text, "\n\n" and the instructions.
     */
    public static void requestPermissionsWithDisclosure(Context context, Runnable continuation, Fragment fragment) {
        if (context == null) {
            return;
        }

        String permissions = "";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            String cameraPermission = StringUtils.formatResourceForUser(R.string.webrtc_cameraAccess);
            permissions += "\n\n" + cameraPermission;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            String microphonePermission = StringUtils.formatResourceForUser(R.string.webrtc_microphoneAccess);
            permissions += "\n\n" + microphonePermission;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String storagePermission = StringUtils.formatResourceForUser(R.string.webrtc_storageAccess);
            permissions += "\n\n" + storagePermission;
        }

        if (permissions.equals("")) {
            continuation.run();
            return;
        }

        String firstLine = StringUtils.formatResourceForUser(R.string.webrtc_grantedPermissionsFirstLine);
        String restOfMessage = StringUtils.formatResourceForUser(R.string.webrtc_grantedPermissionsInstructions);
        String message = firstLine + permissions + "\n\n" + restOfMessage;
        String buttonTitle = StringUtils.formatResourceForUser(R.string.webrtc_prominentDisclosureButton);


        AlertUtil.AlertDialogFragment alertDialogFragment = AlertUtil.createAlert(context, ContextProvider.getCurrentTheme(), StringUtils.formatResourceForUser(R.string.webrtc_grantedPermissionsTitle), message, true);
        alertDialogFragment.setButtonTitle(buttonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                continuation.run();
            }
        });

        // getParentFragmentManager throws if fragment is not attached, so the caller must pass an
        // attached fragment.
        alertDialogFragment.show(fragment.getParentFragmentManager(), null);
    }

    /**
     * Builds a chrome client that closes this fragment when the page closes its window. It also
     * turns page media permission requests into app-level permission requests.
     */
    protected WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                hide();
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                permissionAnswered = false;

                // Camera and microphone are always requested at app level, whatever the page asked
                // for; a grant then returns exactly the resources the page requested.
                String[] permissionsRequested = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                };

                final WebRTCFragment host = WebRTCFragment.this;
                PermissionUtils.requestPermissionsWithDefaults(host, permissionsRequested, DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN, R.string.webrtc_deniedPermissionsTitle, R.string.webrtc_deniedPermissionsText, new IRequestPermissionListener() {
                    @Override
                    public void onDenied() {
                        if (!permissionAnswered) {
                            request.deny();
                        }
                        permissionAnswered = true;
                    }

                    @Override
                    public void onRetry() {
                        // onRetry answers the page the same way as onGranted, by granting the
                        // requested resources.
                        if (!permissionAnswered) {
                            request.grant(request.getResources());
                        }
                        permissionAnswered = true;
                    }

                    @Override
                    public void onCancelled() {
                        // Cancelling the app-level request is answered to the page as a denial.
                        if (!permissionAnswered) {
                            request.deny();
                        }
                        permissionAnswered = true;
                    }

                    @Override
                    public void onGranted() {
                        if (!permissionAnswered) {
                            request.grant(request.getResources());
                        }
                        permissionAnswered = true;
                    }
                });
            }
        };
    }

    @Override
    public void onMobileIntegrationReady() {}

    /**
     * Always reports the back press as consumed; whether the fragment actually closes is decided
     * by confirmLeave.
     */
    @Override
    public boolean consumesBackPress() {
        confirmLeave();
        return true;
    }

    @Override
    public void disableCloseButton() {}

    @Override
    public void webViewIsActive() {}

    @Override
    public void reenableCloseButton() {}

    @Override
    public void focusSearchBarInput() {}

    @Override
    public void setSearchBarInputValue(String searchBarInputText) {}

    @Override
    public void setWebViewTitle(String title) {}

    @Override
    public void requestPermissions(String[] permissions, IActivityRequestPermissionListener permissionListener) {
        // The listener is stored before the launch so that onPermissionResult can report to it.
        // The VIDEO_VISIT permission group is requested, and nothing is requested while the
        // fragment has no context.
        this.permissionListener = permissionListener;
        if(permissionLauncher != null) {
                Context context = getContext();
                if(context != null) {
                    PermissionGroup permissionGroup = PermissionGroup.VIDEO_VISIT;
                    PermissionUtil.Companion.requestGroupPermissions(context, permissionGroup, permissionLauncher);
                }
        }
    }


    @Override
    public int getContentId() {
        return R.layout.utils_media_full_screen;
    }

    @Override
    protected void releaseViews() {
    }

    @Override
    protected void loadScreenContent() {
        // Nothing to do
    }

    /**
     * Detaches the chrome client and drops the bridge and browser references. A later confirmLeave
     * then hides the fragment immediately instead of querying the page.
     */
    @Override
    public void onDestroyView() {
        MediaView mediaView = (MediaView) getContentView();
        BedsideActivity activity = (BedsideActivity) getActivity();

        if (activity != null) {
            activity.showActionBar();
        }

        if (webViewer != null) {
            webViewer.setWebChromeClient(null);
        }

        javascriptInterface = null;
        webViewer = null;

        mediaView.releaseComponents();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The session idle timer runs only while this fragment is not resumed; onResume pauses it
        // and onPause resumes it.
        SessionManager.resumeIdleTimer();
        super.onPause();
    }

    @Override
    public void onResume() {
        SessionManager.pauseIdleTimer();
        super.onResume();
    }

    @Override
    public void setWebViewStateChanged(String state) {}

    /**
     * Hide is posted through runOnUiThread so it runs on the UI thread whichever thread calls
     * this; it does nothing once the fragment has no activity.
     */
    @Override
    public void closeWindow() {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(this::hide);
    }

    /**
     * Runs setup once. Each missing piece (content view, root view, web controller, browser or
     * settings) closes the fragment instead of continuing, leaving the setup partly done.
     */
    @Override
    public void initContent() {
        if (contentReady)
            return;

        BedsideActivity activity = (BedsideActivity) getActivity();
        if (activity != null) {
            activity.hideActionBar();
        }
        MediaView mediaView = (MediaView) getContentView();
        if (mediaView == null) {
            hide();
            return;
        }

        if (getView() == null) {
            hide();
            return;
        }

        getView().findViewById(R.id.full_screen_media_holder).setBackgroundColor(Color.WHITE);

        mediaView.setMediaDescriptor(mediaDescriptor);
        WebController webController = (WebController) mediaView.getMediaController();

        if (webController == null) {
            hide();
            return;
        }

        webController.hideControls();
        webViewer = webController.getBrowser();

        if (webViewer == null) {
            hide();
            return;
        }

        WebSettings settings = webViewer.getSettings();

        if (settings == null) {
            hide();
            return;
        }

        // Lets page media start without a user tap, and turns off offscreen layer buffering for
        // the browser view.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webViewer.setLayerType(View.LAYER_TYPE_NONE, null);

        if(getActivity() != null) {
            // The bridge is created only while an activity is attached and is exposed to page
            // scripts under the name "Android"; when it is absent, confirmLeave simply hides.
            javascriptInterface = new MyChartJavascriptInterface(getActivity(), webViewer, this);
            webViewer.addJavascriptInterface(javascriptInterface, "Android");
        }

        // Setting the chrome client is skipped if createChromeClient returns null.
        WebChromeClient chromeClient = createChromeClient();
        if (chromeClient != null) {
            webViewer.setWebChromeClient(chromeClient);
        }
        // Replace close button Click Action
        ImageButton closeButton = webController.findViewById(R.id.close);
        closeButton.setVisibility(View.VISIBLE);
        // Both the close button and the back press route through confirmLeave, so they leave under
        // the same rule.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLeave();
            }

        });

        closeButton.setVisibility(View.VISIBLE);
    }
}

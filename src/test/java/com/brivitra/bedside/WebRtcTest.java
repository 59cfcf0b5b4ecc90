/*
 * Drives a video visit end to end against a test server, from the launchpad tile to leaving the
 * call. Setup points the shared settings at the server on a prepared device. The test grants
 * camera and microphone, taps the tile, accepts the disclosure and waits until the call screen has
 * loaded the expected page. The leave helper taps close, answers the page's script with "true" and
 * picks a popup button. The call helper counts the call fragment only once its view exists, and
 * web reaches the WebView held by that fragment's full-screen media holder.
 */
package com.brivitra.bedside;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.brivitra.bedside.content.screens.WebRTCFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.utilities.media.WebController;
import com.brivitra.bedside.widgets.MediaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A custom integration whose link is WebRTC opens its page full screen after the camera/microphone disclosure; close asks before leaving a call. */
@RunWith(RobolectricTestRunner.class)
public class WebRtcTest {
    /**
     * Taken from the stub.url system property, or a local port when the property is unset.
     */
    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    /**
     * Stays null when a test fails before opening the launchpad, which teardown checks.
     */
    private ActivityController<LaunchpadActivity> launchpad;

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
    }

    @After
    public void closeLaunchpad() throws Exception {
        if (launchpad != null) {
            // Takes the activity down in the reverse order of opening and gives settle 200 before
            // the next test starts.
            launchpad.pause().stop().destroy();
            Launchpad.settle(200);
        }
    }

    @Test
    public void videoVisitOpensFullScreenAndLeavesOnlyWhenConfirmed() throws Exception {
        launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        // Granted before the tile is tapped, so the dialog reached below is the disclosure for
        // access already held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Launchpad.finishTutorial(activity);
        Start.tap(activity.getWindow().getDecorView(), "Video Visit");
        // Waits until the latest dialog is an AlertDialog that is showing, so the cast and click
        // below cannot hit an earlier or closed dialog.
        Launchpad.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the disclosure of granted access

        String page = SERVER + "/Blob?key=video-visit.html";
        // Both parts must hold: the fragment with its view, and exactly this URL as the WebView's
        // last load.
        Launchpad.until(() -> call(activity) != null && page.equals(shadowOf(web(activity)).getLastLoadedUrl()));
        // Deny comes first so the same call is still there for the confirming leave; confirming
        // first would leave nothing to deny.
        leave(activity, R.string.webrtc_leaveDenyButton);
        assertNotNull(call(activity)); // staying keeps the call
        leave(activity, R.string.webrtc_leaveConfirmButton);
        // Passes once the fragment is gone or its view has been destroyed, as call reports either
        // case as null.
        Launchpad.until(() -> call(activity) == null);
    }

    /** Taps close while the care team is in the call (as the page answers) and answers the leave question with the button. */
    private static void leave(LaunchpadActivity activity, int button) throws Exception {
        // Needs a live call; when call returns null this line throws before any tap.
        View close = call(activity).getView().findViewById(R.id.close);
        assertTrue(close.isShown());
        close.performClick();
        // The popup is awaited only after this answer to the script the close tap evaluated.
        shadowOf(web(activity)).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        // Looked up on the activity, not inside the fragment's view.
        View popup = activity.findViewById(R.id.ModalHolder);
        Launchpad.until(() -> Start.findText(popup, activity.getString(button)) != null);
        Start.tap(popup, activity.getString(button));
        Launchpad.settle(500);
    }

    private static Fragment call(LaunchpadActivity activity) {
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(WebRTCFragment.class.getName());
        // A fragment found by its tag but without a view counts as no call, so every wait on
        // call(...) != null also guarantees a view.
        return screen != null && screen.getView() != null ? screen : null;
    }

    private static WebView web(LaunchpadActivity activity) {
        // Each cast must match: the holder has to be a MediaView whose controller is a
        // WebController, or this throws ClassCastException.
        return ((WebController) ((MediaView) call(activity).getView().findViewById(R.id.full_screen_media_holder)).getMediaController()).getBrowser();
    }
}

/*
 * Checks that a web component's request for a file is answered through the app's capture screen.
 * Setup turns component features on at the server, prepares the device, registers components and
 * gives the device mounted storage, cameras and the camera feature. Each test opens Messages and
 * waits for its WebView to load a page. It then calls the WebChromeClient's onShowFileChooser
 * directly with image parameters and a callback that records the answer. Taking a picture must
 * deliver one file with content; pressing back must deliver an empty array, and a second request
 * must still open the capture screen.
 */
package com.brivitra.bedside;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.widgets.MediaCaptureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web component's page asking for a file gets the photo the person takes on the app's capture screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebUploadTest {

    /**
     * Taken from the stub.url system property, or a local port when the property is unset.
     */
    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    private ActivityController<LaunchpadActivity> launchpad;

    @Before
    public void pointAtServer() throws Exception {
        Host.prepare();
        // Opening and closing the stream sends the GET; the body is ignored, and a refused
        // connection throws and fails setup.
        new URL(SERVER + "/Stored/componentFeatures?on=true").openStream().close();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        // Audit batches are cleared before components are registered.
        AuditManager.clearBatches();
        ComponentsTest.registerComponents();
        // The device: cameras the app may use, and its storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SignInTest.addCameras();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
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
    public void pageGetsThePhotoTaken() throws Exception {
        LaunchpadActivity activity = openMessages();
        // A one-element array lets the lambda store the answer; null means not answered yet, since
        // any answer is an array, even an empty one.
        Uri[][] answer = {null};
        askForFile(activity, uris -> answer[0] = uris);
        SignInTest.takePicture(activity.getWindow().getDecorView());

        Launchpad.until(() -> answer[0] != null);
        // Exactly one URI, and the file at its path must hold at least one byte.
        assertEquals(1, answer[0].length);
        assertTrue(new File(answer[0][0].getPath()).length() > 0);
    }

    @Test
    public void backOnTheCaptureScreenAnswersNoFileAndThePageMayAskAgain() throws Exception {
        LaunchpadActivity activity = openMessages();
        Uri[][] answer = {null};
        askForFile(activity, uris -> answer[0] = uris);
        // Back goes through the dispatcher while the capture screen is showing.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Launchpad.until(() -> answer[0] != null);
        // An empty array, not null, is the answer for no file.
        assertEquals(0, answer[0].length);
        // Waits for the old capture view to be gone; otherwise the next askForFile could find that
        // stale view and pass without a new screen opening.
        Launchpad.until(() -> SignInTest.find(activity.getWindow().getDecorView(), MediaCaptureView.class) == null);
        // The check here is that onShowFileChooser accepts a second request after the first has
        // been answered; its answer is discarded.
        askForFile(activity, uris -> { });
    }

    private LaunchpadActivity openMessages() throws Exception {
        launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        Launchpad.openMenuItem(activity, "Messages");
        // Both the WebView and a loaded URL must exist before its chrome client is used.
        Launchpad.until(() -> ComponentsTest.webView(activity) != null && shadowOf(ComponentsTest.webView(activity)).getLastLoadedUrl() != null);
        return activity;
    }

    /** Has the page ask for a picture as the renderer does for its file input, and gives the capture screen that opens. */
    private static MediaCaptureView askForFile(LaunchpadActivity activity, ValueCallback<Uri[]> page) throws Exception {
        WebView web = ComponentsTest.webView(activity);
        // The chooser must return true; false would mean the page's callback was refused and never
        // called.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, accepting("image/*")));
        View root = activity.getWindow().getDecorView();
        // isShown also requires every ancestor to be visible, so an attached but hidden capture
        // view does not count.
        Launchpad.until(() -> SignInTest.find(root, MediaCaptureView.class) != null && SignInTest.find(root, MediaCaptureView.class).isShown());
        return SignInTest.find(root, MediaCaptureView.class);
    }

    /** The parameters the renderer passes for an input element accepting the given types. */
    private static WebChromeClient.FileChooserParams accepting(String... types) {
        // Only the accept types carry data: MODE_OPEN asks for a single file, capture is off, and
        // title, hint and intent are null.
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return types; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public android.content.Intent createIntent() { return null; }
        };
    }
}

/*
 * Robolectric tests link the tablet by scanning a QR code against a local server, then check three
 * things: the saved settings, that an unknown code is refused, and that a later start lists the
 * users and that clear-all unlinks. The helpers are static and other test classes call them. start
 * brings the launcher activity up, scan carries it through the scanner activity with a drawn
 * camera frame, waitFor idles the main looper until a condition holds, and shows and findText
 * inspect fragments and views. Setup resets singleton state before each test, so no test sees
 * settings left by another.
 */
package com.brivitra.bedside;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.barcodescanner.CaptureActivity;
import com.brivitra.bedside.content.ModalContentFragment;
import com.brivitra.bedside.content.screens.BedsideIntroScreenFragment;
import com.brivitra.bedside.content.screens.UserSelectionScreenFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A scanned provisioning code links the tablet. The next start loads the settings and users; clear-all. */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

    /**
     * Defaults to the local server on port 8089 unless the stub.url system property names another
     * address.
     */
    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void pointAtServer() {
        // Order matters: prepareDevice nulls the settings singleton, so the host override and the
        // accepted EULA are set only after it, on the instance getInstance gives back.
        Host.prepare();
        prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
    }

    /** What the scan and the saved link need besides Host.prepare(): a new process (no settings, no modal marked open, no audit batches), the device's keystore and media stack. */
    static void prepareDevice() {
        // Dropping the private static instance discards any settings an earlier test left in
        // memory in this JVM.
        ReflectionHelpers.setStaticField(ApplicationSettings.class, "instance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(ModalContentFragment.class, "modalVisibility").clear();
        AuditManager.clearBatches();
        DeviceKeyStore.install();
        // Gives every data source an empty media info, because Robolectric's media player rejects
        // sources it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void scannedCodeLinksTheTablet() throws Exception {
        // The controller is closed when the try block ends, so the activity is torn down even when
        // an assertion fails.
        try (ActivityController<InitialActivity> controller = start()) {
            assertTrue(shows(controller.get(), BedsideIntroScreenFragment.class));
            // The scanned text is the server URL, a bar, then the link code. The asserts below
            // show the server accepts LINK-1001.
            scan(controller, SERVER + "|LINK-1001");
            // Linking needs a server round trip off the main thread, so the test polls instead of
            // asserting at once.
            waitFor(() -> shows(controller.get(), UserSelectionScreenFragment.class));
            ApplicationSettings settings = ApplicationSettings.getInstance();
            assertTrue(settings.isFullyProvisioned());
            assertEquals("PAT1", settings.getPatient().getId());
            assertEquals("Lakeside Patient Portal", settings.getOrganization().getName());
        }
    }

    @Test
    public void unknownLinkCodeIsRefused() throws Exception {
        try (ActivityController<InitialActivity> controller = start()) {
            // The server does not know LINK-9999, and its refusal reaches the user as text in a
            // dialog.
            scan(controller, SERVER + "|LINK-9999");
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The link code was not found") != null);
            assertFalse(ApplicationSettings.getInstance().isFullyProvisioned());
            assertTrue(shows(controller.get(), BedsideIntroScreenFragment.class));
        }
    }

    @Test
    public void nextStartShowsTheUsersAndClearAllUnlinks() throws Exception {
        // The first start only links, and it is closed before the second start, which runs on
        // whatever the linking left in the settings.
        try (ActivityController<InitialActivity> first = start()) {
            scan(first, SERVER + "|LINK-1001");
            waitFor(() -> ApplicationSettings.getInstance().isFullyProvisioned());
        }
        try (ActivityController<InitialActivity> controller = start()) {
            InitialActivity activity = controller.get();
            // The users' names arrive from the server after the activity starts, so the test waits
            // for the first one.
            waitFor(() -> findText(activity.getWindow().getDecorView(), "Sam Rivera") != null);
            assertNotNull(findText(activity.getWindow().getDecorView(), "Jordan Rivera"));
            assertEquals("Lakeside Patient Portal", ApplicationSettings.getInstance().getOrganization().getName());

            activity.findViewById(R.id.clearAllDataButton).performClick();
            // Clear-all asks for confirmation first. Idling shows that dialog, so that findText
            // can find "Yes"; without the idle it returns null and the click throws.
            shadowOf(Looper.getMainLooper()).idle();
            findText(activity.getWindow().getDecorView(), "Yes").performClick();
            waitFor(() -> shows(activity, BedsideIntroScreenFragment.class));
            assertFalse(ApplicationSettings.getInstance().isFullyProvisioned());
            assertFalse(ApplicationSettings.getInstance().hasOrganization());
        }
    }

    /** The launcher activity as the device starts it: resumed, in front, with window focus. */
    static ActivityController<InitialActivity> start() {
        // setup creates, starts, resumes and shows the activity, and focus is granted after it.
        // Idling then runs the work those steps posted.
        ActivityController<InitialActivity> controller = Robolectric.buildActivity(InitialActivity.class).setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Taps the intro's scan button; the scanner comes to the front, its camera sees the code, and its result goes back to
     * the activity as the device returns to it.
     */
    static void scan(ActivityController<InitialActivity> controller, String code) throws Exception {
        InitialActivity activity = controller.get();
        activity.findViewById(R.id.scanCodeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the scanner start instead of launching it, so the recorded intent is
        // used to build the scanner by hand.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The launcher loses focus and is paused and stopped, as on a device when the scanner
        // comes to the front.
        controller.windowFocusChanged(false).pause().stop();
        // Permission is granted before the scanner is set up, so it can open the camera when its
        // surface appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        try (ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup()) {
            SurfaceView preview = scanner.get().findViewById(R.id.preview_view);
            // The fake surface never reports its creation on its own. Calling surfaceCreated on
            // every registered callback starts the scanner's camera preview.
            for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(preview.getHolder());
            }
            // The camera is read through private fields of the scanner and its camera manager, so
            // the frame can match the preview size.
            Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner.get(), "cameraManager"), "camera");
            Camera.Size size = camera.getParameters().getPreviewSize();
            BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
            // Sized as a YUV 4:2:0 frame: a luma plane of width × height, then chroma of half
            // that. For example, 640×480 gives 307200 + 153600 = 460800 bytes.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            // 128 leaves the chroma neutral. The loop below then overwrites only the luma plane,
            // with 0 for a dark module and 255 for a light one.
            Arrays.fill(frame, (byte) 128);
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
                }
            }
            // Hands the frame to the preview callback as if the camera had captured it. Decoding
            // then finishes asynchronously, so the test waits for the scanner to finish.
            shadowOf(camera).invokePreviewCallback(frame);
            waitFor(() -> scanner.get().isFinishing());
            // the window has focus again before the local server, faster than a device's network, can answer the result
            controller.restart().windowFocusChanged(true);
            // The original intent serves as the request key. The scanner's recorded result code
            // and intent go back to the launcher's result handling before it resumes.
            shadowOf(activity).receiveResult(started.intent, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
            controller.resume();
        }
    }

    /** Idles the main looper until the condition holds, while background requests run; fails after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1500 passes with a 20 ms sleep each make about thirty seconds, plus idle time. The
        // condition is checked before each pass, so a condition that already holds returns without
        // idling.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so a timeout fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    static boolean shows(InitialActivity activity, Class<? extends Fragment> screen) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment of that class or a subclass that is visible counts; a hidden one
            // does not.
            if (screen.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    static View findText(View view, String text) {
        // contentEquals compares characters, so styled text matches a plain string. The search is
        // depth-first and returns the first match, or null if none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

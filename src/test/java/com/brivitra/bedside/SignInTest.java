/*
 * Robolectric tests of linking and sign-in against the stub server, whose stored records the tests
 * read back through PushNotificationTest.stored. logIn links the tablet by scanning a code,
 * selects a named user in the gallery and taps that user's login button. enter presses four digit
 * keys and Done on a keypad. toLaunchpad keeps clicking whichever of the terms, skip-picture and
 * admission buttons shows until the activity starts the launchpad. addCameras, takePicture and
 * find are static and package-visible, so other tests in the package can call them.
 */
package com.brivitra.bedside;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.BlobFileInfo;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.widgets.MediaCaptureView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After linking, USR1 identifies with a lock: a wrong PIN is refused, PIN 1234 leads on to the launchpad. USR2, who has
 * no PIN yet, accepts the terms (also the proxy terms) and chooses a PIN on the way. A picture taken on the way is uploaded as
 * the user's photo. With the newborn's admission related to USR1's, USR1 chooses a proxy relationship to the newborn on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The stub server's base URL, taken from the stub.url system property or else the local
     * default.
     */
    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
    }

    @Test
    public void wrongPinIsRefusedAndPinLeadsToTheLaunchpad() throws Exception {
        try (ActivityController<InitialActivity> controller = ProvisioningTest.start()) {
            InitialActivity activity = logIn(controller, "Jordan Rivera");
            ProvisioningTest.waitFor(() -> activity.findViewById(R.id.identify_keypad) != null);
            View keypad = activity.findViewById(R.id.identify_keypad);
            enter(keypad, "9999");
            // A refused PIN leaves non-empty failure text, and the keypad stays shown, so a second
            // PIN can be entered on the same screen.
            ProvisioningTest.waitFor(() -> ((TextView) activity.findViewById(R.id.identificationFailureText)).length() > 0);
            assertTrue(activity.findViewById(R.id.identificationFailureText).isShown());
            assertTrue(keypad.isShown());
            enter(keypad, "1234");
            toLaunchpad(activity);
            assertEquals("USR1", BedsideApplication.instance.getCurrentUser().getId());
        }
    }

    @Test
    public void newUserAcceptsTheTermsAndChoosesAPin() throws Exception {
        try (ActivityController<InitialActivity> controller = ProvisioningTest.start()) {
            InitialActivity activity = logIn(controller, "Sam Rivera");
            // Accept is clicked only once it is enabled, not merely once it exists.
            ProvisioningTest.waitFor(() -> activity.findViewById(R.id.EULA_Accept) != null && activity.findViewById(R.id.EULA_Accept).isEnabled());
            activity.findViewById(R.id.EULA_Accept).performClick();
            ProvisioningTest.waitFor(() -> activity.findViewById(R.id.generate_keypad) != null && activity.findViewById(R.id.generate_keypad).isShown());
            // A single accept clears both the terms flag and the proxy terms flag on USR2's server
            // record.
            JsonObject sam = user("USR2");
            assertFalse(sam.get("NeedsToSignTnC").getAsBoolean());
            assertFalse(sam.get("NeedsToSignProxyTnC").getAsBoolean());
            View keypad = activity.findViewById(R.id.generate_keypad);
            // The new PIN is entered twice, once to choose it and once to confirm it.
            enter(keypad, "2468");
            enter(keypad, "2468");
            // Polls the server record until its LockStatus is 1, before going on to the launchpad.
            ProvisioningTest.waitFor(() -> user("USR2").get("LockStatus").getAsInt() == 1);
            toLaunchpad(activity);
            assertEquals("USR2", BedsideApplication.instance.getCurrentUser().getId());
        }
    }

    @Test
    public void proxyRelationshipToTheNewbornIsChosenOnTheWay() throws Exception {
        // Switches on the stub's related-admissions control, and the response is closed unread.
        // Launchpad.open then goes through sign-in with that setting in place.
        new URL(SERVER + "/Stored/relatedAdmissions?on=true").openStream().close();
        Launchpad.open(SERVER);
        // The second stored patient (index 1) must be PAT2, carrying ProxyRelationship "1".
        JsonObject riley = PushNotificationTest.stored("patients").get(1).getAsJsonObject();
        assertEquals("PAT2", riley.get("Identifier").getAsString());
        assertEquals("1", riley.get("ProxyRelationship").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureTakenIsUploaded() throws Exception {
        // The cameras and the permission are registered before the activity starts.
        addCameras();
        try (ActivityController<InitialActivity> controller = ProvisioningTest.start()) {
            InitialActivity activity = logIn(controller, "Jordan Rivera");
            ProvisioningTest.waitFor(() -> activity.findViewById(R.id.identify_keypad) != null);
            enter(activity.findViewById(R.id.identify_keypad), "1234");
            String add = activity.getString(R.string.profile_addPhoto);
            ProvisioningTest.waitFor(() -> {
                // The terms may show after the PIN, so the poll clicks Accept whenever it is shown
                // and ends once the add-photo text is visible.
                if (activity.findViewById(R.id.EULA_Accept) != null && activity.findViewById(R.id.EULA_Accept).isShown()) {
                    activity.findViewById(R.id.EULA_Accept).performClick();
                }
                return ProvisioningTest.findText(activity.getWindow().getDecorView(), add) != null;
            });
            ProvisioningTest.findText(activity.getWindow().getDecorView(), add).performClick();
            // Runs the main-looper tasks the tap posted, so the capture view is in place before
            // takePicture searches for it.
            shadowOf(Looper.getMainLooper()).idle();
            takePicture(activity.getWindow().getDecorView());
            // PhotoKey stays JSON null until the upload lands. The blob fetched by that key must
            // then be non-empty.
            ProvisioningTest.waitFor(() -> !user("USR1").get("PhotoKey").isJsonNull());
            try (InputStream photo = new URL(SERVER + "/Blob?key=" + user("USR1").get("PhotoKey").getAsString()).openStream()) {
                assertTrue(photo.readAllBytes().length > 0);
            }
            toLaunchpad(activity);
        }
    }

    /** A picture over the save info's maximum request size goes up in chunks, each the next part of its bytes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largePictureIsUploadedChunkByChunk() {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 480; y++) {
            // Sets the first pixel of each row to a different colour; for example, y = 300 gives
            // 0xFF00012C.
            picture.setPixel(0, y, 0xFF000000 | y);
        }
        BlobFileInfo blob = new BlobFileInfo();
        blob.Url = SERVER + "/Blob?key=large";
        // 1 << 20 = 1,048,576 bytes per request.
        blob.MaximumRequestSize = 1 << 20;
        // The first call's result is discarded. For N encoded bytes, the second call must return
        // the N − 1,048,576 bytes that start at offset 1,048,576. copyOfRange throws if N is below
        // 1,048,576.
        FileManager.prepareChunk(blob, picture, null, null);
        byte[] all = ImageUtils.toByteArray(picture);
        assertArrayEquals(Arrays.copyOfRange(all, 1 << 20, all.length), (byte[]) FileManager.prepareChunk(blob, picture, null, null));
    }

    /** The device's back and front cameras, which the app may use. */
    static void addCameras() {
        // Each camera is registered under its facing constant as its id, and the CAMERA permission
        // is then granted to the application.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Takes a picture on the capture view under root as a person does: the preview shows, the picture button, done. */
    static void takePicture(View root) throws Exception {
        // The first capture view found under root in depth-first order, and the first SurfaceView
        // inside that capture view.
        MediaCaptureView capture = find(root, MediaCaptureView.class);
        SurfaceView preview = find(capture, SurfaceView.class);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            // Tells each registered callback that the preview's surface now exists.
            callback.surfaceCreated(preview.getHolder());
        }
        Launchpad.settle(200);
        capture.findViewById(R.id.pictureButton).performClick();
        // the camera focuses, then hands over the picture it takes: a JPEG frame this run supplies
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 320 by 240 bitmap, compressed at quality 90, serves as the JPEG frame.
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        capture.onPictureTaken(jpeg.toByteArray(), camera);
        capture.findViewById(R.id.finishPictureButton).performClick();
    }

    /** Links the tablet, picks the user in the gallery as a swipe does and taps its login button. */
    private static InitialActivity logIn(ActivityController<InitialActivity> controller, String name) throws Exception {
        InitialActivity activity = controller.get();
        // The scanned code is SERVER, a '|' and the link code.
        ProvisioningTest.scan(controller, SERVER + "|LINK-1001");
        ProvisioningTest.waitFor(() -> ProvisioningTest.findText(activity.getWindow().getDecorView(), name) != null);
        // The name's parent is the gallery item, and that item's parent is the gallery itself.
        View item = (View) ProvisioningTest.findText(activity.getWindow().getDecorView(), name).getParent();
        AdapterView<?> gallery = (AdapterView<?>) item.getParent();
        gallery.setSelection(gallery.getPositionForView(item));
        // Only the selected user's login button shows, so the click below waits for it.
        ProvisioningTest.waitFor(() -> item.findViewById(R.id.linking_user_item_login_button).isShown()); // the chosen user's login button shows
        item.findViewById(R.id.linking_user_item_login_button).performClick();
        return activity;
    }

    /** Accepts the terms, skips the picture and picks the admission where they show, until the launchpad starts. */
    private static void toLaunchpad(InitialActivity activity) throws InterruptedException {
        // Held in an array so the lambda can set it. The value is ORed because
        // getNextStartedActivity consumes each intent, so a launch seen in one poll is not lost in
        // the next.
        boolean[] started = {false};
        ProvisioningTest.waitFor(() -> {
            for (int id : new int[]{R.id.EULA_Accept, R.id.skipPictureButton, R.id.admissionItem}) {
                // On each poll, every one of the three buttons that is currently shown gets
                // clicked.
                if (activity.findViewById(id) != null && activity.findViewById(id).isShown()) {
                    activity.findViewById(id).performClick();
                }
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            started[0] |= next != null && LaunchpadActivity.class.getName().equals(next.getComponent().getClassName());
            return started[0];
        });
    }

    /**
     * Depth-first, pre-order search: returns the view itself if it is of the given type, else the
     * first match among its descendants, else null. Visibility is not checked.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Finds USR-style ids by their Identifier among the stored users and throws an AssertionError
     * naming the id when none matches.
     */
    private static JsonObject user(String id) {
        for (JsonElement user : PushNotificationTest.stored("users")) {
            if (id.equals(user.getAsJsonObject().get("Identifier").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    private static void enter(View keypad, String pin) {
        // Keys are looked up by tag. "9999" presses 9, 9, 9, 9 and then the Done key, found by its
        // string. The PIN needs at least four characters, and anything after the third goes into
        // the last tag.
        for (String key : new String[]{pin.substring(0, 1), pin.substring(1, 2), pin.substring(2, 3), pin.substring(3), keypad.getContext().getString(R.string.button_done)}) {
            keypad.findViewWithTag(key).performClick();
        }
    }
}

/*
 * Tests screens from the core library as the host app shows them under Robolectric. The theme test
 * builds the site-wide theme editor on its own and compares the EditText values that fields
 * collects against the default styles. It then follows the preset button's restart intent into a
 * second editor. The two download tests provision the device, open the Checklist web component and
 * feed a PDF download to the web view's download listener. The helpers download,
 * answerPermissionRequest and startedViewer play the renderer, the system permission dialog and
 * the check of started activities.
 */
package com.brivitra.bedside;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.patientengagement.core.session.theme.override.SiteWideThemeOverrideActivity;
import com.brivitra.patientengagement.core.session.theme.styles.StyleDefinition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core library's own screens, each up to the host piece. */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensTest {

    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    /** The site-wide theme editor lists each style's current values; its preset button reopens the editor with the presets. */
    @Test
    public void themeOverrideShowsStylesAndReopensWithPresets() {
        // Only Host.prepare is needed here, because the editor is started directly and not through
        // the launchpad.
        Host.prepare();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteWideThemeOverrideActivity.class);
        Activity editor = Robolectric.buildActivity(SiteWideThemeOverrideActivity.class, intent).setup().get();
        // setup() takes the activity up to resumed, and idling the main looper runs the work it
        // posted before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Expected values follow style order, then key order within each style, one value per key.
        // So the editor must show exactly one field per key, in that order.
        List<String> expected = new ArrayList<>();
        for (StyleDefinition style : SiteWideThemeOverrideActivity.Companion.getDefaultStyles()) {
            for (String key : style.getStyleKeys()) {
                expected.add(style.getStyleValue(key));
            }
        }
        List<String> shown = new ArrayList<>();
        fields(editor.getWindow().getDecorView(), shown);
        assertEquals(expected, shown);

        // The preset button finishes this editor and starts a new one, and getNextStartedActivity
        // takes that intent off the queue.
        Start.tap(editor.getWindow().getDecorView(), "Use Ugly Sweater");
        assertTrue(editor.isFinishing());
        Intent reopen = shadowOf(editor).getNextStartedActivity();
        assertEquals(SiteWideThemeOverrideActivity.class.getName(), reopen.getComponent().getClassName());
        // the reopened editor shows the presets saved, the card style's first
        List<String> reopened = new ArrayList<>();
        // The reopened editor is built from the captured intent, so it shows whatever the preset
        // button saved.
        fields(Robolectric.buildActivity(SiteWideThemeOverrideActivity.class, reopen).setup().get().getWindow().getDecorView(), reopened);
        assertEquals(Arrays.asList("50.0", "#72f2ee", "#872AD1", "#b0f272"), reopened.subList(0, 4));
    }

    /** A web component's page downloads a PDF: once the storage disclosure is allowed, the file viewer shows it. */
    @Test
    public void webDownloadOpensInTheFileViewer() throws Exception {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        AuditManager.clearBatches(); // the previous test's session, not this device's
        // The component registry is static, so it is cleared and refilled for this test's
        // application.
        ComponentsTest.registerComponents();
        ActivityController<LaunchpadActivity> launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        Launchpad.openMenuItem(activity, "Checklist");
        // Waits until the component's web view exists and has loaded a URL, so the download is
        // played on a live page.
        Launchpad.until(() -> ComponentsTest.webView(activity) != null && shadowOf(ComponentsTest.webView(activity)).getLastLoadedUrl() != null);

        // Storage is granted up front, so after Allow the test expects the viewer without playing
        // any system permission answer, unlike the refused case below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the renderer reports the page's download link
        shadowOf(ComponentsTest.webView(activity)).getDownloadListener()
                .onDownloadStart(SERVER + "/Blob?key=avs-5001.pdf", "", "attachment; filename=\"summary.pdf\"", "application/pdf", 0);
        Launchpad.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Start.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Allow");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        Launchpad.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.brivitra.patientengagement.core.file.FileViewActivity", started.getComponent().getClassName());

        // The viewer class is loaded by the intent's class name and built from that intent, as the
        // system would start it.
        Activity viewer = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        // One page means the viewer shows the one-page file; pages returns -1 while no viewer
        // exists.
        Launchpad.until(() -> ComponentsTest.pages(((FragmentActivity) viewer).getSupportFragmentManager().getFragments()) == 1);
        assertFalse(viewer.isFinishing());
        // The launchpad is destroyed before the test ends, so its web fragments unregister within
        // this test's application.
        launchpad.pause().stop().destroy();
        Launchpad.settle(200);
    }

    /** A web download refused at the storage disclosure can be allowed the next time the page downloads. */
    @Test
    public void aRefusedDownloadIsAskedAgainTheNextTime() throws Exception {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        AuditManager.clearBatches();
        ComponentsTest.registerComponents();
        ActivityController<LaunchpadActivity> launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        Launchpad.openMenuItem(activity, "Checklist");
        Launchpad.until(() -> ComponentsTest.webView(activity) != null && shadowOf(ComponentsTest.webView(activity)).getLastLoadedUrl() != null);

        // the disclosure is allowed, then the system's request refused: nothing opens
        download(activity);
        Launchpad.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Start.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Allow");
        // A null before lets the wait accept the first permission request the activity records.
        answerPermissionRequest(activity, null, PackageManager.PERMISSION_DENIED);
        assertFalse(startedViewer(activity));
        // the next download asks again, and is allowed
        ShadowActivity.PermissionsRequest refused = shadowOf(activity).getLastRequestedPermission();
        download(activity);
        answerPermissionRequest(activity, refused, PackageManager.PERMISSION_GRANTED);
        assertTrue(startedViewer(activity));
        launchpad.pause().stop().destroy();
        Launchpad.settle(200);
    }

    /** The checklist page's renderer reports its download link. */
    private static void download(LaunchpadActivity activity) {
        shadowOf(ComponentsTest.webView(activity)).getDownloadListener()
                .onDownloadStart(SERVER + "/Blob?key=avs-5001.pdf", "", "attachment; filename=\"summary.pdf\"", "application/pdf", 0);
    }

    /** Whether the file viewer is among the activities started since the last call; the system's permission requests are the others. */
    private static boolean startedViewer(Activity activity) {
        // Drains every queued intent, so a later call sees only activities started after this one.
        // The |= keeps a match found earlier in the queue, and intents without a component are
        // passed over.
        boolean viewer = false;
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            viewer |= started.getComponent() != null && started.getComponent().getClassName().equals("com.brivitra.patientengagement.core.file.FileViewActivity");
        }
        return viewer;
    }

    /** Answers the system's permission request made after the given one, as the user does in its dialog. */
    private static void answerPermissionRequest(Activity activity, ShadowActivity.PermissionsRequest before, int result) throws InterruptedException {
        // The comparison is by reference, so any new request object counts, even one for the same
        // permissions.
        Launchpad.until(() -> shadowOf(activity).getLastRequestedPermission() != before);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Each requested permission gets the same result. The results go to the activity's
        // callback with the request's own code, as the system would deliver them, and the
        // half-second settle lets the app act on them.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        Launchpad.settle(500);
    }

    /**
     * Collects EditText texts depth-first in child order and ignores other leaf views, so the list
     * order follows the fields' order in the view tree.
     */
    private static void fields(View view, List<String> texts) {
        if (view instanceof EditText) {
            texts.add(((EditText) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

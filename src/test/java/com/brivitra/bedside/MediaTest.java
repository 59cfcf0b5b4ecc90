/*
 * Robolectric tests that sign in against the server named by the stub.url property, open launchpad
 * menu items and check what each media item does through the views and fragments it produces. Each
 * test keeps its ActivityController in a field so the @After step can pause, stop and destroy it.
 * The full-screen checks use three helpers: fullScreen finds the full-screen fragment by its
 * class-name tag, web walks a view tree to its first WebView, and url reads that WebView's current
 * history entry.
 */
package com.brivitra.bedside;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.content.screens.ViewMediaFullScreenFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A custom media item goes full screen from its controller and comes back to its pane; a PDF item opens in the
 * device's PDF viewer and is audited when that closes; a web page's open-URL link to the organization's host shows full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Falls back to a local port when the stub.url property is unset; the host override set in
     * setup points every request in these tests here.
     */
    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void pointAtServer() {
        // Host and device are prepared first, then the override URL and EULA flag are written into
        // the shared ApplicationSettings singleton, all before any test opens the launchpad.
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
    }

    private ActivityController<LaunchpadActivity> launchpad;

    @After
    public void closeLaunchpad() throws Exception {
        if (launchpad != null) {
            // Runs the activity to the end of its lifecycle, then lets queued work run so it
            // doesn't spill into the next test.
            launchpad.pause().stop().destroy();
            Launchpad.settle(200);
        }
    }

    @Test
    public void mediaGoesFullScreenAndBack() throws Exception {
        AuditManager.clearBatches();
        launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        Launchpad.openMenuItem(activity, "Welcome Video");
        String page = SERVER + "/Blob?key=welcome.html";
        View pane = activity.findViewById(R.id.content);
        // getLastLoadedUrl only records the request; url reads the back/forward list, which holds
        // only entries pushed into the shadow, hence the push on the next line.
        ProvisioningTest.waitFor(() -> web(pane) != null && page.equals(shadowOf(web(pane)).getLastLoadedUrl()));
        shadowOf(web(pane)).pushEntryToHistory(page); // the renderer's stand-in has shown the page
        // The full-screen fragment must show the same page as the pane, and the same control
        // inside it must remove the fragment and leave the pane on that page.
        pane.findViewById(R.id.fullscreen).performClick();
        ProvisioningTest.waitFor(() -> fullScreen(activity) != null && page.equals(url(fullScreen(activity).getView())));

        fullScreen(activity).getView().findViewById(R.id.fullscreen).performClick();
        ProvisioningTest.waitFor(() -> fullScreen(activity) == null && page.equals(url(pane)));
    }

    @Test
    public void pdfItemOpensInThePdfViewerAndIsAuditedWhenThatCloses() throws Exception {
        AuditManager.clearBatches();
        launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        Launchpad.openMenuItem(activity, "Visit Summary PDF");
        Panes.tap(activity.findViewById(R.id.content), activity.getString(R.string.custommedia_show_pdf));
        // The shadow records the started Intent instead of launching a viewer, so the test can
        // inspect its MIME type and content URI.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // Reading the first line behind the URI proves the content is real PDF data (it starts
        // with the %PDF header), not just a PDF-typed intent.
        try (Scanner pdf = new Scanner(activity.getContentResolver().openInputStream(viewer.getData()), "UTF-8")) {
            assertTrue(pdf.nextLine().startsWith("%PDF"));
        }
        launchpad.pause().stop(); // the device's PDF viewer covers the launchpad
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2)); // the audit send timer
        // Polls the server until exactly one entry with this code is stored; expecting 1 also
        // catches a duplicate send.
        Launchpad.until(() -> AuditManagerTest.stored("auditEntries", "MENU-MEDIA-PDF") == 1);
    }

    @Test
    public void openUrlLinkFromAWebPageShowsThePageFullScreen() throws Exception {
        // Components are registered before the launchpad opens so the Checklist item renders as a
        // page with a WebView.
        ComponentsTest.registerComponents();
        launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        Launchpad.openMenuItem(activity, "Checklist");
        Launchpad.until(() -> ComponentsTest.webView(activity) != null && shadowOf(ComponentsTest.webView(activity)).getLastLoadedUrl() != null);
        WebView page = ComponentsTest.webView(activity);
        String link = SERVER + "/Blob?key=guide.html"; // on a host of the organization's list
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "epichttp://openurl?url=" + Uri.encode(link)); // the page follows a link
        ProvisioningTest.waitFor(() -> fullScreen(activity) != null && link.equals(shadowOf(web(fullScreen(activity).getView())).getLastLoadedUrl()));
    }

    /**
     * Returns the fragment only once its view exists; one that is added but not yet created counts
     * as null, so wait conditions never call methods on a null view.
     */
    private static Fragment fullScreen(LaunchpadActivity activity) {
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(ViewMediaFullScreenFragment.class.getName());
        return screen != null && screen.getView() != null ? screen : null;
    }

    /** The page the web view under the view shows (its current history entry), or null. */
    private static String url(View view) {
        WebView web = web(view);
        WebHistoryItem item = web == null ? null : web.copyBackForwardList().getCurrentItem();
        return item == null ? null : item.getUrl();
    }

    /**
     * Depth-first: returns the view itself if it is a WebView, otherwise the first match among its
     * children in order; a plain View or a group with no WebView gives null.
     */
    private static WebView web(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof check in the loop condition lets a non-group view skip the loop without a
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = web(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }
}

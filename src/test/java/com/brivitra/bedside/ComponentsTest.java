package com.brivitra.bedside;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.content.panes.ComponentHostPaneFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.utilities.ComponentUtils;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.pdfviewer.PdfViewerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A component feature opens from the menu in the component host pane with the current encounter. The checklist is a
 * web component: its web view loads the page the server's login token names (the admission's ticket, the encounter's CSN),
 * once the web session manager lets it. After-visit summaries are native: the admission's one summary opens as a PDF
 * (its file fetched by blob ticket) and its view is logged on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        AuditManager.clearBatches(); // the previous test's session, not this device's
        registerComponents();
    }

    /** The component registry is static and refuses a key twice, so it would still hold an earlier test's application. */
    static void registerComponents() {
        ((Map<?, ?>) ReflectionHelpers.getField(ComponentAPIProvider.getDefaultProvider(), "components")).clear();
        ComponentUtils.registerComponentAPIs();
    }

    private ActivityController<LaunchpadActivity> launchpad;

    /** Closes the launchpad here, so that its web fragments unregister in this test's application, not the next one's. */
    @After
    public void closeLaunchpad() throws Exception {
        if (launchpad != null) {
            launchpad.pause().stop().destroy();
            Launchpad.settle(200);
        }
    }

    @Test
    public void checklistLoadsItsPageForTheEncounter() throws Exception {
        launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        Launchpad.openMenuItem(activity, "Checklist");
        assertTrue(activity.getPaneFragment() instanceof ComponentHostPaneFragment);
        Launchpad.until(() -> webView(activity) != null && shadowOf(webView(activity)).getLastLoadedUrl() != null);
        Uri page = Uri.parse(shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals(SERVER + "/portal/checklist", page.getScheme() + "://" + page.getAuthority() + page.getPath());
        assertEquals("CSN-5001", page.getQueryParameter("nowencountercsn"));
        assertTrue(page.getQueryParameter("ticket").startsWith("F~USR1~PAT1~CSN-5001~"));
    }

    @Test
    public void afterVisitSummaryOpensAsPdf() throws Exception {
        launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        Launchpad.openMenuItem(activity, "After Visit Summary");
        assertTrue(activity.getPaneFragment() instanceof ComponentHostPaneFragment);
        Launchpad.until(() -> pages(activity.getSupportFragmentManager().getFragments()) == 1);
        try (Scanner charts = new Scanner(new URL(SERVER + "/Stored/charts").openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(charts.next().matches("(?s).*\"AvsViews\":\\s*\\[\\s*\"DCS-1\".*"));
        }
    }

    /** The web view of the web component shown in the launchpad's pane, once there is one. */
    static WebView webView(LaunchpadActivity activity) {
        MyChartWebViewFragment web = (MyChartWebViewFragment) activity.getPaneFragment().getChildFragmentManager().findFragmentById(R.id.fragContent);
        return web == null || web.getView() == null ? null : web.getView().findViewById(R.id.wp_mychart_webview);
    }

    /** The pages the PDF viewer somewhere under the given fragments shows (-1 without one). */
    static int pages(List<Fragment> fragments) {
        Fragment viewer = viewer(fragments);
        return viewer == null || viewer.getView() == null ? -1 : ((ViewGroup) ((ViewGroup) viewer.getView()).getChildAt(0)).getChildCount();
    }

    private static Fragment viewer(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            Fragment found = fragment instanceof PdfViewerFragment ? fragment : viewer(fragment.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Checks the launchpad's web components against the stub server: the setup step switches component
 * features on, provisions the device, accepts the EULA and registers the components, and open
 * clears the welcome tutorial. Tests tap menu items by their text and answer each page's
 * unsaved-changes query by hand through its last JavaScript callback. page then waits for a fresh
 * web view and returns its loaded URL.
 */
package com.brivitra.bedside;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.brivitra.bedside.content.popups.ConfirmPopupFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the component features on, each web component of the menu opens in the component host pane and loads its own
 * portal page for the current encounter. Leaving a page asks it first whether it has unsaved changes.
 */
@RunWith(RobolectricTestRunner.class)
public class WebComponentsTest {

    /**
     * The stub server's address comes from the stub.url system property, falling back to local
     * port 8089.
     */
    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    /** Menu item, the page its component builds, and the parameter that carries the encounter (none where it sends none). */
    private static final String[][] ITEMS = {
            {"Messages", "commcenter", null},
            {"Questionnaires", "Questionnaires", "nowencountercsn"},
            {"Requests", "requests", "nowencountercsn"},
            {"Education", "education", "NowEncounterCSN"},
            {"Consents", "documentcenteradmission", "NowEncounterCSN"},
            {"Continuing Care", "continuingcare", null},
            {"Friends and Family Updates", "friendsandfamilyupdates", "csn"},
            {"Proxy Access", "friendsandfamilyaccess", null},
    };

    private ActivityController<LaunchpadActivity> launchpad;

    @Before
    public void pointAtServer() throws Exception {
        Host.prepare();
        // The GET is made only for its effect on the stub server; the stream is closed unread.
        new URL(SERVER + "/Stored/componentFeatures?on=true").openStream().close();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        AuditManager.clearBatches();
        ComponentsTest.registerComponents();
    }

    @After
    public void closeLaunchpad() throws Exception {
        if (launchpad != null) {
            launchpad.pause().stop().destroy();
            Launchpad.settle(200);
        }
    }

    @Test
    public void eachWebComponentLoadsItsPageForTheEncounter() throws Exception {
        LaunchpadActivity activity = open();
        WebView shown = null;
        // Items are tapped in order without going back, so each tap after the first leaves the
        // page the previous item showed.
        for (String[] item : ITEMS) {
            Start.tap(activity.getWindow().getDecorView(), item[0]);
            if (shown != null) {
                // The first item has no earlier page to ask; answering false lets the tapped item
                // open at once.
                shadowOf(shown).getLastEvaluatedJavascriptCallback().onReceiveValue("false"); // no unsaved changes
            }
            // Passing the previous web view makes page wait for a new one instead of returning the
            // old URL again.
            Uri page = page(activity, shown);
            assertEquals(item[0], "/portal/" + item[1], page.getPath());
            // Items with a null parameter are checked by path only; for Education the value of
            // NowEncounterCSN must be CSN-5001.
            if (item[2] != null) {
                assertEquals(item[0], "CSN-5001", page.getQueryParameter(item[2]));
            }
            shown = ComponentsTest.webView(activity);
        }
    }

    @Test
    public void unsavedChangesAskBeforeTheNextItemOpens() throws Exception {
        LaunchpadActivity activity = open();
        View root = activity.getWindow().getDecorView();
        Start.tap(root, "Messages");
        page(activity, null);
        WebView messages = ComponentsTest.webView(activity);
        // Cancel runs first, then confirm, so one pass checks that Messages stays and the next
        // that Requests replaces it.
        for (int answer : new int[]{R.string.beforeUnloadCancelButton, R.string.beforeUnloadConfirmButton}) {
            Start.tap(root, "Requests");
            // Answering true reports unsaved changes, which must bring up a ConfirmPopupFragment
            // showing the chosen button.
            shadowOf(messages).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
            Launchpad.until(() -> Start.findText(root, activity.getString(answer)) != null);
            assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ConfirmPopupFragment));
            Start.tap(root, activity.getString(answer));
            Launchpad.settle(500);
            if (answer == R.string.beforeUnloadCancelButton) {
                assertSame(messages, ComponentsTest.webView(activity)); // the page stays
            }
        }
        assertEquals("/portal/requests", page(activity, messages).getPath());
    }

    /**
     * Stores the controller in the field for closeLaunchpad before finishing the welcome tutorial.
     */
    private LaunchpadActivity open() throws Exception {
        launchpad = Launchpad.open(SERVER);
        Launchpad.finishTutorial(launchpad.get());
        return launchpad.get();
    }

    /** Waits for a web view other than the one given to load its page, and gives that page. */
    private static Uri page(LaunchpadActivity activity, WebView before) throws Exception {
        Launchpad.until(() -> {
            // A pane that is absent or not yet added yields no web view, and the wait keeps
            // polling.
            WebView web = activity.getPaneFragment() != null && activity.getPaneFragment().isAdded() ? ComponentsTest.webView(activity) : null;
            // Reference inequality with before skips the page just left; a null before accepts any
            // view that has loaded a URL.
            return web != null && web != before && shadowOf(web).getLastLoadedUrl() != null;
        });
        return Uri.parse(shadowOf(ComponentsTest.webView(activity)).getLastLoadedUrl());
    }
}

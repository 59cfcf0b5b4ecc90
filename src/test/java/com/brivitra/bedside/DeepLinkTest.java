/*
 * Checks deep-link handling against the local server. Each test resets the server and device, then
 * points the settings at the server and marks the EULA accepted. The first test uses the component
 * API the way the app's web pages do: it parses a URI, opens it on a live launchpad, then polls
 * until the named page or the unsupported-link text appears. The second test gives a pending URL
 * to the shared DeepLinkDataHolder and asks DeepLinkManager which feature it maps to, with no
 * activity involved. webPage walks the visible popup hosts to find the page showing a given
 * component.
 */
package com.brivitra.bedside;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.bedside.content.popups.ComponentHostPopupFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.utilities.deeplinking.DeepLinkDataHolder;
import com.brivitra.bedside.utilities.deeplinking.DeepLinkManager;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A link handed to the app's deep-link API (as its web pages do) opens the feature it names over the launchpad; an unknown one is refused. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * The address comes from the stub.url system property, so a build can point the tests at
     * another server; without it the local port is used.
     */
    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        // The override URL sends the app's interconnect requests to the local server.
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
    }

    @Test
    public void questionnaireLinkOpensTheQuestionnairesAndAnUnknownLinkIsRefused() throws Exception {
        ActivityController<LaunchpadActivity> launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        // The API is fetched from the default component provider by its key rather than by calling
        // DeepLinkManager directly.
        IDeepLinkAPI api = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.DeepLinkManager, IDeepLinkAPI.class);
        // parseDeepLink turns the URI into link data and openDeepLink shows it over the launchpad.
        // The wait passes once a visible popup hosts a web page whose URL is exactly
        // "Questionnaires".
        api.openDeepLink(activity, api.parseDeepLink(Uri.parse("epichttp://questionnaire/mychartquestionnaire/askquestionnaire?id=Q1")));
        ProvisioningTest.waitFor(() -> webPage(activity, "Questionnaires") != null);

        // A host the app does not recognise must open nothing. The check therefore looks for the
        // localized unsupported-link text anywhere in the window.
        api.openDeepLink(activity, api.parseDeepLink(Uri.parse("epichttp://nosuchfeature?id=1")));
        ProvisioningTest.waitFor(() -> ProvisioningTest.findText(activity.getWindow().getDecorView(), activity.getString(R.string.deeplink_UnsupportedLinkText)) != null);
    }

    /** A pending link that names the TV video visit page as its mode, without the "app/" prefix, is taken as that page. */
    @Test
    public void tvVideoVisitLinkGivenByItsModeIsTaken() {
        DeepLinkDataHolder.getInstance().setUrl("bedside://mychartnowhome?wprid=USR1&mode=bedside-tv-video-visit-info");
        // processPendingLink must accept the held URL before getFeatureFromData can report the
        // feature it names.
        assertTrue(DeepLinkManager.processPendingLink());
        assertEquals(BedsideFeatureEnum.TVVIDEOVISITINFO, DeepLinkManager.getFeatureFromData());
    }

    /** The web page of the popup that hosts the given component, or null while none shows. */
    static MyChartWebViewFragment webPage(FragmentActivity activity, String component) {
        // Only visible ComponentHostPopupFragment hosts are searched. Any other fragment, or a
        // hidden popup, gives an empty list, so the inner loop skips it.
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : host instanceof ComponentHostPopupFragment && host.isVisible() ? host.getChildFragmentManager().getFragments() : java.util.List.<Fragment>of()) {
                // Pages whose web arguments are not set yet are skipped before getUrl is called.
                // The match is on the exact URL string, for example "Questionnaires".
                if (page instanceof MyChartWebViewFragment && ((MyChartWebViewFragment) page).getWebArgs() != null
                        && component.equals(((MyChartWebViewFragment) page).getWebArgs().getUrl())) {
                    return (MyChartWebViewFragment) page;
                }
            }
        }
        // Returning null lets callers poll with waitFor until the popup appears.
        return null;
    }
}

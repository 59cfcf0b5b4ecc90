/*
 * Opens the launchpad against the stub server with the device provisioned and the EULA already
 * accepted. It checks that the TV settings button is on screen, clicks it, and waits until a web
 * page for tvsettingspanel appears.
 */
package com.brivitra.bedside;

import android.view.View;

import com.brivitra.bedside.data.objects.ApplicationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

/** At a bed with a TV (admission CSN-5001), the launchpad shows the TV settings button; it opens the TV control panel. */
@RunWith(RobolectricTestRunner.class)
public class TvTest {

    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
    }

    @Test
    public void tvSettingsButtonOpensTheControlPanel() throws Exception {
        ActivityController<LaunchpadActivity> launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        // The button lives in the action bar's custom view rather than the content view, so the
        // lookup starts there.
        View button = activity.getSupportActionBar().getCustomView().findViewById(R.id.tvSettingsButton);
        assertTrue(button.isShown());
        button.performClick();
        ProvisioningTest.waitFor(() -> DeepLinkTest.webPage(activity, "tvsettingspanel") != null);
    }
}

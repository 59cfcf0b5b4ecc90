/*
 * Robolectric tests that the log-out button and the idle timeout each end up at the user list.
 * pointAtServer prepares the host and the device and points the settings at SERVER. Each test
 * opens the launchpad and ends the session in its own way, then backToUsers checks that
 * InitialActivity was started, plays it and waits for the user list, the known user and the
 * logged-out state.
 */
package com.brivitra.bedside;

import android.content.Intent;
import android.os.Looper;

import com.brivitra.bedside.content.screens.UserSelectionScreenFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** From the launchpad, the log-out button and the idle timeout both end the session at the user list. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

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
    public void logOutLeadsBackToTheUserList() throws Exception {
        ActivityController<LaunchpadActivity> launchpad = Launchpad.open(SERVER);
        // The log-out button sits in the action bar's custom view, not in the content layout.
        launchpad.get().getSupportActionBar().getCustomView().findViewById(R.id.logoutButton).performClick();
        backToUsers(launchpad);
    }

    @Test
    public void idleTimeoutLeadsBackToTheUserList() throws Exception {
        ActivityController<LaunchpadActivity> launchpad = Launchpad.open(SERVER);
        // longer than the organization's IdleTimeoutMinutes (15; 10 without one)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        backToUsers(launchpad);
    }

    private static void backToUsers(ActivityController<LaunchpadActivity> launchpad) throws Exception {
        // the clock runs on while the web session ends (its page load gives up after 3 seconds)
        Launchpad.settle(4000);
        // getNextStartedActivity hands over the intent the launchpad started, which must name
        // InitialActivity.
        Intent next = shadowOf(launchpad.get()).getNextStartedActivity();
        assertEquals(InitialActivity.class.getName(), next.getComponent().getClassName());
        // The launchpad is paused and stopped before the next activity is built from the same
        // intent, as a host would do on a switch.
        launchpad.pause().stop();
        try (ActivityController<InitialActivity> controller = Robolectric.buildActivity(InitialActivity.class, next).setup().windowFocusChanged(true)) {
            // All three must hold at once: the user-selection screen shows, the known user's name
            // is visible, and the app reports that no one is logged in.
            ProvisioningTest.waitFor(() -> ProvisioningTest.shows(controller.get(), UserSelectionScreenFragment.class)
                    && ProvisioningTest.findText(controller.get().getWindow().getDecorView(), "Jordan Rivera") != null
                    && !BedsideApplication.instance.isLoggedIn());
        }
    }
}

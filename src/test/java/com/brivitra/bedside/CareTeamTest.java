package com.brivitra.bedside;

import android.view.View;

import com.brivitra.bedside.content.panes.CareteamPaneFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The care team of the admission from the server (Provider_GetCareTeam, each member's profile by Provider_GetProvider);
 * "Current only" leaves out the member who joins tomorrow; tapping a member opens the provider popup.
 */
@RunWith(RobolectricTestRunner.class)
public class CareTeamTest {

    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        AuditManager.clearBatches(); // the previous test's session, not this device's
    }

    @Test
    public void listsTheCareTeamFiltersItAndOpensAProvider() throws Exception {
        LaunchpadActivity activity = Launchpad.open(SERVER).get();
        Launchpad.openMenuItem(activity, "Care Team");
        assertTrue(activity.getPaneFragment() instanceof CareteamPaneFragment);
        View root = activity.getWindow().getDecorView();
        Launchpad.until(() -> Start.findText(root, "Priya Patel, RT") != null);
        assertNotNull(Start.findText(root, "Attending provider, Hospitalist"));

        root.findViewById(R.id.txtOn).performClick(); // "Current only": Yes
        Launchpad.until(() -> Start.findText(root, "Priya Patel, RT") == null);

        Start.tap(root, "Marcus Lee, RN");
        Launchpad.until(() -> Start.findText(root, "Your day nurse on 4 West.") != null);
        assertNotNull(Start.findText(root, "I look after you during the day shift."));
    }
}

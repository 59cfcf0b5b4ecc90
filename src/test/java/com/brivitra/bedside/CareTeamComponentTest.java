package com.brivitra.bedside;

import android.view.View;

import com.brivitra.bedside.content.panes.ComponentHostPaneFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The care team as a component: with the component features on, "Care Team" opens the care team component, which lists the
 * encounter's current providers (ClinicalInfo/GetEncounterSpecificProviders), the inactive ones too once asked; tapping one shows its bio
 * (ClinicalInfo/GetEncounterSpecificProviderBioDetails).
 */
@RunWith(RobolectricTestRunner.class)
public class CareTeamComponentTest {

    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    private ActivityController<LaunchpadActivity> launchpad;

    @Before
    public void pointAtServer() throws Exception {
        Host.prepare();
        new URL(SERVER + "/Stored/componentFeatures?on=true").openStream().close();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        AuditManager.clearBatches(); // the previous test's session, not this device's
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
    public void listsTheEncounterProvidersAndOpensOne() throws Exception {
        launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        Launchpad.openMenuItem(activity, "Care Team");
        assertTrue(activity.getPaneFragment() instanceof ComponentHostPaneFragment);
        View root = activity.getWindow().getDecorView();
        Launchpad.until(() -> Start.findText(root, "Dr. Alice Chen, MD") != null);
        assertNotNull(Start.findText(root, "Marcus Lee, RN"));
        assertNull(Start.findText(root, "Priya Patel, RT")); // joins tomorrow: not current
        root.findViewById(R.id.wp_careteam_inactive_members_checkbox).performClick(); // show inactive members too
        Launchpad.until(() -> Start.findText(root, "Priya Patel, RT") != null);

        Start.tap(root, "Dr. Alice Chen, MD");
        Launchpad.until(() -> Start.findText(root, "Hospitalist caring for adults in the hospital.") != null);
        assertNotNull(Start.findText(root, "Helping people get home."));
    }

    /** An encounter without providers (local server's /Stored/emptyCareTeam) shows the component's empty-list message, and no server error. */
    @Test
    public void anEncounterWithoutProvidersShowsTheEmptyMessage() throws Exception {
        new URL(SERVER + "/Stored/emptyCareTeam").openStream().close();
        launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        Launchpad.openMenuItem(activity, "Care Team");
        assertTrue(activity.getPaneFragment() instanceof ComponentHostPaneFragment);
        View root = activity.getWindow().getDecorView();
        Launchpad.until(() -> Start.findText(root, activity.getString(R.string.wp_care_team_empty_list)) != null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

package com.brivitra.bedside;

import android.view.View;

import com.brivitra.bedside.data.objects.ApplicationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J27: the welcome tutorial shows on the launchpad's start, steps next and back, finishes (Yes to more tutorials) and is not shown again. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        AuditManager.clearBatches();
    }

    @Test
    public void welcomeTutorialStepsFinishesAndIsRemembered() throws Exception {
        ActivityController<LaunchpadActivity> controller = Launchpad.open(SERVER);
        LaunchpadActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        int welcome = activity.getTutorialController().getCurrentTutorialId();
        assertNotNull(Start.findText(root, activity.getString(R.string.tutorial_welcome_overview)));
        Start.tap(root, activity.getString(R.string.wp_core_onboarding_next));
        assertNotNull(Start.findText(root, activity.getString(R.string.tutorial_welcome_overview_1)));
        Start.tap(root, activity.getString(R.string.wp_core_onboarding_back));
        assertNotNull(Start.findText(root, activity.getString(R.string.tutorial_welcome_overview)));
        for (int i = 0; i < 3; i++) {
            Start.tap(root, activity.getString(R.string.wp_core_onboarding_next));
        }
        assertNotNull(Start.findText(root, activity.getString(R.string.tutorial_welcome_overview_3)));
        Start.tap(root, activity.getString(R.string.button_done));
        Launchpad.settle(500);
        assertTrue(ApplicationSettings.getInstance().hasFinishedTutorial(welcome));
        Start.tap(root, activity.getString(R.string.button_yes));
        Launchpad.settle(500);
        assertNull(Start.findText(root, activity.getString(R.string.tutorial_welcome_overview)));
        if (activity.getTutorialController().hasActiveTutorial()) {
            Start.tap(root, activity.getString(R.string.button_done));
            Launchpad.settle(500);
        }
        assertFalse(activity.getTutorialController().hasActiveTutorial());

        controller.pause().stop().destroy();
        LaunchpadActivity again = org.robolectric.Robolectric.buildActivity(LaunchpadActivity.class, activity.getIntent()).setup().windowFocusChanged(true).get();
        Launchpad.settle(1000);
        assertFalse(again.getTutorialController().hasActiveTutorial());
    }
}

package com.brivitra.bedside;

import android.app.Dialog;
import android.view.View;

import com.brivitra.bedside.data.objects.ApplicationSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The welcome tutorial shows on the launchpad's start, steps next and back, finishes (Yes to more tutorials) and is not shown again. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    private ActivityController<LaunchpadActivity> launchpad;

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        AuditManager.clearBatches();
    }

    /** Closes the launchpad here, so that its care team pane does not set its tutorial again in the next test's application. */
    @After
    public void closeLaunchpad() throws Exception {
        if (launchpad != null) {
            launchpad.pause().stop().destroy();
            Launchpad.settle(200);
        }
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
        assertNotNull(Start.findText(root, activity.getString(R.string.tutorial_home_overview)));
        Start.tap(root, activity.getString(R.string.button_done));
        Launchpad.settle(500);
        assertFalse(activity.getTutorialController().hasActiveTutorial());

        controller.pause().stop().destroy();
        LaunchpadActivity again = org.robolectric.Robolectric.buildActivity(LaunchpadActivity.class, activity.getIntent()).setup().windowFocusChanged(true).get();
        Launchpad.settle(1000);
        assertFalse(again.getTutorialController().hasActiveTutorial());
    }

    /** After Yes to more tutorials, the care team component (component features on) shows its own tutorial over the list. */
    @Test
    public void yesShowsTheCareTeamTutorial() throws Exception {
        new URL(SERVER + "/Stored/componentFeatures?on=true").openStream().close();
        ComponentsTest.registerComponents();
        launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        answerYesToMoreTutorials(activity);
        Launchpad.openMenuItem(activity, "Care Team");
        Launchpad.until(() -> careTeamTutorial(activity) != null);
    }

    /** After Yes to more tutorials, a web component (Consents, the documents page) shows its tutorial the first time it opens. */
    @Test
    public void yesShowsTheDocumentsTutorialOnTheFirstOpening() throws Exception {
        new URL(SERVER + "/Stored/componentFeatures?on=true").openStream().close();
        ComponentsTest.registerComponents();
        launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        answerYesToMoreTutorials(activity);
        Launchpad.openMenuItem(activity, "Consents");
        Launchpad.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Start.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.wp_mydocuments_tutorial_overview)) != null);
    }

    /** After No to more tutorials, the care team component opens without its tutorial, yet the help button still shows it. */
    @Test
    public void noHidesTheCareTeamTutorialUntilHelpIsAsked() throws Exception {
        new URL(SERVER + "/Stored/componentFeatures?on=true").openStream().close();
        ComponentsTest.registerComponents();
        launchpad = Launchpad.open(SERVER);
        LaunchpadActivity activity = launchpad.get();
        Launchpad.openMenuItem(activity, "Care Team");
        Launchpad.settle(1000);
        assertNull(careTeamTutorial(activity));
        activity.findViewById(R.id.helpButton).performClick();
        Launchpad.until(() -> careTeamTutorial(activity) != null);
    }

    /** Steps through the welcome tutorial, answers Yes to more tutorials and closes the home tutorial that follows. */
    private static void answerYesToMoreTutorials(LaunchpadActivity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        while (root.findViewById(R.id.tutorialNextTouchTarget).isShown()) {
            root.findViewById(R.id.tutorialNextTouchTarget).performClick();
        }
        Start.tap(root, activity.getString(R.string.button_done));
        Launchpad.settle(500);
        Start.tap(root, activity.getString(R.string.button_yes));
        Launchpad.settle(500);
        Start.tap(root, activity.getString(R.string.button_done));
        Launchpad.settle(500);
    }

    /** The care team tutorial's text in the dialog on top, or null when no such dialog shows. */
    private static View careTeamTutorial(LaunchpadActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : Start.findText(dialog.getWindow().getDecorView(), activity.getString(R.string.wp_care_team_tutorial_overview));
    }
}

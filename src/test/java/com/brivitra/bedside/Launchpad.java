package com.brivitra.bedside;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way a person reaches the launchpad: link LINK-1001, pick Jordan Rivera (USR1), PIN 1234, accept the terms, skip the picture, pick the admission (and, with the related admission on, a relationship to the newborn). */
final class Launchpad {

    private Launchpad() {
    }

    /** Call after Host.prepare(), ProvisioningTest.prepareDevice() and pointing the settings at the server. */
    static ActivityController<LaunchpadActivity> open(String server) throws Exception {
        ActivityController<InitialActivity> controller = ProvisioningTest.start();
        InitialActivity activity = controller.get();
        ProvisioningTest.scan(controller, server + "|LINK-1001");
        ProvisioningTest.waitFor(() -> ProvisioningTest.findText(activity.getWindow().getDecorView(), "Jordan Rivera") != null);
        View item = (View) ProvisioningTest.findText(activity.getWindow().getDecorView(), "Jordan Rivera").getParent();
        item.findViewById(R.id.linking_user_item_login_button).performClick();
        ProvisioningTest.waitFor(() -> activity.findViewById(R.id.identify_keypad) != null);
        View keypad = activity.findViewById(R.id.identify_keypad);
        for (String key : new String[]{"1", "2", "3", "4", activity.getString(R.string.button_done)}) {
            keypad.findViewWithTag(key).performClick();
        }
        Intent[] next = {null};
        until(() -> { // time passes while the screens after the PIN come and go
            for (int id : new int[]{R.id.EULA_Accept, R.id.skipPictureButton, R.id.admissionItem}) {
                if (activity.findViewById(id) != null && activity.findViewById(id).isShown()) {
                    activity.findViewById(id).performClick();
                }
            }
            Spinner relationship = SignInTest.find(activity.getWindow().getDecorView(), Spinner.class);
            if (relationship != null && relationship.isShown()) { // the proxy relationship screen: the first relationship is chosen, then saved
                if (relationship.getSelectedItemPosition() == 0) {
                    relationship.setSelection(1);
                } else {
                    Start.tap(activity.getWindow().getDecorView(), activity.getString(R.string.button_save));
                }
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            next[0] = started != null && LaunchpadActivity.class.getName().equals(started.getComponent().getClassName()) ? started : next[0];
            return next[0] != null;
        });
        controller.windowFocusChanged(false).pause().stop();
        ActivityController<LaunchpadActivity> launchpad = Robolectric.buildActivity(LaunchpadActivity.class, next[0]).setup().windowFocusChanged(true);
        settle(500);
        return launchpad;
    }

    /** Finishes the welcome tutorial if it shows (answering No to more tutorials), taps the menu item with the name and waits for its pane. */
    static void openMenuItem(LaunchpadActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        finishTutorial(activity);
        Start.tap(root, name);
        for (int i = 0; i < 100 && activity.getPaneFragment() == null; i++) {
            settle(50);
        }
        settle(500);
    }

    /** Steps through the welcome tutorial if it shows, finishes it and answers No to more tutorials. */
    static void finishTutorial(LaunchpadActivity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (activity.getTutorialController().hasActiveTutorial()) {
            while (root.findViewById(R.id.tutorialNextTouchTarget).isShown()) {
                root.findViewById(R.id.tutorialNextTouchTarget).performClick();
            }
            root.findViewById(R.id.tutorialFinishButton).performClick();
            ProvisioningTest.waitFor(() -> Start.findText(root, activity.getString(R.string.button_no)) != null);
            Start.tap(root, activity.getString(R.string.button_no));
            settle(300);
        }
    }

    /** Waits (bounded) with the clock running, so delayed posts and background requests finish. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            settle(40);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper with the clock for the given time, letting background requests finish. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}

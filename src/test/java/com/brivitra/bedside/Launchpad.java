package com.brivitra.bedside;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The way a person reaches the launchpad: link LINK-1001, pick Jordan Rivera (USR1), PIN 1234, accept the terms, skip the picture, pick the admission. */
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
        ProvisioningTest.waitFor(() -> {
            for (int id : new int[]{R.id.EULA_Accept, R.id.skipPictureButton, R.id.admissionItem}) {
                if (activity.findViewById(id) != null && activity.findViewById(id).isShown()) {
                    activity.findViewById(id).performClick();
                }
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            next[0] = started != null && LaunchpadActivity.class.getName().equals(started.getComponent().getClassName()) ? started : next[0];
            return next[0] != null;
        });
        ActivityController<LaunchpadActivity> launchpad = Robolectric.buildActivity(LaunchpadActivity.class, next[0]).setup().windowFocusChanged(true);
        settle(500);
        return launchpad;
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

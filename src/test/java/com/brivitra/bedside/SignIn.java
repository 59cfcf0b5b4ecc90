package com.brivitra.bedside;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.content.screens.AdmissionSelectionScreenFragment;
import com.brivitra.bedside.content.screens.TakeUserPictureScreenFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.widgets.AdmissionPicker;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The way a person gets to the launchpad: link the tablet, pick the first user, PIN 1234, accept the terms, pick the first admission. */
final class SignIn {

    private SignIn() {
    }

    static LaunchpadActivity toLaunchpad(String server) throws Exception {
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(server);
        ApplicationSettings.getInstance().setEulaAccepted();
        ActivityController<InitialActivity> controller = ProvisioningTest.start();
        InitialActivity activity = controller.get();
        ProvisioningTest.scan(controller, server + "|LINK-1001");
        ProvisioningTest.waitFor(() -> activity.findViewById(R.id.linking_user_item_login_button) != null);
        activity.findViewById(R.id.linking_user_item_login_button).performClick();
        ProvisioningTest.waitFor(() -> activity.findViewById(R.id.identify_keypad) != null);
        View keypad = activity.findViewById(R.id.identify_keypad);
        for (String key : new String[]{"1", "2", "3", "4", activity.getString(R.string.button_done)}) {
            keypad.findViewWithTag(key).performClick();
        }
        Intent next = null;
        boolean picked = false;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            View accept = activity.findViewById(R.id.EULA_Accept);
            if (accept != null && accept.isShown()) {
                accept.performClick();
            }
            for (Fragment screen : activity.getSupportFragmentManager().getFragments()) {
                if (screen instanceof TakeUserPictureScreenFragment && screen.isVisible()) {
                    // the picture screen's skip button (its layout has no buttons bound yet)
                    ((TakeUserPictureScreenFragment) screen).onSkipGeneratingPictureClick(null);
                }
                if (screen instanceof AdmissionSelectionScreenFragment && screen.isVisible() && !picked) {
                    // the admission picker's tap on the first admission (its item layout has no bindings yet)
                    AdmissionPicker picker = activity.findViewById(R.id.picker);
                    picker.onGoToAdmissionClick(null, ApplicationSettings.getInstance().getAdmissions().get(0));
                    picked = true;
                }
            }
            next = shadowOf(activity).getNextStartedActivity();
            next = next != null && LaunchpadActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }
        assertNotNull(next);
        ActivityController<LaunchpadActivity> launchpad = Robolectric.buildActivity(LaunchpadActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return launchpad.get();
    }
}

package com.brivitra.bedside;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivitra.bedside.data.objects.ApplicationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: after linking, USR1 identifies with a lock: a wrong PIN is refused, PIN 1234 leads on to the launchpad. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
    }

    @Test
    public void wrongPinIsRefusedAndPinLeadsToTheLaunchpad() throws Exception {
        try (ActivityController<InitialActivity> controller = ProvisioningTest.start()) {
            InitialActivity activity = controller.get();
            ProvisioningTest.scan(controller, SERVER + "|LINK-1001");
            ProvisioningTest.waitFor(() -> ProvisioningTest.findText(activity.getWindow().getDecorView(), "Jordan Rivera") != null);
            View item = (View) ProvisioningTest.findText(activity.getWindow().getDecorView(), "Jordan Rivera").getParent();
            item.findViewById(R.id.linking_user_item_login_button).performClick();
            ProvisioningTest.waitFor(() -> activity.findViewById(R.id.identify_keypad) != null);
            View keypad = activity.findViewById(R.id.identify_keypad);
            enter(keypad, "9999");
            ProvisioningTest.waitFor(() -> ((TextView) activity.findViewById(R.id.identificationFailureText)).length() > 0);
            assertTrue(keypad.isShown());
            enter(keypad, "1234");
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
            assertEquals("USR1", BedsideApplication.instance.getCurrentUser().getId());
        }
    }

    private static void enter(View keypad, String pin) {
        for (String key : new String[]{pin.substring(0, 1), pin.substring(1, 2), pin.substring(2, 3), pin.substring(3), keypad.getContext().getString(R.string.button_done)}) {
            keypad.findViewWithTag(key).performClick();
        }
    }
}

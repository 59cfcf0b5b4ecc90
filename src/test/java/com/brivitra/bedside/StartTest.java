/*
 * Drives a first launch under Robolectric: it checks the running application class, builds
 * InitialActivity through its lifecycle and runs the main looper, then taps the EULA accept button
 * and advances the looper clock so the delayed screen change lands. Both screen checks go through
 * shows, which scans the activity's support fragment manager.
 */
package com.brivitra.bedside;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.content.screens.BedsideIntroScreenFragment;
import com.brivitra.bedside.content.screens.EulaScreenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manifest's Application starts, then the launcher activity: the EULA, and once it is accepted the intro screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheIntroScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BedsideApplication);
        Host.prepare();
        // Try-with-resources closes the controller when the test ends, even after a failed
        // assertion.
        try (ActivityController<InitialActivity> controller = Robolectric.buildActivity(InitialActivity.class).setup()) {
            // setup only runs the lifecycle; fragment transactions it posts to the main looper run
            // here, before the first check.
            shadowOf(Looper.getMainLooper()).idle();
            InitialActivity activity = controller.get();
            assertTrue(shows(activity, EulaScreenFragment.class));

            activity.findViewById(R.id.EULA_Accept).performClick();
            // the EULA slides away before the next screen
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(shows(activity, BedsideIntroScreenFragment.class));
        }
    }

    private static boolean shows(InitialActivity activity, Class<? extends Fragment> screen) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Requiring isVisible skips a fragment that is still listed but hidden, not added or
            // off screen, so a departed EULA does not count.
            if (screen.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        // Also false when the manager holds no fragments.
        return false;
    }
}

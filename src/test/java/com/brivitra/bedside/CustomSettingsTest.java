/*
 * Tests the custom settings screen, a Compose screen opened by a long press on the logo, across
 * two starts of InitialActivity. The first start enters a malformed and then a valid host URL, a
 * portal URL and the screenshots switch, then saves. The second start reads them back from the
 * screen's texts, which are gathered from Compose semantics nodes.
 */
package com.brivitra.bedside;

import android.os.Looper;
import android.view.View;

import androidx.compose.ui.semantics.SemanticsNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A long press on the logo opens the custom settings; a malformed URL is refused, the saved ones are read back on the next start. */
@RunWith(RobolectricTestRunner.class)
public class CustomSettingsTest {

    @Test
    public void settingsAreSavedAndReadBack() {
        Host.prepare();
        String server = System.getProperty("stub.url", "http://127.0.0.1:8089");
        // try-with-resources closes the first activity before the second is built, so the
        // read-back comes from a fresh start.
        try (ActivityController<InitialActivity> first = Robolectric.buildActivity(InitialActivity.class).setup()) {
            View root = openSettings(first.get());
            Start.type(root, "Interconnect Host URL", "not a url");
            // Idling between typing and Done lets Compose recompose before the field is submitted
            // and the error is checked.
            idle();
            Start.done(root, "Interconnect Host URL");
            idle();
            assertTrue(texts(root).contains("The URL is not valid."));

            Start.type(root, "Interconnect Host URL", server);
            Start.type(root, "URL", "https://portal.example.org");
            Start.tap(root, "Allow Screenshots?");
            idle();
            Start.tap(root, "Save");
            idle();
            // The saved host URL is also checked directly on Settings.
            assertEquals(server, Settings.hostOverrideUrl);
        }
        try (ActivityController<InitialActivity> next = Robolectric.buildActivity(InitialActivity.class).setup()) {
            List<String> texts = texts(openSettings(next.get()));
            assertTrue(texts.contains("URL [https://portal.example.org]"));
            assertTrue(texts.contains("URL [" + server + "]"));
            assertTrue(texts.contains("Allow Screenshots? (On)"));
        }
    }

    private static View openSettings(InitialActivity activity) {
        idle();
        // performLongClick returns true only when a listener handled the press, so the assert
        // fails if the logo opens nothing.
        assertTrue(activity.findViewById(R.id.logoButton).performLongClick());
        idle();
        return activity.getWindow().getDecorView();
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (SemanticsNode node : Start.composeNodes(root)) {
            texts.add(Start.composeText(node));
        }
        return texts;
    }

    private static void idle() {
        // Advancing the main looper's clock by one second runs delayed work as well as work
        // already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

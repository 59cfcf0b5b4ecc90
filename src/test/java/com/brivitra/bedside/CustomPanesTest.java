/*
 * Checks custom menu items against the stub server's definitions by watching where each one ends
 * up. An app intent lands in the application's started-activity queue, a media or integration URL
 * in a web view inside the content area, and a group's item in the modal holder. shownUrl finds
 * the URL by walking the view tree.
 */
package com.brivitra.bedside;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivitra.bedside.data.objects.ApplicationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each custom menu item opens what its definition names: an app intent, a media URL, an integration link, a group's item. */
@RunWith(RobolectricTestRunner.class)
public class CustomPanesTest {
    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
    }

    @Test
    public void customItemsOpenWhatTheyName() throws Exception {
        LaunchpadActivity activity = Panes.open(SERVER, "Hospital Guide");
        // Hospital Guide starts an app intent instead of filling the pane, so its intent is read
        // from the application's queue.
        Intent app = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals(SERVER + "/Blob?key=guide.html", app.getDataString());

        Launchpad.openMenuItem(activity, "Welcome Video");
        ProvisioningTest.waitFor(() -> (SERVER + "/Blob?key=welcome.html").equals(shownUrl(activity.findViewById(R.id.content))));
        Launchpad.openMenuItem(activity, "Room Controls");
        ProvisioningTest.waitFor(() -> (SERVER + "/Blob?key=room-controls.html").equals(shownUrl(activity.findViewById(R.id.content))));

        Launchpad.openMenuItem(activity, "Entertainment");
        // A group's item opens in the modal holder, not in the content area.
        Panes.tap(activity.findViewById(R.id.content), "Visitor Information");
        ProvisioningTest.waitFor(() -> (SERVER + "/Blob?key=guide.html").equals(shownUrl(activity.findViewById(R.id.ModalHolder))));
    }

    @Test
    public void appWithoutLaunchableClassOffersTheStore() throws Exception {
        LaunchpadActivity activity = Panes.open(SERVER, "Entertainment");
        Panes.tap(activity.findViewById(R.id.content), "Pharmacy App");
        // The app named here has no launchable class, so its popup offers the store. The store
        // intent's id parameter carries the package name.
        Panes.tap(activity.findViewById(R.id.ModalHolder), activity.getString(R.string.custom_app_play_store));
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("org.example.pharmacy", store.getData().getQueryParameter("id"));
    }

    /**
     * Returns the first non-null last loaded URL found depth-first. A WebView that has loaded
     * nothing yields null and the search goes on with its siblings, and leaves that are not groups
     * end at null.
     */
    private static String shownUrl(View view) {
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String url = shownUrl(((ViewGroup) view).getChildAt(i));
            if (url != null) {
                return url;
            }
        }
        return null;
    }
}

/*
 * A Robolectric test of the Requests pane against the local server, built on MessagesTest and
 * Launchpad helpers. One test takes a request from the category list into the requests tray. It
 * creates the request with a comment, updates the comment, declines a cancel and then confirms
 * one. After each step it checks the server's stored charts.
 */
package com.brivitra.bedside;

import android.view.View;

import com.brivitra.bedside.content.panes.RequestsPaneFragment;
import com.brivitra.bedside.content.popups.RequestPopupFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brivitra.bedside.MessagesTest.find;
import static com.brivitra.bedside.MessagesTest.ready;
import static com.brivitra.bedside.MessagesTest.stored;
import static com.brivitra.bedside.MessagesTest.type;
import static com.brivitra.bedside.Launchpad.until;
import static org.junit.Assert.assertTrue;

/** Requests are listed by category; one is created, its comment updated, and it is cancelled (a "No" to the confirmation keeps it). */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    @Before
    public void pointAtServer() {
        // Same reset order as the other tests: the settings singleton is dropped before the host
        // and EULA are set.
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(MessagesTest.SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        AuditManager.clearBatches();
    }

    static void tap(View v) {
        // Climbs from the view holding the text to its first clickable ancestor. If no ancestor is
        // clickable, the climb reaches a null parent and the test fails.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View tray(LaunchpadActivity a, String text) {
        // Searches only inside the tray, so a category item with the same text does not count.
        return ProvisioningTest.findText(a.findViewById(R.id.requestsTray), text);
    }

    @Test
    public void createsUpdatesAndCancelsARequest() throws Exception {
        LaunchpadActivity a = MessagesTest.openPane("Requests");
        until(() -> ready(a, RequestsPaneFragment.class) && find(a, "Comfort") != null && find(a, "Chaplain") != null);
        assertTrue(tray(a, "Blanket") == null);

        tap(find(a, "Blanket"));
        until(() -> ready(a, RequestPopupFragment.class));
        type(a, R.id.editText, "Two please");
        a.findViewById(R.id.affirmativeButton).performClick();
        // Waits for both the tray entry and the popup's closing, so the server check runs after
        // the save.
        until(() -> tray(a, "Blanket") != null && !ready(a, RequestPopupFragment.class));
        assertTrue(stored("charts").contains("Two please"));

        tap(tray(a, "Blanket"));
        until(() -> ready(a, RequestPopupFragment.class));
        type(a, R.id.editText, "Just one");
        tap(find(a, a.getString(R.string.requests_update)));
        until(() -> tray(a, "Just one") != null);
        assertTrue(stored("charts").contains("Just one"));

        tap(tray(a, "Blanket"));
        until(() -> ready(a, RequestPopupFragment.class));
        a.findViewById(R.id.actionButton).performClick();
        until(() -> find(a, a.getString(R.string.button_no)) != null);
        // Answering No must keep the request: the popup stays, and the server keeps the updated
        // comment.
        tap(find(a, a.getString(R.string.button_no)));
        until(() -> ready(a, RequestPopupFragment.class) && find(a, a.getString(R.string.button_no)) == null);
        assertTrue(stored("charts").contains("Just one"));

        a.findViewById(R.id.actionButton).performClick();
        until(() -> find(a, a.getString(R.string.button_yes)) != null);
        tap(find(a, a.getString(R.string.button_yes)));
        // Yes removes the request from the tray, and the server's charts no longer hold its
        // comment.
        until(() -> tray(a, "Blanket") == null && !ready(a, RequestPopupFragment.class));
        assertTrue(!stored("charts").contains("Just one"));
    }
}

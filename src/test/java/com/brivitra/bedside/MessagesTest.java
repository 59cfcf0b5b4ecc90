/*
 * Robolectric tests of the messages pane against the stub server: one lists and sends a message,
 * one checks that a blank message is refused. Setup matches the other launchpad tests and also
 * clears audit batches. The static helpers are package-visible for reuse: openPane signs in and
 * opens a pane, find and dialogSays search view trees for text, type fills a voice text field,
 * ready tells when a popup takes taps, and stored reads what the server has kept.
 */
package com.brivitra.bedside;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.content.ContentFragment;
import com.brivitra.bedside.content.popups.CreateMessagePopupFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.widgets.VoiceEditTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertTrue;

/** The messages pane lists the admission's messages, and a written message is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Package-visible so helpers called from other classes reach the same server.
     */
    static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        AuditManager.clearBatches(); // the previous test's session, not this device's
    }

    /** Signs in and taps the menu item with the server's name for it. */
    static LaunchpadActivity openPane(String menuItem) throws Exception {
        LaunchpadActivity a = Launchpad.open(SERVER).get();
        Launchpad.openMenuItem(a, menuItem);
        return a;
    }

    /**
     * Searching the window's decor view finds text in popups attached to the activity's window as
     * well as in the pane.
     */
    static View find(LaunchpadActivity a, String text) {
        return ProvisioningTest.findText(a.getWindow().getDecorView(), text);
    }

    /**
     * Writes straight into the EditText inside the voice wrapper; a view with that id of another
     * type throws ClassCastException.
     */
    static void type(LaunchpadActivity a, int id, String text) {
        ((VoiceEditTextView) a.findViewById(id)).getEditText().setText(text);
    }

    /** The shown popup or pane of the class, once it takes taps (its overlay is off). */
    static boolean ready(LaunchpadActivity a, Class<? extends ContentFragment> type) {
        // Returns true for the first visible fragment of the class whose overlay is off, false
        // when none matches.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible() && !((ContentFragment) f).isOverlayEnabled()) {
                return true;
            }
        }
        return false;
    }

    static boolean dialogSays(String text) {
        // Only the most recently created dialog is checked; an older one that is still showing is
        // not.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && ProvisioningTest.findText(d.getWindow().getDecorView(), text) != null;
    }

    static String stored(String what) {
        // The \A delimiter makes next() return the whole response body as one string; an empty
        // body makes next() throw NoSuchElementException, and an IO failure is rethrown unchecked
        // so the helper works inside lambdas.
        try (Scanner s = new Scanner(new URL(SERVER + "/Stored/" + what).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void listsMessagesAndSendsOne() throws Exception {
        LaunchpadActivity a = openPane("Messages");
        Launchpad.until(() -> find(a, "Welcome to 4 West. Press the call button any time you need us.") != null
                && find(a, "Your chest X-ray is planned for this afternoon.") != null);
        assertTrue(find(a, "Marcus Lee, RN") != null && find(a, "Dr. Alice Chen, MD") != null);

        // The nanoTime suffix makes the text unique, so matches on screen and in the stored charts
        // can't come from an earlier run.
        String text = "Could I have some water? " + System.nanoTime();
        a.findViewById(R.id.writeMessageButton).performClick();
        Launchpad.until(() -> ready(a, CreateMessagePopupFragment.class));
        type(a, R.id.txtMessage, text);
        a.findViewById(R.id.affirmativeButton).performClick();
        // The send is complete once the text appears in the list and the popup's field has gone.
        Launchpad.until(() -> find(a, text) != null && a.findViewById(R.id.txtMessage) == null);
        assertTrue(stored("charts").contains(text));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        LaunchpadActivity a = openPane("Messages");
        Launchpad.until(() -> a.findViewById(R.id.writeMessageButton) != null && a.findViewById(R.id.writeMessageButton).isShown());
        a.findViewById(R.id.writeMessageButton).performClick();
        Launchpad.until(() -> ready(a, CreateMessagePopupFragment.class));
        // Whitespace only, so the popup must treat it as empty: the warning dialog shows and the
        // field is still present.
        type(a, R.id.txtMessage, "   ");
        a.findViewById(R.id.affirmativeButton).performClick();
        Launchpad.until(() -> dialogSays(a.getString(R.string.messages_shouldEnterText)));
        assertTrue(a.findViewById(R.id.txtMessage) != null);
    }
}

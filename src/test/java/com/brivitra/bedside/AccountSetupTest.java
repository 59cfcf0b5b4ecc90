/*
 * Drives the portal sign-up form in a Robolectric launchpad against the stub server, using helpers
 * from MessagesTest to open the pane, type, wait and read what the server stored. A first
 * submission with a short password must show the refusal dialog and store nothing. A second
 * submission with a longer password must show the success view, store the login and hide the
 * create button.
 */
package com.brivitra.bedside;

import com.brivitra.bedside.content.panes.MyChartPaneFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brivitra.bedside.MessagesTest.dialogSays;
import static com.brivitra.bedside.MessagesTest.find;
import static com.brivitra.bedside.MessagesTest.ready;
import static com.brivitra.bedside.MessagesTest.stored;
import static com.brivitra.bedside.MessagesTest.type;
import static com.brivitra.bedside.Launchpad.until;
import static org.junit.Assert.assertTrue;

/** The patient sets up a portal account; a password the server finds invalid is refused first. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupTest {

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(MessagesTest.SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        AuditManager.clearBatches();
    }

    @Test
    public void createsTheAccountAfterAnInvalidPasswordIsRefused() throws Exception {
        LaunchpadActivity a = MessagesTest.openPane("Patient Portal");
        until(() -> ready(a, MyChartPaneFragment.class) && find(a, "Create your patient portal account to see your chart at home.") != null);
        // A login that changes from run to run keeps accounts stored by earlier runs on the same
        // server from matching these checks.
        String login = "jordan" + System.nanoTime() % 100000;
        type(a, R.id.email, "jordan@example.org");
        type(a, R.id.username, login);
        type(a, R.id.password, "short1");
        type(a, R.id.confirm, "short1");
        type(a, R.id.answer, "Rex");
        a.findViewById(R.id.portalCreate).performClick();
        until(() -> dialogSays("Use at least 8 characters, not your user name."));
        // Both must hold: the server stored no record with the login, and the success view stays
        // hidden.
        assertTrue(!stored("portal").contains(login) && !a.findViewById(R.id.portalSuccess).isShown());

        type(a, R.id.password, "Sunny-days-42");
        type(a, R.id.confirm, "Sunny-days-42");
        a.findViewById(R.id.portalCreate).performClick();
        // The success view alone does not end the wait; the server's portal store must also hold a
        // record containing SentAt.
        until(() -> a.findViewById(R.id.portalSuccess).isShown() && stored("portal").contains("SentAt"));
        assertTrue(stored("portal").contains(login) && !a.findViewById(R.id.portalCreate).isShown());
    }
}

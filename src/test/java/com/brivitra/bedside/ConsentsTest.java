/*
 * Tests the consents pane against the local stub server. Each test opens the pane, taps a form and
 * plays the form page's JavaScript by calling the web view's "BedsideAndroid" bridge through
 * reflection. openAndSign waits until the lock check has let the form's HTML load, reports
 * signatures and submits. script then plays the page's answers and waits for the app's reply to
 * show as the web view's last loaded URL.
 */
package com.brivitra.bedside;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivitra.bedside.data.objects.ApplicationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consents list, one form's lock check and content, and its signature saved (the page's script is played by the test). */
@RunWith(RobolectricTestRunner.class)
public class ConsentsTest {
    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    /**
     * Every test needs a provisioned device whose interconnect host is the stub server and whose
     * EULA is already accepted, with Host.prepare run first.
     */
    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
    }

    /** Opens an unsigned form, returns its page once the lock check let its content load, and lets the page report a signature. */
    private static WebView openAndSign(View root, String title, String content) throws Exception {
        Panes.tap(root, title);
        // Ready means the container holds a child whose htmlData field contains the expected text.
        // The cast to Object selects String.valueOf(Object), so a field that is still null reads
        // as "null" instead of throwing.
        ProvisioningTest.waitFor(() -> root.findViewById(R.id.consents_document) != null
                && ((ViewGroup) root.findViewById(R.id.consents_document)).getChildCount() > 0
                && String.valueOf((Object) ReflectionHelpers.getField(((ViewGroup) root.findViewById(R.id.consents_document)).getChildAt(0), "htmlData")).contains(content));
        WebView page = (WebView) ((ViewGroup) root.findViewById(R.id.consents_document)).getChildAt(0);
        script(page, "hasSigs", null, null);
        root.findViewById(R.id.submit_button).performClick();
        // The app's call back into the page shows as the web view's last loaded URL, so a URL
        // naming validateAndTransformDevices means the submit has asked the page to validate.
        ProvisioningTest.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("validateAndTransformDevices"));
        return page;
    }

    /**
     * Calls the bridge method with no argument when arg is null, otherwise with one String. When
     * awaitedCall is set, it then waits until the web view's last loaded URL contains that name,
     * which is the app's answer into the page.
     */
    private static void script(WebView page, String method, String arg, String awaitedCall) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("BedsideAndroid");
        if (arg == null) {
            ReflectionHelpers.callInstanceMethod(bridge, method);
        } else {
            ReflectionHelpers.callInstanceMethod(bridge, method, ReflectionHelpers.ClassParameter.from(String.class, arg));
        }
        ProvisioningTest.waitFor(() -> awaitedCall == null || String.valueOf(shadowOf(page).getLastLoadedUrl()).contains(awaitedCall));
    }

    @Test
    public void signsAConsentForm() throws Exception {
        View root = Panes.open(SERVER, "Consents").getWindow().getDecorView();
        ProvisioningTest.waitFor(() -> ProvisioningTest.findText(root, "Notice of Privacy Practices") != null);
        WebView page = openAndSign(root, "General Consent for Treatment", "I agree to receive care");
        // The validation result names a signer, and the app answers by calling saveDiv in the
        // page.
        script(page, "validateResult", "[{\"Signer\":\"Jordan Rivera\"}]", "saveDiv");
        script(page, "saveDiv", "<h2>General Consent for Treatment</h2><p>Signed by Jordan Rivera</p>", null);
        // saved: the popup closes and the reloaded list shows the form completed
        ProvisioningTest.waitFor(() -> root.findViewById(R.id.consents_document) == null && details(root, "General Consent for Treatment").startsWith("Completed"));
    }

    @Test
    public void incompleteSignatureIsNotSaved() throws Exception {
        View root = Panes.open(SERVER, "Consents").getWindow().getDecorView();
        WebView page = openAndSign(root, "Consent to Photography", "photographs of my wound");
        // A "false" validation result gets no answer to wait for. After half a second the submit
        // button must still be disabled and the form still shown.
        script(page, "validateResult", "false", null);
        Launchpad.settle(500);
        assertFalse(root.findViewById(R.id.submit_button).isEnabled());
        assertTrue(root.findViewById(R.id.consents_document).isShown());
    }

    @Test
    public void lockedFormShowsTheLockAndRefusesTheSubmit() throws Exception {
        new java.net.URL(SERVER + "/Stored/documentsLocked?on=true").openStream().close();
        View root = Panes.open(SERVER, "Consents").getWindow().getDecorView();
        Panes.tap(root, "Consent to Photography");
        ProvisioningTest.waitFor(() -> ProvisioningTest.findText(root, root.getContext().getString(R.string.consents_isLocked)) != null);
        // The \A delimiter makes next() return the whole body of the server's stored charts.
        try (java.util.Scanner charts = new java.util.Scanner(new java.net.URL(SERVER + "/Stored/charts").openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(charts.next().matches("(?s).*\"ReadOnly\":\\s*\"true\".*")); // its content was asked for read-only
        }
        WebView page = (WebView) ((ViewGroup) root.findViewById(R.id.consents_document)).getChildAt(0);
        // Signatures are reported as in openAndSign, so this submit differs from a signed form's
        // submit only by the lock.
        script(page, "hasSigs", null, null);
        assertTrue(root.findViewById(R.id.lockIcon).isShown());
        root.findViewById(R.id.submit_button).performClick();
        ProvisioningTest.waitFor(() -> ProvisioningTest.findText(root, root.getContext().getString(R.string.consents_submit_lockedTitle)) != null);
    }

    /**
     * The details line is the second child of the title view's parent, for example "Completed …"
     * after a save. If the title is not found, this ends in a NullPointerException.
     */
    private static String details(View root, String title) {
        View item = ProvisioningTest.findText(root, title);
        ViewGroup texts = (ViewGroup) item.getParent();
        return ((TextView) texts.getChildAt(1)).getText().toString();
    }
}

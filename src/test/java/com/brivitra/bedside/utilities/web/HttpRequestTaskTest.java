/*
 * Runs HttpRequestTask in the background against the server and records its callbacks in an
 * Outcome. Setup signs in and then clears the current user. One test expects the organization
 * settings parsed into OrganizationInfo with its name. The other covers three error shapes, each
 * reaching onError with its text: an ErrorMessage body with status 200, a 403 with error fields,
 * and a request that needs a user sent when none is set, which reports empty text.
 */
package com.brivitra.bedside.utilities.web;

import com.brivitra.bedside.AuditManagerTest;
import com.brivitra.bedside.ProvisioningTest;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.data.provisioning.OrganizationInfo;
import com.brivitra.bedside.data.provisioning.UserInfoList;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.AsyncTaskUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The web request layer against the server: an answer reaches onDataLoaded, each error shape reaches the error callback with its text. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

    @After
    public void leave() {
        AuditManagerTest.signOut();
    }

    @Before
    public void pointAtServer() {
        AuditManagerTest.signIn("web");
        // With the user cleared after sign-in, the last error case has no user to send.
        BedsideApplication.instance.setUser(null);
    }

    @Test
    public void anAnswerIsParsedIntoTheRequestedType() throws Exception {
        Outcome outcome = run(new AuthenticatedWebRequest(UriTemplateEnum.Organization_LoadSettings, null, OrganizationInfo.class));
        assertNull(outcome.error);
        assertEquals("Lakeside General Hospital", ((OrganizationInfo) outcome.data).Name);
    }

    @Test
    public void errorShapesReachTheErrorCallback() throws Exception {
        // {"ErrorMessage": ...} with status 200
        WebServiceParamsList site = new WebServiceParamsList(new BasicNameValuePair[] {new BasicNameValuePair("siteId", "nowhere")});
        // The unknown siteId comes back inside the message text.
        assertEquals("Unknown site nowhere", run(new AuthenticatedWebRequest(UriTemplateEnum.Organization_LoadSettingsBranded, site, OrganizationInfo.class)).error);

        // 403 with {"error", "error_description"}
        WebServiceParamsList users = new WebServiceParamsList(new JsonNameValuePair("userIdList", Collections.singletonList("USR9")));
        AuthenticatedWebRequest notLinked = new AuthenticatedWebRequest(UriTemplateEnum.User_GetUsers, null, users, UserInfoList.class, null);
        // This request carries an explicit token of its own.
        notLinked.setAuthToken("P~USR1~PAT1");
        assertEquals("User USR9 is not linked", run(notLinked).error);

        // a request that needs a user is not sent without one
        assertEquals("", run(new AuthenticatedWebRequest(UriTemplateEnum.Organization_LoadTermsAndConditions, null, String.class)).error);
    }

    private static Outcome run(BaseWebRequest request) throws InterruptedException {
        Outcome outcome = new Outcome();
        // The task has a null first argument and reports to outcome; executeInBackground runs it
        // off the test thread.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, outcome), request);
        // Waits for done, which both onDataLoaded and onError set.
        ProvisioningTest.waitFor(() -> outcome.done);
        return outcome;
    }

    /**
     * Each callback stores its value before setting done, so once done is seen the matching field
     * has been written.
     */
    private static final class Outcome implements DataCallback<Object, Object> {
        Object data;
        String error;
        boolean done;

        @Override
        public void onLoadProgress(long loaded, long total, Object context) {
        }

        @Override
        public void onRequestStarted(Object context) {
        }

        @Override
        public void onDataLoaded(Object data, Object context) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String reason, Object context) {
            error = reason;
            done = true;
        }
    }
}

/*
 * Robolectric tests of push notifications against the local server. Setup builds a linked,
 * signed-in state: an active organization, a patient and one user with stored tickets, who becomes
 * the application's user. Teardown drops the settings singleton and any pending deep link. The
 * tests call the Firebase messaging service directly. A new token leads to a scheduled job, then
 * registration work run by reflection, then the server's stored copy. A message leads to a posted
 * notification whose content intent starts the push activity. tapThenSignIn follows a tapped
 * notification through a fresh start to the launchpad.
 */
package com.brivitra.bedside;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.provisioning.LinkedOrganization;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.data.provisioning.LinkedUserList;
import com.brivitra.bedside.data.provisioning.OrganizationInfo;
import com.brivitra.bedside.data.provisioning.UserDescriptor;
import com.brivitra.bedside.enums.LinkStatusEnum;
import com.brivitra.bedside.pushnotification.PushNotificationActivity;
import com.brivitra.bedside.utilities.deeplinking.DeepLinkDataHolder;
import com.brivitra.bedside.utilities.pushnotification.BedsideFirebaseMessagingService;
import com.brivitra.bedside.utilities.pushnotification.PushNotificationRegistrationIntentService;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's push token is registered with the server; a pushed message becomes a notification whose tap routes its link to the app. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Defaults to the local server unless the stub.url system property names another.
     */
    static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void linkedAndSignedIn() {
        Host.prepare();
        ApplicationSettings settings = ApplicationSettings.getInstance();
        settings.setInterconnectHostOverrideUrl(SERVER);
        OrganizationInfo info = new OrganizationInfo();
        info.HostUrl = SERVER;
        LinkedOrganization organization = new LinkedOrganization(info, LinkStatusEnum.ACTIVE);
        // The organization is activated with its server token before it goes into the settings.
        organization.activate("SERVER-TOKEN");
        settings.setOrganization(organization);
        settings.setPatient(new LinkedPatient("PAT1", "", SERVER));
        settings.setClientToken("CLIENT-TOKEN");
        UserDescriptor descriptor = new UserDescriptor();
        descriptor.Identifier = "USR1";
        descriptor.Ticket = "P~USR1~PAT1";
        LinkedUserList users = new LinkedUserList();
        users.add(new LinkedUser(descriptor));
        // The list goes into the settings before the ticket is stored on its first user, and that
        // same user becomes the signed-in user.
        settings.setUserList(users);
        users.get(0).storeTicket("F~USR1~PAT1~CSN-5001~1");
        BedsideApplication.instance.setUser(users.get(0));
    }

    @After
    public void forgetSingletons() {
        ReflectionHelpers.setStaticField(ApplicationSettings.class, "instance", null);
        // The push activity sets a pending deep link, which would otherwise carry into the next
        // test.
        DeepLinkDataHolder.getInstance().clearPendingDeepLink();
    }

    @Test
    public void newTokenIsSavedOnTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(BedsideFirebaseMessagingService.class).onNewToken("TOKEN-1");
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // onNewToken schedules a job under the registration id and does not itself send the token.
        assertNotNull(shadowOf(jobs).getPendingJob(PushNotificationRegistrationIntentService.TOKEN_REGISTRATION_JOBSCHEDULER_ID));

        // the job scheduler runs the enqueued work (Robolectric keeps the job, not its work)
        Intent work = new Intent(app, PushNotificationRegistrationIntentService.class).putExtra(BedsideFirebaseMessagingService.RECEIVED_FIREBASE_TOKEN, "TOKEN-1");
        // onHandleWork is not public, so it is called by reflection, with the same token the job
        // would carry as its extra.
        ReflectionHelpers.callInstanceMethod(Robolectric.setupService(PushNotificationRegistrationIntentService.class), "onHandleWork",
                ReflectionHelpers.ClassParameter.from(Intent.class, work));
        // The server stores the device asynchronously. The first entry with TOKEN-1 decides; an
        // entry under another user keeps the wait going until it times out.
        ProvisioningTest.waitFor(() -> {
            for (JsonElement device : stored("devices")) {
                if (device.getAsJsonObject().get("PNToken").getAsString().equals("TOKEN-1")) {
                    return device.getAsJsonObject().get("UserId").getAsString().equals("USR1");
                }
            }
            return false;
        });
    }

    @Test
    public void messageBecomesANotificationThatRoutesItsLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BedsideFirebaseMessagingService service = Robolectric.setupService(BedsideFirebaseMessagingService.class);
        // a payload without its customer is dropped
        service.onMessageReceived(new RemoteMessage.Builder("bedside@push")
                .addData("payload", "{\"alert\": \"No customer\", \"notificationID\": \"PN0\"}").build());
        service.onMessageReceived(new RemoteMessage.Builder("bedside@push")
                .addData("payload", "{\"alert\": \"Your care team sent a message\", \"customerID\": \"ORG1\", \"messageTitle\": \"New message\", \"notificationID\": \"PN1\"}").build());

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification, so the payload without a customer posted none.
        assertEquals(1, posted.size());
        assertEquals("New message", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Your care team sent a message", shadowOf(posted.get(0)).getContentText().toString());

        // tapping it opens the push activity, which starts the app with the notification as its pending link
        Intent tapped = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // Setting up the push activity with the notification's saved intent acts as the tap.
        Robolectric.buildActivity(PushNotificationActivity.class, tapped).setup();
        assertEquals("PN1", DeepLinkDataHolder.getInstance().getPendingDeepLink());
        assertEquals(InitialActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedVideoVisitNotificationOpensItsInfoPage() throws Exception {
        // the app starts, the patient signs in and the launchpad opens the notification's page
        LaunchpadActivity activity = tapThenSignIn("Video visit", "PN2");
        // The page fragment can exist before its view, and loaded returns null until the view
        // does, so the test waits for both.
        Launchpad.until(() -> DeepLinkTest.webPage(activity, "bedside-tv-video-visit-info") != null && loaded(activity) != null);
        MyChartWebViewFragment page = DeepLinkTest.webPage(activity, "bedside-tv-video-visit-info");
        String url = loaded(activity);
        // The URL is the failure message. It must point at the info page under the server and
        // carry status=2.
        assertTrue(url, url.startsWith(SERVER + "/portal/bedside-tv-video-visit-info?") && url.contains("status=2"));
        assertNotNull(ProvisioningTest.findText(page.getParentFragment().getView(), activity.getString(R.string.tv_video_visit_missed_title)));
    }

    /** A tapped notification the server does not know (PN9) is refused: its details fail to load and the launchpad opens nothing. */
    @Test
    public void tappedUnknownNotificationOpensNothing() throws Exception {
        LaunchpadActivity activity = tapThenSignIn("Gone", "PN9");
        // The refusal shows only in the log under this tag, so the test waits for that message.
        Launchpad.until(() -> ShadowLog.getLogsForTag("OnPushNotificationDetailsListener").stream().anyMatch(log -> log.msg.contains("The notification was not found")));
        // Settling gives the launchpad time to open something before the test asserts that it
        // opened nothing, so the check cannot pass too early.
        Launchpad.settle(500);
        assertNull(DeepLinkTest.webPage(activity, "bedside-tv-video-visit-info"));
        assertNull(activity.getPaneFragment());
    }

    /** A pushed message's notification is tapped, the app starts and the patient signs in: the launchpad that opens. */
    private static LaunchpadActivity tapThenSignIn(String alert, String notificationID) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(BedsideFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("bedside@push")
                .addData("payload", "{\"alert\": \"" + alert + "\", \"customerID\": \"ORG1\", \"notificationID\": \"" + notificationID + "\"}").build());
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Robolectric.buildActivity(PushNotificationActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
        // Runs after the tap: it drops the settings singleton as a new process would. The pending
        // deep link lives in DeepLinkDataHolder, which this reset does not clear, so it reaches
        // the start.
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        return Launchpad.open(SERVER).get();
    }

    private static String loaded(LaunchpadActivity activity) {
        MyChartWebViewFragment page = DeepLinkTest.webPage(activity, "bedside-tv-video-visit-info");
        // Null while the page has no view; otherwise the last URL its WebView loaded.
        return page.getView() == null ? null : shadowOf((WebView) page.getView().findViewById(R.id.wp_mychart_webview)).getLastLoadedUrl();
    }

    static JsonArray stored(String what) {
        try (InputStreamReader in = new InputStreamReader(new URL(SERVER + "/Stored/" + what).openStream())) {
            // Reads the "Response" array of the server's read-back path /Stored/<what>. Any I/O or
            // parse error becomes an AssertionError, so the method can be used inside waitFor
            // conditions, which cannot throw checked exceptions.
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("Response");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

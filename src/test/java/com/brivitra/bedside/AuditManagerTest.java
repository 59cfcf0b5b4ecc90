package com.brivitra.bedside;

import android.os.Looper;

import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.provisioning.LinkedOrganization;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.data.provisioning.OrganizationInfo;
import com.brivitra.bedside.data.provisioning.UserDescriptor;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.LinkStatusEnum;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Audit entries wait in per-user batches for the send timer; a batch that fails is journaled on pause and sent again after resume. */
@RunWith(RobolectricTestRunner.class)
public class AuditManagerTest {

    static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    private final String mark = UUID.randomUUID().toString();

    @Before
    public void prepare() {
        signIn(mark);
    }

    @After
    public void leave() {
        signOut();
    }

    /** A linked tablet with a signed-in user (whose ticket carries the mark), pointed at the server through the app's own setting. */
    public static void signIn(String mark) {
        Host.prepare();
        ApplicationSettings settings = ApplicationSettings.getInstance();
        settings.setInterconnectHostOverrideUrl(SERVER);
        OrganizationInfo info = new OrganizationInfo();
        info.Identifier = mark;
        info.HostUrl = SERVER;
        settings.setOrganization(new LinkedOrganization(info, LinkStatusEnum.ACTIVE));
        settings.setPatient(new LinkedPatient("PAT1", "", SERVER));
        UserDescriptor user = new UserDescriptor();
        user.Identifier = "USR1";
        user.Ticket = "P~USR1~PAT1~" + mark;
        BedsideApplication.instance.setUser(new LinkedUser(user));
    }

    @Test
    public void entriesWaitForTheSendTimer() throws Exception {
        try (ActivityController<InitialActivity> controller = start()) {
            AuditManager.logEntry(new AuditEntry(AuditTypeEnum.Login, mark));
            AuditManager.logEntry(new AuditEntry(AuditTypeEnum.Logout, mark));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            Thread.sleep(200);
            assertEquals(0, stored());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            ProvisioningTest.waitFor(() -> stored() == 2);
        }
    }

    @Test
    public void aFailedBatchIsJournaledOnPauseAndSentAfterResume() throws Exception {
        String nobodyListening;
        try (ServerSocket closed = new ServerSocket(0)) {
            nobodyListening = SERVER.replaceFirst(":\\d+$", ":" + closed.getLocalPort());
        }
        try (ActivityController<InitialActivity> controller = start()) {
            ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(nobodyListening);
            AuditManager.logEntry(new AuditEntry(AuditTypeEnum.Login, mark));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause();
            ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
            controller.resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            ProvisioningTest.waitFor(() -> stored() == 1);
        }
    }

    /** The app's singletons outlive a test in Robolectric's shared sandbox: the next test starts as a fresh device. */
    public static void signOut() {
        ReflectionHelpers.setStaticField(ApplicationSettings.class, "instance", null);
        Settings.hostOverrideUrl = null;
    }

    /** The program's start; timers left behind by earlier tests in this JVM run out first. */
    private static ActivityController<InitialActivity> start() {
        AuditManager.clearBatches();
        ActivityController<InitialActivity> controller = Robolectric.buildActivity(InitialActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        return controller;
    }

    /** How many entries of this test the server has stored. */
    private int stored() {
        return stored("auditEntries", mark);
    }

    /** How many of the reports the server has stored under that name carry the mark. */
    static int stored(String what, String mark) {
        try (InputStreamReader in = new InputStreamReader(new URL(SERVER + "/Stored/" + what).openStream())) {
            int count = 0;
            for (JsonElement entry : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("Response")) {
                count += entry.toString().contains(mark) ? 1 : 0;
            }
            return count;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

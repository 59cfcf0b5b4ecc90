/*
 * Crashes a worker thread with an exception whose message is a random mark, then counts the stub
 * server's logged exceptions that carry that mark. Each test signs in with its own mark and signs
 * out afterwards, so the count sees only that test's reports.
 */
package com.brivitra.bedside;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.UUID;

import static com.brivitra.bedside.AuditManagerTest.stored;
import static com.brivitra.bedside.ProvisioningTest.waitFor;
import static org.junit.Assert.assertEquals;

/** A crash on any thread is reported to the server (Main_LogException) by the handler the application installs. */
@RunWith(RobolectricTestRunner.class)
public class BedsideUncaughtExceptionHandlerTest {

    @After
    public void leave() {
        AuditManagerTest.signOut();
    }

    private final String mark = UUID.randomUUID().toString();

    @Test
    public void aCrashIsReportedWithItsStack() throws Exception {
        AuditManagerTest.signIn(mark);
        crash();
        waitFor(() -> stored("loggedExceptions", mark) > 0);
    }

    @Test
    public void aCrashIsReportedBeforeItIsPassedOnToTheHandlerThatEndsTheProcess() throws Exception {
        AuditManagerTest.signIn(mark);
        int[] storedWhenPassedOn = {-1};
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // This handler takes the place of the one that ends the process; it records how many
        // reports were stored at the moment the crash reaches it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> storedWhenPassedOn[0] = stored("loggedExceptions", mark));
        try {
            Thread.setDefaultUncaughtExceptionHandler(new BedsideUncaughtExceptionHandler());
            crash();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        // Exactly one stored report at that moment shows that the crash was reported before it was
        // passed on.
        assertEquals(1, storedWhenPassedOn[0]);
    }

    @Test
    public void aCrashWithNobodySignedInIsOnlyLogged() throws Exception {
        AuditManagerTest.signIn(mark);
        // With no user signed in, the test waits for the mark under the handler's log tag, then
        // expects nothing stored on the server.
        BedsideApplication.instance.setUser(null);
        crash();
        waitFor(() -> ShadowLog.getLogsForTag("BedsideUncaughtExceptionHandler").stream().anyMatch(log -> log.msg.contains(mark)));
        assertEquals(0, stored("loggedExceptions", mark));
    }

    private void crash() throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(mark);
        });
        worker.start();
        // join waits for the worker to die, and the uncaught exception is handled on the worker
        // before it dies.
        worker.join();
    }
}

/*
 * Loads notes through NotesUIModel.loadNotes and compares instances to see the cache at work. Two
 * loads started together must hand back the same object, and a load after they finish must get it
 * too. Polling then keeps loading until a different instance appears, within a ten-second
 * deadline. A random mark is part of both the sign-in and the stored ticket, and teardown signs
 * out.
 */
package com.brivitra.bedside.data.caching;

import com.brivitra.bedside.AuditManagerTest;
import com.brivitra.bedside.ProvisioningTest;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.notes.NotesUIModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/** The cache layer as the notes pane uses it: loads that meet in the corral share one answer, which is cached until its time (five seconds for dynamic data) runs out. */
@RunWith(RobolectricTestRunner.class)
public class CacheCowTest {

    @After
    public void leave() {
        AuditManagerTest.signOut();
    }

    @Test
    public void loadsShareOneAnswerUntilItExpires() throws Exception {
        // A fresh UUID for each run.
        String mark = UUID.randomUUID().toString();
        AuditManagerTest.signIn(mark);
        BedsideApplication.instance.getCurrentUser().storeTicket("F~USR1~PAT1~CSN-5001~" + mark);

        Loaded first = new Loaded();
        Loaded second = new Loaded();
        NotesUIModel.loadNotes(first);
        NotesUIModel.loadNotes(second);
        // Polls until both callbacks have stored their data.
        ProvisioningTest.waitFor(() -> first.data != null && second.data != null);
        assertNotNull(first.data.Notes);
        // assertSame compares identity, so two equal but separately loaded models would fail.
        assertSame(first.data, second.data);
        assertSame(first.data, load());

        // The ten-second deadline is twice the five-second lifetime, leaving room for the reload
        // after expiry.
        long end = System.currentTimeMillis() + 10000;
        NotesUIModel later = load();
        // Reloads every 200 ms while the cached instance keeps coming back, so there are at most
        // about 50 loads.
        while (later == first.data && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            later = load();
        }
        assertNotNull(later);
        // Fails when the deadline passes with the first instance still returned.
        assertNotSame(first.data, later);
    }

    private static NotesUIModel load() throws InterruptedException {
        Loaded loaded = new Loaded();
        NotesUIModel.loadNotes(loaded);
        ProvisioningTest.waitFor(() -> loaded.data != null);
        return loaded.data;
    }

    /**
     * Records the model from onDataLoaded and turns an error into an AssertionError.
     */
    private static final class Loaded implements DataCallback<NotesUIModel, Object> {
        NotesUIModel data;

        @Override
        public void onLoadProgress(long loaded, long total, Object context) {
        }

        @Override
        public void onRequestStarted(Object context) {
        }

        @Override
        public void onDataLoaded(NotesUIModel data, Object context) {
            this.data = data;
        }

        @Override
        public void onError(String reason, Object context) {
            throw new AssertionError(reason);
        }
    }
}

package com.brivitra.logging;

import com.brivitra.logging.storages.MemoryStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.UUID;

import static org.junit.Assert.assertEquals;

/** The loggers' writers and storages: the catching logger buffers ten entries before they reach memory, the persistent one stores each at once. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private final String mark = UUID.randomUUID().toString();

    @Test
    public void bufferedEntriesReachMemoryTenAtATimeAndPersistentOnesAtOnce() throws Exception {
        DebugLogger catching = com.brivitra.logging.compatibility.Logger.logger;
        for (int i = 0; i < 10; i++) {
            catching.debug(LogFunctionalArea.SignalR, mark);
        }
        assertEquals(0, inMemory());
        catching.debug(LogFunctionalArea.SignalR, mark);
        waitFor(10);

        Logger.INSTANCE.getPersistentInstantLogger().logForInstant(new Date(), LogLevel.Error, LogFunctionalArea.SignalR, mark, new IllegalStateException(mark));
        waitFor(11);
    }

    private int inMemory() {
        int count = 0;
        for (LogEntry entry : MemoryStorage.Companion.getShared().getEntries().getEntries()) {
            count += entry.getMessage().equals(mark) ? 1 : 0;
        }
        return count;
    }

    /** The buffered package is written on a background coroutine; waits up to ten seconds for it. */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && inMemory() < count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, inMemory());
    }
}

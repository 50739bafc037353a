/*
 * Sets the process's project count to 4 and checks that pending boot-monitor tasks run once, on
 * the fourth finish and not on the three before it.
 */
package com.youku.phone.boot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The boot is finished when every project the process counts has finished, not before.
 */
@RunWith(RobolectricTestRunner.class)
public class BootProcessHandlerTest {

    @Test
    public void bootFinishesOnTheLastProjectOnly() {
        AtomicInteger flushed = new AtomicInteger();
        // The pending task counts its runs, so the test can see when the list is flushed.
        BootMonitor.pendingTasks.add(flushed::incrementAndGet);
        BootProcessHandler.instance.setProjectCountInCurrentProcess(4);
        for (int i = 0; i < 3; i++) {
            BootProcessHandler.instance.projectFinish();
        }
        assertEquals(0, flushed.get());
        BootProcessHandler.instance.projectFinish();
        assertEquals(1, flushed.get());
    }
}

/*
 * Checks that starting the app under Robolectric gives the manifest's application as the shared
 * instance, a handler on the main looper, and a task pool that is started, running and not shut
 * down.
 */
package com.example.musicsetting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.prefs.TaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void theManifestsApplicationStartsTheTaskPoolOnCreate() {
        // Robolectric creates the application the manifest names, as the device does.
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getInstance());
        assertSame(Looper.getMainLooper(), MainApplication.mainHandler.getLooper());
        TaskManager tasks = TaskManager.getInstance();
        // Started and running are separate flags, and the test needs both to be true at once.
        assertTrue(tasks.started && tasks.running);
        assertFalse(TaskManager.threadPool.isShutdown());
    }
}

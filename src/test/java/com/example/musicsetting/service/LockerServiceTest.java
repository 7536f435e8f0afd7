/*
 * Creates LockerService, then sends the screen-off broadcast and checks that LockerActivity is
 * opened as a new task. After the service is destroyed, the same broadcast opens nothing.
 */
package com.example.musicsetting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.example.musicsetting.activity.LockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper so the registered receiver handles the broadcast, then returns the
     * next started activity, or null if none was started.
     */
    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void opensTheLockScreenWhenTheScreenTurnsOffUntilStopped() {
        ServiceController<LockerService> service = Robolectric.buildService(LockerService.class).create();

        Intent opened = screenOff();
        assertEquals(LockerActivity.class.getName(), opened.getComponent().getClassName());
        // The mask keeps only the new-task bit; it is needed because the activity is started from
        // outside an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        service.destroy();
        // Destroying the service removed its receiver, so screen-off now starts no activity.
        assertNull(screenOff());
    }
}

/*
 * Checks the promo notification path from start to end. GetStartedActivity starts
 * DataFlairService. Running that service leaves one pending job for NotificationService and a
 * repeating alarm aimed at MyReceiver. When the job is run, it posts one notification on another
 * thread, using one of the stored texts and opening SplashActivity. The test also checks that
 * onStopJob ends further posting, and that onTaskRemoved starts the service again. The prefs and
 * the parsed ad config must be in place before the activity is set up, since the service reads
 * them there.
 */
package com.example.musicsetting.alladsmanage.trandinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import app.ads.helper.AdsConfig;
import app.ads.helper.AdsHelper;

import com.example.musicsetting.alladsmanage.activity.SplashActivity;
import com.example.musicsetting.alladsmanage.notification.DataFlairService;
import com.example.musicsetting.alladsmanage.notification.MyReceiver;
import com.example.musicsetting.alladsmanage.notification.NotificationService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromoNotificationTest {

    @Test
    public void getStartedSchedulesThePromoJobWhichPostsANotificationThatReopensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the splash stores from the config; the slots 0-23 and 23-0 put every hour in the first one.
        AdsHelper.putPrefString(app, "IS_NOTIFICATION", "1");
        AdsHelper.putPrefString(app, "NOTI_TIME", "0|23");
        AdsHelper.putPrefString(app, "NOTI_TEXT", "Come back|Play on");
        AdsHelper.storeNotificationSlots(app);
        // Gson parses leniently here, so the unquoted name and the single quotes are accepted.
        AdsHelper.setAdConfig(new Gson().fromJson("{serviceStatus: '1'}", AdsConfig.class));

        Robolectric.buildActivity(GetStartedActivity.class).setup();
        // getNextStartedService pops the oldest recorded start, so this intent is the one the
        // activity issued.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DataFlairService.class.getName(), service.getComponent().getClassName());
        // onTaskRemoved is called now so that its restart can be checked at the end, after the job
        // has been stopped.
        Robolectric.buildService(DataFlairService.class, service).create().startCommand(0, 1).get().onTaskRemoved(null);

        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(121, jobs.get(0).getId());
        assertEquals(NotificationService.class.getName(), jobs.get(0).getService().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm leaves the alarm in place, so getNextScheduledAlarm below still
        // finds it.
        assertEquals(MyReceiver.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        // 10 × 60 × 60 × 1000 = 36,000,000 ms, so the alarm repeats every ten hours.
        assertEquals(10 * 60 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());

        // The system runs the job: its first check comes at once, on the job's own thread.
        NotificationService job = Robolectric.buildService(NotificationService.class).create().get();
        job.onStartJob(null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to 100 × 50 ms = 5 s, because the notification is posted from the job's
        // thread and not inside onStartJob.
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
        }
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("222", posted.get(0).getChannelId());
        // The text is one of the two pipe-separated entries stored in NOTI_TEXT.
        assertTrue(Arrays.asList("Come back", "Play on").contains(shadowOf(posted.get(0)).getContentText().toString()));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // Stopped by the system, the job checks no more, even once a new day makes the slot due again;
        // and removing the task, above, started the service once more.
        job.onStopJob(null);
        // A reset date in the past would make the slot due again if a check still ran.
        AdsHelper.putPrefString(app, "RESET_DATE", "01-Jan-2000");
        // The six-second wait gives a check that is still running time to post a second
        // notification.
        Thread.sleep(6000);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals(DataFlairService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Only that one restart is recorded; the queue of started services is now empty.
        assertNull(shadowOf(app).getNextStartedService());
    }
}

/*
 * Job that, while it runs, polls every five seconds to post reminder notifications that open the
 * splash screen. Each poll resets the daily slots on a new day, then posts only when the
 * IS_NOTIFICATION preference is "1", a slot is due and the screen is on. Any pending notifications
 * counted by AdsHelper are posted together and the count is cleared. The poller lives in the
 * scheduler field, which onStartJob creates and onStopJob stops.
 */
package com.example.musicsetting.alladsmanage.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.ads.helper.AdsHelper;

import com.example.musicsetting.alladsmanage.activity.SplashActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NotificationService extends JobService {

    /**
     * Set in onStartJob, so onStopJob relies on that having run first.
     */
    private ScheduledExecutorService scheduler;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        Log.e("NotificationService", "--------------------------- onStartJob ---------------------------------------");
        scheduler = Executors.newScheduledThreadPool(5);
        // With an initial delay of 0 and a period of 5 seconds, the first check runs at once, then
        // at 5, 10 and 15 s and so on until the scheduler stops. Returning true below keeps the
        // job running after onStartJob returns, since the work continues on the scheduler thread.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                String currentTime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(new Date());
                Log.e("NotificationService", "onStartJob: " + currentTime);
                AdsHelper.resetDailySlotsIfNewDay(getApplicationContext());

                // The default "" keeps notifications off until the preference holds exactly "1".
                String isNotification = AdsHelper.getPrefString(getApplicationContext(), "IS_NOTIFICATION", "");


                if (isNotification.equals("1")) {
                    boolean screenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();

                    // Example: with a due slot, the screen on and a count of 3, three
                    // notifications are posted and 0 is saved; with a count of 0, one is posted.
                    // With the screen off nothing is posted and the count is left unchanged.
                    if (AdsHelper.checkNotificationSlotDue(getApplicationContext())) {
                        int count = AdsHelper.getPendingCount(getApplicationContext());
                        if (screenOn) {
                            if (count > 0) {
                                for (int i = 0; i < count; i++) {
                                    showNotification(getApplicationContext());
                                }
                                AdsHelper.savePendingCount(getApplicationContext(), 0);
                            } else {
                                showNotification(getApplicationContext());
                            }
                        }
                    }
                }


            }
        }, 0, 5, TimeUnit.SECONDS);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.e("NotificationService", "onStopJob: ");
        // The checks stop with the job; returning true asks JobScheduler to reschedule it, and its
        // next start checks again.
        scheduler.shutdownNow();
        return true;
    }


    @Override
    public void onRebind(Intent intent) {
        Log.e("NotificationService", "in onRebind");
        super.onRebind(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("NotificationService", "in onUnbind");
        return true;
    }

    /**
     * Posts one high-importance notification titled with the app name and a random text from
     * AdsHelper. Tapping it opens SplashActivity, reusing an existing instance because of
     * CLEAR_TOP and SINGLE_TOP, and auto-cancel removes the notification on tap.
     */
    public void showNotification(Context context) {
        try {
            Intent intent = new Intent(context, SplashActivity.class);
            // Create the PendingIntent

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The fixed request code 101 with FLAG_UPDATE_CURRENT makes every notification's tap
            // go through the same PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26 (O); repeating the create call for channel "222"
            // does not make a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();

                // Creates NotificationChannel
                NotificationChannel notificationChannel = new NotificationChannel("222", "my_channel", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "222");
            builder.setContentTitle(getResources().getString(R.string.app_name));

            builder.setAutoCancel(true);
            builder.setContentText(AdsHelper.getRandomNotificationText(getApplicationContext()));
            builder.setSmallIcon(R.drawable.app_icon_widget);
            builder.setContentIntent(pendingIntent);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setContentIntent(pendingIntent);
            // Ids fall between 0 and 897, so several notifications usually show side by side, and
            // a repeated id replaces the earlier one with that id.
            int notificationId = new Random().nextInt(898);
            notificationManager.notify(notificationId, builder.build());
        } catch (Resources.NotFoundException e) {
            Log.e("NotificationService", "showNotification: " + e.getMessage());
        }
    }


}

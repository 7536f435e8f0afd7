/*
 * Long-running started service that keeps the notification job scheduled. Each creation calls
 * AdsHelper.scheduleNotificationJob, start commands return START_STICKY, and removing the app's
 * task starts the service again a second later.
 */
package com.example.musicsetting.alladsmanage.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.ads.helper.AdsHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DataFlairService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; returning null gives clients no interface.
        return null;
    }

    @Override
    public void onCreate() {
        Log.e("DataFlairService", "---------------------- :onCreate:restart job from service: --------------------");
        AdsHelper.scheduleNotificationJob(getApplicationContext());
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e("DataFlairService", "in onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, which runs onCreate
        // and schedules the job again.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // After the task is removed, this calls startService once, a second later, from a new
        // pool that ends after that call.
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                startService(new Intent(getApplicationContext(), DataFlairService.class));
            }
        }, 1, TimeUnit.SECONDS);
        scheduler.shutdown();

    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("DataFlairService", "in onUnbind");
        // Returning true asks for onRebind rather than onBind on a later bind.
        return true;
    }

}

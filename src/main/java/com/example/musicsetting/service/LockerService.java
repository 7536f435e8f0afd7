/*
 * Ties the lock-screen player to screen-off events for as long as the service runs. The receiver
 * is registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
 * service instance. Nothing else in the class starts LockerActivity.
 */
package com.example.musicsetting.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.example.musicsetting.activity.LockerActivity;

/**
 * Started while the "lockPlay" setting is on. Each time the screen turns off it opens the
 * lock-screen player, so that it is the first thing shown when the screen comes back. Binding is
 * not supported.
 */
public class LockerService extends Service {

    public final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LockerActivity.start(LockerService.this);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering in onCreate rather than onStartCommand means repeated start requests to the
        // running service never add a second registration.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no screen-off event reaches a destroyed service.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

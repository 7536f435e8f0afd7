/*
 * Reschedules the notification job through AdsHelper on every broadcast it receives, without
 * checking the intent's action.
 */
package com.example.musicsetting.alladsmanage.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.helper.AdsHelper;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        AdsHelper.scheduleNotificationJob(context);
    }
}

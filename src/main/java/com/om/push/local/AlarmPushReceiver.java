package com.om.push.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The push alarm (PUSH_CLOCK): starts the service that shows the push. */
public class AlarmPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hands off to a service, which rereads stored state before deciding to show anything.
        LocalPushNotificationManager.getInstance(context).startNotifyService();
    }
}

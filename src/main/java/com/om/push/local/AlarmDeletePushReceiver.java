package com.om.push.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The delete alarm (DELETE_PUSH_CLOCK): clears the day's push. */
public class AlarmDeletePushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Clears every push, not just the day's, including a test push.
        LocalPushNotificationManager.getInstance(context).removeAllPush();
    }
}

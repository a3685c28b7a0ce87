package com.om.push.local;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Sets the push and delete alarms from the stored last sign-in, then stops. */
public class LocalPushRegistService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The alarms are set from stored state, so they can be rebuilt after being cancelled.
        LocalPushNotificationManager.getInstance(this).init().registPush();
        // Stops only if no later start has arrived.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

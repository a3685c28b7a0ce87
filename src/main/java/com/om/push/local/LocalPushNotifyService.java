package com.om.push.local;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Shows the daily push when its day has come, then stops. */
public class LocalPushNotifyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // init must come before notifyPush so the stored sign-in and last push are reloaded.
        LocalPushNotificationManager.getInstance(this).init().notifyPush();
        // Stops only if no later start has arrived, so a newer request keeps running.
        stopSelf(startId);
        // If the process is killed, the system does not restart this service; the next alarm runs
        // it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

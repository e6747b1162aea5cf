/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm.GcmListenerService): a push arrives as an
 * intent to this service; its extras (the sender/topic in "from", the rest as data) go to onMessageReceived
 * on a background thread, as in the real service.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Bundle data = new Bundle(intent.getExtras());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String from = data.getString("from");
                data.remove("from");
                onMessageReceived(from, data);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}

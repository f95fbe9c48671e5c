// Stand-in for play-services GCM: GcmListenerService; starting it delivers the intent's extras as a push (sender in extra "from").
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        onMessageReceived(data.getString("from"), data);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

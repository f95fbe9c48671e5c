/*
 * Turns each incoming GCM message into a system notification that shows the message's "message"
 * field and opens MainActivity when tapped.
 */
package com.vb.karaandroid;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class GCMPushReceiverService extends GcmListenerService {
    public GCMPushReceiverService() {
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // Null when the data has no "message" key.
        String message = data.getString("message");

        sendNotification(message);
    }

    private void sendNotification(String message) {
        // CLEAR_TOP brings an existing MainActivity to the top instead of stacking a new one, and
        // FLAG_ONE_SHOT makes the pending intent usable only once.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification noBuilder = new Notification.Builder(this)
                .setContentTitle("KARA-IDOL")
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id of 0 means each new message replaces the previous notification instead of
        // adding another.
        int notificationId = 0;
        notificationManager.notify(notificationId, noBuilder);
    }
}

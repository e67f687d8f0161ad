// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served by any registry).
// The host delivers a message by starting the service with an Intent:
//  - action "com.google.firebase.MESSAGING_EVENT": the extras become a RemoteMessage passed to
//    onMessageReceived. Extras "gcm.notification.title" and "gcm.notification.body" make its
//    notification part; every other String extra goes into its data map.
//  - action "com.google.firebase.messaging.NEW_TOKEN" with String extra "token": onNewToken(token).
// Both run on the main thread, inside onStartCommand; the service then stops itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
            } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}

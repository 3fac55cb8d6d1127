/*
 * Stand-in for the Firebase Cloud Messaging SDK (not served by any registry): the service that
 * receives push messages. There is no push transport here: the host or a test starts the service
 * with an Intent whose extras are the message's data map (each extra becomes one String entry,
 * e.g. "message" -> the JSON payload), and onStartCommand hands that RemoteMessage to
 * onMessageReceived on the calling (main) thread, then stops itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                data.put(key, value == null ? null : String.valueOf(value));
            }
        }
        onMessageReceived(new RemoteMessage(data));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called once per delivered message; subclasses override it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}

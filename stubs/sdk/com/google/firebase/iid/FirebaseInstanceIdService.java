/*
 * Stand-in for the Firebase Instance ID SDK (not served by any registry): the service told when
 * the instance token changes. The host or a test starts it (with any Intent) to signal a token
 * refresh; onStartCommand calls onTokenRefresh on the calling (main) thread, then stops itself.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called when the token may have changed; subclasses override it. */
    public void onTokenRefresh() {
    }
}

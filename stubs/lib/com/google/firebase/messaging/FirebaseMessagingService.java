// Stand-in for Firebase Cloud Messaging's service base class (not served by any registry here): a
// plain Service whose callbacks subclasses override; a test or the app calls onMessageReceived
// with a RemoteMessage it builds.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each message that arrives; does nothing here. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when a new token is made; does nothing here. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

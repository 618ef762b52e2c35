// Stand-in for Firebase's FirebaseMessagingService: the push service can't be had here. A push is
// delivered by calling onMessageReceived with a RemoteMessage built through RemoteMessage.Builder.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

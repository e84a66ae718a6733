// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (not on Maven Central):
// a plain Service whose callbacks a test or a local sender can call directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) { }

    public void onMessageReceived(RemoteMessage message) { }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}

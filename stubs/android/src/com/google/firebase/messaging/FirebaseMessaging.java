// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging (not on Maven Central):
// no network; the device token is a random id made once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    /**
     * Always succeeds here, unlike Firebase, whose token request can fail.
     */
    public Task<String> getToken() { return new Task<>(token, null); }
}

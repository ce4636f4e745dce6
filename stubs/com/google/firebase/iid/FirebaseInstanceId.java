/*
 * Stand-in for Firebase Instance ID, which no registry here serves: there is no push service
 * here, so the device's token is made up once from a random UUID.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The source of this device's push token.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = "token-" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * The same token for the life of this instance.
     */
    public String getToken() {
        return token;
    }
}

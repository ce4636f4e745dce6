/*
 * Sends the current Firebase push token to the app's server on a background thread and records it
 * once the server confirms. updateFCMToken returns at once when there is no token or when it
 * equals FCM_TOKEN. Otherwise a new thread posts the form through InternetConnection and stores
 * the token when the JSON answer has isSuccess true. Any failure is printed and leaves FCM_TOKEN
 * unchanged, so a later call tries again.
 */
package com.zallalio.squatchallenge.io;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Hands the device's push token to the app's server, once per new token.
 */
public class FCMManager {

    public static void updateFCMToken(final Context context) {
        final String token = FirebaseInstanceId.getInstance().getToken();
        // FCM_TOKEN holds the last token the server accepted, so an unchanged token is not sent.
        if (token == null || token.equals(SharedPreferencesStorage.getStringValue(context, "FCM_TOKEN"))) {
            return;
        }

        // The request runs off the calling thread because Android forbids network access on the
        // main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                InternetConnection internetConnection = null;

                try {
                    String data = "token=" + URLEncoder.encode(token, "UTF-8") + "&packageId=" + context.getPackageName() + "&os=android";
                    // A timeout of 0 sets no limit of its own on connecting or reading.
                    internetConnection = new InternetConnection("/servlet/AppUpdateTokenServlet", 0);
                    byte[] output = internetConnection.basicSendResponse(context, data);

                    JSONObject jsonObject = new JSONObject(new String(output, "UTF-8"));
                    // If isSuccess is missing or null, the answer counts as a failure.
                    if (!jsonObject.isNull("isSuccess") && jsonObject.getBoolean("isSuccess")) {
                        SharedPreferencesStorage.setStringValue(context, "FCM_TOKEN", token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This stays null when the URL encoding failed before the connection was
                    // created.
                    if (internetConnection != null) {
                        try {
                            internetConnection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        thread.start();
    }
}

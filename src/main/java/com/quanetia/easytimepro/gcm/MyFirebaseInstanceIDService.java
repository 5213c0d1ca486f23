/*
 * Receives each refreshed Firebase messaging token, logs it, saves it in preferences under GCM_ID
 * when it is non-empty, and then hands it to sendRegistrationToServer.
 */
package com.quanetia.easytimepro.gcm;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.quanetia.easytimepro.utils.PreferencesUtils;

import org.jetbrains.annotations.NotNull;

public final class MyFirebaseInstanceIDService extends FirebaseMessagingService {
    private final static String TAG = "MyFirebaseIIDService";

    public void onNewToken(@NotNull String refreshedToken) {
        super.onNewToken(refreshedToken);

        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // A null or empty token is not saved, so any earlier value stays in place, yet the send
        // step still runs.
        if (!TextUtils.isEmpty(refreshedToken)) {
            PreferencesUtils.putString("GCM_ID",refreshedToken);
        }
        sendRegistrationToServer(refreshedToken);
    }

    private final void sendRegistrationToServer(String str) {
    }

}

// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): its getToken()
// asks the Google Play services app, which gets the token from Google's servers; neither is here
// (under Robolectric the real one fails with MISSING_INSTANCEID_SERVICE). This one makes a
// registration token once per install, keeps it in the app's private preferences and hands it out
// through a completed Task (play-services-tasks is the real one). FirebaseApp stays real.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private final SharedPreferences store;

    private FirebaseMessaging(FirebaseApp app) {
        store = app.getApplicationContext().getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance());
    }

    public Task<String> getToken() {
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("token", token).commit();
        }
        return Tasks.forResult(token);
    }
}

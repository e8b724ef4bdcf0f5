/*
 * Stand-in for Google's InstanceID (not served by Maven Central): a sign-in/identity service, with
 * only the members the app calls. The token is made once per install and sender id, and kept in
 * the app's preferences.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public final class InstanceID {

    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public synchronized String getToken(String senderId, String scope, Bundle extras) throws IOException {
        String key = senderId + "|" + scope;
        String token = store.getString(key, null);
        if (token == null) {
            // A random local value: no server is contacted and extras are ignored, unlike
            // Google's, which registers with its servers.
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString(key, token).commit();
        }
        return token;
    }
}

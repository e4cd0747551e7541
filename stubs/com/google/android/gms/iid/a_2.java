// Stand-in for the instance-id service, which is not to be had: the device's id and its tokens are
// made here and kept on the device (SharedPreferences) until deleted. The token and delete calls
// need the service, so they throw IOException while the device has no active network.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class a_2 {
    private static final String ID = "id";
    private final Context context;
    private final SharedPreferences store;

    private a_2(Context context) {
        this.context = context;
        this.store = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    /** The device's instance. */
    public static a_2 a(Context context) {
        return new a_2(context.getApplicationContext());
    }

    /** The instance id, made once and kept until deleted. */
    public String b() {
        return kept(ID, 16);
    }

    /** The token for this entity and scope, made once and kept until deleted. */
    public String b(String authorizedEntity, String scope) throws IOException {
        requireService();
        return b() + ":" + kept(tokenKey(authorizedEntity, scope), 48);
    }

    /** Deletes the token for this entity and scope. */
    public void a(String authorizedEntity, String scope) throws IOException {
        requireService();
        store.edit().remove(tokenKey(authorizedEntity, scope)).apply();
    }

    /** Deletes the id and all its tokens. */
    public void a() throws IOException {
        requireService();
        store.edit().clear().apply();
    }

    private String kept(String key, int bytes) {
        String value = store.getString(key, null);
        if (value == null) {
            byte[] random = new byte[bytes];
            new SecureRandom().nextBytes(random);
            value = Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            store.edit().putString(key, value).apply();
        }
        return value;
    }

    private static String tokenKey(String authorizedEntity, String scope) {
        return "token|" + authorizedEntity + "|" + scope;
    }

    private void requireService() throws IOException {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }
}

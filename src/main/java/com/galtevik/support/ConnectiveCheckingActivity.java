/*
 * Keeps a Context only to reach the platform's ConnectivityManager and report whether the active
 * network is connected.
 */
package com.galtevik.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectiveCheckingActivity {
    private final Context context;

    public ConnectiveCheckingActivity(Context context) {
        this.context = context;
    }

    /**
     * Returns true while a network is connected.
     */
    public boolean getConnection() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as not connected.
        return info != null && info.isConnected();
    }
}

/*
 * Reads the active network from ConnectivityManager on each checkConnectivity call and stores the
 * answer in isOnline, which is false until the first call. Having no active network counts as
 * offline.
 */
package com.jalretor.ly.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnectivity {
    private final Context context;
    /** Set by checkConnectivity: whether the active network is connected. */
    public boolean isOnline;

    public CheckInternetConnectivity(Context context) {
        this.context = context;
    }

    public void checkConnectivity() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        isOnline = network != null && network.isConnected();
    }
}

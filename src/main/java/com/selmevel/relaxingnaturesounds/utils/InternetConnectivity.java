/*
 * Reports whether the activity's active network is fully connected, and returns false when there
 * is no active network. Unlike isConnectedOrConnecting, this check counts a network that is still
 * coming up as unavailable.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnectivity {
    Activity activity;

    public InternetConnectivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}

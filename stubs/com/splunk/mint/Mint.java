// Stand-in for Splunk Mint (crash reporting service): records that a session was started and
// sends nothing anywhere.
package com.splunk.mint;

import android.app.Application;
import android.util.Log;

public final class Mint {

    private static final String TAG = "Mint";

    private Mint() {
    }

    public static void disableNetworkMonitoring() {
        Log.d(TAG, "network monitoring disabled");
    }

    public static void initAndStartSession(Application application, String apiKey) {
        // The apiKey goes unused here, unlike in Mint itself.
        Log.d(TAG, "session started for " + application.getPackageName());
    }
}

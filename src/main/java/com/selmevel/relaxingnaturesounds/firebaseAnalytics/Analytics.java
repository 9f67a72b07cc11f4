/*
 * Logs a SELECT_CONTENT Firebase Analytics event for a chosen item together with an extra
 * audioState parameter. The FirebaseAnalytics instance is fetched once in the constructor and
 * reused for every call.
 */
package com.selmevel.relaxingnaturesounds.firebaseAnalytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    Context context;
    FirebaseAnalytics firebaseAnalytics;


    public Analytics(Context context) {
        this.context = context;

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }


    public void sendAnalysis(String item_id, String item_name, String audioState) {
        // Collection is switched on again before every event, so the send is not skipped if it was
        // turned off elsewhere.
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        // A custom key sits alongside the standard item id and name parameters.
        bundle.putString("audioState", audioState);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}

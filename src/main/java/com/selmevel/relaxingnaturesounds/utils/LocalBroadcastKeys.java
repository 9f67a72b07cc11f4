/*
 * Holds a single key string used with local broadcasts.
 */
package com.selmevel.relaxingnaturesounds.utils;

public class LocalBroadcastKeys {
    public static final String FIREBASE_ANALTICS = "firebaseAnalytics";
}

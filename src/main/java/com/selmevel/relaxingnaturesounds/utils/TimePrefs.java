/*
 * Stores and reads back a single long time value in its own private preferences file, through one
 * eagerly created instance.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A Class Used TO SAVE TIME
 */
public class TimePrefs {
    static SharedPreferences sharedPreferences;
    static Context context;
    private static final String PREFS_TIMMER = "timmerPrefs";
    private static final String MY_EXTRA_TIME = "time";
    private static final TimePrefs ourInstance = new TimePrefs();

    public static TimePrefs getInstance(Context ctx) {
        // Every call rebinds the static context and preferences handle. saveTime and getTime fail
        // with a NullPointerException if getInstance has not run first.
        context = ctx;
        sharedPreferences = context.getSharedPreferences(PREFS_TIMMER, Context.MODE_PRIVATE);
        return ourInstance;
    }

    private TimePrefs() {
    }

    public void saveTime(long time){
        sharedPreferences.edit().putLong(MY_EXTRA_TIME, time).apply();
    }

    /**
     * Returns Constants.DEFAULT_TIME (180 s) when no time has been saved.
     */
    public long getTime(){
        return sharedPreferences.getLong(MY_EXTRA_TIME, Constants.DEFAULT_TIME);
    }

}

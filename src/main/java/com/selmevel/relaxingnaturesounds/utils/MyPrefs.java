/*
 * Wraps one private SharedPreferences file, which stores purchase flags, the notification toggle,
 * the user's chosen first page, a download count and the day, hour and minute of the first
 * download. All writes use apply(), so the in-memory value changes at once and the disk write
 * happens in the background. getInstance lazily creates one shared instance bound to the Context
 * passed on the first call, and later Context arguments are ignored.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPrefs {

    //    Constant Variables
    private final String APP_PREFS = "appprefs";
    /**
     * Key strings are the stored identifiers, so renaming any of them makes previously saved
     * values unreadable.
     */
    private final String MONTHLY_INAPP_STATUS = "monthlyinapp";
    private final String YEARLY_INAPP_STATUS = "yearlyinapp";
    private final String ONE_TIME_OFFER_STATUS = "onetimeinapp";
    private final String FIRST_TIME = "first_time_fragment";
    private final String NOTIFICATION = "notificaiton";

    private final String DOWNLOAD_COUNT = "downloadCount";
    private final String FIRST_DOWNLOAD_INSTANCE_DAY = "firstDownloadInstance_DAY";
    private final String FIRST_DOWNLOAD_INSTANCE_HOUR = "firstDownloadInstance_HOUR";
    private final String FIRST_DOWNLOAD_INSTANCE_MINUTE = "firstDownloadInstance_MINUTES";

    /**
     * Opened once in the constructor, and every getter and setter reads and writes this same file.
     */
    SharedPreferences sharedPreferences;
    Context context;

    /**
     * The shared instance is created on the first getInstance call and reused for the life of the
     * process.
     */
    private static MyPrefs myPrefs;

    private MyPrefs(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns the preference key itself, not the stored page value.
     */
    public String getFIRST_TIME() {
        return FIRST_TIME;
    }

    public static MyPrefs getInstance(Context context) {
        if (myPrefs == null) {
            myPrefs = new MyPrefs(context);
        }
        return myPrefs;
    }

    /**
     * Exposes the underlying preferences, so callers can read or write keys outside this class's
     * methods.
     */
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public void saveNotificationStatus(boolean status) {
        sharedPreferences.edit().putBoolean(NOTIFICATION, status).apply();
    }

    public boolean getNotificationStatus() {
        // Defaults to true, so notifications count as enabled until saveNotificationStatus(false)
        // is called.
        return sharedPreferences.getBoolean(NOTIFICATION, true);
    }

    public void saveMonthlyInApp(boolean isSubscribed) {
        sharedPreferences.edit().putBoolean(MONTHLY_INAPP_STATUS, isSubscribed).apply();
    }

    public boolean getMonthlyInApp() {

        // Purchase flags default to false when they have never been saved.
        return sharedPreferences.getBoolean(MONTHLY_INAPP_STATUS, false);
    }

    // ==== MY YEARLY
    public void saveYearlylyInApp(boolean isSubscribed) {
        sharedPreferences.edit().putBoolean(YEARLY_INAPP_STATUS, isSubscribed).apply();
    }

    public boolean getYearlyInApp() {
        return sharedPreferences.getBoolean(YEARLY_INAPP_STATUS, false);
    }

    // === ONE TIME OFFER
    public void saveOneTimeInApp(boolean isSubscribed) {
        sharedPreferences.edit().putBoolean(ONE_TIME_OFFER_STATUS, isSubscribed).apply();
    }

    public boolean getOneTimeInApp() {
        return sharedPreferences.getBoolean(ONE_TIME_OFFER_STATUS, false);
    }

    public void saveFirstPageForUser(int i) {

        sharedPreferences.edit().putInt(FIRST_TIME, i).apply();
    }

    public int getFirstPageForUser() {

        // Defaults to DEFAULT_WALLPAPER, which MyUtils maps to the home screen, as it does any
        // value other than FAVORITE_WALLPAPER or DOWNLOAD_WALLPAPER.
        return sharedPreferences.getInt(FIRST_TIME, MyUtils.DEFAULT_WALLPAPER);
    }

    // == INAPPSTATUS
    public boolean checkInappStatus() {
        // True if any one of the three purchase flags is set.
        return getMonthlyInApp() || getYearlyInApp() || getOneTimeInApp();
    }

    // === DOWNLOAD COUNT
    public void saveDownloadCount(int count) {
        sharedPreferences.edit().putInt(DOWNLOAD_COUNT, count).apply();
    }

    public int getDownloadCount() {
        // -1 means the count has never been saved, which is distinct from a saved count of 0.
        return sharedPreferences.getInt(DOWNLOAD_COUNT, -1);
    }

    //=== SAVE DAY FOR FIRST DOWNLOAD
    public void saveDayOnFirstDownload(int day) {

        sharedPreferences.edit().putInt(FIRST_DOWNLOAD_INSTANCE_DAY, day).apply();
    }

    public int getDayOnFirstDownload() {
        // The day, hour and minute getters each return -1 until their matching save method runs,
        // so -1 marks no first download being recorded.
        return sharedPreferences.getInt(FIRST_DOWNLOAD_INSTANCE_DAY, -1);
    }

    // === SAVE HOUR FOR FIRST DOWNLOAD
    public void saveHoursOnFirstDownload(int hours) {

        sharedPreferences.edit().putInt(FIRST_DOWNLOAD_INSTANCE_HOUR, hours).apply();
    }

    public int getHoursOnFirstDownload() {
        return sharedPreferences.getInt(FIRST_DOWNLOAD_INSTANCE_HOUR, -1);
    }

    // === SAVE MINUTE FOR FIRST DOWNLOAD
    public void saveMinuteOnFirstDownload(int minutes) {
        sharedPreferences.edit().putInt(FIRST_DOWNLOAD_INSTANCE_MINUTE, minutes).apply();
    }

    public int getMinuteOnFirstDownload() {
        return sharedPreferences.getInt(FIRST_DOWNLOAD_INSTANCE_MINUTE, -1);
    }

}

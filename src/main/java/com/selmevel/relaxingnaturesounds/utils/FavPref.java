/*
 * Stores a favorite flag for each integer position in one preferences file, under keys such as
 * favorite3. getInstance must be called before the other methods, because it sets the static
 * preferences handle they use. Each call replaces the shared context and handle for all callers.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FavPref {
    static Context context;
    static SharedPreferences sharedPreferences;
    private static final FavPref ourInstance = new FavPref();
    private final String MY_EXTRA_FAVORITE = "favorite";
    private static final String PREFS_FAV = "fav_share";

    private FavPref() {
    }

    public static FavPref getInstance(Context cont) {
        context = cont;
        sharedPreferences = context.getSharedPreferences(PREFS_FAV, Context.MODE_PRIVATE);

        return ourInstance;
    }

    public void saveSoundFav(int position, boolean isFav) {
        String savedString = MY_EXTRA_FAVORITE.concat(String.valueOf(position));
        sharedPreferences.edit().putBoolean(savedString, isFav).apply();
    }

    /**
     * Positions that were never saved read as false.
     */
    public boolean getSoundFav(int position) {
        String getString = MY_EXTRA_FAVORITE.concat(String.valueOf(position));
        return sharedPreferences.getBoolean(getString, false);
    }
}

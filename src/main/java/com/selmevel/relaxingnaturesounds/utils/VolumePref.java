/*
 * Stores one integer volume for each sound item and each music item in a private preferences file,
 * keyed by the item's category and ID. getInstance must be called first to bind the static handle.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A Class used to save sound and music volumes
 */

public class VolumePref {
    static SharedPreferences sharedPreferences;

    /**
     * Distinct prefixes keep sound and music volumes apart even when their category and item IDs
     * match.
     */
    private final String MY_EXTRA_SOUND_VOLUME = "soundvolume";
    private final String MY_EXTRA_MUSIC_VOLUME = "musicvolume";

    private static final String PREFS_VOLUME = "volume_share";
    private static final VolumePref ourInstance = new VolumePref();

    public static VolumePref getInstance(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_VOLUME, Context.MODE_PRIVATE);
        return ourInstance;
    }

    private VolumePref() {
    }

    public void saveSoundVolume(String categoryId, String soundId, int volume){
        // The key is the prefix followed directly by both IDs, so category "rain" and sound "5"
        // give "soundvolumerain5". A null ID makes concat throw.
        String key = MY_EXTRA_SOUND_VOLUME.concat(categoryId).concat(soundId);
        sharedPreferences.edit().putInt(key, volume).apply();
    }

    public int getSoundVolume(String categoryId, String soundId){
        String key = MY_EXTRA_SOUND_VOLUME.concat(categoryId).concat(soundId);
        // An item whose volume was never saved reports 90.
        return sharedPreferences.getInt(key, 90);
    }


    public void saveMusicVolume(String categoryId, String musicId, int volume){
        String key = MY_EXTRA_MUSIC_VOLUME.concat(categoryId).concat(musicId);
        sharedPreferences.edit().putInt(key, volume).apply();
    }

    public int getMusicVolume(String categoryId, String musicId){
        String key = MY_EXTRA_MUSIC_VOLUME.concat(categoryId).concat(musicId);
        return sharedPreferences.getInt(key, 90);
    }
}

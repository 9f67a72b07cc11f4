/*
 * Keeps, in one private preferences file, which sound and which music are selected now and which
 * were selected just before, each as a wallpaper ID plus a category ID. getInstance must run
 * first, since it binds the static preferences handle that every method reads, including the
 * static anyPlaying; until then that handle is null. Each save copies the current pair into the
 * last pair before writing the new one. The pause methods save empty IDs, so an empty current
 * wallpaper ID is what marks a kind as not playing.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

/**
 * A class meant to save the IDs of the selected sounds and music.
 */
public class PlayingPref {
    static SharedPreferences sharedPreferences;
    private static PlayingPref ourInstance = null;
    /**
     * Keys come in four pairs, current and last for sound and for music, and each pair holds a
     * wallpaper ID and a category ID.
     */
    final static String soundWallpaperId = "soundWallpaperId";
    final static String soundCategoryId = "soundCategoryId";
    final static String musicWallpaperId = "musicWallpaperId";
    final static String musicCategoryId = "musicCategoryId";
    final static String lastSoundWallpaperId = "lastSoundWallpaperId";
    final static String lastSoundCategoryId = "lastSoundCategoryId";
    final static String lastMusicWallpaperId = "lastMusicWallpaperId";
    final static String lastMusicCategoryId = "lastMusicCategoryId";

    private static final String PREFS_PLAYING = "playing_state_share";


    public static PlayingPref getInstance(Context context) {
        // The static handle is reassigned on every call, and the listener from MainActivity is
        // registered on it each time, so that listener is notified of changes to these keys.
        sharedPreferences = context.getSharedPreferences(PREFS_PLAYING, Context.MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(MainActivity.mPreferencesListener);
        // The object is created once, and later calls return the same object with a freshly bound
        // handle.
        if (ourInstance == null) ourInstance = new PlayingPref();

        return ourInstance;
    }

    /**
     * Checks if any sound or music is playing by checking if their wallpaper IDs has something in them
     * @return boolean
     */
    public static boolean anyPlaying() {
        MinimalSoundObject mSound = new MinimalSoundObject(sharedPreferences.getString(soundCategoryId, ""), sharedPreferences.getString(soundWallpaperId, ""));
        MinimalSoundObject mMusic = new MinimalSoundObject(sharedPreferences.getString(musicCategoryId, ""), sharedPreferences.getString(musicWallpaperId, ""));
        // Only the wallpaper IDs decide the answer, and the category IDs are read but not checked.
        // For example, an empty sound wallpaper ID with music wallpaper "m1" gives true.
        return !mSound.getWallpaperId().equals("") || !mMusic.getWallpaperId().equals("");
    }

    private PlayingPref() {
    }

    public void saveCurrentPlayingSound(String wallpaperId, String categoryId) {
        // Order matters: the current values are copied into the last keys before they are
        // overwritten, which is what lets getLastPlayingSound return the previous selection. Each
        // put is its own edit with apply, so the four writes are queued separately.
        sharedPreferences.edit().putString(lastSoundWallpaperId, sharedPreferences.getString(soundWallpaperId, "")).apply();
        sharedPreferences.edit().putString(lastSoundCategoryId, sharedPreferences.getString(soundCategoryId, "")).apply();
        sharedPreferences.edit().putString(soundWallpaperId, wallpaperId).apply();
        sharedPreferences.edit().putString(soundCategoryId, categoryId).apply();
    }

    public MinimalSoundObject getCurrentPlayingSound() {
        return new MinimalSoundObject(sharedPreferences.getString(soundCategoryId, ""), sharedPreferences.getString(soundWallpaperId, ""));
    }

    public MinimalSoundObject getLastPlayingSound() {
        return new MinimalSoundObject(sharedPreferences.getString(lastSoundCategoryId, ""), sharedPreferences.getString(lastSoundWallpaperId, ""));
    }

    public void saveCurrentPlayingMusic(String wallpaperId, String categoryId) {
        sharedPreferences.edit().putString(lastMusicWallpaperId, sharedPreferences.getString(musicWallpaperId, "")).apply();
        sharedPreferences.edit().putString(lastMusicCategoryId, sharedPreferences.getString(musicCategoryId, "")).apply();
        sharedPreferences.edit().putString(musicWallpaperId, wallpaperId).apply();
        sharedPreferences.edit().putString(musicCategoryId, categoryId).apply();
    }

    public MinimalSoundObject getCurrentPlayingMusic() {
        return new MinimalSoundObject(sharedPreferences.getString(musicCategoryId, ""), sharedPreferences.getString(musicWallpaperId, ""));
    }

    public MinimalSoundObject getLastPlayingMusic() {
        return new MinimalSoundObject(sharedPreferences.getString(lastMusicCategoryId, ""), sharedPreferences.getString(lastMusicWallpaperId, ""));
    }

    /**
     * Empties all eight keys, including the last pairs. Afterwards both current and last getters
     * return objects with empty IDs, and anyPlaying returns false.
     */
    public void clearPlaying(){
        sharedPreferences.edit().putString(lastMusicWallpaperId, "").apply();
        sharedPreferences.edit().putString(lastMusicCategoryId, "").apply();
        sharedPreferences.edit().putString(musicWallpaperId, "").apply();
        sharedPreferences.edit().putString(musicCategoryId, "").apply();
        sharedPreferences.edit().putString(lastSoundWallpaperId, "").apply();
        sharedPreferences.edit().putString(lastSoundCategoryId, "").apply();
        sharedPreferences.edit().putString(soundWallpaperId, "").apply();
        sharedPreferences.edit().putString(soundCategoryId, "").apply();
    }

    public void pauseCurrentPlayingMusic(){
        // Example: with music "m1" in category "c2", pausing sets last to "m1"/"c2" and empties
        // current. Pausing again copies the empty current into last.
        saveCurrentPlayingMusic("", "");
    }

    public void pauseCurrentPlayingSound(){
        saveCurrentPlayingSound("", "");
    }

}

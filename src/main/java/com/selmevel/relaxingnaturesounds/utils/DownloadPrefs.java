/*
 * Records where a downloaded sound's image and audio were saved, using one SharedPreferences file
 * per sound ID with two string entries. savePath writes both paths in one edit. isDownloaded
 * treats a sound as downloaded only when both paths are non-empty. The getters return an empty
 * string when nothing was saved. The lazily created instance holds no state of its own, so every
 * call reads the preferences again.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;

import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;

public class DownloadPrefs {
    static DownloadPrefs ourInstance;
    private String wallpaperPath = "wallpaperPath";
    private String soundPath = "soundPath";

    private DownloadPrefs() {
    }

    public static DownloadPrefs getInstance() {
        if (ourInstance == null)
            ourInstance = new DownloadPrefs();

        return ourInstance;
    }

    /**
     * Either missing path makes the result false. putString with null removes the key, so a save
     * with a null URL also reads back as the empty default.
     */
    public boolean isDownloaded(Context context, String soundId) {
        if (context.getSharedPreferences(soundId, Context.MODE_PRIVATE).getString(wallpaperPath, "").equals(""))
            return false;

        if (context.getSharedPreferences(soundId, Context.MODE_PRIVATE).getString(soundPath, "").equals(""))
            return false;

        return true;
    }

    public void savePath(Context context, MinimalSoundObject model) {
        context.getSharedPreferences(model.getWallpaperId(), Context.MODE_PRIVATE).edit()
                .putString(wallpaperPath, model.getWallpaperUrl())
                .putString(soundPath, model.getSoundUrl()).apply();
    }

    public String getWallpaperPath(Context context, String soundId) {
        return context.getSharedPreferences(soundId, Context.MODE_PRIVATE).getString(wallpaperPath, "");
    }

    public String getSoundPath(Context context, String soundId) {
        return context.getSharedPreferences(soundId, Context.MODE_PRIVATE).getString(soundPath, "");
    }

}

/*
 * Holds string ids that link a category and a wallpaper, a sound URL, an optional wallpaper URL
 * and an isSound flag. Each constructor fills a different subset of these, and the fields it skips
 * keep Java defaults (null or false) until a setter runs.
 */
package com.selmevel.relaxingnaturesounds.models;

public class MinimalSoundObject {
    String categoryId, wallpaperId, soundUrl;
    boolean isSound;

    String wallpaperUrl;

    /**
     * Only this constructor makes the two ids and soundUrl non-null; wallpaperUrl still starts
     * null and isSound false.
     */
    public MinimalSoundObject() {
        categoryId = "";
        wallpaperId = "";
        soundUrl = "";
    }

    /**
     * wallpaperUrl is not set here and stays null.
     */
    public MinimalSoundObject(String categoryId, String wallpaperId, String soundUrl, boolean isSound) {
        this.isSound = isSound;
        this.categoryId = categoryId;
        this.wallpaperId = wallpaperId;
        this.soundUrl = soundUrl;
    }

    /**
     * isSound is not set here and stays false.
     */
    public MinimalSoundObject(String categoryId, String wallpaperId, String soundUrl, String wallpaperUrl) {
        this.soundUrl = soundUrl;
        this.wallpaperUrl = wallpaperUrl;
        this.categoryId = categoryId;
        this.wallpaperId = wallpaperId;
    }

    /**
     * soundUrl and wallpaperUrl stay null here, unlike the empty strings of the no-argument
     * constructor, so callers of getSoundUrl must handle null.
     */
    public MinimalSoundObject(String categoryId, String wallpaperId) {
        this.categoryId = categoryId;
        this.wallpaperId = wallpaperId;
    }

    public String getWallpaperUrl() {
        return wallpaperUrl;
    }

    public void setWallpaperUrl(String wallpaperUrl) {
        this.wallpaperUrl = wallpaperUrl;
    }

    public boolean isSound() {
        return isSound;
    }

    public void setSound(boolean sound) {
        isSound = sound;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getWallpaperId() {
        return wallpaperId;
    }

    public void setWallpaperId(String wallpaperId) {
        this.wallpaperId = wallpaperId;
    }

}

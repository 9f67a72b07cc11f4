/*
 * Describes one catalogue entry that pairs a sound with wallpaper images at four screen densities,
 * plus playback, favourite and download state. Gson can fill the annotated fields from JSON
 * through the no-argument constructor, the Cursor constructor reads one row of the local wallpaper
 * table, and the long constructor takes the values directly. Only the last two copy soundUrlOgg
 * into soundRaw and split the description into keywords. The two ad identifiers are kept as set
 * and passed through EncryptionHandler on each read.
 */
package com.selmevel.relaxingnaturesounds.models;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.utils.EncryptionHandler;

import java.util.Arrays;
import java.util.List;

public class SoundsItem {

    public static final int OFFLINE_ITEM_PRICE = -1;

    /**
     * The values pair online or offline with sound or music, plus two ad variants. No code in this
     * class assigns characteristics, so the field stays null until setCharacteristics runs or the
     * public field is written directly.
     */
    public enum SoundItemCharacteristics {
        OnlineMusic, OnlineSound, OfflineSound, OfflineMusic, MusicAd, SoundAd,
    }

    /**
     * Each key matches its Java field name. Fields without the annotation, such as soundVolume or
     * keywords, are still handled by Gson under their own names unless the Gson instance is
     * configured otherwise.
     */
    @SerializedName("categoryId")
    String categoryId;
    @SerializedName("created")
    String created;
    @SerializedName("description")
    String description;
    @SerializedName("name")
    String name;
    @SerializedName("position")
    int position;
    /**
     * Boxed, so a missing or null JSON price stays null. The Cursor and long constructors autobox
     * a primitive float, so on those paths it is never null.
     */
    @SerializedName("price")
    Float price;
    @SerializedName("soundUrlOgg")
    String soundUrlOgg;
    @SerializedName("updated")
    String updated;
    @SerializedName("wallpaperUrl")
    String wallpaperUrl;

    @SerializedName("wallpaperUrlhdpi")
    String wallpaperUrlhdpi;
    @SerializedName("wallpaperUrlxhdpi")
    String wallpaperUrlxhdpi;
    @SerializedName("wallpaperUrlxxhdpi")
    String wallpaperUrlxxhdpi;
    @SerializedName("wallpaperUrlxxxhdpi")
    String wallpaperUrlxxxhdpi;

    /**
     * Set by both non-Gson constructors as a copy of soundUrlOgg, and by setSoundRaw. getSoundRaw
     * dereferences it, so it must be set before that call.
     */
    String soundRaw;
    /**
     * Every constructor, the one Gson uses included, starts with this value; setSoundVolume stores
     * any int without clamping.
     */
    int soundVolume = 25;
    List<String> keywords;
    @SerializedName("isFav")
    Boolean isFav = false;

    @SerializedName("wallpaperId")
    String wallpaperId;
    @SerializedName("type")
    String type;
    @SerializedName("numberOfDownloads")
    int numberOfDownloads = 0;
    @SerializedName("status")
    boolean status = false;

    /**
     * None of isPlaying, isAnimated or isDownloadedContent is read from the cursor or passed to
     * the long constructor. They keep their initial values until their setters run, and
     * isDownloadedContent starts true.
     */
    boolean isPlaying;
    boolean isAnimated;
    boolean isDownloadedContent = true;

    @SerializedName("isBuffering")
    boolean isBuffering = false;
    @SerializedName("downloadingPercentage")
    int downloadingPercentage = -1;

    public SoundItemCharacteristics characteristics;

    @SerializedName("nFacebookAd")
    String nFacebookAd = "";
    @SerializedName("nGoogleAd")
    String nGoogleAd = "";

    public boolean isBuffering() {
        return isBuffering;
    }

    public void setBuffering(boolean buffering) {
        isBuffering = buffering;
    }

    public int getDownloadingPercentage() {
        return downloadingPercentage;
    }

    public void setDownloadingPercentage(int downloadingPercentage) {
        this.downloadingPercentage = downloadingPercentage;
    }

    public SoundItemCharacteristics getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(SoundItemCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public boolean isDownloadedContent() {
        return isDownloadedContent;
    }


    public void setDownloadedContent(boolean downloadedContent) {
        isDownloadedContent = downloadedContent;
    }

    public String getWallpaperUrlhdpi() {
        return wallpaperUrlhdpi;
    }

    public void setWallpaperUrlhdpi(String wallpaperUrlhdpi) {
        this.wallpaperUrlhdpi = wallpaperUrlhdpi;
    }

    public String getWallpaperUrlxhdpi() {
        return wallpaperUrlxhdpi;
    }

    public void setWallpaperUrlxhdpi(String wallpaperUrlxhdpi) {
        this.wallpaperUrlxhdpi = wallpaperUrlxhdpi;
    }

    public String getWallpaperUrlxxhdpi() {
        return wallpaperUrlxxhdpi;
    }

    public void setWallpaperUrlxxhdpi(String wallpaperUrlxxhdpi) {
        this.wallpaperUrlxxhdpi = wallpaperUrlxxhdpi;
    }

    public String getWallpaperUrlxxxhdpi() {
        return wallpaperUrlxxxhdpi;
    }

    public void setWallpaperUrlxxxhdpi(String wallpaperUrlxxxhdpi) {
        this.wallpaperUrlxxxhdpi = wallpaperUrlxxxhdpi;
    }

    public SoundsItem() {
    }

    /**
     * Reads the row the cursor currently points at, so the caller must move it onto a row first.
     * Each named column must be in the query's projection, because getColumnIndex returns -1 for
     * an absent column. type and status are not read and stay null and false.
     */
    public SoundsItem(Cursor cursor) {

        this.categoryId = cursor.getString(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.categoryId));
        this.created = cursor.getString(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.created));
        this.description = cursor.getString(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.description));
        this.name = cursor.getString(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.name));
        this.position = cursor.getInt(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.position));
        this.numberOfDownloads = cursor.getInt(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.numberOfDownloads));
        this.price = cursor.getFloat(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.price));
        this.soundUrlOgg = cursor.getString(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.soundUrl));
        this.updated = cursor.getString(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.updated));
        this.wallpaperUrl = cursor.getString(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.wallpaperUrl));

        this.wallpaperUrlhdpi = cursor.getString(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.wallpaperUrlhdpi));
        this.wallpaperUrlxhdpi = cursor.getString(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.wallpaperUrlxhdpi));
        this.wallpaperUrlxxhdpi = cursor.getString(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.wallpaperUrlxxhdpi));
        this.wallpaperUrlxxxhdpi = cursor.getString(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.wallpaperUrlxxxhdpi));

        // The flag is stored as an integer: 0 or a negative value gives false, any positive value
        // gives true.
        this.isFav = (cursor.getInt(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.isFav)) > 0);
        // The table's soundUrl column feeds soundUrlOgg, and soundRaw starts as the same string.
        this.soundRaw = this.soundUrlOgg;
        this.wallpaperId = cursor.getString(cursor.getColumnIndex(DatabaseContract.WallpaperEntry.wallpaperId));
        // Runs last because it splits the description read above; a NULL description column makes
        // that split throw.
        extractKeywordsFromDescription();

    }

    /**
     * soundRaw mirrors soundUrlOgg as in the Cursor constructor, while numberOfDownloads and
     * status keep 0 and false. description must be non-null for the keyword split at the end, and
     * a null isFav is stored as given.
     */
    public SoundsItem(String categoryId, String created, String description, String name, int position, float price, String soundUrlOgg, String updated, String wallpaperUrl, String wallpaperUrlhdpi, String wallpaperUrlxhdpi, String wallpaperUrlxxhdpi, String wallpaperUrlxxxhdpi, String type, String wallpaperId, Boolean isFav) {
        this.categoryId = categoryId;
        this.created = created;
        this.description = description;
        this.name = name;
        this.position = position;
        this.price = price;
        this.soundUrlOgg = soundUrlOgg;
        this.soundRaw = soundUrlOgg;
        this.updated = updated;
        this.wallpaperUrl = wallpaperUrl;
        this.wallpaperUrlhdpi = wallpaperUrlhdpi;
        this.wallpaperUrlxhdpi = wallpaperUrlxhdpi;
        this.wallpaperUrlxxhdpi = wallpaperUrlxxhdpi;
        this.wallpaperUrlxxxhdpi = wallpaperUrlxxxhdpi;
        this.wallpaperId = wallpaperId;
        this.isFav = isFav;
        this.type = type;
        extractKeywordsFromDescription();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getWallpaperUrl() {
        return wallpaperUrl;
    }

    public void setWallpaperUrl(String wallpaperUrl) {
        this.wallpaperUrl = wallpaperUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getSoundVolume() {
        return soundVolume;
    }

    public void setSoundVolume(int soundVolume) {
        this.soundVolume = soundVolume;
    }

    public String getSoundRaw() {
        // String.replace removes every literal occurrence, not only a prefix: "HomeRain" becomes
        // "Rain" and "RainHomeHome" becomes "Rain". The stored soundRaw is left unchanged.
        String res = soundRaw.replace("Home","");
        return res;
    }

    public void setSoundRaw(String soundRaw) {
        this.soundRaw = soundRaw;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setAnimated(boolean animated) {
        isAnimated = animated;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getSoundUrlOgg() {
        return soundUrlOgg;
    }

    public void setSoundUrlOgg(String soundUrlOgg) {
        this.soundUrlOgg = soundUrlOgg;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    // Keywords are stored as a comma-separated description.
    public void extractKeywordsFromDescription() {
        // split drops trailing empty pieces but keeps spaces, so "rain, forest,," yields ["rain",
        // " forest"]. Arrays.asList returns a fixed-size list, so calling add or remove on the
        // result of getKeywords throws UnsupportedOperationException.
        this.keywords = Arrays.asList(description.split(","));
    }


    /**
     * Can return null when the long constructor or Gson supplied null, so unboxing the result into
     * a boolean needs a null check.
     */
    public Boolean getFav() {
        return isFav;
    }

    public void setFav(Boolean fav) {
        isFav = fav;
    }

    public String getWallpaperId() {
        return wallpaperId;
    }

    public void setWallpaperId(String wallpaperId) {
        this.wallpaperId = wallpaperId;
    }

    public int getNumberOfDownloads() {
        return this.numberOfDownloads;
    }

    public String getType() {
        return type;
    }

    /**
     * status has no setter and no constructor assigns it, so it is false unless Gson filled it
     * from JSON.
     */
    public boolean getStatus() {
        return status;
    }

    /**
     * Only the in-memory count changes; this method writes nothing to the database. The cursor,
     * Gson and this method are the only ways the count is set.
     */
    public void incrementDownload() {
        numberOfDownloads++;
    }

    /**
     * The setter stores its argument unchanged and this getter runs it through decrypt on every
     * call, so the value given to setnFacebookAd comes back only after decryption.
     */
    public String getnFacebookAd() {
        return EncryptionHandler.getInstance().decrypt(nFacebookAd);
    }

    public void setnFacebookAd(String nFacebookAd) {
        this.nFacebookAd = nFacebookAd;
    }

    /**
     * nGoogleAd follows the same store-as-given, decrypt-on-read rule as getnFacebookAd.
     */
    public String getnGoogleAd() {
        return EncryptionHandler.getInstance().decrypt(nGoogleAd);
    }

    public void setnGoogleAd(String nGoogleAd) {
        this.nGoogleAd = nGoogleAd;
    }
}

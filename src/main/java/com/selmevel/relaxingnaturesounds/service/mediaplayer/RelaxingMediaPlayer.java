/*
 * Loops one local sound without a gap using two MediaPlayer instances: the current one plays while
 * a second, built from the same source and volume, is chained to it with setNextMediaPlayer. When
 * the current player completes, the listener releases it, promotes the next player and builds a
 * fresh next one, so the chain continues indefinitely. prepare must run before play or volume
 * changes have a source to act on.
 */
package com.selmevel.relaxingnaturesounds.service.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.selmevel.relaxingnaturesounds.models.SoundsItem;

import java.io.File;

public class RelaxingMediaPlayer {
    SoundsItem soundsItem;
    String soundName = "";
    String wallpaperId="";
    String categoryId="";
    /**
     * Expected as a String: digits mean a raw resource id, anything else is read as a file path.
     */
    Object rawId;
    Context context;
    MediaPlayer currentMediaPlayer;
    // Swaps in the pre-built next player so the sound loops without a gap
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The finished player is released before the reference moves; the other order would
            // release the promoted player instead.
            release();
            currentMediaPlayer = mNextPlayer;

            createNextMediaPlayer();

        }
    };
    /**
     * Treated as a percentage and divided by 100 for MediaPlayer's gain, so 50 becomes 0.5.
     */
    int volume = 50;
    int maxVolume = 100;
    MediaPlayer mNextPlayer;
    int mediaPlayerType =0;

    private RelaxingMediaPlayer() {

    }

    public RelaxingMediaPlayer(int mediaPlayerType) {
        currentMediaPlayer = new MediaPlayer();
        mNextPlayer = new MediaPlayer();
        this.mediaPlayerType = mediaPlayerType;
    }

    public SoundsItem getSoundsItem() {
        return soundsItem;
    }

    public void setSoundsItem(SoundsItem soundsItem) {
        this.soundsItem = soundsItem;
    }

    public String getWallpaperId() {
        return wallpaperId;
    }

    public void setWallpaperId(String wallpaperId) {
        this.wallpaperId = wallpaperId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Object getRawId() {
        return rawId;
    }

    public int getVolume() {
        return volume;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public int getMediaPlayerType(){
        return mediaPlayerType;
    }

    public void prepare(Context context, Object rawId, int volume, SoundsItem soundsItem) {
        soundName = soundsItem.getName();
        wallpaperId = soundsItem.getWallpaperId();
        categoryId = soundsItem.getCategoryId();
        this.context = context;
        this.rawId = rawId;
        this.volume = volume;
        this.soundsItem = soundsItem;
        try {
            // Reset failures are caught and a new player substituted, so prepare proceeds even
            // from a released or null player.
            currentMediaPlayer.reset();
        } catch (IllegalStateException | NullPointerException e) {
            Log.e("onPrepare", e.toString());
            currentMediaPlayer = new MediaPlayer();
        }
        try {
            if (mNextPlayer != null)
                mNextPlayer.reset();
        } catch (IllegalStateException | NullPointerException e) {
            Log.e("onPrepare", e.toString());
            mNextPlayer = new MediaPlayer();
        }

        release();
        if (mNextPlayer != null)
            mNextPlayer.release();
        if (isInt(rawId)) {
            // create() returns a new prepared player, or null on failure, so the instances reset
            // above are released and replaced.
            currentMediaPlayer = MediaPlayer.create(context, Integer.parseInt((String) rawId));
        } else {
            currentMediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File((String) rawId)));
        }
        // Example: volume 30 gives 0.3f for both left and right channels.
        float finalVol = (float) (volume * 1.0 / 100.0);
        if (currentMediaPlayer != null) {
            currentMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            currentMediaPlayer.setVolume(finalVol, finalVol);
        }
        // Playback starts before the next player is built, so the loop partner is attached while
        // the first pass plays.
        play();
        createNextMediaPlayer();
    }


    /**
     * Treats null, the string "0", other zero numerals such as "00", and the empty string as no
     * source; any other value counts as set.
     */
    public boolean isObjectNull(Object rawObject) {
        if (rawObject != null) {
            if (isInt(rawObject)) {
                return Integer.parseInt((String) rawObject) == 0;
            } else {
                return "".equals(rawObject);
            }
        } else {
            return true;
        }
    }

    /**
     * Returns false for null, non-String values, and text that is not a base-ten int within int
     * range, because each of these makes the cast or the parse throw.
     */
    public boolean isInt(Object rawObject) {
        try {
            Integer.parseInt((String) rawObject);
        } catch (Exception e) {
            return false;
        }
        return true;

    }

    public String getSoundNameFromSource(){
        return this.soundName;
    }

    /**
     * Any exception is swallowed and reported as not playing.
     */
    public boolean isPlaying() {
        try {
            if (currentMediaPlayer != null)
                return currentMediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void play() {
        if (currentMediaPlayer != null)
            try {
                currentMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public void changeVolume(int myVolume) {
        try {
            if (currentMediaPlayer == null)
                return;
            // The new level is stored first so the next player built after a loop uses it too.
            volume = myVolume;
            float finalVol = (float) (volume * 1.0 / 100.0);
            currentMediaPlayer.setVolume(finalVol, finalVol);
            mNextPlayer.setVolume(finalVol, finalVol);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the follow-up player from the same rawId and volume, then chains it and reattaches
     * the completion listener on the current player; any failure, such as create returning null,
     * is printed and leaves the chain unset.
     */
    private void createNextMediaPlayer() {
        try {
            if (isInt(rawId)) {
                mNextPlayer = MediaPlayer.create(context, Integer.parseInt((String) rawId));
            } else {
                mNextPlayer = MediaPlayer.create(context, Uri.fromFile(new File((String) rawId)));
            }
            mNextPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            float finalVol = (float) (volume * 1.0 / 100.0);
            mNextPlayer.setVolume(finalVol, finalVol);
            currentMediaPlayer.setNextMediaPlayer(mNextPlayer);
            currentMediaPlayer.setOnCompletionListener(onCompletionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void pause() {
        try {
            // The isPlaying check avoids calling pause on a player that has not been started.
            if (currentMediaPlayer != null && currentMediaPlayer.isPlaying())
                currentMediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the current player is released; mNextPlayer is left untouched.
     */
    public void release() {
        if (currentMediaPlayer != null) {
            try {
                currentMediaPlayer.release();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

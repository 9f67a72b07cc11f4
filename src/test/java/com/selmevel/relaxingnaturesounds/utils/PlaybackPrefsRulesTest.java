/*
 * Saves, reads back, pauses and clears the playing id pairs in PlayingPref, and saves and reads
 * volumes per pair in VolumePref. Both helpers come from getInstance on the app. The volume test
 * also reads the volume_share preferences file directly, to pin down the stored key format.
 * assertIds compares the two ids of a returned MinimalSoundObject, and an empty pair means nothing
 * is stored in that slot.
 */
package com.selmevel.relaxingnaturesounds.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the stored playing ids and volumes that the lists and players read back. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPrefsRulesTest {

    /** Saving moves the current pair to last; pausing empties current only; sound and music apart. */
    @Test
    public void playingIdsKeepCurrentAndLast() {
        PlayingPref pref = PlayingPref.getInstance(AppHost.app());
        // anyPlaying is static and false before anything has been saved.
        assertFalse(PlayingPref.anyPlaying());
        pref.saveCurrentPlayingSound("a", "c1");
        pref.saveCurrentPlayingSound("b", "c2");
        assertIds("b", "c2", pref.getCurrentPlayingSound());
        assertIds("a", "c1", pref.getLastPlayingSound());
        // Saving sounds leaves the music slot empty.
        assertIds("", "", pref.getCurrentPlayingMusic());

        pref.pauseCurrentPlayingSound();
        assertIds("", "", pref.getCurrentPlayingSound());
        assertIds("b", "c2", pref.getLastPlayingSound());
        // The last pair is kept after a pause, but anyPlaying looks at current pairs only.
        assertFalse(PlayingPref.anyPlaying());

        pref.saveCurrentPlayingMusic("m", "c3");
        assertTrue(PlayingPref.anyPlaying());
        // No music was current before, so saving music leaves the last music pair empty and does
        // not touch the sound pair.
        assertIds("", "", pref.getLastPlayingMusic());
        assertIds("b", "c2", pref.getLastPlayingSound());
        pref.clearPlaying();
        assertFalse(PlayingPref.anyPlaying());
        // clearPlaying empties the last pairs as well as the current ones.
        assertIds("", "", pref.getLastPlayingSound());
    }

    /** A volume is kept per id pair, apart for sound and music, and is 90 until one is saved. */
    @Test
    public void volumesArePerSoundWithDefault() {
        Context context = AppHost.app();
        VolumePref pref = VolumePref.getInstance(context);
        assertEquals(90, pref.getSoundVolume("0Rain", "Home"));
        assertEquals(90, pref.getMusicVolume("0Rain", "Home"));
        pref.saveSoundVolume("0Rain", "Home", 35);
        pref.saveMusicVolume("0Rain", "Home", 60);
        assertEquals(35, pref.getSoundVolume("0Rain", "Home"));
        assertEquals(60, pref.getMusicVolume("0Rain", "Home"));
        // Another wallpaper id with the same category still gets the default 90.
        assertEquals(90, pref.getSoundVolume("1Ocean Waves", "Home"));
        // a key is the prefix followed by both ids
        assertEquals(35, context.getSharedPreferences("volume_share", Context.MODE_PRIVATE).getInt("soundvolume0RainHome", 0));
        assertEquals(60, context.getSharedPreferences("volume_share", Context.MODE_PRIVATE).getInt("musicvolume0RainHome", 0));
    }

    private static void assertIds(String wallpaperId, String categoryId, MinimalSoundObject sound) {
        assertEquals(wallpaperId, sound.getWallpaperId());
        assertEquals(categoryId, sound.getCategoryId());
    }
}

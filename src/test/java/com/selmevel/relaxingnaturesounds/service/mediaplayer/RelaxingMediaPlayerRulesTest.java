/*
 * Tests RelaxingMediaPlayer on its own, without the service. The first test covers isInt and
 * isObjectNull, which decide whether a source string is a raw resource id, a file path or no
 * source at all. The second test gives every source a 3000 ms length. It then prepares a raw id
 * followed by a temp file, checking the data source, the volume and the queued next player that
 * carries the loop. Preparing the file must release both players of the earlier sound.
 */
package com.selmevel.relaxingnaturesounds.service.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** The rules the players rest on: how a source is told apart and how it is opened. */
@RunWith(RobolectricTestRunner.class)
public class RelaxingMediaPlayerRulesTest {

    /** Only a String holding an int is a raw id; null, "" and "0" count as no source. */
    @Test
    public void sourceIsRawIdOnlyForIntStrings() {
        RelaxingMediaPlayer player = new RelaxingMediaPlayer(100);
        assertTrue(player.isInt("2131755008"));
        assertFalse(player.isInt("/data/files/rain.ogg"));
        assertFalse(player.isInt(null));
        // An Integer is rejected even though it holds an int. Only a String that parses as an int
        // counts.
        assertFalse(player.isInt(5));
        assertTrue(player.isObjectNull(null));
        assertTrue(player.isObjectNull(""));
        // "0" counts as no source, so it is treated as absent rather than as a raw id.
        assertTrue(player.isObjectNull("0"));
        assertFalse(player.isObjectNull("2131755008"));
        assertFalse(player.isObjectNull("/data/files/rain.ogg"));
    }

    /** A raw id opens the app's resource, anything else a file, at the given volume, and loops. */
    @Test
    public void prepareOpensRawIdOrFilePath() throws Exception {
        // Every data source reports 3000 ms. That way the first player reaches its end inside the
        // 3500 ms idled below.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        SoundsItem item = new SoundsItem();
        item.setName("Rain");
        // This wallpaper id is what getWallpaperId must return after the second prepare.
        item.setWallpaperId("0Rain");
        item.setCategoryId("Home");

        RelaxingMediaPlayer player = new RelaxingMediaPlayer(100);
        // The volume is a percentage: 40 shows up as 0.4f on the shadow player.
        player.prepare(AppHost.app(), String.valueOf(R.raw.wallpaper1_sound), 40, item);
        assertTrue(player.isPlaying());
        // The expected source is the android.resource URI built from the package name and the
        // resource id. So the int string is opened as that resource, not as a path.
        Uri raw = Uri.parse("android.resource://" + AppHost.app().getPackageName() + "/" + R.raw.wallpaper1_sound);
        assertEquals(DataSource.toDataSource(AppHost.app(), raw), shadowOf(player.currentMediaPlayer).getDataSource());
        assertEquals(0.4f, shadowOf(player.currentMediaPlayer).getLeftVolume(), 0.001f);
        // the loop: a second player of the same source is queued and takes over at the end
        MediaPlayer queued = player.mNextPlayer;
        assertEquals(DataSource.toDataSource(AppHost.app(), raw), shadowOf(queued).getDataSource());
        // Idling 3500 ms runs past the first player's 3000 ms end. The queued player becomes
        // current, and a new next player with the same source is queued, so the loop always stays
        // one player ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertSame(queued, player.currentMediaPlayer);
        assertNotSame(queued, player.mNextPlayer);
        assertEquals(DataSource.toDataSource(AppHost.app(), raw), shadowOf(player.mNextPlayer).getDataSource());

        File file = File.createTempFile("rain", ".ogg");
        MediaPlayer previous = player.currentMediaPlayer;
        MediaPlayer previousNext = player.mNextPlayer;
        player.prepare(AppHost.app(), file.getPath(), 70, item);
        // the players of the sound before are freed, not left behind
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(previousNext).getState());
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(AppHost.app(), Uri.fromFile(file)), shadowOf(player.currentMediaPlayer).getDataSource());
        // 70 becomes 0.7f. The left channel was checked for the first sound, and the right channel
        // is checked here.
        assertEquals(0.7f, shadowOf(player.currentMediaPlayer).getRightVolume(), 0.001f);
        assertEquals("0Rain", player.getWallpaperId());
    }
}

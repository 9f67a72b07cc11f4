/*
 * Checks the stream preview of an online sound. One free item is listed, and every MediaPlayer
 * created is recorded. After the play tap and before the looper runs, the buffering spinner must
 * show in place of the play button. After idle, the spinner is gone, play is selected, PlayingPref
 * names robin and one player is started. A second tap plus idle must deselect play and leave no
 * started player. playing is shared with OneStreamTest.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.item;
import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Job 11: an online sound plays as a stream before download, with the buffering spinner until it
 * is ready, and a second tap stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamPreviewTest {

    @Test
    public void streamBuffersPlaysAndStops() throws Exception {
        Pages.firestore("{'Categories': {'birds': {'name':'Birds','position':1,'status':true,"
                + "'package':'com.selmevel.omchaunting'}}, 'Wallpapers': {"
                + "'robin': " + item("birds", "Robin", 1, 0, 3) + "}}");
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AppHost.prepare();
        MainActivity activity = AppHost.<MainActivity>launch().get();
        Pages.open(activity, 2);
        RecyclerView birds = Pages.list(activity, 1);

        view(birds, 0, R.id.imageView_homeSoundItem_play).performClick();
        // Checked before any looper run, since the stream only becomes ready once the main looper
        // delivers the player's callbacks.
        assertEquals(View.VISIBLE, view(birds, 0, R.id.spinKitView_homeSoundItem_buffering).getVisibility());
        assertEquals(View.GONE, view(birds, 0, R.id.imageView_homeSoundItem_play).getVisibility());
        // Running the looper lets the player finish preparing and start.
        Pages.idle();
        assertEquals(View.GONE, view(birds, 0, R.id.spinKitView_homeSoundItem_buffering).getVisibility());
        assertTrue(view(birds, 0, R.id.imageView_homeSoundItem_play).isSelected());
        assertEquals("robin", PlayingPref.getInstance(activity).getCurrentPlayingSound().getWallpaperId());
        assertEquals(1, playing(players));

        view(birds, 0, R.id.imageView_homeSoundItem_play).performClick();
        // The looper runs again so the stop posted by the second tap takes effect before the
        // counts are read.
        Pages.idle();
        assertFalse(view(birds, 0, R.id.imageView_homeSoundItem_play).isSelected());
        assertEquals(0, playing(players));
    }

    /**
     * Counts only players whose shadow state is STARTED, so stopped, paused or released players
     * are left out. A list with one started and one stopped player gives 1.
     */
    static int playing(List<MediaPlayer> players) {
        int playing = 0;
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                playing++;
            }
        }
        return playing;
    }
}

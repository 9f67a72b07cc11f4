/*
 * Checks that starting a second stream stops the first. Two free items are listed, and every
 * MediaPlayer the app creates is recorded through ShadowMediaPlayer's create listener. Play is
 * tapped on Robin, then on Owl, with the looper run after each tap. Exactly one player must then
 * be started, PlayingPref must name owl, and only Owl's play button may be selected.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.item;
import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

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

/** OnlineRecyclerViewAdapter's rule: starting a second stream of a kind stops the first. */
@RunWith(RobolectricTestRunner.class)
public class OneStreamTest {

    @Test
    public void secondStreamStopsTheFirst() throws Exception {
        Pages.firestore("{'Categories': {'birds': {'name':'Birds','position':1,'status':true,"
                + "'package':'com.selmevel.omchaunting'}}, 'Wallpapers': {"
                + "'robin': " + item("birds", "Robin", 1, 0, 3) + ","
                + "'owl': " + item("birds", "Owl", 2, 0, 3) + "}}");
        List<MediaPlayer> players = new ArrayList<>();
        // Installed before launch so every player the app creates is captured, including ones made
        // while the page loads.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AppHost.prepare();
        MainActivity activity = AppHost.<MainActivity>launch().get();
        Pages.open(activity, 2);
        RecyclerView birds = Pages.list(activity, 1);

        view(birds, 0, R.id.imageView_homeSoundItem_play).performClick();
        // Running the looper lets the first stream reach its started state before the second tap,
        // so the test covers a stream that is really playing.
        Pages.idle();
        view(birds, 1, R.id.imageView_homeSoundItem_play).performClick();
        Pages.idle();

        assertEquals(1, StreamPreviewTest.playing(players));
        assertEquals("owl", PlayingPref.getInstance(activity).getCurrentPlayingSound().getWallpaperId());
        // Listed again so the play buttons read reflect the rebound rows.
        birds = Pages.list(activity, 1);
        assertFalse(view(birds, 0, R.id.imageView_homeSoundItem_play).isSelected());
        assertTrue(view(birds, 1, R.id.imageView_homeSoundItem_play).isSelected());
    }
}

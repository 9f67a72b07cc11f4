/*
 * Checks the Home grid of bundled sounds and one-at-a-time playback. After launch the test waits
 * for pictures to load, then expects ten rows in a fixed order, all laid out thanks to the tall
 * screen qualifier. Playing rows through the play helper must start the shared player in
 * MediaPlayerService, switch it when another row is played, and stop it when the playing row is
 * clicked again. The play buttons' selected state and PlayingPref's current sound must follow each
 * step.
 */
package com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Job 2: the Home grid shows the bundled sounds and plays one at a time through the service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeGridTest {

    @Test
    public void playsOneSoundAtATimeAndShowsItsState() throws Exception {
        AppHost.prepare();
        MainActivity activity = AppHost.<MainActivity>launch().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView_home_sounds);
        // Twenty rounds of real sleep and looper idling, about one second in all, give the loads
        // time to finish.
        for (int i = 0; i < 20; i++) {
            // pictures load on Glide's threads and come back through the main looper
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(10, grid.getAdapter().getItemCount());
        // A child count equal to the item count shows that every row is on screen.
        assertEquals(10, grid.getChildCount());
        assertEquals("Rain", name(grid, 0));
        assertEquals("Summer Meadow", name(grid, 9));
        // the loaded picture replaces the placeholder with a cross-fade
        assertTrue(((ImageView) row(grid, 9).findViewById(R.id.imageView_homeSoundItem_roundedImageView)).getDrawable() instanceof TransitionDrawable);

        play(grid, 0);
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        assertEquals("Rain", MediaPlayerService.relaxingMediaPlayerMelodies.getSoundName());
        assertTrue(button(grid, 0).isSelected());

        // Playing another row switches the single player to it and deselects the first row's
        // button.
        play(grid, 1);
        assertEquals("Ocean Waves", MediaPlayerService.relaxingMediaPlayerMelodies.getSoundName());
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        assertFalse(button(grid, 0).isSelected());
        assertTrue(button(grid, 1).isSelected());
        // PlayingPref stores the id of the sound now playing.
        assertEquals("1Ocean Waves", PlayingPref.getInstance(activity).getCurrentPlayingSound().getWallpaperId());

        // Clicking the playing row again stops it and clears the stored id.
        play(grid, 1);
        assertFalse(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        assertFalse(button(grid, 1).isSelected());
        assertEquals("", PlayingPref.getInstance(activity).getCurrentPlayingSound().getWallpaperId());
    }

    /**
     * Relies on the row being laid out, which the tall screen makes true for all ten rows.
     */
    private static View row(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView grid, int position) {
        return ((TextView) row(grid, position).findViewById(R.id.textView_homeSoundItem_soundName)).getText().toString();
    }

    private static View button(RecyclerView grid, int position) {
        return row(grid, position).findViewById(R.id.imageView_homeSoundItem_play);
    }

    /**
     * Each click is followed by AppHost.deliver so the service has acted before the assertions
     * run.
     */
    private static void play(RecyclerView grid, int position) {
        button(grid, position).performClick();
        AppHost.deliver();
    }
}

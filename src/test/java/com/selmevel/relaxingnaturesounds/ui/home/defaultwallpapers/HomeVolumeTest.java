/*
 * Checks the volume slider on the Home grid. Row 2 is played and its slider opened: it must show
 * the starting volume 90. A simulated user drag to 30 must change the playing player's volume and
 * save 30 for that sound only. Opening row 5's slider must close row 2's, and stopping and
 * restarting row 2 must start the player at the saved 30.
 */
package com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 3 on Home: a row's volume slider saves the volume of that sound and sets the playing player's. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeVolumeTest {

    @Test
    public void sliderSavesVolumeAndAppliesItLive() throws Exception {
        AppHost.prepare();
        MainActivity activity = AppHost.<MainActivity>launch().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView_home_sounds);
        View row = grid.findViewHolderForAdapterPosition(2).itemView;
        row.findViewById(R.id.imageView_homeSoundItem_play).performClick();
        AppHost.deliver();
        // The row is looked up again after play, since the update may rebind it to another view.
        row = grid.findViewHolderForAdapterPosition(2).itemView;
        row.findViewById(R.id.imageView_homeSoundItem_volume).performClick();
        AppHost.deliver();
        SeekBar slider = row.findViewById(R.id.seekBar_homeSoundItem_volume);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // 90 is the volume a sound has before any save, as the Thunderstorm check below also
        // shows.
        assertEquals(90, slider.getProgress());

        // setProgress alone reports fromUser false, so the listener is also called with true to
        // act like a drag.
        slider.setProgress(30);
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 30, true);
        AppHost.deliver();

        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        assertEquals(30, MediaPlayerService.relaxingMediaPlayerMelodies.getVolume());
        assertEquals(30, VolumePref.getInstance(activity).getSoundVolume("2Forest Birds", "Home"));
        // Another Home sound keeps 90, so the save is per sound.
        assertEquals(90, VolumePref.getInstance(activity).getSoundVolume("3Thunderstorm", "Home"));
        // opening another row's slider closes this one
        grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.imageView_homeSoundItem_volume).performClick();
        AppHost.deliver();
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.seekBar_homeSoundItem_volume).getVisibility());

        // the saved volume is the one the sound starts with next time
        View play = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView_homeSoundItem_play);
        // The first click stops the playing sound, and the second, on a freshly looked-up button,
        // starts it again.
        play.performClick();
        AppHost.deliver();
        play = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView_homeSoundItem_play);
        play.performClick();
        AppHost.deliver();
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        // The restart uses the saved 30 rather than the starting 90.
        assertEquals(30, MediaPlayerService.relaxingMediaPlayerMelodies.getVolume());
    }
}

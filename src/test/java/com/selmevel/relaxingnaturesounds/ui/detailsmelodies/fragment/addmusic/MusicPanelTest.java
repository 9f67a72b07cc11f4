/*
 * Two "Music" items backed by temp files are inserted through DatabaseProvider before Home
 * launches. The music panel opened on the details screen must then list them after the bundled
 * tracks. The test plays a bundled track beside the sound and sets its volume, then switches to a
 * download and deletes it while it plays. It then plays, stops and deletes the other download.
 * Each delete must stop only the music player, remove the files and the database row, and shorten
 * the list by one. The tall screen qualifier gives the lower rows view holders the test can look
 * up.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.addmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * Job 7: the music panel lists the bundled music and downloaded "Music" items, plays music beside
 * the sound, sets the music volume and deletes a downloaded item, playing or stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MusicPanelTest {

    @Test
    public void musicPlaysBesideSoundSetsVolumeAndDeletesDownload() throws Exception {
        AppHost.prepare();
        // Real temp files are created so the test can later check that deletion removes them from
        // disk.
        File sound = File.createTempFile("piano", ".ogg");
        File picture = File.createTempFile("piano", ".jpg");
        // The category id "cat-music" matches the categoryId of both items. CastingUtils turns
        // each item together with this category into the values inserted.
        Category music = new Category("", "Music", "Music", 5, "");
        music.setCategoryId("cat-music");
        SoundsItem piano = new SoundsItem("cat-music", "", "Music", "Night Piano", 0, 0f, sound.getPath(), "",
                picture.getPath(), "", "", "", "", "WALLPAPER", "piano1", false);
        new DatabaseProvider().insert(UriHelper.WALLPAPER_URI, CastingUtils.getValuesFromSoundItemAndCategory(AppHost.app(), piano, music));
        SoundsItem rain = new SoundsItem("cat-music", "", "Music", "Night Rain", 1, 0f, File.createTempFile("rain", ".ogg").getPath(), "",
                File.createTempFile("rain", ".jpg").getPath(), "", "", "", "", "WALLPAPER", "rain1", false);
        new DatabaseProvider().insert(UriHelper.WALLPAPER_URI, CastingUtils.getValuesFromSoundItemAndCategory(AppHost.app(), rain, music));

        MainActivity main = AppHost.<MainActivity>launch().get();
        RecyclerView grid = main.findViewById(R.id.recyclerView_home_sounds);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_homeSoundItem_roundedImageView).performClick();
        DetailsMelodiesActivity details = Robolectric.buildActivity(DetailsMelodiesActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        AppHost.deliver();
        details.findViewById(R.id.imageView_detailsMelodies_play).performClick();
        details.findViewById(R.id.frameLayout_detailsMelodies_selectMusic).performClick();
        AppHost.deliver();

        RecyclerView list = details.findViewById(R.id.recyclerView_addMusic_music);
        // Six rows, with the first download, "Night Piano", at position 4 after the bundled
        // tracks.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Music 1", ((TextView) row(list, 0).findViewById(R.id.text_addMusicItem_musicName)).getText().toString());
        assertEquals("Night Piano", ((TextView) row(list, 4).findViewById(R.id.text_addMusicItem_musicName)).getText().toString());
        // Bundled rows hide the delete control. Only downloaded rows show it.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imageView_addMusic_delete).getVisibility());

        row(list, 0).findViewById(R.id.imageView_addMusicItem_play).performClick();
        AppHost.deliver();
        assertEquals("Music 1", MediaPlayerService.relaxingMediaPlayerMusic.getSoundName());
        assertTrue(MediaPlayerService.relaxingMediaPlayerMusic.isPlaying());
        // Music plays on its own player, relaxingMediaPlayerMusic. The sound started earlier keeps
        // playing beside it.
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        SeekBar volume = row(list, 0).findViewById(R.id.seekBar_addMusicItem_volume);
        assertEquals(View.VISIBLE, volume.getVisibility());
        // The listener is called directly with fromUser true. Only the music player takes the new
        // 25, while the melodies player keeps its own volume of 90.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 25, true);
        assertEquals(25, MediaPlayerService.relaxingMediaPlayerMusic.getVolume());
        assertEquals(90, MediaPlayerService.relaxingMediaPlayerMelodies.getVolume());
        // The music volume is saved per track, keyed by the track's wallpaper id "0Music 1" and
        // "Home".
        assertEquals(25, VolumePref.getInstance(details).getMusicVolume("0Music 1", "Home"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list lays out its changed rows

        row(list, 4).findViewById(R.id.imageView_addMusicItem_play).performClick();
        AppHost.deliver();
        assertEquals("Night Piano", MediaPlayerService.relaxingMediaPlayerMusic.getSoundName());
        assertTrue(MediaPlayerService.relaxingMediaPlayerMusic.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Starting the download moves the selection away from the bundled row. Only one music
        // track is shown as playing.
        assertFalse(row(list, 0).findViewById(R.id.imageView_addMusicItem_play).isSelected());

        // Deleting the download that is playing must stop the music player but leave the sound
        // running.
        row(list, 4).findViewById(R.id.imageView_addMusic_delete).performClick();
        AppHost.deliver();
        assertFalse(MediaPlayerService.relaxingMediaPlayerMusic.isPlaying());
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        assertEquals(5, list.getAdapter().getItemCount());
        assertFalse(sound.exists());
        assertFalse(picture.exists());
        // The query by the wallpaperId "piano1" must find no row, so the database entry is gone as
        // well.
        try (Cursor c = new DatabaseProvider().query(UriHelper.WALLPAPER_URI, null, "wallpaperId=?", new String[]{"piano1"}, null)) {
            assertEquals(0, c.getCount());
        }

        // a stopped track is deleted without being played again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // After the removal, the remaining download has moved into position 4. Its delete control
        // must be enabled.
        assertTrue(row(list, 4).findViewById(R.id.imageView_addMusic_delete).isEnabled());
        // Play and then play again to stop, so the track has been played but is stopped when it is
        // deleted.
        row(list, 4).findViewById(R.id.imageView_addMusicItem_play).performClick();
        AppHost.deliver();
        row(list, 4).findViewById(R.id.imageView_addMusicItem_play).performClick();
        AppHost.deliver();
        assertFalse(MediaPlayerService.relaxingMediaPlayerMusic.isPlaying());
        // Deleting a stopped track must not start it again. The player stays stopped, and the list
        // drops to four rows.
        row(list, 4).findViewById(R.id.imageView_addMusic_delete).performClick();
        AppHost.deliver();
        assertFalse(MediaPlayerService.relaxingMediaPlayerMusic.isPlaying());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

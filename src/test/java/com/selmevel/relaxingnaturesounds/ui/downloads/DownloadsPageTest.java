/*
 * Drives the Downloads page end to end through the Pages and AppHost helpers. An empty catalogue
 * gives the empty message, and downloads registered with Pages.downloaded then produce tabs. The
 * Birds tab's rows are used to play, adjust volume, favourite and stop. Playback goes through the
 * activity's media player service, and every click on play is followed by AppHost.deliver before
 * its effect is checked. The last part opens sliders across rows and checks that a redraw after
 * play and stop leaves every row with its slider hidden and its play button shown.
 */
package com.selmevel.relaxingnaturesounds.ui.downloads;

import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.text;
import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.view;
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
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.marketplace.Pages;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 13: "No Downloads" until something is downloaded, then a tab per downloaded category (not
 * Home) listing its items, which play and stop, keep their volume and can be made favourites; one
 * volume slider is open at a time, and a row drawn again while it is not playing shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsPageTest {

    @Test
    public void downloadedCategoriesPlayVolumeAndFavourite() throws Exception {
        // An empty catalogue, so the page's content comes only from the downloads registered
        // below.
        Pages.firestore("{}");
        AppHost.prepare();
        MainActivity activity = AppHost.<MainActivity>launch().get();
        Pages.open(activity, 1);
        TextView none = activity.findViewById(R.id.textView_categoriesViewPager_noItemFound);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("No Downloads", none.getText().toString());

        Pages.downloaded(activity, "water", "Water", 2, "rain", "Rain");
        Pages.downloaded(activity, "birds", "Birds", 1, "robin", "Robin");
        Pages.downloaded(activity, "birds", "Birds", 1, "owl", "Owl");
        // Leaving for page 0 and coming back makes Downloads load again, now with the new
        // downloads.
        Pages.open(activity, 0);
        Pages.open(activity, 1);
        // Birds (position 1) comes before Water (position 2) even though Water was downloaded
        // first.
        assertEquals(Arrays.asList("Birds", "Water"), Pages.tabs(activity));
        RecyclerView birds = Pages.list(activity, 0);
        assertEquals(2, birds.getAdapter().getItemCount());
        assertEquals("Rain", text(Pages.list(activity, 1), 0, R.id.textView_homeSoundItem_soundName));

        // The list is fetched again before use. Row order within the tab is not assumed, so
        // Robin's row is found by name, and 1 - robin is the other of the two rows.
        birds = Pages.list(activity, 0);
        int robin = "Robin".equals(text(birds, 0, R.id.textView_homeSoundItem_soundName)) ? 0 : 1;
        view(birds, robin, R.id.imageView_homeSoundItem_play).performClick();
        AppHost.deliver();
        assertTrue(activity.getMediaPlayerService().isMusicPlayingFromService());
        SeekBar volume = (SeekBar) view(birds, robin, R.id.seekBar_homeSoundItem_volume);
        // The listener is called directly with fromUser true, as a drag would call it; the value
        // is saved per sound and category.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 70, true);
        assertEquals(70, VolumePref.getInstance(activity).getSoundVolume("robin", "birds"));
        view(birds, robin, R.id.frame_item_fav).performClick();
        // Only Robin's row was marked, so exactly one row with isFav 1 is expected.
        try (Cursor fav = new DatabaseProvider().query(UriHelper.WALLPAPER_URI, new String[]{"wallpaperId"},
                "isFav=?", new String[]{"1"}, null)) {
            assertEquals(1, fav.getCount());
            assertEquals("robin", fav.getString(0));
        }
        // A second click on play stops the sound started above.
        view(birds, robin, R.id.imageView_homeSoundItem_play).performClick();
        AppHost.deliver();
        assertFalse(activity.getMediaPlayerService().isMusicPlayingFromService());

        // a slider opened before a sound played and stopped, then another row's slider
        view(birds, robin, R.id.imageView_homeSoundItem_volume).performClick();
        view(birds, robin, R.id.imageView_homeSoundItem_play).performClick();
        AppHost.deliver();
        view(birds, robin, R.id.imageView_homeSoundItem_play).performClick();
        AppHost.deliver();
        // This other row's slider is opened after Robin's slider was opened and Robin was played
        // and stopped, and it must end up visible.
        view(birds, 1 - robin, R.id.imageView_homeSoundItem_volume).performClick();
        Pages.idle();
        assertEquals(View.VISIBLE, view(birds, 1 - robin, R.id.seekBar_homeSoundItem_volume).getVisibility());
        // a row whose slider is open plays and stops: the row it is drawn again for shows no slider
        view(birds, 1 - robin, R.id.imageView_homeSoundItem_play).performClick();
        AppHost.deliver();
        // Idling the main looper for a second lets delayed work queued by play and stop, such as
        // the row redraw, run before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(birds, 1 - robin, R.id.imageView_homeSoundItem_play).performClick();
        AppHost.deliver();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list is fetched again because the rows were drawn anew; both rows, not just the one
        // played, must show no slider.
        birds = Pages.list(activity, 0);
        for (int row = 0; row < 2; row++) {
            assertEquals(View.GONE, view(birds, row, R.id.seekBar_homeSoundItem_volume).getVisibility());
            assertEquals(View.VISIBLE, view(birds, row, R.id.imageView_homeSoundItem_play).getVisibility());
        }
    }
}

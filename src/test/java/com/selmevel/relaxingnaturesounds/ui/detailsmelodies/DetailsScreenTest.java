/*
 * Follows one Home row into DetailsMelodiesActivity and back to the list. The row's image starts
 * the details screen for a result, and the test builds that screen from the intent MainActivity's
 * shadow recorded. It then checks the title, playback, volume, the auto-hiding controls, setting
 * the wallpaper, and a touch that brings the controls back. Finally the result intent is handed
 * back to MainActivity, whose first row must then show as playing. Main-looper time is advanced
 * with idleFor, so the fade is checked at fixed points.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Job 5: a Home row opens the details screen, which plays the sound, sets its volume and the
 * wallpaper, fades its controls and hands the item back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsScreenTest {

    @Test
    public void detailsPlaysSetsWallpaperFadesAndReturnsItem() throws Exception {
        AppHost.prepare();
        MainActivity main = AppHost.<MainActivity>launch().get();
        RecyclerView grid = main.findViewById(R.id.recyclerView_home_sounds);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_homeSoundItem_roundedImageView).performClick();
        // getNextStartedActivityForResult keeps the request as well as the intent. receiveResult
        // needs both later on.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DetailsMelodiesActivity.class.getName(), opened.intent.getComponent().getClassName());

        DetailsMelodiesActivity details = Robolectric.buildActivity(DetailsMelodiesActivity.class, opened.intent).setup().get();
        AppHost.deliver();
        assertEquals("Rain", ((TextView) details.findViewById(R.id.text_detailsMelodies_title)).getText().toString());

        View play = details.findViewById(R.id.imageView_detailsMelodies_play);
        play.performClick();
        AppHost.deliver();
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        assertEquals("Rain", MediaPlayerService.relaxingMediaPlayerMelodies.getSoundName());
        // The play control's selected state follows the melodies player.
        assertTrue(play.isSelected());

        details.findViewById(R.id.frameLayout_detailsMelodies_changeVolume).performClick();
        SeekBar volume = details.findViewById(R.id.seekbar_detailsMelodies_volume);
        assertEquals(View.VISIBLE, volume.getVisibility());
        volume.setProgress(40);
        // setProgress is followed by a direct call to the listener with fromUser true, as a user
        // drag would make. The value must reach the melodies player and be saved in VolumePref.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 40, true);
        assertEquals(40, MediaPlayerService.relaxingMediaPlayerMelodies.getVolume());
        // The saved volume is keyed by the item's wallpaper id "0Rain" and its category "Home".
        assertEquals(40, VolumePref.getInstance(details).getSoundVolume("0Rain", "Home"));

        View bar = details.findViewById(R.id.detailScreenActionBar);
        View panel = details.findViewById(R.id.detailScreenFrameLayout);
        View setWallpaper = details.findViewById(R.id.layout_detailsMelodies_setWallpaper);
        // At 6500 ms the action bar is still shown. By 8000 ms it is invisible and the panel is
        // gone, so the hide happens between the two points and only the set-wallpaper layout stays
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, setWallpaper.getVisibility());

        setWallpaper.performClick();
        // The shadow WallpaperManager keeps the bitmap set for FLAG_SYSTEM, so a non-null bitmap
        // shows the wallpaper was set.
        assertNotNull(shadowOf(WallpaperManager.getInstance(details)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP on the background is enough to show both the action bar and the panel
        // again.
        details.findViewById(R.id.imageView_detailsMelodies_background)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());

        details.findViewById(R.id.imageView_detailsMelodies_back).performClick();
        assertTrue(details.isFinishing());
        // Back must finish the screen with RESULT_OK and an intent carrying the item.
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // Robolectric does not route the result by itself. receiveResult hands it to MainActivity
        // against the original request.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, result);
        AppHost.deliver();
        // After the result is delivered, the first row's play control must be selected, because
        // its sound is still playing.
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_homeSoundItem_play).isSelected());
    }
}

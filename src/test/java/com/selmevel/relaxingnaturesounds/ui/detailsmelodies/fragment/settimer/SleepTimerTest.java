/*
 * Drives the sleep timer from the details screen of the fourth Home row. With no pick yet, the
 * Play label starts a default of three minutes. A pick closed with the down arrow is dropped,
 * while a pick confirmed with Set closes the panel and becomes what the Play label starts
 * afterwards. Time moves only through idleFor on the main looper, and the label is matched by
 * prefix because its seconds depend on the tick reached. When a timer runs out, the melodies
 * player stops and the details screen finishes.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.settimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import antistatic.spinnerwheel.AbstractWheel;

/** Job 6: the timer picked on the wheel counts down on the details screen and stops all sound. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    @Test
    public void wheelTimerCountsDownAndStopsSound() throws Exception {
        AppHost.prepare();
        // sounds long enough to outlast the timer (the shadow player does not chain the loop)
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        MainActivity main = AppHost.<MainActivity>launch().get();
        RecyclerView grid = main.findViewById(R.id.recyclerView_home_sounds);
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imageView_homeSoundItem_roundedImageView).performClick();
        DetailsMelodiesActivity details = Robolectric.buildActivity(DetailsMelodiesActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        AppHost.deliver();
        details.findViewById(R.id.imageView_detailsMelodies_play).performClick();
        AppHost.deliver();
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        TextView label = details.findViewById(R.id.text_detailsMelodies_timeLeft);

        // with no time picked yet, the Play label starts the default three minutes
        details.findViewById(R.id.text_detailsMelodies_play).performClick();
        // Two seconds into three minutes, 2:58 remain, so the label begins "02 Min, 5".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(label.getText().toString().startsWith("Timer will stop in 02 Min, 5"));
        assertFalse(details.isFinishing());
        // Stop cancels this timer before the next case starts.
        details.findViewById(R.id.text_detailsMelodies_stop).performClick();

        // a pick closed with the down arrow is dropped: the panel opens again at "00:03", which Set starts
        details.findViewById(R.id.frameLayout_detailsMelodies_setTimer).performClick();
        AppHost.deliver();
        ((AbstractWheel) details.findViewById(R.id.hour_horizontal)).setCurrentItem(3); // "00:30"
        details.findViewById(R.id.imageView_setTimmer_moveDown).performClick();
        AppHost.deliver();
        details.findViewById(R.id.frameLayout_detailsMelodies_setTimer).performClick();
        AppHost.deliver();
        // The earlier "00:30" pick was dropped, so Set starts three minutes again. After 2 s the
        // label shows 2:58.
        details.findViewById(R.id.button_setTimmer_set).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(label.getText().toString().startsWith("Timer will stop in 02 Min, 5"));
        details.findViewById(R.id.text_detailsMelodies_stop).performClick();

        details.findViewById(R.id.frameLayout_detailsMelodies_setTimer).performClick();
        AppHost.deliver();
        AbstractWheel wheel = details.findViewById(R.id.hour_horizontal);
        wheel.setCurrentItem(1); // "00:05"
        details.findViewById(R.id.button_setTimmer_set).performClick();
        AppHost.deliver();
        // Set also removes SetTimerFragment from the details screen.
        assertTrue(details.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SetTimerFragment));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Five minutes minus 2 s leaves 4:58, so the label begins "04 Min, 5".
        assertTrue(label.getText().toString().startsWith("Timer will stop in 04 Min, 5"));

        details.findViewById(R.id.text_detailsMelodies_stop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds after Stop the label is back to its prompt, so no countdown keeps running.
        assertEquals("Click to Start Timer", label.getText().toString());

        // the Play label starts the duration last set on the wheel
        details.findViewById(R.id.text_detailsMelodies_play).performClick();
        // The Play label now starts the five minutes set on the wheel. After 70 s, 3:50 remain, so
        // the label begins "03 Min, 5".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertTrue(label.getText().toString().startsWith("Timer will stop in 03 Min, 5"));
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        // 70 s plus 231 s is 301 s, just past the 300 s timer, so it has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(231));
        assertFalse(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        // Running out of time also finishes the details screen, not only the player.
        assertTrue(details.isFinishing());
    }
}

/*
 * Drives playback from the Home grid, the details screen, the foreground notification and headset
 * broadcasts, and checks that every view follows. The first Home row is played, and its details
 * screen is built from the intent MainActivity started. Each notification action is fired by
 * sending its PendingIntent, and AppHost.deliver runs after each step before state is read. The
 * first action switches between Pause and Play with the state, and the second is always Stop. Stop
 * must end the foreground state and empty the current and last sound in PlayingPref. It must also
 * deselect the play controls on both screens.
 */
package com.selmevel.relaxingnaturesounds.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 8: the playback notification pauses, plays and stops all playback, a headset unplug pauses,
 * and Stop clears the playing state on Home and on the details screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackNotificationTest {

    @Test
    public void notificationActionsHeadsetUnplugAndStopEverywhere() throws Exception {
        AppHost.prepare();
        // The service comes from AppHost, so its shadow's last foreground notification is the one
        // the app posted.
        MediaPlayerService service = AppHost.service.get();
        MainActivity main = AppHost.<MainActivity>launch().get();
        RecyclerView grid = main.findViewById(R.id.recyclerView_home_sounds);
        View row = grid.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.imageView_homeSoundItem_play).performClick();
        // Every action is followed by AppHost.deliver. The assertions below depend on the work it
        // runs having reached the views.
        AppHost.deliver();
        row.findViewById(R.id.imageView_homeSoundItem_roundedImageView).performClick();
        DetailsMelodiesActivity details = Robolectric.buildActivity(DetailsMelodiesActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        AppHost.deliver();
        View detailsPlay = details.findViewById(R.id.imageView_detailsMelodies_play);
        // The details screen opens on a sound that is already playing, so its play control starts
        // out selected.
        assertTrue(detailsPlay.isSelected());

        Notification playing = shadowOf(service).getLastForegroundNotification();
        assertEquals("Rain", playing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pause", playing.actions[0].title.toString());
        assertEquals("Stop", playing.actions[1].title.toString());
        // While playing, actions[0] is Pause. Sending it pauses the sound, and the notification
        // posted next offers Play at the same index.
        playing.actions[0].actionIntent.send();
        AppHost.deliver();
        assertFalse(service.isMusicPlayingFromService());
        Notification paused = shadowOf(service).getLastForegroundNotification();
        assertEquals("Play", paused.actions[0].title.toString());
        paused.actions[0].actionIntent.send();
        AppHost.deliver();
        // Play resumes the melodies player itself. This is checked on the static player rather
        // than through the service flag.
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());

        // the receiver BaseActivity registers gets the broadcast on the main looper, then starts the service
        main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.deliver();
        // A plug event with state 1 leaves playback running. Only state 0, the unplug below,
        // pauses it.
        assertTrue(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.deliver();
        assertFalse(MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying());
        // The pause from the unplug also reaches the open details screen, which deselects its play
        // control.
        assertFalse(detailsPlay.isSelected());

        // The notification is fetched again because each state change posts a new one. After the
        // unplug, actions[0] is Play.
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        AppHost.deliver();
        assertTrue(detailsPlay.isSelected());
        // actions[1] is Stop in both states.
        shadowOf(service).getLastForegroundNotification().actions[1].actionIntent.send();
        AppHost.deliver();
        assertFalse(service.isMusicPlayingFromService());
        assertTrue(shadowOf(service).isForegroundStopped());
        // Stop resets both the current and the last sound, so both wallpaper ids read back empty.
        assertEquals("", PlayingPref.getInstance(main).getCurrentPlayingSound().getWallpaperId());
        assertEquals("", PlayingPref.getInstance(main).getLastPlayingSound().getWallpaperId());
        assertFalse(detailsPlay.isSelected());
        // The Home row is looked up again from the grid after delivery, rather than reusing the
        // view taken at the start.
        assertFalse(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_homeSoundItem_play).isSelected());
    }
}

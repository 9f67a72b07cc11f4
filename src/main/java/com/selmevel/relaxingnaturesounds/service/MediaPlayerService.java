/*
 * Bound activities call performMediaFunctions to play, stop or set the volume on one of two
 * players, while the notification's buttons come back as startService intents that onStartCommand
 * maps to playAll, pauseAll or stopAll. Every change is recorded in PlayingPref, reported to the
 * bound activity through updateActivity, and ends in updateNotification, which keeps the
 * foreground notification only while something plays or a pause is held. The players and
 * intentAction are static, so other classes read them directly. The timer only reports to the
 * activity, and the activity decides what to stop.
 */
package com.selmevel.relaxingnaturesounds.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selmevel.relaxingnaturesounds.base.BaseActivity;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.service.mediaplayer.RelaxingMediaPlayer;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.Constants;
import com.selmevel.relaxingnaturesounds.utils.MyColorUtils;
import com.selmevel.relaxingnaturesounds.utils.NotificationUtils;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.ResUtils;

/**
 * Plays the looping sound (PLAYER_SOUND) and the music (PLAYER_MUSIC) beside it, keeps the
 * playback notification and runs the sleep timer. The bound activity is told about every change.
 */
public class MediaPlayerService extends Service {

    /**
     * Codes for performMediaFunctions. PLAYER_MUSIC and ACTION_STOP share the value 200, but they
     * are read from different parameters, so they never clash.
     */
    public static final int ACTION_STOP = 200;
    public static final int ACTION_PAUSE_ALL = 300;
    public static final int ACTION_PLAY = 400;
    public static final int ACTION_VOLUME = 600;
    public static final int PLAYER_SOUND = 100;
    public static final int PLAYER_MUSIC = 200;

    /**
     * Created in onCreate, so they are never null while the service exists.
     */
    public static RelaxingMediaPlayer relaxingMediaPlayerMelodies, relaxingMediaPlayerMusic;
    /**
     * The last playback action. It always holds one of the Constants.ACTION strings, so callers
     * may compare it with the stop action by reference.
     */
    public static String intentAction;
    /**
     * Set by startTimer and cleared by stopTimer and onFinish, so it reads false after a countdown
     * is cancelled or ends.
     */
    public boolean isTimerRunning = false;

    private final IBinder binder = new LocalBinder();
    private BaseActivity activity;
    private NotificationUtils notificationUtils;
    private CountDownTimer countDownTimer;
    // The player the notification names; the picture of the same type is shown
    private RelaxingMediaPlayer notificationPlayer;
    /**
     * Picture strings for the notification, passed in through the two setters. While one is null,
     * its player's notification has no album art.
     */
    private String melodiesDrawable, musicDrawable;
    // True while a pause holds playback that the notification's Play can resume
    private boolean isPaused = false;

    public class LocalBinder extends Binder {
        /**
         * The given activity receives the playback and timer updates until the next bind.
         */
        public MediaPlayerService getService(BaseActivity activity) {
            MediaPlayerService.this.activity = activity;
            return MediaPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both players must exist before notificationPlayer is set, because buildNotification
        // calls notificationPlayer.getSoundName.
        relaxingMediaPlayerMelodies = new RelaxingMediaPlayer(PLAYER_SOUND);
        relaxingMediaPlayerMusic = new RelaxingMediaPlayer(PLAYER_MUSIC);
        // Gives the notification a player even before anything has been played.
        notificationPlayer = relaxingMediaPlayerMelodies;
        notificationUtils = NotificationUtils.getInstance(getApplicationContext());
        // The channel is created once here, before any startForeground in this service needs it.
        notificationUtils.createChannel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Every start goes through startForeground, as startForegroundService requires; the
     * notification is removed again when nothing plays or waits paused.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one with no action, becomes MAIN_ACTION. The switch does not handle
        // MAIN_ACTION, so only the notification is refreshed.
        String action = intent != null && intent.getAction() != null ? intent.getAction() : Constants.ACTION.MAIN_ACTION;
        switch (action) {
            case Constants.ACTION.PLAY_ACTION:
                intentAction = Constants.ACTION.PLAY_ACTION;
                playAll();
                break;
            case Constants.ACTION.PAUSE_ACTION:
                intentAction = Constants.ACTION.PAUSE_ACTION;
                pauseAll();
                break;
            // Pauses exactly like PAUSE_ACTION. Only the recorded intentAction differs, so readers
            // can tell why playback paused.
            case Constants.ACTION.PAUSE_ACTION_NOISY:
                intentAction = Constants.ACTION.PAUSE_ACTION_NOISY;
                pauseAll();
                break;
            case Constants.ACTION.STOP_ACTION:
                intentAction = Constants.ACTION.STOP_ACTION;
                stopAll();
                // Returns before startForeground, because stopAll has already removed the
                // notification and calling it here would show it again.
                return START_NOT_STICKY;
            default:
                break;
        }
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, buildNotification(isMusicPlayingFromService()));
        if (!isMusicPlayingFromService() && !isPaused) {
            stopForeground(true);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopTimer();
        relaxingMediaPlayerMelodies.release();
        relaxingMediaPlayerMusic.release();
        super.onDestroy();
    }

    /**
     * ACTION_PLAY plays rawId (a raw resource id or a file path as a String) at the volume,
     * ACTION_STOP stops, ACTION_VOLUME sets the volume; these act on the sound player (PLAYER_SOUND)
     * or the music player (PLAYER_MUSIC). ACTION_PAUSE_ALL pauses all playback whatever the type.
     * time is not used.
     */
    public void performMediaFunctions(int action, Object rawId, int playerType, int volume, long time, SoundsItem item) {
        // Any playerType other than PLAYER_MUSIC, including the 0 that MainActivity passes,
        // selects the sound player.
        RelaxingMediaPlayer player = playerType == PLAYER_MUSIC ? relaxingMediaPlayerMusic : relaxingMediaPlayerMelodies;
        switch (action) {
            case ACTION_PLAY:
                intentAction = Constants.ACTION.PLAY_ACTION;
                // A new play ends any held pause, so stopping both players afterwards removes the
                // notification instead of leaving the paused one.
                isPaused = false;
                player.prepare(this, rawId, volume, item);
                savePlaying(player);
                // The notification names the player that started most recently.
                notificationPlayer = player;
                updateActivity(player);
                break;
            case ACTION_STOP:
                player.release();
                savePaused(player);
                RelaxingMediaPlayer other = player == relaxingMediaPlayerMusic ? relaxingMediaPlayerMelodies : relaxingMediaPlayerMusic;
                // When the stopped player was the one the notification named and the other still
                // plays, the notification moves to the other player. Otherwise it keeps the
                // stopped player's name, which updateNotification shows only while something plays
                // or a pause is held.
                if (player == notificationPlayer && other.isPlaying())
                    notificationPlayer = other;
                updateActivity(player);
                break;
            case ACTION_PAUSE_ALL:
                pauseAll();
                break;
            case ACTION_VOLUME:
                player.changeVolume(volume);
                break;
        }
        // Every action, even a volume change, ends by rebuilding or removing the notification.
        updateNotification();
    }

    public void setMelodiesDrawable(String drawable) {
        melodiesDrawable = drawable;
    }

    public void setMusicDrawable(String drawable) {
        musicDrawable = drawable;
    }

    /**
     * True while the sound or the music plays.
     */
    public boolean isMusicPlayingFromService() {
        return relaxingMediaPlayerMelodies.isPlaying() || relaxingMediaPlayerMusic.isPlaying();
    }

    /**
     * Counts down seconds; the bound activity gets the seconds left every second and (0, false)
     * at the end. A running timer is replaced.
     */
    public void startTimer(long seconds) {
        // Cancels the running countdown first so that two timers never both report to the
        // activity.
        stopTimer();
        isTimerRunning = true;
        // Example: 180 seconds gives 180000 ms with a tick every 1000 ms. millisUntilFinished /
        // 1000 rounds down, so 2500 ms left is reported as 2.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity != null)
                    activity.updateTimerIfRunning(millisUntilFinished / 1000, true);
            }

            @Override
            public void onFinish() {
                isTimerRunning = false;
                if (activity != null)
                    activity.updateTimerIfRunning(0, false);
            }
        };
        countDownTimer.start();
    }

    /**
     * Safe to call when no timer has been started, because of the null check.
     */
    public void stopTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        isTimerRunning = false;
    }

    private void playAll() {
        for (RelaxingMediaPlayer player : new RelaxingMediaPlayer[]{relaxingMediaPlayerMelodies, relaxingMediaPlayerMusic}) {
            // Only idle players are started. play() can leave a player idle, for example when
            // nothing was prepared, so state is saved and reported only if the player really plays
            // afterwards.
            if (!player.isPlaying()) {
                player.play();
                if (player.isPlaying()) {
                    savePlaying(player);
                    updateActivity(player);
                }
            }
        }
        // isPaused is cleared even when nothing started, so the following notification update
        // removes the notification.
        isPaused = false;
    }

    /**
     * Only a player that was playing is paused and marked paused in PlayingPref, so a stream
     * recorded there is left alone.
     */
    private void pauseAll() {
        for (RelaxingMediaPlayer player : new RelaxingMediaPlayer[]{relaxingMediaPlayerMelodies, relaxingMediaPlayerMusic}) {
            if (player.isPlaying()) {
                player.pause();
                savePaused(player);
                // Set only when at least one player was actually paused, so pausing with nothing
                // playing leaves no paused notification.
                isPaused = true;
                updateActivity(player);
            }
        }
    }

    /**
     * Stops both players, forgets what played, removes the notification and tells the
     * "localbroadcast" receivers that nothing plays.
     */
    private void stopAll() {
        relaxingMediaPlayerMelodies.release();
        relaxingMediaPlayerMusic.release();
        isPaused = false;
        // PlayingPref's stored state is cleared before the notification goes, so both report
        // nothing playing.
        PlayingPref.getInstance(this).clearPlaying();
        stopForeground(true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("localbroadcast"));
    }

    private void savePlaying(RelaxingMediaPlayer player) {
        // The player's identity chooses the music slot or the sound slot. Any player other than
        // relaxingMediaPlayerMusic is saved as sound.
        if (player == relaxingMediaPlayerMusic)
            PlayingPref.getInstance(this).saveCurrentPlayingMusic(player.getWallpaperId(), player.getCategoryId());
        else
            PlayingPref.getInstance(this).saveCurrentPlayingSound(player.getWallpaperId(), player.getCategoryId());
    }

    private void savePaused(RelaxingMediaPlayer player) {
        if (player == relaxingMediaPlayerMusic)
            PlayingPref.getInstance(this).pauseCurrentPlayingMusic();
        else
            PlayingPref.getInstance(this).pauseCurrentPlayingSound();
    }

    /**
     * Sound changes go to updateUI; music changes only to the details screen, which lists music.
     */
    private void updateActivity(RelaxingMediaPlayer player) {
        // With no bound activity the update is dropped, and binding later does not replay it.
        if (activity == null)
            return;
        if (player == relaxingMediaPlayerMusic) {
            if (activity instanceof DetailsMelodiesActivity)
                ((DetailsMelodiesActivity) activity).updateMusicUI(player.getSoundName(), player.isPlaying(), player.getVolume());
        } else {
            activity.updateUI(player.getSoundName(), player.isPlaying(), player.getVolume());
        }
    }

    private void updateNotification() {
        boolean isPlaying = isMusicPlayingFromService();
        // Example: after pauseAll, isPlaying is false and isPaused is true, so the paused
        // notification with Play is shown. After both players stop without a pause, both are false
        // and the notification is removed.
        if (isPlaying || isPaused)
            startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, buildNotification(isPlaying));
        else
            stopForeground(true);
    }

    /**
     * The playing notification has Pause and Stop, the paused one Play and Stop; each sends its
     * action back to this service.
     */
    private Notification buildNotification(boolean isPlaying) {
        Intent launchIntent = new Intent(this, MainActivity.class).setAction(Constants.ACTION.MAIN_ACTION)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions, and
        // FLAG_UPDATE_CURRENT reuses the same PendingIntent with fresh extras.
        PendingIntent launchPendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = notificationPlayer.getSoundName();
        String subTitle = new ResUtils(this).getString(Constants.RESOURCE_CONSTANTS.STRING_APP_NAME);
        // The picture follows the type of notificationPlayer: the music drawable for the music
        // player and the melodies drawable for the sound player.
        Bitmap albumArt = getAlbumArt(notificationPlayer == relaxingMediaPlayerMusic ? musicDrawable : melodiesDrawable);
        if (isPlaying)
            notificationUtils.createPlayingNotification(title, launchPendingIntent, albumArt, getActionIntent(Constants.ACTION.PAUSE_ACTION), getActionIntent(Constants.ACTION.STOP_ACTION), subTitle);
        else
            notificationUtils.createPausedNotification(title, launchPendingIntent, albumArt, getActionIntent(Constants.ACTION.PLAY_ACTION), getActionIntent(Constants.ACTION.STOP_ACTION), subTitle);
        return notificationUtils.getNotificationBuilder().build();
    }

    private PendingIntent getActionIntent(String action) {
        Intent intent = new Intent(this, MediaPlayerService.class).setAction(action);
        // All actions share request code 0 but still get separate PendingIntents, because
        // PendingIntent matching compares the Intent actions.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The picture is an android.resource URI ending in a drawable id or a file path. It is cropped
     * square and scaled to icon size; null when it cannot be read.
     */
    private Bitmap getAlbumArt(String drawable) {
        if (drawable == null)
            return null;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(drawable.split(getPackageName() + "/")[1]));
        } catch (RuntimeException e) {
            bitmap = BitmapFactory.decodeFile(drawable);
        }
        if (bitmap == null)
            return null;
        return Bitmap.createScaledBitmap(MyColorUtils.cropAlbumArt(bitmap), 256, 256, true);
    }
}

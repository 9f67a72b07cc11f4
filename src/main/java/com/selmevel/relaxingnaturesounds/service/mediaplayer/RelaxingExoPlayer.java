/*
 * Wraps one ExoPlayer that streams a single Ogg sound from its URL. initMediaPlayer must run
 * first: it stores the context and sound, builds the HTTP media source, and swaps in a fresh
 * player with play-when-ready on. play then prepares that source and warns about low volume, while
 * stop records the pause in PlayingPref before halting the player.
 */
package com.selmevel.relaxingnaturesounds.service.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;

public class RelaxingExoPlayer {
    ExoPlayer exoPlayer;
    Context context;
    /**
     * Tracks only this wrapper's play and stop calls, not the player's own buffering or end state.
     */
    public boolean isPlaying = false;
    DataSource.Factory dataSourceFactory = null;
    MediaSource mediaSource;
    MinimalSoundObject currentlyPlaying;

    public MinimalSoundObject getCurrentlyPlaying() {
        return currentlyPlaying;
    }

    public void initMediaPlayer(Context context, MinimalSoundObject soundsItem, ExoPlayer.EventListener eventListener) {
        // Binds to the calling thread's Looper, so this method must run on a thread that has one.
        Handler mainHandler = new Handler();
        currentlyPlaying = soundsItem;
        this.context = context;
        String userAgent = System.getProperty("http.agent");

        //Produces DataSource instances through which media data is loaded.
        dataSourceFactory

                = new DefaultHttpDataSourceFactory(userAgent, null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);

        // Parsing is fixed to Ogg through OggExtractor; the factory above follows redirects
        // between http and https because its last argument is true.
        mediaSource = new ExtractorMediaSource(Uri.parse(soundsItem.getSoundUrl()), dataSourceFactory, OggExtractor.FACTORY, mainHandler, null);
        // The previous player is released before a new one is built so its resources are freed.
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(), new DefaultLoadControl());
        if (eventListener != null) {
            exoPlayer.addListener(eventListener);
        }
        // Playback starts automatically as soon as play() prepares the source.
        exoPlayer.setPlayWhenReady(true);

    }

    public void play() {
        // A second play call stops the current run first, then prepares the same source again from
        // the start.
        if (isPlaying) {
            exoPlayer.stop();
        }
        isPlaying = true;
        exoPlayer.prepare(mediaSource);
        checkDeviceVolume();
    }

    void checkDeviceVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        double currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        double maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: 4 of 15 volume steps gives about 26.7 percent, so the toast appears; 5 of 15
        // gives 33.3 percent and it does not.
        double volumePercentage = currentVolume * 1 / maxVolume * 100;
        if (volumePercentage < 30) {
            Toast.makeText(context, "Please Volume Up of your phone to enjoy Relaxing Sounds", Toast.LENGTH_LONG).show();
        }
    }

    public void stop() {
        if (isPlaying) {
            if(currentlyPlaying.isSound()) {
                PlayingPref.getInstance(context).pauseCurrentPlayingSound();
            }
            else {
                PlayingPref.getInstance(context).pauseCurrentPlayingMusic();
            }
            // Replaced with an empty object rather than null, so later getCurrentlyPlaying calls
            // still get an instance.
            currentlyPlaying = new MinimalSoundObject();
            isPlaying = false;
            exoPlayer.stop();
        }
    }

}

// Stand-in for ExoPlayer's ExoPlayerFactory: makes a small player that hands the media on to
// android.media.MediaPlayer and reports loading, state changes and errors to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static ExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector,
                                              DefaultLoadControl loadControl) {
        // trackSelector and loadControl are ignored here; ExoPlayer builds its player with them.
        return new MediaPlayerExoPlayer(context);
    }

    /**
     * Player over android.media.MediaPlayer. Listeners are called on the thread that made the
     * player (the main thread when it has no looper), as MediaPlayer's own callbacks are.
     */
    private static final class MediaPlayerExoPlayer implements ExoPlayer, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        private final Context context;
        private final Handler handler;
        private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
        private MediaPlayer mediaPlayer;
        private boolean playWhenReady;
        private boolean loading;
        private int playbackState = STATE_IDLE;

        MediaPlayerExoPlayer(Context context) {
            this.context = context.getApplicationContext();
            Looper looper = Looper.myLooper();
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }

        @Override
        public void addListener(Player.EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            if (this.playWhenReady == playWhenReady) {
                return;
            }
            this.playWhenReady = playWhenReady;
            if (mediaPlayer != null && playbackState == STATE_READY) {
                if (playWhenReady) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            }
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }

        @Override
        public void prepare(MediaSource mediaSource) {
            releaseMediaPlayer();
            final MediaPlayer player = new MediaPlayer();
            mediaPlayer = player;
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            setPlaybackState(STATE_BUFFERING);
            setLoading(true);
            try {
                mediaSource.setDataSourceOn(context, player);
                player.prepareAsync();
            } catch (IOException | RuntimeException e) {
                // Reported later, as a failed load is.
                handler.post(() -> {
                    if (player == mediaPlayer) {
                        fail(e);
                    }
                });
            }
        }

        @Override
        public void stop() {
            releaseMediaPlayer();
            setLoading(false);
            setPlaybackState(STATE_IDLE);
        }

        @Override
        public void release() {
            releaseMediaPlayer();
            listeners.clear();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            if (playWhenReady) {
                mp.start();
            }
            setPlaybackState(STATE_READY);
            setLoading(false);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            setPlaybackState(STATE_ENDED);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mp == mediaPlayer) {
                fail(new IOException("MediaPlayer error " + what + " (" + extra + ")"));
            }
            return true;
        }

        private void fail(Exception cause) {
            releaseMediaPlayer();
            setLoading(false);
            ExoPlaybackException error = new ExoPlaybackException(cause);
            for (Player.EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
            setPlaybackState(STATE_IDLE);
        }

        private void releaseMediaPlayer() {
            if (mediaPlayer != null) {
                MediaPlayer player = mediaPlayer;
                mediaPlayer = null;
                player.release();
            }
        }

        private void setLoading(boolean loading) {
            if (this.loading == loading) {
                return;
            }
            this.loading = loading;
            for (Player.EventListener listener : listeners) {
                listener.onLoadingChanged(loading);
            }
        }

        private void setPlaybackState(int state) {
            if (playbackState == state) {
                return;
            }
            playbackState = state;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }
}

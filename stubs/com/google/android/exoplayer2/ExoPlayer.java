// Stand-in for ExoPlayer's ExoPlayer interface (2.9-era API).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    /** The 2.9-era name of {@link Player.EventListener}. */
    interface EventListener extends Player.EventListener {
    }

    /** Starts loading mediaSource; the state goes to STATE_BUFFERING, then STATE_READY. */
    void prepare(MediaSource mediaSource);
}

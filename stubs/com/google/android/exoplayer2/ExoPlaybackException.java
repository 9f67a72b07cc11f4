// Stand-in for ExoPlayer's ExoPlaybackException: why playback failed.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    /**
     * Carries no error type, unlike ExoPlayer's exception.
     */
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}

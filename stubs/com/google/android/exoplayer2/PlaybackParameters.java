// Stand-in for ExoPlayer's PlaybackParameters: only a listener parameter type; the stand-in player
// always plays at normal speed and reports no change.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}

// Stand-in for ExoPlayer's TrackGroupArray: only a listener parameter type; the stand-in player
// reports no tracks.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}

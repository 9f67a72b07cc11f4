// Stand-in for ExoPlayer's TrackSelectionArray: only a listener parameter type; the stand-in player
// reports no track selections.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}

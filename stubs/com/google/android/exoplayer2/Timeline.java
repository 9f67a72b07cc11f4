// Stand-in for ExoPlayer's Timeline: only a listener parameter type; the stand-in player reports no
// timeline.
package com.google.android.exoplayer2;

public final class Timeline {

    private Timeline() {
    }
}

// Stand-in for ExoPlayer's DefaultTrackSelector: the stand-in player leaves track choice to
// android.media.MediaPlayer, so this holds nothing.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    public DefaultTrackSelector() {
    }
}

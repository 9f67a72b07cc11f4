// Stand-in for ExoPlayer's DefaultLoadControl: the stand-in player leaves buffering to
// android.media.MediaPlayer, so this holds nothing.
package com.google.android.exoplayer2;

public class DefaultLoadControl {

    public DefaultLoadControl() {
    }
}

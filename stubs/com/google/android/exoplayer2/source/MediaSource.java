// Stand-in for ExoPlayer's MediaSource: in the stand-in, a source hands its media to an
// android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public interface MediaSource {

    /** Sets the media as mediaPlayer's data source (stand-in member). */
    void setDataSourceOn(Context context, MediaPlayer mediaPlayer) throws IOException;
}

// Stand-in for ExoPlayer's DataSource: in the stand-in, a factory only tells the player which
// request headers to send when it opens the media.
package com.google.android.exoplayer2.upstream;

import java.util.Map;

public interface DataSource {

    interface Factory {
        /** Headers for the player's request (stand-in member). */
        Map<String, String> getRequestHeaders();
    }
}

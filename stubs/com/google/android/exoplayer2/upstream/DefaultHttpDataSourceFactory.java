// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory: HTTP media is opened by
// android.media.MediaPlayer, which is handed the user agent; it applies its own timeouts and
// redirects.
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        // The timeouts and redirect flag are dropped; ExoPlayer's factory passes them to its
        // sources.
        this.userAgent = userAgent;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }
}

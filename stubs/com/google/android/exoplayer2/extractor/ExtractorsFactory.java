// Stand-in for ExoPlayer's ExtractorsFactory: names the container format of a media source; the
// stand-in player leaves the decoding to android.media.MediaPlayer.
package com.google.android.exoplayer2.extractor;

/**
 * Declares no createExtractors, unlike ExoPlayer's interface.
 */
public interface ExtractorsFactory {
}

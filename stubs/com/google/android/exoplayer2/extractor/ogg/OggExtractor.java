// Stand-in for ExoPlayer's OggExtractor: only its FACTORY, which marks a source as Ogg data
// (android.media.MediaPlayer decodes Ogg itself).
package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;

public final class OggExtractor {

    /**
     * Makes no extractors, unlike ExoPlayer's FACTORY.
     */
    public static final ExtractorsFactory FACTORY = new ExtractorsFactory() {
    };

    private OggExtractor() {
    }
}

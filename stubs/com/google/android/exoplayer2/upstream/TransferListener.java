// Stand-in for ExoPlayer's TransferListener: only a parameter type; the stand-in reports no
// transfers.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}

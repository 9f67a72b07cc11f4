/*
 * Reuses SoundAdViewHolder unchanged, so its layout must carry the adView, txt_ad_title and img_ad
 * ids for ButterKnife.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace.adapter;

import android.view.View;

/**
 * Ad row of the music list (template_home_music_ad): the same banner ad and promotion item as the
 * sound lists' ad row, in the music row's layout.
 */
public class MusicAdViewHolder extends SoundAdViewHolder {

    public MusicAdViewHolder(View itemView) {
        super(itemView);
    }
}

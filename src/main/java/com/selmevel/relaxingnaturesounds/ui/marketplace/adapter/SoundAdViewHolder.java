/*
 * Binds the ad row's three views with ButterKnife when the holder is constructed. After that,
 * loadAdmobAd requests a banner into adView, and setItem fills the title and loads the picture
 * with Glide. The two calls do not depend on each other and can run in either order.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;

/**
 * Ad row of the lists: a banner ad and the promotion item the row stands for. The ad unit
 * and size come from the layout.
 */
public class SoundAdViewHolder extends BaseOnlineViewHolder {
    @BindView(R.id.adView)
    AdView adView;
    @BindView(R.id.txt_ad_title)
    TextView txt_ad_title;
    @BindView(R.id.img_ad)
    ImageView img_ad;

    public SoundAdViewHolder(View itemView) {
        super(itemView);
        // Runs after super so the binding reads the row view passed in. Every bound id must exist
        // in that layout.
        ButterKnife.bind(this, itemView);
    }

    public void loadAdmobAd() {
        // Each call sends a fresh request, so a recycled row loads its ad again.
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void setItem(SoundsItem item) {
        txt_ad_title.setText(item.getName());
        String wallpaperUrl = item.getWallpaperUrl();
        // With a null URL, Glide is skipped and img_ad keeps whatever image it already had.
        if (wallpaperUrl != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.placeholde_black)
                    .signature(new ObjectKey(wallpaperUrl));
            Glide.with(itemView.getContext())
                    .load(wallpaperUrl)
                    .apply(requestOptions)
                    .into(img_ad);
        }
    }
}

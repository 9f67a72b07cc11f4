/*
 * Holds the views of one online sound grid cell: artwork, name, play and volume controls,
 * favourite and delete buttons, price, a download button with progress and count, and a buffering
 * spinner. The constructor binds every field through the ButterKnife annotations, then looks most
 * of them up again by id in the same itemView, so both steps assign the same views.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.selmevel.relaxingnaturesounds.R;

public class OnlineSoundViewHolder extends BaseOnlineViewHolder {
    /**
     * This field and img_item_del are set only by ButterKnife; the constructor does not look them
     * up again.
     */
    @BindView(R.id.frameLayout_homeSoundItem_container)
    FrameLayout frameLayout_homeSoundItem_container;
    @BindView(R.id.img_item_del)
    ImageView img_item_del;
    @BindView(R.id.imageView_homeSoundItem_roundedImageView)
    ImageView imageView_homeSoundItem_roundedImageView;
    @BindView(R.id.textView_homeSoundItem_soundName)
    TextView textView_homeSoundItem_soundName;
    @BindView(R.id.imageView_homeSoundItem_volume)
    ImageView imageView_homeSoundItem_volume;
    @BindView(R.id.imageView_homeSoundItem_play)
    ImageView imageView_homeSoundItem_play;
    @BindView(R.id.seekBar_homeSoundItem_volume)
    SeekBar seekBar_homeSoundItem_volume;
    @BindView(R.id.container_fav_del)
    LinearLayout container_fav_del;
    @BindView(R.id.img_item_fav)
    ImageView img_item_fav;
    @BindView(R.id.frame_item_del)
    FrameLayout frame_item_del;
    @BindView(R.id.frameLayout_homeSoundItem_accent)
    FrameLayout frameLayout_homeSoundItem_accent;
    @BindView(R.id.textView_homeSoundItem_soundPrice)
    TextView textView_homeSoundItem_soundPrice;
    @BindView(R.id.imageView_homeSoundItem_download)
    ImageView imageView_homeSoundItem_download;
    /**
     * Paired with imageView_homeSoundItem_download to show download progress for the cell.
     */
    @BindView(R.id.circularProgressIndicator_homeSoundItem_downloadProgress)
    CircularProgressIndicator circularProgressIndicator_homeSoundItem_downloadProgress;
    @BindView(R.id.spinKitView_homeSoundItem_buffering)
    SpinKitView spinKitView_homeSoundItem_buffering;
    @BindView(R.id.imageView_homeSoundItem_playDownloaded)
    ImageView imageView_homeSoundItem_playDownloaded;
    @BindView(R.id.constraintLayout_home_downloadContainer)
    ConstraintLayout constraintLayout_home_downloadContainer;
    @BindView(R.id.textView_home_downloadCount)
    TextView textView_home_downloadCount;
    @BindView(R.id.frame_item_fav)
    FrameLayout frame_item_fav;

    /**
     * itemView must be inflated from a layout containing every annotated id.
     */
    public OnlineSoundViewHolder(View itemView) {
        super(itemView);
        // Must run before the lookups below; ButterKnife requires each annotated view to exist and
        // throws if an id is missing from itemView.
        ButterKnife.bind(this, itemView);
        // Each findViewById here reassigns a field ButterKnife has already bound to the view with
        // the same id, so the values do not change.
        imageView_homeSoundItem_roundedImageView = itemView.findViewById(R.id.imageView_homeSoundItem_roundedImageView);
        textView_homeSoundItem_soundName = itemView.findViewById(R.id.textView_homeSoundItem_soundName);
        imageView_homeSoundItem_volume = itemView.findViewById(R.id.imageView_homeSoundItem_volume);
        imageView_homeSoundItem_play = itemView.findViewById(R.id.imageView_homeSoundItem_play);
        seekBar_homeSoundItem_volume = itemView.findViewById(R.id.seekBar_homeSoundItem_volume);
        container_fav_del = itemView.findViewById(R.id.container_fav_del);
        img_item_fav = itemView.findViewById(R.id.img_item_fav);
        frame_item_del = itemView.findViewById(R.id.frame_item_del);
        frameLayout_homeSoundItem_accent = itemView.findViewById(R.id.frameLayout_homeSoundItem_accent);
        textView_homeSoundItem_soundPrice = itemView.findViewById(R.id.textView_homeSoundItem_soundPrice);
        imageView_homeSoundItem_download = itemView.findViewById(R.id.imageView_homeSoundItem_download);
        circularProgressIndicator_homeSoundItem_downloadProgress = itemView.findViewById(R.id.circularProgressIndicator_homeSoundItem_downloadProgress);
        spinKitView_homeSoundItem_buffering = itemView.findViewById(R.id.spinKitView_homeSoundItem_buffering);
        imageView_homeSoundItem_playDownloaded = itemView.findViewById(R.id.imageView_homeSoundItem_playDownloaded);
        constraintLayout_home_downloadContainer = itemView.findViewById(R.id.constraintLayout_home_downloadContainer);
        textView_home_downloadCount = itemView.findViewById(R.id.textView_home_downloadCount);
        frame_item_fav = itemView.findViewById(R.id.frame_item_fav);
    }
}

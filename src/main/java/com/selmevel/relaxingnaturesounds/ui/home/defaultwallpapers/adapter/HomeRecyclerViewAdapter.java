/*
 * Binds a list that mixes sound rows and ad rows into a RecyclerView. Each sound row is filled
 * from its SoundsItem, the favourites table, the saved per-sound volume and the saved currently
 * playing sound, and its listeners drive playback through the hosting MainActivity's
 * MediaPlayerService. Clicks mutate the shared SoundsItem objects in place. Two pieces of adapter
 * state tie rows together: one holder and position for the row whose volume bar is open, and the
 * position of the playing row. Those let a click on one row reset another. The play and volume
 * calls cast the Activity to MainActivity, so this adapter needs that host.
 */
package com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.models.enums.ListItemType;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.SoundAdViewHolder;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import java.util.ArrayList;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; rows with
     * the AD type get 1, every other row gets 2.
     */
    private final int VIEW_TYPE_FB_ADS_ITEM =1;
    private final int VIEW_TYPE_WALLPAPER_ITEM =2;
    private final String TYPE_ADS ="Ads";
    /**
     * Backing list; bind and the listeners write fav, playing, animated and volume state straight
     * into these items, so the flags survive holder recycling.
     */
    ArrayList<SoundsItem> soundsItemArrayList;
    Activity context;
    Fragment defaultwallpapers;
    /**
     * The holder and position of the row whose volume bar was last toggled, used to collapse it
     * when another row's volume icon is tapped.
     */
    HomeWallpaperViewHolder lastItemVolumeHolder = null;
    /**
     * -1 means no row yet; lastItemPlayPosition is set on bind and on play so volume changes reach
     * the player only for that row.
     */
    int lastItemVolumeAnimated = -1, lastItemPlayPosition = -1;
    Category category;

    public HomeRecyclerViewAdapter(Fragment defaultwallpapers, Activity context, ArrayList<SoundsItem> soundsItemArrayList, Category category) {
        // A null list is replaced by an empty one so getItemCount and getItemViewType never
        // dereference null; with it the adapter shows zero rows.
        if (soundsItemArrayList == null) soundsItemArrayList = new ArrayList<>();
        this.context = context;
        this.category = category;
        this.defaultwallpapers = defaultwallpapers;
        this.soundsItemArrayList = soundsItemArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Ad rows inflate the native-ad template with SoundAdViewHolder; all other types use the
        // sound template.
        if (viewType==VIEW_TYPE_FB_ADS_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_sound_item_native_ad_view, parent, false);
            holder = new SoundAdViewHolder(view);
        }
        else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_sound_item, parent, false);
            holder = new HomeWallpaperViewHolder(view);
        }
        return holder;
    }



    @Override
    public int getItemViewType(int position) {
        // Comparison ignores case against the enum name, so a type of "ad" or "Ad" both map to the
        // ad view type.
        if(soundsItemArrayList.get(position).getType().equalsIgnoreCase(ListItemType.AD.name())){
            return VIEW_TYPE_FB_ADS_ITEM;
        }
        return VIEW_TYPE_WALLPAPER_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HomeWallpaperViewHolder) {
            HomeWallpaperViewHolder wallpaperViewHolder = (HomeWallpaperViewHolder) holder;
//            Check if its favourite, then set fav
            Cursor cursorFav = new DatabaseProvider().query(UriHelper.WALLPAPER_URI, CastingUtils.wallpapersSelectionArray, String.format("%s=? and %s=? and %s=?", DatabaseContract.WallpaperEntry.isFav, DatabaseContract.WallpaperEntry.categoryId, DatabaseContract.WallpaperEntry.wallpaperId), new String[]{1+"", "Home", soundsItemArrayList.get(position).getWallpaperId()}, DatabaseContract.WallpaperEntry.position);
            // The query looks for a row with isFav 1, category "Home" and this wallpaperId; any
            // match marks the item and the heart as favourite, and the cursor is closed in both
            // branches.
            if (cursorFav != null && cursorFav.getCount() > 0) {
                soundsItemArrayList.get(position).setFav(true);
                wallpaperViewHolder.img_item_fav.setSelected(true);
                cursorFav.close();
            } else {
                if (cursorFav != null) cursorFav.close();
                soundsItemArrayList.get(position).setFav(false);
                wallpaperViewHolder.img_item_fav.setSelected(false);
            }


            // The animated flag records whether the volume bar is open; applying it on every bind
            // keeps a recycled holder from showing another row's bar state.
            if (soundsItemArrayList.get(position).isAnimated())
                showVolume(wallpaperViewHolder, position);
            else hideVolume(wallpaperViewHolder, position);
            // setProgress with an animate flag needs API 24, and only this branch reloads the
            // volume from VolumePref; older devices show whatever volume the item already holds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //        Set the volume of seekbar to users preference
                soundsItemArrayList.get(position).setSoundVolume(VolumePref.getInstance(context).getSoundVolume(soundsItemArrayList.get(position).getWallpaperId(), soundsItemArrayList.get(position).getCategoryId()));
                // Animated progress change; fromUser is false here, so the seek bar listener does
                // not save it back.
                wallpaperViewHolder.seekBar_homeSoundItem_volume.setProgress(soundsItemArrayList.get(position).getSoundVolume(), true);
            } else {
                wallpaperViewHolder.seekBar_homeSoundItem_volume.setProgress(soundsItemArrayList.get(position).getSoundVolume());
            }
            // Sets the row title from the item's name.
            wallpaperViewHolder.textView_homeSoundItem_soundName.setText(soundsItemArrayList.get(position).getName());
//        Mark the item as playing if it matches the currently playing sound
            MinimalSoundObject currentPlayingSound = PlayingPref.getInstance(context).getCurrentPlayingSound();
            // A row counts as playing only when both wallpaperId and categoryId match the saved
            // sound, since the same wallpaper can exist in several categories; a match also
            // records this position as the playing one.
            if (currentPlayingSound.getWallpaperId().equals(soundsItemArrayList.get(position).getWallpaperId()) && currentPlayingSound.getCategoryId().equals(soundsItemArrayList.get(position).getCategoryId())) {
                soundsItemArrayList.get(position).setPlaying(true);
                lastItemPlayPosition = position;
            } else
                soundsItemArrayList.get(position).setPlaying(false);
            // The play button's selected state shows play versus stop for this row.
            wallpaperViewHolder.imageView_homeSoundItem_play.setSelected(soundsItemArrayList.get(position).isPlaying());

            wallpaperViewHolder.frame_item_fav.setTag(position);
            wallpaperViewHolder.imageView_homeSoundItem_play.setTag(position);
            wallpaperViewHolder.frame_item_fav.setVisibility(View.VISIBLE);
            // Image loading and listeners come last, after all flags on the item are settled,
            // because the listeners read those flags when clicked.
            setSoundItemWallpaperFromGlide(wallpaperViewHolder, position);
            addListeners(wallpaperViewHolder, position);
        } else {
            ((SoundAdViewHolder)holder).loadAdmobAd();
        }

    }

    /**
     * Loads the item's wallpaper URL with Glide: centre-cropped, black placeholder, cross-fade,
     * and a signature keyed on the URL so a changed URL never reuses a cached bitmap from the old
     * one.
     */
    private void setSoundItemWallpaperFromGlide(HomeWallpaperViewHolder homeWallpaperViewHolder, int position) {
        String previewImage = soundsItemArrayList.get(position).getWallpaperUrl();

        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.placeholde_black)
                .signature(new ObjectKey(previewImage));

                Glide.with(homeWallpaperViewHolder.itemView.getContext())
                .load(previewImage)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(requestOptions)
                .into(homeWallpaperViewHolder.imageView_homeSoundItem_roundedImageView)
                .waitForLayout();
    }


    /**
     * Each listener captures the position from the bind that set it; a later bind of the same
     * holder replaces all of them.
     */
    private void addListeners(HomeWallpaperViewHolder holder, final int position) {
        holder.imageView_homeSoundItem_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the volume icon toggles this row's bar.
                if (!soundsItemArrayList.get(position).isAnimated())
                    doAnimate(holder, position, true);
                else
                    doAnimate(holder, position, false);

                // Keeps at most one bar open: for example with row 2 open, tapping row 5 opens 5,
                // closes 2 through its saved holder, and then stores 5; tapping row 5 again only
                // toggles row 5.
                if (lastItemVolumeAnimated != -1 && lastItemVolumeAnimated != position)
                    doAnimate(lastItemVolumeHolder, lastItemVolumeAnimated, false);
                lastItemVolumeAnimated = position;
                lastItemVolumeHolder = holder;
            }
        });

        holder.seekBar_homeSoundItem_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are stored, so progress set during bind is not written
                // back to preferences.
                if (fromUser) {
                    // The new volume is saved per wallpaperId and categoryId, and sent to the
                    // player with ACTION_VOLUME only when this row is the recorded playing row.
                    soundsItemArrayList.get(position).setSoundVolume(progress);
                    VolumePref.getInstance(context).saveSoundVolume(soundsItemArrayList.get(position).getWallpaperId(), soundsItemArrayList.get(position).getCategoryId(), progress);
//              Setting volume to media player, only if the position is playing position
                    if (position == lastItemPlayPosition)
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_VOLUME, 0, MediaPlayerService.PLAYER_SOUND, soundsItemArrayList.get(position).getSoundVolume(), 0, soundsItemArrayList.get(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        holder.imageView_homeSoundItem_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The toggle runs from the view's message queue, after the click dispatch has
                // finished.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Play branch: select the button, hand the wallpaper URL to the service
                        // when present, mark the item playing and start its raw sound at the
                        // item's volume.
                        if (!soundsItemArrayList.get(position).isPlaying()) {
                            view.setSelected(true);

                            if (soundsItemArrayList.get(position).getWallpaperUrl() != null)
                                ((MainActivity) context).getMediaPlayerService().setMelodiesDrawable(soundsItemArrayList.get(position).getWallpaperUrl());
                            soundsItemArrayList.get(position).setPlaying(true);
                            ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_PLAY, soundsItemArrayList.get(position).getSoundRaw(), MediaPlayerService.PLAYER_SOUND, soundsItemArrayList.get(position).getSoundVolume(), 0, soundsItemArrayList.get(position));
                            // Resets the previous playing row: for example, with row 1 playing and
                            // row 4 tapped, row 1 loses playing and animated and is rebound, then
                            // 4 becomes the playing position.
                            if (lastItemPlayPosition != -1 && lastItemPlayPosition != position && soundsItemArrayList.get(lastItemPlayPosition).isPlaying()) {
                                soundsItemArrayList.get(lastItemPlayPosition).setPlaying(false);
                                soundsItemArrayList.get(lastItemPlayPosition).setAnimated(false);
                                notifyItemChanged(lastItemPlayPosition);
                            }
                            lastItemPlayPosition = position;
                        } else {
                            // Stop branch: the item and button are cleared before the service
                            // call, so they stay cleared even if ACTION_STOP throws and the
                            // exception is only printed.
                            soundsItemArrayList.get(position).setPlaying(false);
                            view.setSelected(false);
                            try {
                                ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_STOP, 0, MediaPlayerService.PLAYER_SOUND, 0, 0, null);
                                // Rebinding the row reapplies its flags, including the saved
                                // playing sound from preferences.
                                notifyItemChanged(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        holder.imageView_homeSoundItem_roundedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson = new Gson();
                // Sends the whole item as JSON under "soundObject" with request code 1; starting
                // from the fragment routes the result to the fragment rather than the activity.
                defaultwallpapers.startActivityForResult(new Intent(context, DetailsMelodiesActivity.class).putExtra("soundObject",gson.toJson(soundsItemArrayList.get(position))),1);
            }
        });

        holder.frame_item_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                Take actions according to if its favourite or not
                if (holder.img_item_fav.isSelected())
                    Toast.makeText(context, context.getResources().getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, context.getResources().getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();

//                Update the database favourite value.
                holder.img_item_fav.setSelected(!holder.img_item_fav.isSelected());
                // The toast above reads the old state; the heart is then flipped and the new value
                // is copied into the item before saving.
                soundsItemArrayList.get(position).setFav(holder.img_item_fav.isSelected());
                DatabaseProvider databaseProvider = new DatabaseProvider();
                // Rewrites the stored row by wallpaperId alone, using values built from the item
                // and this adapter's category.
                databaseProvider.update(UriHelper.WALLPAPER_URI, CastingUtils.getValuesFromSoundItemAndCategory(context, soundsItemArrayList.get(position), category), String.format("%s=?", DatabaseContract.WallpaperEntry.wallpaperId), new String[]{soundsItemArrayList.get(position).getWallpaperId()});
            }
        });
    }

    /**
     * Closed state: play button shown, seek bar removed from layout; the volume icon is only
     * invalidated to redraw it.
     */
    private void hideVolume(HomeWallpaperViewHolder homeWallpaperViewHolder, int position) {
        homeWallpaperViewHolder.imageView_homeSoundItem_volume.invalidate();
        homeWallpaperViewHolder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
        homeWallpaperViewHolder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);
    }

    /**
     * Open state: play button removed, seek bar shown with the item's volume, and the volume icon
     * shifted 30 pixels left at once (duration 0), with fill-after keeping it there.
     */
    private void showVolume(HomeWallpaperViewHolder homeWallpaperViewHolder, int position) {
        homeWallpaperViewHolder.imageView_homeSoundItem_play.setVisibility(View.GONE);
        homeWallpaperViewHolder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
        homeWallpaperViewHolder.seekBar_homeSoundItem_volume.setProgress(soundsItemArrayList.get(position).getSoundVolume());
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new TranslateAnimation(0, -30, 0, 0);
        animation.setDuration(0);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        animationSet.addAnimation(animation);
        homeWallpaperViewHolder.imageView_homeSoundItem_volume.startAnimation(animationSet);
    }

    /**
     * The animated flag changes at once, while the visibility swap is posted to the seek bar's
     * queue; doAnimate does not move the volume icon the way showVolume does.
     */
    private void doAnimate(final HomeWallpaperViewHolder holder, final int position, boolean show) {

        if (show) {
            holder.seekBar_homeSoundItem_volume.post(new Runnable() {
                @Override
                public void run() {
                    holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
                    holder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);

                }
            });
            soundsItemArrayList.get(position).setAnimated(true);
        } else {
            holder.seekBar_homeSoundItem_volume.post(new Runnable() {
                @Override
                public void run() {
                    holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);
                    holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);

                }
            });
            soundsItemArrayList.get(position).setAnimated(false);
        }
    }

    @Override
    public int getItemCount() {
        // Counts ad rows as well as sound rows.
        return soundsItemArrayList.size();
    }

    /**
     * Replaces the item at that index and rebinds it.
     */
    public void updateSoundItem(SoundsItem s, int position) {
        soundsItemArrayList.set(position, s);
        notifyItemChanged(position);
    }
    /**
     * Rebinds the first row whose wallpaperId matches, which rereads favourites, volume and
     * playing state; does nothing when no row matches.
     */
    public void updateSoundItem(String wallpaperId) {
        for(int i=0;i<soundsItemArrayList.size();i++){
            if(soundsItemArrayList.get(i).getWallpaperId().equals(wallpaperId)){
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Row holder for sound items: ButterKnife binds every field, then the seven views the adapter
     * uses are looked up again with the same ids.
     */
    class HomeWallpaperViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.container_fav_del)
        LinearLayout container_fav_del;
        @BindView(R.id.frameLayout_homeSoundItem_accent)
        FrameLayout frameLayout_homeSoundItem_accent;
        @BindView(R.id.imageView_homeSoundItem_download)
        ImageView imageView_homeSoundItem_download;
        @BindView(R.id.img_item_del)
        ImageView img_item_del;
        @BindView(R.id.textView_homeSoundItem_soundPrice)
        TextView textView_homeSoundItem_soundPrice;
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
        @BindView(R.id.frame_item_fav)
        FrameLayout frame_item_fav;
        @BindView(R.id.img_item_fav)
        ImageView img_item_fav;

        public HomeWallpaperViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            imageView_homeSoundItem_roundedImageView = view.findViewById(R.id.imageView_homeSoundItem_roundedImageView);
            textView_homeSoundItem_soundName = view.findViewById(R.id.textView_homeSoundItem_soundName);
            imageView_homeSoundItem_volume = view.findViewById(R.id.imageView_homeSoundItem_volume);
            imageView_homeSoundItem_play = view.findViewById(R.id.imageView_homeSoundItem_play);
            seekBar_homeSoundItem_volume = view.findViewById(R.id.seekBar_homeSoundItem_volume);
            frame_item_fav = view.findViewById(R.id.frame_item_fav);
            img_item_fav = view.findViewById(R.id.img_item_fav);
        }
    }
}

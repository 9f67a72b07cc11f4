/*
 * Binds the rows of a database cursor to sound or music tiles in a RecyclerView, and turns taps on
 * those tiles into playback, volume, favourite and details actions. Each bind builds a fresh
 * SoundsItem from the cursor row, marks it playing when PlayingPref names the same wallpaper and
 * category, and attaches listeners that capture that item and its position. The adapter remembers
 * one playing sound row and one playing music row. Starting another row pauses the old one and
 * rebinds it, and seek bar drags reach the media player only for the recorded row. Playback and
 * volume calls go through the MediaPlayerService of the hosting MainActivity, so the context
 * passed in must be that activity. Volumes are kept in VolumePref, and favourites are written back
 * to the wallpaper table.
 */
package com.selmevel.relaxingnaturesounds.ui.downloads.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseRecycleView;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.firebaseAnalytics.Analytics;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.Constants;
import com.selmevel.relaxingnaturesounds.utils.DownloadUtils;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

/**
 * Every position of one adapter gets the same view type, because the type depends only on the
 * category given to the constructor.
 */
public class OfflineRecyclerViewAdapter extends BaseRecycleView {

    /**
     * Position of the row whose sound or music is playing, or -1 when none is recorded. It is used
     * to rebind that row when another item starts.
     */
    int lastSoundItemPlayPosition = -1;
    int lastMusicPlayPosition = -1;
    /**
     * These are the item objects captured by the playing rows' listeners. Their wallpaperIds
     * decide whether a seek bar drag also changes the live player.
     */
    SoundsItem lastMusicItem;
    SoundsItem lastSoundItem;
    /**
     * Position, item and holder of the row whose volume panel was opened last, so that opening
     * another row's panel can close this one.
     */
    int lastItemVolumeAnimated = -1;
    SoundsItem lastSoundItemAnimated;
    MyViewHolder lastSoundItemVolumeHolder = null;
    MyViewHolder lastVolumeAnimatedHolder = null;
    MyViewHolder lastMusicVolumeHolder = null;
    /**
     * Playback and volume calls cast this to MainActivity to reach its MediaPlayerService, so any
     * other context type fails on the first such call.
     */
    Context context;
    /**
     * This cursor is the source of every row. swapSoundItemCursor replaces it, and while it is
     * null the list shows no rows.
     */
    Cursor cursor;
    Category category;
    FragmentActivity activity;
    PlayingPref playingPref;
    VolumePref volumePref;
    DownloadUtils downloadUtils;
    private final static String TAG = "OfflineSounds";

    /**
     * The preference helpers are fetched once here and read on every bind to restore each row's
     * playing state and volume.
     */
    public OfflineRecyclerViewAdapter(Context context, Cursor cursor, FragmentActivity activity, Category category) {
        this.context = context;
        this.cursor = cursor;
        this.activity = activity;
        this.category = category;
        playingPref = PlayingPref.getInstance(context);
        volumePref = VolumePref.getInstance(context);
        downloadUtils = new DownloadUtils(context);
    }

    /**
     * Forgets the playing sound row after it is stopped, so the next start has no previous row to
     * pause or rebind.
     */
    public void clearLastPlayingSound() {
        lastSoundItem = null;
        lastSoundItemPlayPosition = -1;
        lastSoundItemVolumeHolder = null;
    }

    /**
     * Records the row now playing a sound. Both offlinePlayBack and onBindViewHolder call this so
     * the row can later be paused and rebound by its position.
     */
    public void saveLastPlayingSound(int pos, SoundsItem soundsItem, MyViewHolder holder) {
        lastSoundItem = soundsItem;
        lastSoundItemPlayPosition = pos;
        lastSoundItemVolumeHolder = holder;
    }

    /**
     * Music counterpart of saveLastPlayingSound. It is kept separately, so one sound and one music
     * item can each be tracked at the same time.
     */
    public void saveLastPlayingMusic(int pos, SoundsItem soundsItem, MyViewHolder holder) {
        lastMusicItem = soundsItem;
        lastMusicPlayPosition = pos;
        lastMusicVolumeHolder = holder;
    }

    public void clearLastPlayingMusic() {
        lastMusicItem = null;
        lastMusicPlayPosition = -1;
        lastMusicVolumeHolder = null;
    }

    /**
     * Only the category name is checked, never the position. Any category other than Music gets
     * the sound type.
     */
    @Override
    public int getItemViewType(int position) {
        if (category.getName().equals("Music"))
            return Constants.OFFLINE_MUSIC;
        return Constants.OFFLINE_SOUND;
    }

    /**
     * moveToPosition returns false for a position outside the cursor, which gives null. Each call
     * builds a new SoundsItem, so flags set on one result (playing, animated, volume) are not seen
     * by a later call for the same row.
     */
    @Override
    public SoundsItem getSoundItem(int position) {
        if (cursor.moveToPosition(position)) {
            return new SoundsItem(cursor);
        } else
            return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case Constants.OFFLINE_SOUND:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_sound_item, parent, false);
                break;
            case Constants.OFFLINE_MUSIC:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_music, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_sound_item, parent, false);
                break;
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SoundsItem soundsItem = getSoundItem(position);
        if (soundsItem != null) {
            if (holder instanceof MyViewHolder) {
                final MyViewHolder viewHolder = (MyViewHolder) holder;
                viewHolder.textView_homeSoundItem_soundName.setText(soundsItem.getName());
                viewHolder.imageView_homeSoundItem_play.setSelected(soundsItem.isPlaying());
                viewHolder.imageView_homeSoundItem_playDownloaded.setSelected(soundsItem.isPlaying());
                viewHolder.frame_item_fav.setSelected(soundsItem.getFav());
                viewHolder.imageView_homeSoundItem_roundedImageView.setClickable(true);
                // In the Home list the item is forced to non-downloaded, so offlinePlayBack plays
                // its raw source instead of the Ogg URL.
                if (category.getName().equals("Home")) {
                    soundsItem.setDownloadedContent(false);
                }
                // Music rows always show the seek bar and the playDownloaded button, and hide the
                // volume icon and the play button. Their volume panel is therefore never toggled.
                if (category.getName().equals("Music")) {
                    soundsItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.OfflineMusic);
                    soundsItem.setSoundVolume(volumePref.getMusicVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId()));
                    viewHolder.imageView_homeSoundItem_play.setVisibility(View.GONE);
                    viewHolder.imageView_homeSoundItem_playDownloaded.setVisibility(View.VISIBLE);
                    viewHolder.imageView_homeSoundItem_volume.setVisibility(View.GONE);
                    viewHolder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
                    MinimalSoundObject currentPlayingMusic = playingPref.getCurrentPlayingMusic();
                    // A row counts as playing only when both wallpaperId and categoryId match the
                    // stored current music. Because the item is a new object on every bind, a
                    // match also re-records this position and holder as the playing music.
                    if (currentPlayingMusic.getWallpaperId().equals(soundsItem.getWallpaperId()) && currentPlayingMusic.getCategoryId().equals(soundsItem.getCategoryId())) {
                        saveLastPlayingMusic(position, soundsItem, viewHolder);
                        soundsItem.setPlaying(true);
                        viewHolder.imageView_homeSoundItem_play.setSelected(true);
                        viewHolder.imageView_homeSoundItem_playDownloaded.setSelected(true);
                    }
                } else {
                    soundsItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.OfflineSound);
                    // Sound volume is stored apart from music volume, under the same wallpaperId
                    // and categoryId pair.
                    soundsItem.setSoundVolume(volumePref.getSoundVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId()));
                    MinimalSoundObject currentPlayingSound = playingPref.getCurrentPlayingSound();
                    if (currentPlayingSound.getWallpaperId().equals(soundsItem.getWallpaperId()) && currentPlayingSound.getCategoryId().equals(soundsItem.getCategoryId())) {
                        saveLastPlayingSound(position, soundsItem, viewHolder);
                        soundsItem.setPlaying(true);
                        viewHolder.imageView_homeSoundItem_play.setSelected(true);
                        viewHolder.imageView_homeSoundItem_playDownloaded.setSelected(true);
                        // Only the row that is currently playing restores its volume panel,
                        // following the item's animated flag; any other row hides it.
                        if (soundsItem.isAnimated())
                            showVolume(viewHolder, position, soundsItem);
                        else hideVolume(viewHolder, position, soundsItem);
                    } else hideVolume(viewHolder, position, soundsItem);
                }
                // setProgress here runs with fromUser false. The seek bar listener therefore
                // neither saves nor sends this value, including a listener left over from an
                // earlier bind of this recycled holder.
                viewHolder.seekBar_homeSoundItem_volume.setProgress(soundsItem.getSoundVolume());
                setSoundItemWallpaperFromGlide(holder, soundsItem, position);
                // Listeners are replaced on every bind so that they capture this bind's item and
                // position rather than those of the row the holder showed before.
                addListeners(holder, soundsItem, position);
            }
        }
    }

    private void addListeners(final RecyclerView.ViewHolder holder, final SoundsItem soundsItem, final int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.imageView_homeSoundItem_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: volume");
                // doAnimate flips the item's animated flag at once but posts the view swap, so the
                // following log already shows the new flag before the views change.
                if (!soundsItem.isAnimated()) {
                    doAnimate((MyViewHolder) holder, position, true, soundsItem);
                } else {
                    doAnimate((MyViewHolder) holder, position, false, soundsItem);
                }
                Log.d(TAG, "onClick: soundItem Animated " + soundsItem.isAnimated());
                // Only one volume panel stays open. If the previously opened row has a different
                // wallpaperId, it is closed using the holder and item saved when it was opened.
                if (lastSoundItemAnimated != null) {
                    if (!lastSoundItemAnimated.getWallpaperId().equals(soundsItem.getWallpaperId())) {
                        doAnimate(lastVolumeAnimatedHolder, lastItemVolumeAnimated, false, lastSoundItemAnimated);
                    }
                }
                lastSoundItemAnimated = soundsItem;
                lastItemVolumeAnimated = position;
                lastVolumeAnimatedHolder = (MyViewHolder) holder;
            }
        });

        viewHolder.seekBar_homeSoundItem_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic progress changes are skipped. A user drag is stored as a music or
                // sound volume according to the characteristics set at bind.
                if (fromUser) {
                    soundsItem.setSoundVolume(progress);
                    if (soundsItem.getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineMusic) {
                        volumePref.saveMusicVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId(), progress);
                    } else {
                        volumePref.saveSoundVolume(soundsItem.getWallpaperId(), soundsItem.getCategoryId(), progress);
                    }
                    // The live player changes only when this row is the recorded playing sound or
                    // music, matched by wallpaperId alone. Other rows only save the value, which
                    // they use the next time they start.
                    if (lastSoundItem != null) {
                        if (lastSoundItem.getWallpaperId().equals(soundsItem.getWallpaperId())) {
                            ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_VOLUME, "", MediaPlayerService.PLAYER_SOUND, soundsItem.getSoundVolume(), 0L, soundsItem);
                        }
                    }
                    if (lastMusicItem != null) {
                        if (lastMusicItem.getWallpaperId().equals(soundsItem.getWallpaperId())) {
                            ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_VOLUME, "", MediaPlayerService.PLAYER_MUSIC, soundsItem.getSoundVolume(), 0L, soundsItem);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Intent localUpdate = new Intent();
                localUpdate.setAction("touchUpdate");
                localUpdate.putExtra("type", false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(localUpdate);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent localUpdate = new Intent("touchUpdate");
                localUpdate.putExtra("type", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(localUpdate);
            }
        });

        viewHolder.imageView_homeSoundItem_playDownloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event with type "download", then runs the play button's
                // listener through performClick, so both buttons share one toggle path even while
                // the play button is hidden.
                triggerFirebaseAnalytics(position,"download",holder.itemView.getContext());
                ((MyViewHolder) holder).imageView_homeSoundItem_play.performClick();
            }
        });

        viewHolder.imageView_homeSoundItem_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selection is set from the playing state before it flips, so after the
                // tap, selected means playing.
                v.setSelected(!soundsItem.isPlaying());
                if (!soundsItem.isPlaying()) {
                    soundsItem.setPlaying(true);
                    // The sound or music player is picked by the characteristics set at bind,
                    // which come from the same category-name check used for stopping below.
                    if (soundsItem.getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineSound) {
                        offlinePlayBack(position, soundsItem, (MyViewHolder) holder, true);
                    } else {
                        offlinePlayBack(position, soundsItem, (MyViewHolder) holder, false);
                    }
                } else {
                    soundsItem.setPlaying(false);
                    ((MyViewHolder) holder).imageView_homeSoundItem_play.setSelected(false);
                    ((MyViewHolder) holder).imageView_homeSoundItem_playDownloaded.setSelected(false);
                    // Stopping sends ACTION_STOP to the matching player, marks the PlayingPref
                    // entry paused and forgets the recorded row, so a later start does not try to
                    // pause it again.
                    if (category.getName().equals("Music")) {
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_STOP, 0, MediaPlayerService.PLAYER_MUSIC, 0, 0L, null);
                        playingPref.pauseCurrentPlayingMusic();
                        clearLastPlayingMusic();
                    } else {
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_STOP, 0, MediaPlayerService.PLAYER_SOUND, 0, 0L, null);
                        playingPref.pauseCurrentPlayingSound();
                        clearLastPlayingSound();
                    }
                    // Observers are told the category id and the wallpaper id of the item that
                    // just stopped.
                    CategoryIdObservable.getInstance().musicStateChanged(soundsItem.getCategoryId());
                    PlayingIdObservable.getInstance().playingIdStateChanged(soundsItem.getWallpaperId());
                }
            }
        });

        viewHolder.imageView_homeSoundItem_roundedImageView.setOnClickListener(v -> {
            // Music rows ignore the tap. Other rows open the details screen with the item
            // serialised by Gson and request code 2, which identifies the reply in the activity's
            // result callback.
            if (!category.getName().equals("Music")) {
                Gson gson = new Gson();
                activity.startActivityForResult(new Intent(context, DetailsMelodiesActivity.class)
                        .putExtra("soundObject", gson.toJson(soundsItem)), 2);
            }
        });

        viewHolder.frame_item_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame is made unclickable once it is tapped. The next bind calls
                // setOnClickListener on it again, which makes it clickable again.
                viewHolder.frame_item_fav.setClickable(false);
                // The toast is chosen from the selection before it is toggled, so an already
                // selected heart reports a removal.
                if (viewHolder.img_item_fav.isSelected()) {
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();
                }
                viewHolder.img_item_fav.setSelected(!viewHolder.img_item_fav.isSelected());
                // The new selection becomes the item's fav flag, and the whole item is written
                // over the wallpaper table row that has the same wallpaperId.
                soundsItem.setFav(viewHolder.img_item_fav.isSelected());
                new DatabaseProvider().update(UriHelper.WALLPAPER_URI,
                        CastingUtils.getValuesFromSoundItem(context, soundsItem),
                        String.format("%s=?", DatabaseContract.WallpaperEntry.wallpaperId),
                        new String[]{soundsItem.getWallpaperId()});
            }
        });

    }

    /**
     * Starts one item on the sound player or the music player. A different previously recorded
     * item is marked not playing and not animated, and its row is rebound. That rebind runs on a
     * later layout pass, after the new id has been saved to PlayingPref, so the old row no longer
     * matches and is drawn as stopped.
     */
    private void offlinePlayBack(int position, SoundsItem soundsItem, MyViewHolder viewHolder, boolean isSound) {
        if (isSound) {
            if (lastSoundItem != null) {
                if (!lastSoundItem.getWallpaperId().equals(soundsItem.getWallpaperId())) {
                    playingPref.pauseCurrentPlayingSound();
                    lastSoundItem.setPlaying(false);
                    lastSoundItem.setAnimated(false);
                    notifyItemChanged(lastSoundItemPlayPosition);
                }
            }
            // The id is saved before playing starts, so rows bound from now on recognise this item
            // as the current sound.
            playingPref.saveCurrentPlayingSound(soundsItem.getWallpaperId(), soundsItem.getCategoryId());
            ((MainActivity) context).getMediaPlayerService().setMelodiesDrawable(soundsItem.getWallpaperUrl());
            // Downloaded items play from their Ogg URL and others from their raw source. The
            // volume is the value restored at bind or set by the latest drag.
            if (soundsItem.isDownloadedContent()) {
                ((MainActivity) context).getMediaPlayerService()
                        .performMediaFunctions(MediaPlayerService.ACTION_PLAY, soundsItem.getSoundUrlOgg(), MediaPlayerService.PLAYER_SOUND, soundsItem.getSoundVolume(), 0L, soundsItem);
            } else
                ((MainActivity) context).getMediaPlayerService()
                        .performMediaFunctions(MediaPlayerService.ACTION_PLAY, soundsItem.getSoundRaw(), MediaPlayerService.PLAYER_SOUND, soundsItem.getSoundVolume(), 0L, soundsItem);
            saveLastPlayingSound(position, soundsItem, viewHolder);
        } else {
            // Mirrors the sound branch, using the music slot of PlayingPref, the music drawable
            // and the music player instead.
            if (lastMusicItem != null) {
                if (!lastMusicItem.getWallpaperId().equals(soundsItem.getWallpaperId())) {
                    playingPref.pauseCurrentPlayingMusic();
                    lastMusicItem.setPlaying(false);
                    lastMusicItem.setAnimated(false);
                    notifyItemChanged(lastMusicPlayPosition);
                }
            }
            playingPref.saveCurrentPlayingMusic(soundsItem.getWallpaperId(), soundsItem.getCategoryId());
            ((MainActivity) context).getMediaPlayerService().setMusicDrawable(soundsItem.getWallpaperUrl());
            if (soundsItem.isDownloadedContent()) {
                ((MainActivity) context).getMediaPlayerService()
                        .performMediaFunctions(MediaPlayerService.ACTION_PLAY, soundsItem.getSoundUrlOgg(), MediaPlayerService.PLAYER_MUSIC, soundsItem.getSoundVolume(), 0L, soundsItem);
            } else ((MainActivity) context).getMediaPlayerService()
                    .performMediaFunctions(MediaPlayerService.ACTION_PLAY, soundsItem.getSoundRaw(), MediaPlayerService.PLAYER_MUSIC, soundsItem.getSoundVolume(), 0L, soundsItem);
            saveLastPlayingMusic(position, soundsItem, viewHolder);
        }
    }

    /**
     * Only the position is used; the item argument is ignored, and the row is rebuilt from the
     * cursor when it is rebound.
     */
    public void updateSoundItem(SoundsItem soundsItem, int position) {
        notifyItemChanged(position);
    }

    /**
     * The ObjectKey signature ties Glide's cache entry to the URL string, so a changed URL is not
     * served the old image. The placeholder shows until the load finishes.
     */
    private void setSoundItemWallpaperFromGlide(RecyclerView.ViewHolder holder, SoundsItem soundsItem, int pos) {
        String wallpaperUrl = soundsItem.getWallpaperUrl();
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.placeholde_black)
                .signature(new ObjectKey(wallpaperUrl));
        RequestBuilder<Drawable> builder = Glide.with(context).load(wallpaperUrl).apply(requestOptions);
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // waitForLayout makes the target wait for the image view's laid-out size before it
        // requests the image.
        builder.into(viewHolder.imageView_homeSoundItem_roundedImageView).waitForLayout();
        // Rows outside the Home list get a black overlay on the accent frame. Home rows keep the
        // colour set by the layout.
        if (!category.getName().equals("Home")) {
            viewHolder.frameLayout_homeSoundItem_accent.setBackgroundColor(ContextCompat.getColor(context, R.color.overlay_black));
        }
    }

    /**
     * Rebinds every visible row from the new cursor. A playing row re-records itself from
     * PlayingPref when it is bound again.
     */
    public void swapSoundItemCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null cursor gives zero rows, so no bind, and no getSoundItem call, happens before a
        // cursor is set.
        if (cursor != null) {
            return cursor.getCount();
        } else
            return 0;

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView_homeSoundItem_roundedImageView)
        ImageView imageView_homeSoundItem_roundedImageView;
        @BindView(R.id.textView_homeSoundItem_soundName)
        TextView textView_homeSoundItem_soundName;
        @BindView(R.id.frameLayout_homeSoundItem_container)
        FrameLayout frameLayout_homeSoundItem_container;
        @BindView(R.id.frameLayout_homeSoundItem_accent)
        FrameLayout frameLayout_homeSoundItem_accent;
        @BindView(R.id.imageView_homeSoundItem_play)
        ImageView imageView_homeSoundItem_play;
        @BindView(R.id.imageView_homeSoundItem_download)
        ImageView imageView_homeSoundItem_download;
        @BindView(R.id.imageView_homeSoundItem_playDownloaded)
        ImageView imageView_homeSoundItem_playDownloaded;
        @BindView(R.id.seekBar_homeSoundItem_volume)
        SeekBar seekBar_homeSoundItem_volume;
        @BindView(R.id.imageView_homeSoundItem_volume)
        ImageView imageView_homeSoundItem_volume;
        @BindView(R.id.textView_homeSoundItem_soundPrice)
        TextView textView_homeSoundItem_soundPrice;
        @BindView(R.id.container_fav_del)
        LinearLayout container_fav_del;
        @BindView(R.id.img_item_fav)
        ImageView img_item_fav;
        @BindView(R.id.img_item_del)
        ImageView img_item_del;
        @BindView(R.id.frame_item_fav)
        FrameLayout frame_item_fav;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // bindingViews then assigns ten of the fields again by findViewById with the same ids.
            // The remaining fields keep what ButterKnife set.
            bindingViews();
        }

        private void bindingViews() {
            imageView_homeSoundItem_roundedImageView = itemView.findViewById(R.id.imageView_homeSoundItem_roundedImageView);
            textView_homeSoundItem_soundName = itemView.findViewById(R.id.textView_homeSoundItem_soundName);
            imageView_homeSoundItem_volume = itemView.findViewById(R.id.imageView_homeSoundItem_volume);
            imageView_homeSoundItem_play = itemView.findViewById(R.id.imageView_homeSoundItem_play);
            seekBar_homeSoundItem_volume = itemView.findViewById(R.id.seekBar_homeSoundItem_volume);
            frame_item_fav = itemView.findViewById(R.id.frame_item_fav);
            img_item_fav = itemView.findViewById(R.id.img_item_fav);
            frameLayout_homeSoundItem_accent = itemView.findViewById(R.id.frameLayout_homeSoundItem_accent);
            imageView_homeSoundItem_download = itemView.findViewById(R.id.imageView_homeSoundItem_download);
            imageView_homeSoundItem_playDownloaded = itemView.findViewById(R.id.imageView_homeSoundItem_playDownloaded);
        }
    }

    /**
     * Puts the play button back in place of the seek bar and clears the item's animated flag. The
     * position argument is not used.
     */
    private void hideVolume(MyViewHolder holder, int position, SoundsItem soundsItem) {
        holder.imageView_homeSoundItem_volume.invalidate();
        holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
        holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);
        soundsItem.setAnimated(false);
    }

    /**
     * Shows the seek bar instead of the play button and shifts the volume icon 30 pixels left. A
     * zero duration with fillAfter applies the shift at once and keeps it after the animation
     * ends.
     */
    private void showVolume(MyViewHolder holder, int position, SoundsItem soundsItem) {
        holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
        holder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
        soundsItem.setAnimated(true);
        AnimationSet move = new AnimationSet(true);
        Animation slide = new TranslateAnimation(0f, -30f, 0f, 0f);
        slide.setDuration(0);
        move.setFillAfter(true);
        move.setFillEnabled(true);
        move.addAnimation(slide);
        holder.imageView_homeSoundItem_volume.startAnimation(move);
    }

    /**
     * When value is true the panel opens; when false it closes. Posting to the seek bar's queue
     * delays the view swap until after the current event, while the flag changes immediately. The
     * position argument is not used.
     */
    private void doAnimate(MyViewHolder holder, int position, boolean value, SoundsItem soundsItem) {
        if (value) {
            holder.seekBar_homeSoundItem_volume.post(new Runnable() {
                @Override
                public void run() {
                    holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
                    holder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
                }
            });
            soundsItem.setAnimated(true);
            Log.d(TAG, "doAnimate set: " + true);
        } else {
            holder.seekBar_homeSoundItem_volume.post(new Runnable() {
                @Override
                public void run() {
                    holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);
                    holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
                }
            });
            soundsItem.setAnimated(false);
            Log.d(TAG, "doAnimate set: " + false);
        }
    }

    /**
     * Finds the row whose wallpaperId matches and rebinds it. position starts at -1 so the first
     * moveToFirst step brings it to 0, making it the zero-based index of the row being checked. A
     * null or empty id, a null cursor, an empty cursor or an id that no row has leave it at -1,
     * and nothing is notified.
     */
    public void updateSoundItem(String itemToUpdateId) {
        int position = -1;
        if (itemToUpdateId != null) {
            if (!itemToUpdateId.isEmpty()) {

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            position++;
                            SoundsItem soundsItem1 = new SoundsItem(cursor);
                            if (soundsItem1.getWallpaperId().equals(itemToUpdateId)) {
                                break;
                            }
                        } while (cursor.moveToNext());
                        // If the loop ends without a match, moveToNext has gone past the last row
                        // and the position is reset. For rows A, B and C with the id on B, the
                        // position stops at 1. The cursor is left moved, which binding does not
                        // depend on, because getSoundItem repositions it each time.
                        if (cursor.isAfterLast()) position = -1;
                    }
                }

                if (position != -1) notifyItemChanged(position);
            }
        }

    }

    /**
     * Builds the item from the cursor twice at the bind-time position, once for its wallpaperId
     * and once for its name.
     */
    private void triggerFirebaseAnalytics(int position, String type, Context context) {
        new Analytics(context).sendAnalysis(getSoundItem(position).getWallpaperId(), getSoundItem(position).getName(), type);
    }

}

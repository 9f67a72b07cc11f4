/*
 * Backs a RecyclerView of sound or music rows for one category and wires each row to play,
 * download, favourite and volume actions. Binding first looks the item up in the local wallpaper
 * content provider. A stored copy replaces the list entry, and the entry's characteristics are
 * rewritten. Later steps and listeners reread that entry by position rather than holding the
 * original object. Online rows stream through the two static RelaxingExoPlayer instances, while
 * stored rows are handed to the MediaPlayerService reached through MainActivity. Fields remember
 * the last playing and last volume-expanded positions and holders, so starting one row can stop
 * and redraw the previous one, and download and buffering counts are broadcast locally under the
 * category name.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.OnProgressListener;
import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.BuildConfig;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.firebaseAnalytics.Analytics;
import com.selmevel.relaxingnaturesounds.inapp.InAppActivity;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.service.mediaplayer.RelaxingExoPlayer;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.DownloadPrefs;
import com.selmevel.relaxingnaturesounds.utils.DownloadUtils;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.VolleyRequestHelper;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OnlineRecyclerViewAdapter extends RecyclerView.Adapter<BaseOnlineViewHolder> {
    /**
     * Static, so every adapter instance in the process shares it. Online sound rows stream through
     * it, and stopSoundExoPlayer and stopAllExoPlayer check its isPlaying flag before stopping it.
     */
    public static RelaxingExoPlayer SoundExoPlayer = new RelaxingExoPlayer();

    /**
     * Static music counterpart of SoundExoPlayer, used by online music rows and stopped through
     * stopMusicExoPlayer or stopAllExoPlayer.
     */
    public static RelaxingExoPlayer MusicExoPlayer = new RelaxingExoPlayer();
    /**
     * Holder of the sound row last started by streaming. It is kept so that starting another row
     * can hide this holder's buffering spinner.
     */
    OnlineSoundViewHolder lastSoundItemHolder = null;
    /**
     * Music counterpart of lastSoundItemHolder, set by saveLastPlayingMusic and cleared by
     * clearLastPlayingMusic.
     */
    OnlineSoundViewHolder lastMusicHolder = null;
    /**
     * Holder whose seek bar was last opened or closed through the volume icon. It pairs with
     * lastSoundItemVolumeAnimated so that the row can be collapsed when another row's icon is
     * tapped.
     */
    OnlineSoundViewHolder lastSoundItemVolumeHolder = null;
    /**
     * The value -1 means no sound row is marked as playing. It is set by saveLastPlayingSound and
     * offlinePlayBack, and also during binding when the stored current sound matches the row.
     */
    int lastSoundItemPlayPosition = -1;
    /**
     * Position whose volume seek bar was last toggled; -1 until the first tap on a volume icon.
     */
    int lastSoundItemVolumeAnimated = -1;
    /**
     * The value -1 means no music row is marked. It is set during binding, by saveLastPlayingMusic
     * and by offlinePlayBack, and cleared when music is stopped or ends.
     */
    int lastMusicPlayPosition = -1;
    int lastMusicVolumeAnimated = -1;
    /**
     * Set by setSwipeEnabled and cleared by swipeEnd. While it is true, the play buttons only show
     * a toast.
     */
    private boolean isSwiping = false;

    /**
     * Created once per adapter. The download click builds its own instance for the network check,
     * but downloadMedia uses this field for the transfers and for the file lookups.
     */
    DownloadUtils downloadUtils;

    /**
     * Typed as Object, but every bind path and listener casts its entries to SoundsItem. Binding
     * may replace an entry with one read from the database, which is why listeners look the item
     * up by position each time they run.
     */
    ArrayList<Object> soundsItemArrayList;

    Activity context;

    Category category;

    /**
     * Raised when a download starts or a player reports loading. Lowered on audio download success
     * or failure and when loading stops. Each change is broadcast with the category name as the
     * action and the new value as the extra downloadingItemCount.
     */
    int downloadingItemCount = 0;

    /**
     * Stores the wallpaper and category id of the current sound and of the current music. Binding
     * compares rows against these ids to restore the playing state.
     */
    PlayingPref playingPref;

    DownloadPrefs downloadPrefs;

    /**
     * Per-item volume storage keyed by wallpaper id and category id, with separate sound and music
     * values.
     */
    VolumePref volumePref;

    /**
     * Receives the details screen result under request code 3, and supplies the context used to
     * get the rewarded ad.
     */
    Fragment fragment;

    RewardedVideoAd rewardedVideoAd;

    /**
     * Layout codes returned by getItemViewType. Anything not mapped gets 99, which
     * onCreateViewHolder treats as a plain sound row.
     */
    private static final int ONLINE_SOUND_TYPE = 1;
    private static final int OFFLINE_SOUND_TYPE = 2;
    private static final int ONLINE_MUSIC_TYPE = 3;
    private static final int OFFLINE_MUSIC_TYPE = 4;

    /**
     * The ad codes do not follow the order of their names: music ads use 5 and sound ads use 6.
     */
    private static final int OFFLINE_SOUND_AD = 6;
    private static final int OFFLINE_MUSIC_AD = 5;

    private static final int ONLINE_SOUND_AD = 7;

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter; a
     * null list becomes empty. The fragment must not be null, because its context is used to get
     * the rewarded video ad. That ad starts loading at once with the ad unit id from the string
     * resources.
     */
    public OnlineRecyclerViewAdapter(Fragment fragment, Activity context, ArrayList<SoundsItem> ArrayListSoundItems, Category category) {
        if (ArrayListSoundItems == null)
            ArrayListSoundItems = new ArrayList<>();
        this.category = category;
        this.context = context;
        this.downloadUtils = new DownloadUtils(context);
        this.fragment=fragment;
        soundsItemArrayList=new ArrayList<>();

        soundsItemArrayList.addAll(ArrayListSoundItems);
        playingPref = PlayingPref.getInstance(context);
        volumePref = VolumePref.getInstance(context);
        downloadPrefs=DownloadPrefs.getInstance();
        rewardedVideoAd=MobileAds.getRewardedVideoAdInstance(fragment.getContext());
        rewardedVideoAd.loadAd(context.getString(R.string.REWARDED_VIDEO_AD_ID),new AdRequest.Builder().build());
    }

    /**
     * Forgets the marked sound row and its holder; this is the stop path for a streamed sound.
     */
    public void clearLastPlayingSound() {
        this.lastSoundItemHolder = null;
        this.lastSoundItemPlayPosition = -1;
    }

    /**
     * Marks the row just started on SoundExoPlayer, so the next start on another row can stop and
     * redraw this one.
     */
    public void saveLastPlayingSound(int position, OnlineSoundViewHolder holder) {
        this.lastSoundItemHolder = holder;
        this.lastSoundItemPlayPosition = position;
    }

    /**
     * Music counterpart of saveLastPlayingSound, called by onlinePlayBack right after
     * MusicExoPlayer.play.
     */
    public void saveLastPlayingMusic(int position, OnlineSoundViewHolder holder) {
        this.lastMusicHolder = holder;
        this.lastMusicPlayPosition = position;
    }

    public void clearLastPlayingMusic() {
        this.lastMusicHolder = null;
        this.lastMusicPlayPosition = -1;
    }

    /**
     * True when either kind has a marked row. Binding also sets marks, so a row that matches the
     * stored current item counts even if no player in this adapter started it.
     */
    public boolean getAnySoundPlayed() {
        return this.lastMusicPlayPosition != -1 || this.lastSoundItemPlayPosition != -1;
    }

    /**
     * Stops at most one player per call: the sound player if it is playing, otherwise the music
     * player. The return value tells callers whether a stop happened here, or whether playback
     * must have come from somewhere else.
     */
    public boolean stopAllExoPlayer() {
        if (SoundExoPlayer != null && SoundExoPlayer.isPlaying) {
            SoundExoPlayer.stop();
            return true;
        } else if (MusicExoPlayer != null && MusicExoPlayer.isPlaying) {
            MusicExoPlayer.stop();
            return true;
        }
        return false;
    }

    /**
     * Returns false when the sound player was idle. The playback paths then fall back to stopping
     * the service's sound player.
     */
    public boolean stopSoundExoPlayer() {
        if (SoundExoPlayer != null && SoundExoPlayer.isPlaying) {
            SoundExoPlayer.stop();
            return true;
        }
        return false;
    }

    /**
     * Returns false when the music player was idle, which makes callers try the service's music
     * player instead.
     */
    public boolean stopMusicExoPlayer() {

        if (MusicExoPlayer != null && MusicExoPlayer.isPlaying) {
            MusicExoPlayer.stop();
            return true;
        }
        return false;
    }

    /**
     * Maps each row's characteristics to a layout code. Characteristics are rewritten during
     * binding and after downloads, so a row can report a different type on a later pass. For
     * example, an online sound that finishes downloading becomes OfflineSound and then reports 2,
     * where it reported 1 before.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = soundsItemArrayList.get(position);
        if (object instanceof SoundsItem) {
            switch (((SoundsItem) object).getCharacteristics()) {
                case OfflineSound:
                    return OFFLINE_SOUND_TYPE;
                case OnlineSound:
                    return ONLINE_SOUND_TYPE;
                case OfflineMusic:
                    return OFFLINE_MUSIC_TYPE;
                case OnlineMusic:
                    return ONLINE_MUSIC_TYPE;
                case MusicAd:
                    return OFFLINE_MUSIC_AD;
                case SoundAd:
                    return OFFLINE_SOUND_AD;
                default:
                    return 99;
            }

        }
        return 99;
    }

    /**
     * Both music types share the music layout. Both sound types break out of the switch and use
     * the plain sound layout below it, the same layout the default case uses. Ad holders for codes
     * 5 and 6 start loading their ad as soon as they are created.
     */
    @Override
    public BaseOnlineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case OFFLINE_MUSIC_TYPE:
            case ONLINE_MUSIC_TYPE:{

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_music, parent, false);

                return new OnlineSoundViewHolder(v);
            }
            // Break rather than return, so these types reach the shared sound layout after the
            // switch.
            case OFFLINE_SOUND_TYPE:
            case ONLINE_SOUND_TYPE:
                break;
            case OFFLINE_MUSIC_AD:{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_music_ad, parent, false);

                MusicAdViewHolder adViewHolder = new MusicAdViewHolder(v);
                adViewHolder.loadAdmobAd();
                return adViewHolder;
            }
            case OFFLINE_SOUND_AD:{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_sound_item_native_ad_view, parent, false);

                SoundAdViewHolder adViewHolder = new SoundAdViewHolder(v);
                adViewHolder.loadAdmobAd();
                return adViewHolder;
            }

            // Same native ad layout as code 6, but no ad load is started for this holder.
            case ONLINE_SOUND_AD:{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_sound_item_native_ad_view, parent, false);

                return new SoundAdViewHolder(v);
            }

            default:{

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_sound_item, parent, false);

                return new OnlineSoundViewHolder(v);
            }
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_sound_item, parent, false);

        return new OnlineSoundViewHolder(v);
    }

    /**
     * Dispatches on the item's characteristics, not on the holder's class. The casts therefore
     * depend on the view type chosen earlier from the same characteristics. Positions at or past
     * the end of the list, and entries that are not SoundsItem, are left unbound.
     */
    @Override
    public void onBindViewHolder(BaseOnlineViewHolder holder, final int position) {
        if (soundsItemArrayList.size() <= position) return;
        Object object = soundsItemArrayList.get(position);
        if(object instanceof SoundsItem){
            SoundsItem data = (SoundsItem)object;
            if (data.getCharacteristics() == SoundsItem.SoundItemCharacteristics.MusicAd){
                onBindMusicAdViewHolder((MusicAdViewHolder)holder,position,data);
            }
            else if (data.getCharacteristics() == SoundsItem.SoundItemCharacteristics.SoundAd){
                onBindSoundAdViewHolder((SoundAdViewHolder)holder,position,data);
            }
            else{
                onBindSoundViewHolder((OnlineSoundViewHolder)holder,position,data);
            }
        }



    }

    /**
     * Gives the item to the ad holder and makes its image open the store page for the item.
     */
    private void onBindMusicAdViewHolder(MusicAdViewHolder holder, final int position, SoundsItem item) {
        holder.setItem(item);
        addListenersForAdItem(holder.img_ad, position);

    }

    /**
     * Same as the music ad binding, but for the sound ad layout.
     */
    private void onBindSoundAdViewHolder(SoundAdViewHolder holder, final int position, SoundsItem item) {
        holder.setItem(item);
        addListenersForAdItem(holder.img_ad, position);

    }

    /**
     * Refreshes the row from local state before drawing it. If the database has a row with the
     * same wallpaper id, that row replaces the list entry; otherwise the entry stays online and
     * may get local file paths from DownloadPrefs. Next it restores the volume, the playing state
     * and the markers from the preferences, and loads the picture. Last, it picks the layout and
     * the listeners from the settled characteristics.
     */
    private void onBindSoundViewHolder(final OnlineSoundViewHolder onlineSoundViewHolder, final int position, SoundsItem item) {

        /*check if it is offline*/

        DatabaseProvider provider = new DatabaseProvider();
        // Queries the wallpaper table by wallpaper id, ordered by position. Any returned row means
        // the item is stored locally.
        Cursor cursor = provider.query(UriHelper.WALLPAPER_URI,
                CastingUtils.wallpapersSelectionArray,
                String.format("%s=?", DatabaseContract.WallpaperEntry.wallpaperId),
                new String[]{((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId()},
                DatabaseContract.WallpaperEntry.position);


        if (cursor != null && cursor.getCount() > 0) {
            // The database copy replaces the list entry, so everything below reads the stored
            // values, such as the favourite flag, instead of the fetched ones.
            final SoundsItem offlineItem = new SoundsItem(cursor);
            soundsItemArrayList.set(position, offlineItem);
           // Only the category name Music leads to music characteristics; any other name is
           // treated as sounds.
           if (category.getName().equals("Music")) {
               ((SoundsItem) soundsItemArrayList.get(position)).setCharacteristics(SoundsItem.SoundItemCharacteristics.OfflineMusic);
           }else{
               ((SoundsItem) soundsItemArrayList.get(position)).setCharacteristics(SoundsItem.SoundItemCharacteristics.OfflineSound);
           }
            onlineSoundViewHolder.img_item_fav.setSelected(((SoundsItem) soundsItemArrayList.get(position)).getFav());
            cursor.close();
        } else {
            // Closed on this branch as well; the provider may return null, which is why the check
            // is there.
            if (cursor != null) cursor.close();
            final SoundsItem onlineItem = (SoundsItem) soundsItemArrayList.get(position);


            // Music categories never become SoundAd here. A PROMOTION type turns only non-music
            // rows into ads.
            if (category.getName().equals("Music")) {

                onlineItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.OnlineMusic);
            }  else if ("PROMOTION".equals(((SoundsItem) soundsItemArrayList.get(position)).getType())){

                onlineItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.SoundAd);

            }else{
                onlineItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.OnlineSound);

            }
            // An item that DownloadPrefs knows as downloaded, but which has no database row, keeps
            // its online characteristics. Its wallpaper and sound urls are pointed at the saved
            // local paths, so the picture and playback use the files.
            if (downloadPrefs.isDownloaded(context,((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId())){
                onlineItem.setWallpaperUrl(downloadPrefs.getWallpaperPath(context,onlineItem.getWallpaperId()));
                onlineItem.setSoundUrlOgg(downloadPrefs.getSoundPath(context,onlineItem.getWallpaperId()));

            }



        }


        // isAnimated records whether the volume seek bar was left open, so a recycled holder shows
        // the same open or closed state.
        if (((SoundsItem) soundsItemArrayList.get(position)).isAnimated())
            showVolume(onlineSoundViewHolder, position);
        else
            hideVolume(onlineSoundViewHolder, position);

        onlineSoundViewHolder.textView_homeSoundItem_soundName.setText(((SoundsItem) soundsItemArrayList.get(position)).getName());

        // Volume and playing state are looked up by wallpaper id and category id together. A row
        // counts as the current item only when both ids equal those stored in PlayingPref.
        if (category.getName().equals("Music")) {

            ((SoundsItem) soundsItemArrayList.get(position)).setSoundVolume(volumePref.getMusicVolume(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId()));

            // The returned object's wallpaper id is dereferenced directly, so PlayingPref must
            // return an object with a non-null wallpaper id whenever a music row is bound.
            MinimalSoundObject object = playingPref.getCurrentPlayingMusic();
            if (object.getWallpaperId().equals(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId()) && object.getCategoryId().equals(((SoundsItem) soundsItemArrayList.get(position)).getCategoryId())) {

                ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(true);
                onlineSoundViewHolder.imageView_homeSoundItem_play.setSelected(true);
                onlineSoundViewHolder.imageView_homeSoundItem_playDownloaded.setSelected(true);
                // Setting the marker here lets a later tap on another row stop and redraw this
                // one, even when the adapter was created after playback began.
                lastMusicPlayPosition = position;
            } else {

                ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(false);
                onlineSoundViewHolder.imageView_homeSoundItem_play.setSelected(false);
                onlineSoundViewHolder.imageView_homeSoundItem_playDownloaded.setSelected(false);
            }

        } else {

            ((SoundsItem) soundsItemArrayList.get(position)).setSoundVolume(volumePref.getSoundVolume(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId()));

            // Same matching as for music, but against the stored current sound; sound rows update
            // only the single play button.
            MinimalSoundObject object = playingPref.getCurrentPlayingSound();
            if (object.getWallpaperId().equals(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId()) && object.getCategoryId().equals(((SoundsItem) soundsItemArrayList.get(position)).getCategoryId())) {


                ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(true);
                onlineSoundViewHolder.imageView_homeSoundItem_play.setSelected(true);

                lastSoundItemPlayPosition = position;
            } else {

                ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(false);

                onlineSoundViewHolder.imageView_homeSoundItem_play.setSelected(false);
            }
        }
        // The animated setProgress overload exists only from API 24, so older devices set the
        // progress without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            onlineSoundViewHolder.seekBar_homeSoundItem_volume.setProgress(((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume(), true);
        else onlineSoundViewHolder.seekBar_homeSoundItem_volume.setProgress(((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume());


        // The flag is always true here, so the download count container is shown for every bound
        // sound or music row.
        toggleDownloadCount(true, ((SoundsItem) soundsItemArrayList.get(position)).getNumberOfDownloads(), onlineSoundViewHolder);

        // The tag stores the bound position on the favourite frame.
        onlineSoundViewHolder.frame_item_fav.setTag(position);
        setSoundItemWallpaperFromGlide(onlineSoundViewHolder, position);
        // Runs last because it reads the characteristics settled above to choose the layout and
        // the listeners.
        changeUIAccordingToState(onlineSoundViewHolder, position);


    }



    /**
     * Loads the item's wallpaper into the rounded image; after a download this is a local path
     * instead of a remote url. The url string is the cache signature, so switching to a downloaded
     * path gives a new cache key. A second request at one tenth size serves as the thumbnail shown
     * first. When the url is null, nothing is loaded and the overlay colour is left unchanged.
     */
    private void setSoundItemWallpaperFromGlide(final OnlineSoundViewHolder holder, final int position) {
        String wallpaperUrl = ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperUrl();


        if (wallpaperUrl != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.placeholde_black)
                    .signature(new ObjectKey(wallpaperUrl));
            Glide.with(holder.itemView.getContext())
                    .load(wallpaperUrl)
                    .apply(requestOptions)
                    .thumbnail(
                            Glide.with(holder.itemView.getContext())
                                    .load(wallpaperUrl)
                                    .apply(requestOptions)
                                    .thumbnail(0.1f)
                    ).into(holder.imageView_homeSoundItem_roundedImageView)
                    .waitForLayout();

            // Only the overlay's colour is set here; the changeUI methods decide whether the
            // overlay is visible.
            holder.frameLayout_homeSoundItem_accent.setBackgroundColor(ContextCompat.getColor(context,R.color.overlay_black));


        }

    }


    /**
     * Stored and online rows get the favourite and download listeners, plus the sound or music
     * playback listeners that match their kind. SoundAd rows only get the store link on the
     * picture. Any other characteristics leave whatever listeners the recycled holder already had.
     */
    private void changeUIAccordingToState(final OnlineSoundViewHolder holder, final int position) {
        switch (((SoundsItem) soundsItemArrayList.get(position)).characteristics) {
            case OfflineSound:
                changeUIForOfflineSound(holder, position);
                addListenersForFavDelDownload(holder, position);
                addListenersForSoundItem(holder, position);
                break;

            case OnlineSound:
                changeUIForOnlineSound(holder, position);
                addListenersForFavDelDownload(holder, position);
                addListenersForSoundItem(holder, position);

                break;

            case OfflineMusic:
                changeUIForOfflineMusic(holder, position);
                addListenersForFavDelDownload(holder, position);
                addListenersForMusic(holder, position);
                break;

            case OnlineMusic:
                changeUIForOnlineMusic(holder, position);
                addListenersForFavDelDownload(holder, position);
                addListenersForMusic(holder, position);
                break;

            case SoundAd:
                changeUIForSoundAd(holder, position);
                addListenersForAdItem(holder.imageView_homeSoundItem_roundedImageView, position);
                break;
        }


    }

    /**
     * Each listener captures the position at bind time, so it acts on whatever entry sits at that
     * index when tapped.
     */
    private void addListenersForFavDelDownload(final OnlineSoundViewHolder holder, final int position) {
        holder.frame_item_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast reflects the state before the toggle: a selected icon means this tap
                // removes the favourite.
                if (holder.img_item_fav.isSelected()) {
                    Toast.makeText(context, context.getResources().getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();

                }
                holder.img_item_fav.setSelected(!holder.img_item_fav.isSelected());

                ((SoundsItem) soundsItemArrayList.get(position)).setFav(holder.img_item_fav.isSelected());
                // Writes the whole item back to the wallpaper table, matched by wallpaper id, so
                // the favourite flag survives the next bind's database lookup.
                DatabaseProvider provider = new DatabaseProvider();
                provider.update(UriHelper.WALLPAPER_URI,
                        CastingUtils.getValuesFromSoundItem(context, (SoundsItem) soundsItemArrayList.get(position)),
                        String.format("%s=?", DatabaseContract.WallpaperEntry.wallpaperId),
                        new String[]{((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId()});


            }
        });
        // Checks run in a fixed order: network, then price against purchase status, then the
        // presence of a sound url, then the free download limit. A paid item without a purchase
        // therefore opens the purchase screen and never reaches the limit check.
        holder.imageView_homeSoundItem_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DownloadUtils downloadUtils = new DownloadUtils(context);
                if (!downloadUtils.isInternetAvailable()) {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A price other than zero without an in-app purchase opens the purchase screen
                // instead of downloading.
                if (((SoundsItem) soundsItemArrayList.get(position)).getPrice() !=0 && !MyPrefs.getInstance(context).checkInappStatus()){
                    context.startActivity(new Intent(context, InAppActivity.class));
                    return;
                }


                // A missing sound url means there is nothing to fetch. This check comes after the
                // purchase check, so a paid item with no url still opens the purchase screen.
                if (((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg()==null){
                    Toast.makeText(context, "Unable to download, Please check back later...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Purchasers skip checkAudioDownloadLimit entirely, so their downloads never
                // change the stored count.
                if (!MyPrefs.getInstance(context).checkInappStatus()) {
                    if ( checkAudioDownloadLimit()){
                        downloadMedia();
                    }else
                        showDownloadExceedLimitDialog();
                }else {
                    downloadMedia();
                }



            }

            // Starts two downloads named by the wallpaper id: the picture as jpg and the sound as
            // ogg. The picture's callbacks are empty. The sound's callbacks drive all progress,
            // bookkeeping and state changes, so the row is finished only by the audio result.
            private void downloadMedia() {
                ((SoundsItem) soundsItemArrayList.get(position)).setDownloadingPercentage(1);
                holder.imageView_homeSoundItem_download.setClickable(false);
                holder.imageView_homeSoundItem_roundedImageView.setClickable(true);

                // The category name is the broadcast action, so only receivers registered for this
                // category hear the count.
                Intent downloadingCountIntent = new Intent(category.getName());
                // Pre-increment sends the new value; for example, the first active download sends
                // 1.
                downloadingCountIntent.putExtra("downloadingItemCount", ++downloadingItemCount);
                LocalBroadcastManager.getInstance(context).sendBroadcast(downloadingCountIntent);
                holder.circularProgressIndicator_homeSoundItem_downloadProgress.setDotColor(context.getResources().getColor(R.color.downloadProgressColor));
                downloadUtils.downloadFile(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperUrl(), "wallpaper", ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), "jpg", new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    }
                }, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                }, new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(@NonNull FileDownloadTask.TaskSnapshot taskSnapshot) {

                    }
                });

                downloadUtils.downloadFile(((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg(), "audio", ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), "ogg", new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {


                        Toast.makeText(context, context.getResources().getString(R.string.added_to_downloads), Toast.LENGTH_SHORT).show();
                        // On success: convert the characteristics to offline, save the remote urls
                        // in DownloadPrefs, and switch the item to its local file paths. Then
                        // raise the server counter for a first download, insert the item into the
                        // database and reset the progress. If this row was streaming, restart it
                        // from the file. Finally lower the count and rebind.
                        triggerFirebaseAnalytics(position, "download", holder.itemView.getContext());
                        SoundsItem item = (SoundsItem) soundsItemArrayList.get(position);
                        if (item.getCharacteristics() == SoundsItem.SoundItemCharacteristics.OnlineMusic) {
                            item.setCharacteristics(SoundsItem.SoundItemCharacteristics.OfflineMusic);


                        }
                        if (item.getCharacteristics() == SoundsItem.SoundItemCharacteristics.OnlineSound) {
                            item.setCharacteristics(SoundsItem.SoundItemCharacteristics.OfflineSound);


                        }


                        File audioFile = downloadUtils.getFile(context, "audio", item.getWallpaperId(), "ogg");
                        File imageFile = downloadUtils.getFile(context, "wallpaper", item.getWallpaperId(), "jpg");

                        // Built before the urls are replaced below, so DownloadPrefs receives the
                        // item's remote urls.
                        MinimalSoundObject object = new MinimalSoundObject(item.getCategoryId(), item.getWallpaperId(), item.getSoundUrlOgg(), item.getWallpaperUrl());
                       downloadPrefs.savePath(context,object);

                        item.setWallpaperUrl(imageFile.toString());
                        item.setSoundUrlOgg(audioFile.toString());

                        // A boolean keyed by wallpaper id in the package-named preferences records
                        // that the server counter was already raised on this device. Downloading
                        // the same item again therefore does not count twice.
                        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        boolean isDownloaded = preferences.getBoolean(item.getWallpaperId(), false);

                        if (!isDownloaded && item.getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineSound)
                            incrementDownloadCounterForWallpaper(position);
                        if (!isDownloaded && item.getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineMusic)
                            incrementDownloadCounterForMusic(position);

                        DatabaseProvider provider = new DatabaseProvider();
                        // Inserts the item, now holding local paths and offline characteristics,
                        // together with its category. Later binds find this row and treat the item
                        // as stored.
                        provider.insert(UriHelper.WALLPAPER_URI, CastingUtils.getValuesFromSoundItemAndCategory(context, item, category));
                        holder.frameLayout_homeSoundItem_accent.setVisibility(View.GONE);
                        // The ring uses a 0 to 1000 scale both here and in onProgress.
                        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setMaxProgress(1000d);
                        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setCurrentProgress(0);
                        ((SoundsItem) soundsItemArrayList.get(position)).setDownloadingPercentage(-1);

                        // If this row was streaming, playback moves to the downloaded file. The
                        // ExoPlayer is stopped, and the service plays the local ogg at the row's
                        // volume with the new local picture. This relies on context being a
                        // MainActivity.
                        if (MusicExoPlayer.isPlaying && lastMusicPlayPosition == position) {
                            stopMusicExoPlayer();

                            ((MainActivity) context).getMediaPlayerService().setMusicDrawable(item.getWallpaperUrl());

                            ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_PLAY, item.getSoundUrlOgg(), MediaPlayerService.PLAYER_MUSIC, item.getSoundVolume(),0,item);

                        } else if (SoundExoPlayer.isPlaying && lastSoundItemPlayPosition == position) {
                            stopSoundExoPlayer();

                            ((MainActivity) context).getMediaPlayerService().setMelodiesDrawable(item.getWallpaperUrl());

                            ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_PLAY, item.getSoundUrlOgg(), MediaPlayerService.PLAYER_SOUND, item.getSoundVolume(),0,(SoundsItem) soundsItemArrayList.get(position));
                        }
                        // The counter is decremented on audio success and on audio failure.
                        Intent downloadingCountIntent = new Intent(category.getName());
                        // Pre-decrement sends the count after this download ends; for example, 1
                        // becomes 0.
                        downloadingCountIntent.putExtra("downloadingItemCount", --downloadingItemCount);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(downloadingCountIntent);
                        // The rebind finds the inserted database row and draws the offline layout.
                        notifyItemChanged(position);


                    }
                }, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {


                        // After a failed audio download the row stays online. Its percentage
                        // returns to -1, so a rebind stops restoring the progress.
                        Toast.makeText(context, "Unable to download, Please check internet connection...", Toast.LENGTH_SHORT).show();
                        ((SoundsItem) soundsItemArrayList.get(position)).setDownloadingPercentage(-1);
                        // The ring is reset by hand because a rebind with percentage -1 does not
                        // touch the ring's progress.
                        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setCurrentProgress(0);
                        Intent downloadingCountIntent = new Intent(category.getName());
                        downloadingCountIntent.putExtra("downloadingItemCount", --downloadingItemCount);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(downloadingCountIntent);
                        notifyItemChanged(position);

                    }
                }, new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(@NonNull FileDownloadTask.TaskSnapshot taskSnapshot) {

                        // Progress is counted in thousandths to match the ring's maximum of 1000.
                        // For example, 2,500,000 of 5,000,000 bytes gives 0.5 × 1000 = 500. With a
                        // total of zero, the float division yields infinity or NaN, which the int
                        // cast turns into Integer.MAX_VALUE or 0.
                        int downloadingPercentage = (int) (taskSnapshot.getBytesTransferred() * 1.0f / taskSnapshot.getTotalByteCount() * 1000);
                        ((SoundsItem) soundsItemArrayList.get(position)).setDownloadingPercentage(downloadingPercentage);
                        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setStartAngle(270);

                        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setMaxProgress(1000d);
                        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setCurrentProgress(downloadingPercentage);
                    }
                });


            }
        });

    }

    /**
     * Shows the limit dialog, with a subscribe button that opens the purchase screen and dismisses
     * the dialog, and a close icon. Below API 21 no dialog is built and the download tap simply
     * ends.
     */
    private void showDownloadExceedLimitDialog() {
        final Dialog dialog=new Dialog(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_exceed_limit);

            Button btnSubscribe=dialog.findViewById(R.id.btnAvailSubs);
            ImageView ivCross=dialog.findViewById(R.id.imgCancel);

            btnSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, InAppActivity.class));
                    dialog.dismiss();
                }
            });
            ivCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }

    // Free users get a limited number of downloads before a waiting period.
    private boolean checkAudioDownloadLimit(){
        // The stored count works as a state. 0 opens a window and records a day and an hour. 1 to
        // 3 just increase the count. 4 means the window is full, and the stored day and hour
        // decide whether to reset. A reset allows the download without counting it, so the next
        // call opens a new window from 0.
        int downloadCount=MyPrefs.getInstance(context).getDownloadCount();
        // Date.getDay gives the local day of the week, 0 for Sunday through 6 for Saturday;
        // getHours gives 0 to 23.
        int currentDay=new Timestamp(System.currentTimeMillis()).getDay();
        int currentHours=new Timestamp(System.currentTimeMillis()).getHours();

        if (downloadCount==0){

            ++downloadCount;
            MyPrefs.getInstance(context).saveDownloadCount(downloadCount);
            // Stores the following weekday, wrapping Saturday to Sunday: 0 becomes 1, 3 becomes 4
            // and 6 becomes 0. The window therefore ends one day after the first download, at the
            // same hour.
            MyPrefs.getInstance(context).saveDayOnFirstDownload(currentDay == 0 ? 1 : currentDay == 6 ? 0 : ++currentDay);
            MyPrefs.getInstance(context).saveHoursOnFirstDownload(currentHours);

            return true;
        }else if (downloadCount ==4) {

            // Read only once the count reaches 4; the hour is compared only when today equals the
            // stored day.
            int dayInPrefs = MyPrefs.getInstance(context).getDayOnFirstDownload();
            int hoursInPrefs = MyPrefs.getInstance(context).getHoursOnFirstDownload();

            // Every branch inside this block returns, so the check on currentDay below is reached
            // only when the stored day differs from today. Downloads stay closed only on the day
            // before the stored day (the day of the first download), counted across the week's end.
            if (dayInPrefs==currentDay){
                // On the stored day, downloads reopen from the stored hour on. For example, a
                // first download on Tuesday at 14:00 stores 3 and 14. On Wednesday at 14 or 15 the
                // prefs are cleared and the download is allowed; at 9 it is refused.
                if (hoursInPrefs==currentHours){
                    MyPrefs.getInstance(context).saveDownloadCount(0);
                    MyPrefs.getInstance(context).saveDayOnFirstDownload(-1);
                    MyPrefs.getInstance(context).saveHoursOnFirstDownload(-1);
                    MyPrefs.getInstance(context).saveMinuteOnFirstDownload(-1);
                    return true;
                }else if  ( currentHours>hoursInPrefs){
                    MyPrefs.getInstance(context).saveDayOnFirstDownload(-1);
                    MyPrefs.getInstance(context).saveHoursOnFirstDownload(-1);
                    MyPrefs.getInstance(context).saveMinuteOnFirstDownload(-1);
                    MyPrefs.getInstance(context).saveDownloadCount(0);
                    return true;
                }else {
                    return false;
                }

            }if  ((currentDay - dayInPrefs + 7) % 7 != 6){
                // Worked through with stored day 3 (Wednesday). Today Tuesday (2) gives (2 - 3 +
                // 7) % 7 = 6, so downloads stay closed. Today Thursday (4) gives 1, so the prefs
                // are cleared and this download is allowed without being counted.
                MyPrefs.getInstance(context).saveDownloadCount(0);
                MyPrefs.getInstance(context).saveDayOnFirstDownload(-1);
                MyPrefs.getInstance(context).saveHoursOnFirstDownload(-1);
                MyPrefs.getInstance(context).saveMinuteOnFirstDownload(-1);
                return true;
            }else {
                return false;
            }
        }else  {
            // Counts 1 to 3, and any stored value other than 0 and 4, are raised by one and the
            // download is allowed.
            ++downloadCount;
            MyPrefs.getInstance(context).saveDownloadCount(downloadCount);

            return true;
        }
    }


    /**
     * Marks the wallpaper id as counted on this device and raises the item's local download count.
     * Then it posts the wallpaper id and the device's ANDROID_ID to the wallpaper download
     * endpoint. The base comes from the api.base.url system property when it is set, otherwise
     * from the built-in default. The listener passed is null, so the response is not handled here.
     */
    private void incrementDownloadCounterForWallpaper(final int position) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putBoolean(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), true).apply();
        ((SoundsItem) soundsItemArrayList.get(position)).incrementDownload();

        Map<String, String> downLoadRequestMap = new HashMap<String, String>();
        downLoadRequestMap.put("wallpaperId", ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId());
        downLoadRequestMap.put("deviceId", Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));

        VolleyRequestHelper volleyRequestHelper = new VolleyRequestHelper(context);
        volleyRequestHelper.sendPostRequestWithParam(System.getProperty("api.base.url", "https://sounds-api.example/") + "admin/wallpaper/incrementWallpapersDownloads", downLoadRequestMap, null);
    }

    /**
     * Same as the wallpaper version, but sends the id as musicId to the music endpoint. Both write
     * the same preference key, so an id already counted as either kind is not counted again.
     */
    private void incrementDownloadCounterForMusic(final int position) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putBoolean(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), true).apply();
        ((SoundsItem) soundsItemArrayList.get(position)).incrementDownload();

        Map<String, String> downLoadRequestMap = new HashMap<String, String>();
        downLoadRequestMap.put("musicId", ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId());
        downLoadRequestMap.put("deviceId", Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        VolleyRequestHelper volleyRequestHelper = new VolleyRequestHelper(context);
        volleyRequestHelper.sendPostRequestWithParam(System.getProperty("api.base.url", "https://sounds-api.example/") + "admin/music/incrementMusicDownloads", downLoadRequestMap, null);
    }


    /**
     * Stored sounds show the favourite, delete and volume controls and hide everything tied to
     * downloading and price. The play button's visibility is left to showVolume or hideVolume,
     * which ran earlier in binding.
     */
    private void changeUIForOfflineSound(final OnlineSoundViewHolder holder,final int position) {

        holder.container_fav_del.setVisibility(View.VISIBLE);
        holder.imageView_homeSoundItem_volume.setVisibility(View.VISIBLE);
        holder.imageView_homeSoundItem_download.setVisibility(View.GONE);
        holder.frameLayout_homeSoundItem_accent.setVisibility(View.GONE);
        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setVisibility(View.GONE);
        holder.textView_homeSoundItem_soundPrice.setVisibility(View.GONE);
    }

    /**
     * Online sounds hide the favourite and volume controls and show the progress ring, overlay and
     * download button. While buffering, the spinner replaces the play button. The ring is dimmed
     * with the transparent dot colour until a download sets the solid one.
     */
    private void changeUIForOnlineSound(final OnlineSoundViewHolder holder,final int position) {

        holder.container_fav_del.setVisibility(View.GONE);
        holder.imageView_homeSoundItem_volume.setVisibility(View.GONE);
        int downloadingPercentage = ((SoundsItem) soundsItemArrayList.get(position)).getDownloadingPercentage();


        // -1 means no download is running. Any other value is the saved thousandths value, which
        // restores the ring on a recycled holder.
        if (downloadingPercentage != -1) {
            holder.circularProgressIndicator_homeSoundItem_downloadProgress.setMaxProgress(1000d);
            holder.circularProgressIndicator_homeSoundItem_downloadProgress.setCurrentProgress(downloadingPercentage);
        }
        if (((SoundsItem) soundsItemArrayList.get(position)).isBuffering()) {
            holder.spinKitView_homeSoundItem_buffering.setVisibility(View.VISIBLE);
            holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
        } else {
            holder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);
            holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
        }
        holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);


        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setVisibility(View.VISIBLE);

        holder.frameLayout_homeSoundItem_accent.setVisibility(View.VISIBLE);
        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setDotColor(context.getResources().getColor(R.color.downloadProgressTransparentColor));
        holder.imageView_homeSoundItem_download.setVisibility(View.VISIBLE);

        // The label is hidden in builds with IS_PAID set. Otherwise a zero or negative price reads
        // Free, and a positive price reads Purchased with an in-app purchase or Paid without one.
        holder.textView_homeSoundItem_soundPrice.setVisibility(BuildConfig.IS_PAID?View.GONE:View.VISIBLE);
        if ( ((SoundsItem) soundsItemArrayList.get(position)).getPrice()<=0f  ){
            holder.textView_homeSoundItem_soundPrice.setText("Free");
        }else if(MyPrefs.getInstance(context).checkInappStatus()){
            holder.textView_homeSoundItem_soundPrice.setText("Purchased");
        }else {
            holder.textView_homeSoundItem_soundPrice.setText("Paid");
        }
    }


    /**
     * Stored music hides the streaming play button and shows the playDownloaded button. INVISIBLE
     * rather than GONE keeps the layout's space. The seek bar is shown directly, because music
     * rows open no volume icon.
     */
    private void changeUIForOfflineMusic(final OnlineSoundViewHolder holder,final int position) {

        holder.container_fav_del.setVisibility(View.VISIBLE);
        holder.imageView_homeSoundItem_play.setVisibility(View.INVISIBLE);
        holder.imageView_homeSoundItem_play.setClickable(true);
        holder.imageView_homeSoundItem_playDownloaded.setVisibility(View.VISIBLE);
        holder.imageView_homeSoundItem_playDownloaded.setClickable(true);
        holder.imageView_homeSoundItem_volume.setVisibility(View.GONE);
        holder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
        holder.imageView_homeSoundItem_download.setVisibility(View.GONE);
        holder.frameLayout_homeSoundItem_accent.setVisibility(View.GONE);
        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setVisibility(View.GONE);
        holder.textView_homeSoundItem_soundPrice.setVisibility(View.GONE);
    }


    /**
     * Online music hides playDownloaded and makes it unclickable, so only the streaming play
     * button reacts. It shows the download ring and price label the same way online sounds do.
     */
    private void changeUIForOnlineMusic(final OnlineSoundViewHolder holder,final int position) {

        holder.container_fav_del.setVisibility(View.GONE);
        holder.imageView_homeSoundItem_playDownloaded.setVisibility(View.INVISIBLE);
        holder.imageView_homeSoundItem_playDownloaded.setClickable(false);
        holder.imageView_homeSoundItem_volume.setVisibility(View.GONE);
        int downloadingPercentage = ((SoundsItem) soundsItemArrayList.get(position)).getDownloadingPercentage();
        if (downloadingPercentage != -1) {
            holder.circularProgressIndicator_homeSoundItem_downloadProgress.setMaxProgress(1000d);
            holder.circularProgressIndicator_homeSoundItem_downloadProgress.setCurrentProgress(downloadingPercentage);
        }

        // While buffering, the play button is invisible and unclickable, so it cannot be tapped
        // again until the player reports ready and restores it.
        if (((SoundsItem) soundsItemArrayList.get(position)).isBuffering()) {
            holder.spinKitView_homeSoundItem_buffering.setVisibility(View.VISIBLE);
            holder.imageView_homeSoundItem_play.setVisibility(View.INVISIBLE);
            holder.imageView_homeSoundItem_play.setClickable(false);
        } else {
            holder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);
            holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
            holder.imageView_homeSoundItem_play.setClickable(true);
        }
        holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);
        holder.frameLayout_homeSoundItem_accent.setVisibility(View.VISIBLE);
        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setVisibility(View.VISIBLE);
        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setDotColor(context.getResources().getColor(R.color.downloadProgressTransparentColor));
        holder.imageView_homeSoundItem_download.setVisibility(View.VISIBLE);

        // Same price labelling as online sounds: hidden in IS_PAID builds, otherwise Free,
        // Purchased or Paid by price and purchase status.
        holder.textView_homeSoundItem_soundPrice.setVisibility(BuildConfig.IS_PAID?View.GONE:View.VISIBLE);
        if ( ((SoundsItem) soundsItemArrayList.get(position)).getPrice()<=0f  ){
            holder.textView_homeSoundItem_soundPrice.setText("Free");
        }else if(MyPrefs.getInstance(context).checkInappStatus()){
            holder.textView_homeSoundItem_soundPrice.setText("Purchased");
        }else {
            holder.textView_homeSoundItem_soundPrice.setText("Paid");
        }
    }



    /**
     * Promotion rows reuse the sound layout. The play button shows a store icon, and the download,
     * progress, overlay, count and price elements are all hidden.
     */
    private void changeUIForSoundAd(final OnlineSoundViewHolder holder,final int position) {

        holder.imageView_homeSoundItem_volume.setVisibility(View.GONE);
        holder.container_fav_del.setVisibility(View.GONE);
        holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
        holder.imageView_homeSoundItem_play.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_store));
        holder.frameLayout_homeSoundItem_accent.setVisibility(View.GONE);
        holder.circularProgressIndicator_homeSoundItem_downloadProgress.setVisibility(View.GONE);
        holder.imageView_homeSoundItem_download.setVisibility(View.GONE);
        holder.constraintLayout_home_downloadContainer.setVisibility(View.GONE);
        holder.textView_homeSoundItem_soundPrice.setVisibility(View.GONE);

    }
    /**
     * Ad rows keep the promoted app's package id in the sound url field. A tap builds the Play
     * Store details address for that id and opens it with a view intent.
     */
    private void addListenersForAdItem(final View picture, final int position) {
        picture.setOnClickListener((View v) -> {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + ((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg());
            Intent browseIntent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(browseIntent);
        });
    }
    /**
     * Music rows have two play buttons. playDownloaded always plays through the service. play
     * streams online music, and for stored music it also plays through the service. The seek bar
     * changes volume only on stored music that is the marked playing row.
     */
    private void addListenersForMusic(final OnlineSoundViewHolder holder, final int position) {
        holder.imageView_homeSoundItem_playDownloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {


                // postDelayed with a zero delay runs the playback on a later turn of the main
                // thread's message loop, after this click handler has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offlinePlayBack(v, position, holder, false);
                    }
                }, 0);
            }
        });

        // This empty listener replaces any details listener left on a recycled holder, so tapping
        // a music picture does nothing.
        holder.imageView_homeSoundItem_roundedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.imageView_homeSoundItem_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((SoundsItem) soundsItemArrayList.get(position)).characteristics == SoundsItem.SoundItemCharacteristics.OfflineMusic) {

                }
            }


        });

        holder.seekBar_homeSoundItem_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags on a stored music row that is the marked playing music take
                // effect. The value is saved per wallpaper and category id and sent to the
                // service's music player.
                if (((SoundsItem) soundsItemArrayList.get(position)).characteristics == SoundsItem.SoundItemCharacteristics.OfflineMusic && fromUser) {
                    if (position == lastMusicPlayPosition) {
                        ((SoundsItem) soundsItemArrayList.get(position)).setSoundVolume(progress);

                        volumePref.saveMusicVolume(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId(), progress);


                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_VOLUME, "", MediaPlayerService.PLAYER_MUSIC, ((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume(), 0,(SoundsItem) soundsItemArrayList.get(position));

                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Each drag sends type false on the touchUpdate action when it starts and type
                // true when it ends.
                Intent intent = new Intent();
                intent.setAction("touchUpdate");
                intent.putExtra("type", false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent("touchUpdate");
                intent.putExtra("type", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
        holder.imageView_homeSoundItem_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // While the adapter is in the swiping state, play taps show a toast and do nothing
                // else; swipeEnd lifts this.
                if (isSwiping) {
                    Toast.makeText(context, "Refreshing, Wait before you play.", Toast.LENGTH_LONG).show();

                    return;
                }
                // Online music with a url streams after a network check. Any row with a null url
                // only shows a toast, and this includes online music without one. Stored music
                // with a url plays from the service.
                if (((SoundsItem) soundsItemArrayList.get(position)).characteristics == SoundsItem.SoundItemCharacteristics.OnlineMusic
                        && ((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg() != null) {
                    DownloadUtils downloadUtils = new DownloadUtils(context);
                    if (!downloadUtils.isInternetAvailable()) {
                        Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onlinePlayBack(v, position, holder, false);

                        }
                    }, 0);


                } else if (((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg() == null) {
                    Toast.makeText(context, "Unable to play music, Please try again later...", Toast.LENGTH_SHORT).show();

                }
                else if (((SoundsItem) soundsItemArrayList.get(position)).characteristics == SoundsItem.SoundItemCharacteristics.OfflineMusic) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            offlinePlayBack(v, position, holder, false);

                        }
                    }, 0);

                }
            }
        });


    }

    /**
     * Toggles streaming for a row. Starting first unmarks and stops the previously marked row of
     * the same kind, on its ExoPlayer or, if that was idle, on the service. It then pauses the
     * service player of that kind, prepares this row's source and plays it. Stopping halts the
     * ExoPlayer and clears the marker. PlayingPref records the row only when the player reports
     * ready.
     */
    private void onlinePlayBack(View v, final int position, final OnlineSoundViewHolder holder, boolean isSound) {
        // Category observers are notified on every tap, before the toggle.
        CategoryIdObservable.getInstance().musicStateChanged(((SoundsItem) soundsItemArrayList.get(position)).getCategoryId());

        // This is the item's own flag, set during binding or by earlier taps, not the player's
        // state.
        if (!((SoundsItem) soundsItemArrayList.get(position)).isPlaying()) {
            ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(true);
            if (isSound) {
                if (lastSoundItemPlayPosition != -1 && lastSoundItemPlayPosition != position) {
                    playingPref.pauseCurrentPlayingSound();
                    ((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).setPlaying(false);
                    ((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).setAnimated(false);


                    if (lastSoundItemHolder != null) {
                        ((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).setBuffering(false);
                        lastSoundItemHolder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);
                    }
                    // When the ExoPlayer was idle, the previous row may have been playing from the
                    // service, so the service's sound player is stopped instead.
                    if (!stopSoundExoPlayer()) {
                        if (MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying())
                            ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_STOP, 0, MediaPlayerService.PLAYER_SOUND, 0, 0,null);
                    }
                    // The old row is rebound with the flags just cleared, so it draws as stopped.
                    notifyItemChanged(lastSoundItemPlayPosition);


                }
                // Service sound playback is paused even when no row was marked, so the new stream
                // does not play alongside it.
                if (MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying())
                    ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_PAUSE_ALL, 0, MediaPlayerService.PLAYER_SOUND, 0, 0,null);

                // The player is set up with a listener tied to this holder and position before
                // play is requested.
                initRelaxingExoPlayer(v, holder, position, true);
                SoundExoPlayer.play();
                // The row is marked right after play is requested and before the ready state, so a
                // tap on another row during buffering already stops this one.
                saveLastPlayingSound(position, holder);
            } else {
                // Same steps as the sound branch, using the music marker and holder,
                // MusicExoPlayer and the service's music player.
                if (lastMusicPlayPosition != -1 && lastMusicPlayPosition != position) {
                    playingPref.pauseCurrentPlayingMusic();
                    ((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).setPlaying(false);
                    ((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).setAnimated(false);


                    if (lastMusicHolder != null) {
                        ((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).setBuffering(false);
                        lastMusicHolder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);
                    }
                    if (!stopMusicExoPlayer()) {
                        if (MediaPlayerService.relaxingMediaPlayerMusic.isPlaying())
                            ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_STOP, 0, MediaPlayerService.PLAYER_MUSIC, 0, 0,null);
                    }
                    notifyItemChanged(lastMusicPlayPosition);
                }
                if (MediaPlayerService.relaxingMediaPlayerMusic.isPlaying())
                    ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_PAUSE_ALL, 0, MediaPlayerService.PLAYER_MUSIC, 0, 0,null);

                initRelaxingExoPlayer(v, holder, position, false);
                MusicExoPlayer.play();
                saveLastPlayingMusic(position, holder);
            }
        } else {

            ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(false);
            // Stopping a stream logs a pause event; the offline stop path logs nothing.
            triggerFirebaseAnalytics(position, "pause", holder.itemView.getContext());

            holder.imageView_homeSoundItem_play.setSelected(false);

            // A second tap on the playing row takes this branch, stops the stream of its kind and
            // clears the last-playing marker for that kind.
            if (isSound) stopSoundExoPlayer(); else stopMusicExoPlayer();


            if (isSound) {
                playingPref.pauseCurrentPlayingSound();

                clearLastPlayingSound();
            } else {
                playingPref.pauseCurrentPlayingMusic();

                clearLastPlayingMusic();
            }

        }
    }


    /**
     * Builds a MinimalSoundObject from the row's category id, wallpaper id and sound url. It hands
     * that object, with a listener for this row, to the sound player when isMelodies is true and
     * to the music player otherwise.
     */
    private void initRelaxingExoPlayer(View v, final OnlineSoundViewHolder holder, final int position, boolean isMelodies) {
        MinimalSoundObject object = new MinimalSoundObject(((SoundsItem) soundsItemArrayList.get(position)).getCategoryId(), ((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg(), isMelodies);


        if (isMelodies)
            SoundExoPlayer.initMediaPlayer(context, object, initExoListener(v, holder, position, true));
        else
            MusicExoPlayer.initMediaPlayer(context, object, initExoListener(v, holder, position, false));

    }

    /**
     * Turns player events into updates for the captured holder and position. Loading shows the
     * spinner and raises the shared count. Ready saves the row to PlayingPref and shows it as
     * playing. Ended clears it. The other callbacks are empty.
     */
    private ExoPlayer.EventListener initExoListener(final View v, final OnlineSoundViewHolder holder, final int position, final boolean soundType) {
        return new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean loading) {
                // Each loading start raises downloadingItemCount and each loading stop lowers it,
                // so the broadcast count covers buffering streams as well as downloads.
                if (loading) {
                    Intent downloadingCountIntent = new Intent(category.getName());
                    downloadingCountIntent.putExtra("downloadingItemCount", ++downloadingItemCount);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(downloadingCountIntent);
                    ((SoundsItem) soundsItemArrayList.get(position)).setBuffering(true);
                    holder.spinKitView_homeSoundItem_buffering.setVisibility(View.VISIBLE);
                    // Online sounds hide the play button with GONE; music uses INVISIBLE and
                    // unclickable, which keeps the button's space in the music layout.
                    if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OnlineSound) {
                        holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
                    } else {
                        holder.imageView_homeSoundItem_play.setVisibility(View.INVISIBLE);
                        holder.imageView_homeSoundItem_play.setClickable(false);
                    }

                } else {
                    Intent downloadingCountIntent = new Intent(category.getName());
                    downloadingCountIntent.putExtra("downloadingItemCount", --downloadingItemCount);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(downloadingCountIntent);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {


                // Ready is where the row is stored as current in PlayingPref, so a later bind
                // restores it as playing. Before ready, only the item flag and the marker are set.
                if (playbackState == Player.STATE_READY) {
                    if (soundType) {
                        playingPref.saveCurrentPlayingSound(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId());
                    } else {
                        playingPref.saveCurrentPlayingMusic(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId());
                    }

                    ((SoundsItem) soundsItemArrayList.get(position)).setBuffering(false);
                    holder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);
                    holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
                    holder.imageView_homeSoundItem_play.setClickable(true);
                    holder.imageView_homeSoundItem_play.setSelected(true);
                    ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(true);
                    startTimer((SoundsItem) soundsItemArrayList.get(position), v);

                    triggerFirebaseAnalytics(position, "play", holder.itemView.getContext());

                }
                // On end, PlayingPref is told to pause, the marked row of that kind is rebound and
                // the marker is reset to -1. The holder field of that kind is left as it is.
                if (playbackState == Player.STATE_ENDED) {
                    holder.imageView_homeSoundItem_play.setSelected(false);
                    ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(false);
                    if (soundType) {
                        playingPref.pauseCurrentPlayingSound();

                        notifyItemChanged(lastSoundItemPlayPosition);
                        lastSoundItemPlayPosition = -1;
                    } else {
                        playingPref.pauseCurrentPlayingMusic();

                        notifyItemChanged(lastMusicPlayPosition);
                        lastMusicPlayPosition = -1;
                    }

                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }


            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }
        };


    }

    /**
     * Sends the row's wallpaper id and name with an event type: play, pause or download.
     */
    private void triggerFirebaseAnalytics(int soundPosition, String type, Context context) {

        new Analytics(context).sendAnalysis(((SoundsItem) soundsItemArrayList.get(soundPosition)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(soundPosition)).getName(), type);
    }


    /**
     * For sound rows, the volume icon toggles the seek bar so that only one row stays expanded.
     * The seek bar sets and saves the volume. The picture opens details for stored sounds. play
     * streams online sounds or plays stored ones through the service.
     */
    private void addListenersForSoundItem(final OnlineSoundViewHolder holder, final int position) {
        holder.imageView_homeSoundItem_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (((SoundsItem) soundsItemArrayList.get(position)).characteristics == SoundsItem.SoundItemCharacteristics.OfflineSound) {

                    // Toggles on the item's isAnimated flag, so the first tap opens the seek bar
                    // and the next one closes it.
                    if (!((SoundsItem) soundsItemArrayList.get(position)).isAnimated() ){
                        doAnimate(holder, position,true);
                    }else {
                        doAnimate(holder,position, false);
                    }
                    // Only one sound row keeps its seek bar open: a different, previously expanded
                    // row is collapsed through its stored holder before this one is remembered.
                    if (lastSoundItemVolumeAnimated != -1 && lastSoundItemVolumeAnimated != position) {
                        doAnimate(lastSoundItemVolumeHolder, lastSoundItemVolumeAnimated, false);
                    }
                    lastSoundItemVolumeHolder = holder;
                    lastSoundItemVolumeAnimated = position;


                }
            }
        });
        holder.seekBar_homeSoundItem_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // User drags on stored sound rows update and save the volume. The service's sound
                // player gets the new value only when this row is the marked playing sound.
                if (((SoundsItem) soundsItemArrayList.get(position)).characteristics == SoundsItem.SoundItemCharacteristics.OfflineSound && fromUser) {
                    ((SoundsItem) soundsItemArrayList.get(position)).setSoundVolume(progress);

                    if (((SoundsItem) soundsItemArrayList.get(position)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OfflineMusic)
                        volumePref.saveMusicVolume(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId(), progress);
                    else
                        volumePref.saveSoundVolume(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId(), progress);

                    if (position == lastSoundItemPlayPosition) {
                        ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_VOLUME, "", MediaPlayerService.PLAYER_SOUND, ((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume(), 0,(SoundsItem) soundsItemArrayList.get(position));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent("touchUpdate");
                intent.putExtra("type", false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Intent intent = new Intent("touchUpdate");
                intent.putExtra("type", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });


        holder.imageView_homeSoundItem_roundedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only stored sounds open details. The item is sent as Gson JSON under
                // soundObject, and the result comes back to the fragment under request code 3.
                if (((SoundsItem) soundsItemArrayList.get(position)).characteristics == SoundsItem.SoundItemCharacteristics.OfflineSound) {
                    Gson gson = new Gson();
                    fragment.
                            startActivityForResult(
                                    new Intent(context, DetailsMelodiesActivity.class)
                                            .putExtra("soundObject", gson.toJson((SoundsItem) soundsItemArrayList.get(position))), 3);

                }


            }
        });
        holder.imageView_homeSoundItem_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isSwiping) {
                    Toast.makeText(context, "Refreshing, Wait before you play.", Toast.LENGTH_LONG).show();

                    return;
                }
                if (((SoundsItem) soundsItemArrayList.get(position)).characteristics == SoundsItem.SoundItemCharacteristics.OnlineSound
                        && ((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg() != null) {
                    DownloadUtils downloadUtils = new DownloadUtils(context);
                    if (!downloadUtils.isInternetAvailable()) {
                        Toast.makeText(context, context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Unlike music, online sound playback starts in the click handler itself
                    // instead of through a posted Runnable.
                    onlinePlayBack(v, position, holder, true);


                } else if (((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg() == null) {
                    Toast.makeText(context, "Unable to play sound, Please try again later...", Toast.LENGTH_SHORT).show();

                } else if (((SoundsItem) soundsItemArrayList.get(position)).characteristics == SoundsItem.SoundItemCharacteristics.OfflineSound) {

                    // Stored sound playback also starts directly, through the service path of
                    // offlinePlayBack.
                    offlinePlayBack(v, position, holder, true);

                }
            }
        });
    }

    // Replaces the item at the given position and refreshes its row.
    public void updateSoundItem(SoundsItem soundItem, int position) {
        soundsItemArrayList.set(position, soundItem);
        notifyItemChanged(position);

    }

    /**
     * Rebinds only the first row whose wallpaper id matches; a null or empty id does nothing. The
     * rebind rereads the database and the preferences, so changes made elsewhere show up.
     */
    public void updateSoundItem(String soundId) {
        if (soundId==null || soundId.isEmpty()){
            return;
        }
        for (int i=0;i<soundsItemArrayList.size();i++){
            Object object=soundsItemArrayList.get(i);
            if(object instanceof SoundsItem && ((SoundsItem)object).getWallpaperId().equals(soundId)){
                notifyItemChanged(i);
                break;
            }
        }


    }

    private void startTimer(final SoundsItem soundObject, View v) {
    }

    /**
     * Counts above zero go through countConverter; zero or negative counts show 0.
     */
    private void toggleDownloadCount(boolean show, int downloadCount, OnlineSoundViewHolder holder) {
        if (show) {
            final String downloadCountText = String.valueOf(downloadCount > 0 ? countConverter(downloadCount) : 0);

            holder.textView_home_downloadCount.setText(downloadCountText);

            holder.constraintLayout_home_downloadContainer.setVisibility(View.VISIBLE);
        } else {

            holder.constraintLayout_home_downloadContainer.setVisibility(View.GONE);


        }
    }

    /**
     * Shortens counts to one decimal. Below 1000 the count is unchanged, below 100000 it is shown
     * in thousands with K, and below 100000000 in millions with M. For example, 950 stays 950,
     * 12345 becomes 12.3K and 2500000 becomes 2.5M. From 100000000 up, the divisor stays 1 and the
     * number prints unchanged with no letter. The format uses the default locale, so the decimal
     * separator can be a comma.
     */
    private String countConverter(int value) {

        float returnValue = 1f;
        String letter = "";
        if (value < 1000) {
            returnValue = 1f;
            letter = "";
        } else if (value < 100000) {
            returnValue = 1000f;
            letter = "K";
        } else if (value < 100000000) {
            returnValue = 1000000f;
            letter = "M";
        }

        String finalValue = returnValue == 1f ? String.valueOf(value) : String.format("%.1f", value / returnValue);


        return finalValue + letter;
    }


    /**
     * Toggles playback of a stored item through MediaPlayerService. Starting first unmarks and
     * stops the previous row of the same kind. It then stores the row in PlayingPref, passes its
     * picture to the service and plays the local ogg at the saved volume. Stopping halts the
     * service player of that kind, pauses PlayingPref, clears the marker and notifies the category
     * and playing-id observers.
     */
    private void offlinePlayBack(final View v, final int position, OnlineSoundViewHolder holder, final boolean isMelodies) {
        // Both play buttons are flipped before the toggle, so they show the new state at once.
        final boolean value = !((SoundsItem) soundsItemArrayList.get(position)).isPlaying();
        holder.imageView_homeSoundItem_play.setSelected(value);
        holder.imageView_homeSoundItem_playDownloaded.setSelected(value);

        if (!((SoundsItem) soundsItemArrayList.get(position)).isPlaying()) {
            ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(true);
            if (isMelodies) {
                if (lastSoundItemPlayPosition != -1 && lastSoundItemPlayPosition != position) {
                    playingPref.pauseCurrentPlayingSound();
                    ((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).setPlaying(false);
                    ((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).setAnimated(false);

                    if (lastSoundItemHolder != null) {
                        // Only a previous online row has its buffering flag and spinner cleared
                        // here.
                        if (((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OnlineSound) {
                            ((SoundsItem) soundsItemArrayList.get(lastSoundItemPlayPosition)).setBuffering(false);

                            lastSoundItemHolder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);

                        }
                    }
                    // The ExoPlayer is tried first. The service is stopped only when the ExoPlayer
                    // was idle and the service reports playback.
                    if (!stopSoundExoPlayer()) {
                        if (((MainActivity)context).getMediaPlayerService().isMusicPlayingFromService()) {
                            ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_STOP, 0, MediaPlayerService.PLAYER_SOUND, 0, 0,null);
                        }
                    }

                    notifyItemChanged(lastSoundItemPlayPosition);


                }
                // Unlike streaming, the row is recorded in PlayingPref at once, because no ready
                // callback is attached on this path.
                playingPref.saveCurrentPlayingSound(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId());

                ((MainActivity) context).getMediaPlayerService().setMelodiesDrawable(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperUrl());

                ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_PLAY, ((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg(), MediaPlayerService.PLAYER_SOUND, ((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume(), 0,(SoundsItem) soundsItemArrayList.get(position));
                lastSoundItemPlayPosition = position;

            } else {
                // Same steps as the sound branch, using the music marker and holder,
                // MusicExoPlayer and the service's music player.
                if (lastMusicPlayPosition != -1 && lastMusicPlayPosition != position) {
                    playingPref.pauseCurrentPlayingMusic();
                    ((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).setPlaying(false);
                    ((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).setAnimated(false);
                    if (lastMusicHolder != null) {
                        if (((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).getCharacteristics() == SoundsItem.SoundItemCharacteristics.OnlineMusic) {
                            ((SoundsItem) soundsItemArrayList.get(lastMusicPlayPosition)).setBuffering(false);

                            lastMusicHolder.spinKitView_homeSoundItem_buffering.setVisibility(View.GONE);

                        }
                    }

                    if (!stopMusicExoPlayer()){
                        if (((MainActivity) context).getMediaPlayerService().isMusicPlayingFromService()) {
                            ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_STOP, 0, MediaPlayerService.PLAYER_MUSIC, 0, 0,null);
                        }
                    }


                    notifyItemChanged(lastMusicPlayPosition);
                }
                playingPref.saveCurrentPlayingMusic(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId(), ((SoundsItem) soundsItemArrayList.get(position)).getCategoryId());

                ((MainActivity) context).getMediaPlayerService().setMusicDrawable(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperUrl());

                ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_PLAY, ((SoundsItem) soundsItemArrayList.get(position)).getSoundUrlOgg(), MediaPlayerService.PLAYER_MUSIC, ((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume(), 0,(SoundsItem) soundsItemArrayList.get(position));
                lastMusicPlayPosition = position;


            }
        } else {
            ((SoundsItem) soundsItemArrayList.get(position)).setPlaying(false);

            holder.imageView_homeSoundItem_play.setSelected(false);
            holder.imageView_homeSoundItem_playDownloaded.setSelected(false);
            // The service player of this kind is stopped unconditionally, even when it was not the
            // one playing.
            if (isMelodies) {
                ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_STOP, 0, MediaPlayerService.PLAYER_SOUND, 0, 0,null);
                playingPref.pauseCurrentPlayingSound();

                lastSoundItemPlayPosition = -1;
            } else {
                ((MainActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_STOP, 0, MediaPlayerService.PLAYER_MUSIC, 0, 0,null);
                playingPref.pauseCurrentPlayingMusic();

                lastMusicPlayPosition = -1;
            }


            // Observers hear about the category and the playing id only when playback stops on
            // this path.
            CategoryIdObservable.getInstance().musicStateChanged(((SoundsItem) soundsItemArrayList.get(position)).getCategoryId());
            PlayingIdObservable.getInstance().playingIdStateChanged(((SoundsItem) soundsItemArrayList.get(position)).getWallpaperId());

        }

    }

    /**
     * Collapsed volume state, used at bind time: the play button is visible and the seek bar is
     * gone.
     */
    private void hideVolume(final OnlineSoundViewHolder holder, int position) {
        holder.imageView_homeSoundItem_volume.invalidate();

        holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);

        holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);


    }

    /**
     * Restores the expanded state at bind time without visible motion. A zero-length translate
     * with fill-after moves the volume icon 30 pixels left and keeps it there. The seek bar
     * replaces the play button and shows the saved volume.
     */
    private void showVolume(final OnlineSoundViewHolder holder, int position) {
        holder.imageView_homeSoundItem_play.setVisibility(View.GONE);

        holder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
        holder.seekBar_homeSoundItem_volume.setProgress(((SoundsItem) soundsItemArrayList.get(position)).getSoundVolume());


        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation valueAnimator = new TranslateAnimation(0, -30, 0, 0);
        valueAnimator.setDuration(0);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        animationSet.addAnimation(valueAnimator);
        holder.imageView_homeSoundItem_volume.startAnimation(animationSet);

    }

    /**
     * The item's isAnimated flag changes at once. The visibility swap is posted to the seek bar's
     * queue and runs on a later pass of the main thread's loop, so binding in between reads the
     * new flag.
     */
    private void doAnimate(final OnlineSoundViewHolder holder,int position,boolean show) {
        if (show){
            holder.seekBar_homeSoundItem_volume.post(new Runnable() {
                @Override
                public void run() {
                    holder.imageView_homeSoundItem_play.setVisibility(View.GONE);
                    holder.seekBar_homeSoundItem_volume.setVisibility(View.VISIBLE);
                }
            });
            ((SoundsItem) soundsItemArrayList.get(position)).setAnimated(true);

        }else {
            holder.seekBar_homeSoundItem_volume.post(new Runnable() {
                @Override
                public void run() {
                    holder.seekBar_homeSoundItem_volume.setVisibility(View.GONE);
                    holder.imageView_homeSoundItem_play.setVisibility(View.VISIBLE);
                }
            });
            ((SoundsItem) soundsItemArrayList.get(position)).setAnimated(false);

        }

    }

    @Override
    public int getItemCount() {
        // Reports 0 when the list is null; the constructor and updateExistingAdapter both assign a
        // new list.
        return soundsItemArrayList == null ? 0 : soundsItemArrayList.size();
    }

    /**
     * Blocks the play buttons in both music and sound rows until swipeEnd is called.
     */
    public void setSwipeEnabled() {
        isSwiping = true;
    }

    public void swipeEnd() {
        isSwiping = false;
    }

    /**
     * The new list is copied, so later changes to the caller's list do not reach the adapter. The
     * whole list is reported as changed.
     */
    public void updateExistingAdapter(ArrayList<SoundsItem> newList) {
        soundsItemArrayList=new ArrayList<>();
        soundsItemArrayList.addAll(newList);
        // Marker positions and holders are not reset here. They keep their old indexes until a
        // bind of a matching row, a stop or a new tap changes them.
        notifyDataSetChanged();
    }
}

/*
 * A RecyclerView adapter for the add-music panel. Each row shows a name, a play toggle, a volume
 * bar that is visible only while the row plays, and a delete button for downloaded items; a header
 * row separates bundled items from downloaded ones. onBindViewHolder marks the row that matches
 * PlayingPref's current music and records it in lastItemPosition, so starting another row pauses
 * and clears that one. Play, stop and volume commands go to the MediaPlayerService taken from the
 * context, which is cast to DetailsMelodiesActivity; any other context makes those handlers throw
 * ClassCastException. Deletion removes the database row and both files, then announces the change
 * through DownloadObservable.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.addmusic.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.DownloadObservable;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.utils.DownloadUtils;
import com.selmevel.relaxingnaturesounds.utils.PlayingPref;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import java.util.ArrayList;

public class AddMusicRecyclerViewAdapter extends RecyclerView.Adapter<AddMusicRecyclerViewAdapter.MyViewHolder> {

    private static final String TAG = "Add Music Adapter";

    /**
     * Kept by reference rather than copied, so removals and playing flags set here are visible to
     * whoever passed the list in.
     */
    ArrayList<SoundsItem> soundsItemArrayList;
    VolumePref volumePref;
    PlayingPref playingPref;
    /**
     * The last item in the leading run of non-downloaded items. The download header is shown on
     * its row.
     */
    SoundsItem lastNativeSoundItem;
    Context context;
    DownloadUtils downloadUtils;

    /**
     * Index of the row currently treated as playing, or -1 when none is known.
     */
    private int lastItemPosition = -1;

    public AddMusicRecyclerViewAdapter(Context context, ArrayList<SoundsItem> soundsItemArrayList) {
        // Starts at -1 so that after counting the leading non-downloaded items it holds the index
        // of the last one. Example: [bundled, bundled, downloaded] counts to 0, then 1, then
        // breaks, so item 1 is chosen.
        int lastNativeItem = -1;
        if (soundsItemArrayList == null) {
            soundsItemArrayList = new ArrayList<>();
        }
        // find the last bundled item before the downloaded ones
        for (SoundsItem item : soundsItemArrayList) {
            if (!item.isDownloadedContent()) {
                lastNativeItem++;
            } else {
                break;
            }
        }
        // An empty list leaves no bundled item, so no row can show the header.
        if (soundsItemArrayList.size() > 0) {
            lastNativeSoundItem = soundsItemArrayList.get(lastNativeItem);
        } else {
            lastNativeSoundItem = null;
        }
        volumePref = VolumePref.getInstance(context);
        playingPref = PlayingPref.getInstance(context);
        this.soundsItemArrayList = soundsItemArrayList;
        downloadUtils = new DownloadUtils(context);
        this.context = context;
    }

    @Override
    public AddMusicRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_add_music_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddMusicRecyclerViewAdapter.MyViewHolder holder, int position) {
        holder.text_addMusicItem_musicName.setText(soundsItemArrayList.get(position).getName());
        // Rows are recycled, so the delete button is hidden on every bind and shown again below
        // only for downloaded items.
        holder.imageView_addMusic_delete.setVisibility(View.GONE);
        // Read on every bind, so each row's playing flag is rebuilt from the saved current music.
        // A match requires both the wallpaper id and the category id.
        MinimalSoundObject currentPlayingMusic = PlayingPref.getInstance(context).getCurrentPlayingMusic();
        if (currentPlayingMusic.getWallpaperId().equals(soundsItemArrayList.get(position).getWallpaperId()) && currentPlayingMusic.getCategoryId().equals(soundsItemArrayList.get(position).getCategoryId())) {
            soundsItemArrayList.get(position).setPlaying(true);
            lastItemPosition = position;
        } else {
            soundsItemArrayList.get(position).setPlaying(false);
        }
        holder.imageView_addMusicItem_play.setSelected(soundsItemArrayList.get(position).isPlaying());
        holder.seekBar_addMusicItem_volume.setProgress(soundsItemArrayList.get(position).getSoundVolume());

        // The header is shown on the last bundled row only when another row follows it. Example:
        // three bundled items and one downloaded item put the header on row 2. Three bundled items
        // alone show no header, because row 2 is the final row.
        if (soundsItemArrayList.get(position).equals(lastNativeSoundItem) && position < (soundsItemArrayList.size() - 1)) {
            holder.textView_addMusicItem_downloadHeader.setVisibility(View.VISIBLE);
        } else {
            holder.textView_addMusicItem_downloadHeader.setVisibility(View.GONE);
        }

        if (soundsItemArrayList.get(position).isDownloadedContent()) {
            holder.imageView_addMusic_delete.setVisibility(View.VISIBLE);
            holder.imageView_addMusic_delete.setEnabled(true);
        }

        // Listeners are attached on every bind and capture this bind's position.
        addListener(holder, position);
    }

    private void addListener(MyViewHolder holder, int position) {
        holder.imageView_addMusic_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: delete: " + lastItemPosition + ": " + position);
                // If the deleted row is the tracked playing row, a simulated play click runs the
                // stop branch before removal, and tracking is then cleared.
                if (lastItemPosition == position) {
                    if (soundsItemArrayList.get(position).isPlaying())
                        holder.imageView_addMusicItem_play.performClick();
                    lastItemPosition = -1;
                }

                DatabaseProvider provider = new DatabaseProvider();
                // Deletes the database row matched by wallpaper id, then both downloaded files.
                // After that, the item's paths are reset to the values stored under soundPath and
                // wallpaperPath in a preferences file named after its wallpaper id.
                provider.delete(UriHelper.WALLPAPER_URI, String.format("%s=?", DatabaseContract.WallpaperEntry.wallpaperId), new String[]{soundsItemArrayList.get(position).getWallpaperId()});
                downloadUtils.deleteFile(soundsItemArrayList.get(position).getWallpaperUrl());
                downloadUtils.deleteFile(soundsItemArrayList.get(position).getSoundUrlOgg());
                soundsItemArrayList.get(position).setSoundUrlOgg(context.getSharedPreferences(soundsItemArrayList.get(position).getWallpaperId(), Context.MODE_PRIVATE).getString("soundPath", ""));
                soundsItemArrayList.get(position).setWallpaperUrl(context.getSharedPreferences(soundsItemArrayList.get(position).getWallpaperId(), Context.MODE_PRIVATE).getString("wallpaperPath", ""));

                // Built before the removal below, because the ids are read from the item at this
                // position.
                MinimalSoundObject minimalSoundObject = new MinimalSoundObject(soundsItemArrayList.get(position).getCategoryId(), soundsItemArrayList.get(position).getWallpaperId());
                DownloadObservable.getInstance().musicDeleted(minimalSoundObject);
                // Removal shifts every later item down by one. notifyDataSetChanged rebinds all
                // rows, so their captured positions match the list again.
                soundsItemArrayList.remove(position);
                // Ignores further taps on this holder until a later bind of a downloaded item
                // enables the button again.
                holder.imageView_addMusic_delete.setEnabled(false);
                notifyDataSetChanged();
            }
        });

        holder.imageView_addMusicItem_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the icon's selected state before the playing flag changes, so the icon
                // always reflects the new state.
                if (!soundsItemArrayList.get(position).isPlaying()) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }

                if (!soundsItemArrayList.get(position).isPlaying()) {
                    soundsItemArrayList.get(position).setPlaying(true);

                    ((DetailsMelodiesActivity) context).getMediaPlayerService().setMusicDrawable(soundsItemArrayList.get(position).getWallpaperUrl());

                    // Downloaded items play from their ogg path and bundled items from their raw
                    // resource, both at the row's stored volume.
                    if (soundsItemArrayList.get(position).isDownloadedContent()) {
                        ((DetailsMelodiesActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_PLAY, soundsItemArrayList.get(position).getSoundUrlOgg(), MediaPlayerService.PLAYER_MUSIC, soundsItemArrayList.get(position).getSoundVolume(), 0L, soundsItemArrayList.get(position));
                    } else {
                        ((DetailsMelodiesActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_PLAY, soundsItemArrayList.get(position).getSoundRaw(), MediaPlayerService.PLAYER_MUSIC, soundsItemArrayList.get(position).getSoundVolume(), 0L, soundsItemArrayList.get(position));
                    }
                    // Another row was playing: its saved state is paused and its playing and
                    // animated flags are cleared. The rebind runs on the next layout pass, after
                    // saveCurrentPlayingMusic below has recorded the new item.
                    if (lastItemPosition != -1 && lastItemPosition != position) {
                        PlayingPref.getInstance(context).pauseCurrentPlayingMusic();
                        soundsItemArrayList.get(lastItemPosition).setPlaying(false);
                        soundsItemArrayList.get(lastItemPosition).setAnimated(false);
                        notifyDataSetChanged();
                    }
                    lastItemPosition = position;
                    // Saved so that onBindViewHolder marks this row as playing on later redraws.
                    PlayingPref.getInstance(context).saveCurrentPlayingMusic(soundsItemArrayList.get(position).getWallpaperId(), soundsItemArrayList.get(position).getCategoryId());
                    holder.seekBar_addMusicItem_volume.setVisibility(View.VISIBLE);
                } else {
                    // Stop branch: pauses the saved state and sends ACTION_STOP with no sound
                    // source and no item. lastItemPosition is left unchanged.
                    PlayingPref.getInstance(context).pauseCurrentPlayingMusic();
                    soundsItemArrayList.get(position).setPlaying(false);
                    ((DetailsMelodiesActivity) context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_STOP, 0, MediaPlayerService.PLAYER_MUSIC, 0, 0L, null);
                    holder.seekBar_addMusicItem_volume.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Resets the visibility of a recycled row's volume bar from the current playing flag.
        if (soundsItemArrayList.get(position).isPlaying()) {
            holder.seekBar_addMusicItem_volume.setVisibility(View.VISIBLE);
        } else {
            holder.seekBar_addMusicItem_volume.setVisibility(View.INVISIBLE);
        }

        holder.seekBar_addMusicItem_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags are stored. The setProgress call in onBindViewHolder does not
                // re-save the volume or resend it to the player.
                if (b) {
                    soundsItemArrayList.get(position).setSoundVolume(i);
                    // Volume is persisted per pair of wallpaper id and category id.
                    VolumePref.getInstance(context).saveMusicVolume(soundsItemArrayList.get(position).getWallpaperId(), soundsItemArrayList.get(position).getCategoryId(), i);

                    // The player is told about the new volume only for the row it is tracking as
                    // playing.
                    if (position == lastItemPosition) {
                        ((DetailsMelodiesActivity)context).getMediaPlayerService().performMediaFunctions(MediaPlayerService.ACTION_VOLUME, 0, MediaPlayerService.PLAYER_MUSIC, soundsItemArrayList.get(position).getSoundVolume(), 0L, soundsItemArrayList.get(position));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * position must be within the list. The whole list is redrawn, not just this row.
     */
    public void updateMusicItem(SoundsItem musicItem, int position) {
        soundsItemArrayList.set(position, musicItem);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return soundsItemArrayList.size();
    }

    /**
     * lastNativeSoundItem keeps the value computed in the constructor. The header appears in the
     * new list only if that same item is present there and is not the final row.
     */
    public void updateData(ArrayList<SoundsItem> soundsItemArrayList) {
        this.soundsItemArrayList = soundsItemArrayList;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's five views. They are looked up once when the row is created and reused on
     * every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_addMusicItem_musicName)
        TextView text_addMusicItem_musicName;
        @BindView(R.id.imageView_addMusicItem_play)
        ImageView imageView_addMusicItem_play;
        @BindView(R.id.seekBar_addMusicItem_volume)
        SeekBar seekBar_addMusicItem_volume;
        @BindView(R.id.textView_addMusicItem_downloadHeader)
        TextView textView_addMusicItem_downloadHeader;
        @BindView(R.id.imageView_addMusic_delete)
        ImageView imageView_addMusic_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            text_addMusicItem_musicName = itemView.findViewById(R.id.text_addMusicItem_musicName);
            imageView_addMusicItem_play = itemView.findViewById(R.id.imageView_addMusicItem_play);
            seekBar_addMusicItem_volume = itemView.findViewById(R.id.seekBar_addMusicItem_volume);
            textView_addMusicItem_downloadHeader = itemView.findViewById(R.id.textView_addMusicItem_downloadHeader);
            imageView_addMusic_delete = itemView.findViewById(R.id.imageView_addMusic_delete);
        }
    }
}

/*
 * Builds the app's built-in catalogue as a singleton holding two lists of SoundsItem: ten
 * wallpaper sounds, each pairing a drawable, a raw sound and a string name, and four music tracks
 * that share one music background. getInstance creates the instance once but runs init on every
 * call, so both lists are rebuilt from resources each time, with current volumes from VolumePref
 * and favourites from FavPref. Callers get copies from getDefaultWallpapers and getMusicList,
 * while addMusic and removeMusic change the held music list only until the next getInstance call
 * rebuilds it.
 */
package com.selmevel.relaxingnaturesounds;

import android.content.Context;

import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.models.enums.ListItemType;
import com.selmevel.relaxingnaturesounds.utils.FavPref;
import com.selmevel.relaxingnaturesounds.utils.VolumePref;

import java.util.ArrayList;

public class Config {

    private Context context;
    private static Config config;
    ArrayList<SoundsItem> soundsItemArrayList;
    /**
     * Index i here pairs with melodies_resources[i] and names[i]; the wallpaper loop runs to
     * drawable_resources.length, so all three must stay ten long and in the same order.
     */
    int[]drawable_resources = {
            R.drawable.wallpaper1,
            R.drawable.wallpaper2,
            R.drawable.wallpaper3,
            R.drawable.wallpaper4,
            R.drawable.wallpaper5,
            R.drawable.wallpaper6,
            R.drawable.wallpaper7,
            R.drawable.wallpaper8,
            R.drawable.wallpaper9,
            R.drawable.wallpaper10
    };

    int[]melodies_resources = {
            R.raw.wallpaper1_sound,
            R.raw.wallpaper2_sound,
            R.raw.wallpaper3_sound,
            R.raw.wallpaper4_sound,
            R.raw.wallpaper5_sound,
            R.raw.wallpaper6_sound,
            R.raw.wallpaper7_sound,
            R.raw.wallpaper8_sound,
            R.raw.wallpaper9_sound,
            R.raw.wallpaper10_sound
    };

    // change music files
    int[] music_resources = {
            R.raw.music1,
            R.raw.music2,
            R.raw.music3,
            R.raw.music4,
    };




    // change music names
    String [] music_names = {
            "Music 1",
            "Music 2",
            "Music 3",
            "Music 4",
    };

    /**
     * Built by index from music_resources and music_names; the loop runs to music_names.length, so
     * music_resources needs at least as many entries.
     */
    ArrayList<SoundsItem> musicArrayList;



VolumePref volumePref;
FavPref favPref;

    /**
     * The context is kept for string lookups and for the package name in resource URIs.
     */
    private Config(Context context) {
        this.context=context;
        volumePref=VolumePref.getInstance(context);
        favPref=FavPref.getInstance(context);
    }

    public static Config getInstance(Context context) {
        if (config==null)
            config = new Config(context);
        // Runs on every call, not only on first creation, so any earlier addMusic or removeMusic
        // change is discarded here.
        config.init();
        return config;
    }

    private void init() {
        musicArrayList=new ArrayList<>();
        String[]names={context.getString(R.string.wallpaper1),
                context.getString(R.string.wallpaper2),
                context.getString(R.string.wallpaper3),
                context.getString(R.string.wallpaper4),
                context.getString(R.string.wallpaper5),
                context.getString(R.string.wallpaper6),
                context.getString(R.string.wallpaper7),
                context.getString(R.string.wallpaper8),
                context.getString(R.string.wallpaper9),
                context.getString(R.string.wallpaper10),


        };
        for (int j = 0; j < music_names.length; j++) {
            // The raw resource id goes in as a decimal string, and the last id is index plus name,
            // so j=0 gives "0Music 1"; music items are never marked favourite.
            SoundsItem soundsItem = new SoundsItem("Home", "", "Home, Installed, Offline, Musics", music_names[j], 0, -1, String.valueOf(music_resources[j]), "", generateBackgroundURI(R.drawable.img_music_bg), generateBackgroundURI(R.drawable.img_music_bg), generateBackgroundURI(R.drawable.img_music_bg), generateBackgroundURI(R.drawable.img_music_bg), generateBackgroundURI(R.drawable.img_music_bg), "ogg", j+music_names[j],false);
            soundsItem.setDownloadedContent(false);
           // Volume is looked up after construction, using the new item's wallpaper id and
           // category id.
           soundsItem.setSoundVolume(volumePref.getMusicVolume(soundsItem.getWallpaperId(),soundsItem.getCategoryId()));
            musicArrayList.add(soundsItem);
        }


        soundsItemArrayList = new ArrayList<>();
        for (int i = 0; i <drawable_resources.length ; i++) {
            // Unlike music, the resource string gets "Home" appended, and the favourite flag comes
            // from FavPref by index i, so reordering the arrays moves saved favourites to other
            // sounds.
            SoundsItem soundsItem=new SoundsItem("Home", "", "Home, Installed, Offline, Musics", names[i], i, -1,  String.valueOf(melodies_resources[i])+"Home", "", generateBackgroundURI(drawable_resources[i]), generateBackgroundURI(drawable_resources[i]), generateBackgroundURI(drawable_resources[i]), generateBackgroundURI(drawable_resources[i]), generateBackgroundURI(drawable_resources[i]), ListItemType.WALLPAPER.name(),i+names[i], favPref.getSoundFav(i));
            soundsItem.setDownloadedContent(false);
           soundsItem.setSoundVolume(volumePref.getSoundVolume(soundsItem.getWallpaperId(),soundsItem.getCategoryId()));
            soundsItemArrayList.add(soundsItem);
        }
    }

    public ArrayList<SoundsItem> getDefaultWallpapers(){
        // A shallow copy: callers may reorder or drop entries without touching the held list, but
        // the SoundsItem objects are shared.
        return new ArrayList<>(soundsItemArrayList);
    }

    private String generateBackgroundURI(int drawable_id){
        String uri="android.resource://" + context.getPackageName() + "/" + drawable_id;
        return uri;
    }

    public ArrayList<SoundsItem> getMusicList(){
        return new ArrayList<>(musicArrayList);
    }

    public void removeMusic(SoundsItem item){
        // List.remove(Object) drops only the first element equal to item.
        musicArrayList.remove(item);
    }
    public void addMusic(SoundsItem item){
      // Skips the add when any held item already has the same wallpaper id, so the list holds at
      // most one item per id.
      boolean add= true;
        for (SoundsItem soundsItem: musicArrayList){
            if (soundsItem.getWallpaperId().equals(item.getWallpaperId())){
                add=false;
                break;
            }
        }

        if (add)
            musicArrayList.add(item);
    }
}

/*
 * Checks how SoundsItem hands the player a sound id and how it builds its keywords. The stored raw
 * id carries "Home" at its end. Three items must all give the plain id: the bundled one Config
 * builds, its Gson copy, and one built from a one-row cursor laid out like the wallpapers query.
 * Keywords are the description split on commas, with spaces and empty parts kept.
 */
package com.selmevel.relaxingnaturesounds.models;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.Config;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A bundled sound stores its raw id with "Home" appended; getSoundRaw gives the player the plain
 * id, for the item Config builds, for its JSON copy handed to the details screen and for a Home
 * favourite read back from the database. Keywords are the description's comma-separated parts.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundsItemTest {

    @Test
    public void soundRawDropsHomeAndKeywordsSplitTheDescription() {
        String rawId = String.valueOf(R.raw.wallpaper1_sound);
        SoundsItem bundled = Config.getInstance(RuntimeEnvironment.getApplication()).getDefaultWallpapers().get(0);
        assertEquals(rawId, bundled.getSoundRaw());
        // The Gson round trip stands for the copy handed to the details screen. It must give the
        // same plain id as the original.
        assertEquals(rawId, new Gson().fromJson(new Gson().toJson(bundled), SoundsItem.class).getSoundRaw());
        // The space after each comma stays with the next part. So every keyword after the first
        // starts with a blank.
        assertEquals(Arrays.asList("Home", " Installed", " Offline", " Musics"), bundled.getKeywords());

        MatrixCursor cursor = new MatrixCursor(CastingUtils.wallpapersSelectionArray);
        // The row follows the column order of CastingUtils.wallpapersSelectionArray. The sound
        // column holds rawId + "Home", the form a stored Home favourite has. The description
        // "rain,, storm," covers an empty middle part and a trailing comma.
        cursor.addRow(new Object[]{"Rain", 0, "Home", "", "rain,, storm,", -1f, 0, "", rawId + "Home",
                "", "", "", "", "", 1, "com.selmevel.omchaunting", "0Rain"});
        cursor.moveToFirst();
        SoundsItem favourite = new SoundsItem(cursor);
        cursor.close();
        assertEquals(rawId, favourite.getSoundRaw());
        // "rain,, storm," gives "rain", "", " storm". The empty part between the two commas is
        // kept, and the trailing comma adds no part.
        assertEquals(Arrays.asList("rain", "", " storm"), favourite.getKeywords());
    }
}

/*
 * Drives the Home favourite's writes through the ContentResolver against the provider
 * AppHost.prepare registers. Two Home items are written with update only, one is then unfavoured,
 * and deletes follow for an unknown id and for each item in turn. Row counts are checked after
 * each step through count.
 */
package com.selmevel.relaxingnaturesounds.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Home favourite writes with an update: a missing row is inserted with its category, an
 * existing row is updated in place, and the category stays while one of its items is left;
 * deleting an id that has no row deletes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

    /**
     * Finds a favourite row by category and id; the test passes "1" for isFav, so a stored
     * favourite reads as 1.
     */
    private static final String HOME_FAVOURITE = "isFav=? and categoryId=? and wallpaperId=?";

    @Test
    public void updateInsertsMissingRowAndCategoryGoesWithItsLastItem() throws Exception {
        AppHost.prepare();
        ContentResolver resolver = AppHost.app().getContentResolver();
        Category home = new Category("", "Home, Installed, Offline, Musics", "Home", 0, "");
        // Items and category both use HOME_CATEGORY_ID, which the counts below expect to be
        // "Home".
        home.setCategoryId(Constants.HOME_CATEGORY_ID);
        SoundsItem rain = homeItem("1Rain");
        SoundsItem wind = homeItem("2Wind");

        // Neither row exists yet; each update is expected to insert its item, and the first one
        // also the Home category.
        for (SoundsItem item : new SoundsItem[]{rain, wind}) {
            item.setFav(true);
            resolver.update(UriHelper.WALLPAPER_URI, CastingUtils.getValuesFromSoundItemAndCategory(AppHost.app(), item, home),
                    "wallpaperId=?", new String[]{item.getWallpaperId()});
        }
        assertEquals(1, count(resolver, UriHelper.WALLPAPER_URI, HOME_FAVOURITE, "1", "Home", "1Rain"));
        assertEquals(1, count(resolver, UriHelper.WALLPAPER_URI, HOME_FAVOURITE, "1", "Home", "2Wind"));
        // Two items in the same category still leave a single category row.
        assertEquals(1, count(resolver, UriHelper.CATEGORY_URI, "categoryId=?", "Home"));

        rain.setFav(false);
        // The row now exists, so the update changes it in place and reports 1 row.
        assertEquals(1, resolver.update(UriHelper.WALLPAPER_URI, CastingUtils.getValuesFromSoundItemAndCategory(AppHost.app(), rain, home),
                "wallpaperId=?", new String[]{"1Rain"}));
        assertEquals(0, count(resolver, UriHelper.WALLPAPER_URI, HOME_FAVOURITE, "1", "Home", "1Rain"));
        // Both rows remain after rain's favourite is cleared: unfavouring updates the row and does
        // not delete it.
        assertEquals(2, count(resolver, UriHelper.WALLPAPER_URI, "categoryId=?", "Home"));

        // No row has id 3Sea, so nothing is deleted and the count is 0.
        assertEquals(0, resolver.delete(UriHelper.WALLPAPER_URI, "wallpaperId=?", new String[]{"3Sea"}));
        resolver.delete(UriHelper.WALLPAPER_URI, "wallpaperId=?", new String[]{"1Rain"});
        // Wind still belongs to Home, so the category row is kept.
        assertEquals(1, count(resolver, UriHelper.CATEGORY_URI, "categoryId=?", "Home"));
        resolver.delete(UriHelper.WALLPAPER_URI, "wallpaperId=?", new String[]{"2Wind"});
        assertEquals(0, count(resolver, UriHelper.CATEGORY_URI, "categoryId=?", "Home"));
    }

    private static SoundsItem homeItem(String id) {
        // As in DatabaseProviderTest's call, the first argument is the category id, and id fills
        // both the name and the wallpaperId positions.
        return new SoundsItem("Home", "", "Home, Installed, Offline", id, 0, -1, "1", "", "", "", "", "", "", "ogg", id, false);
    }

    /**
     * Counts matching rows with all columns and closes the cursor before returning.
     */
    private static int count(ContentResolver resolver, android.net.Uri uri, String selection, String... args) {
        Cursor cursor = resolver.query(uri, null, selection, args, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}

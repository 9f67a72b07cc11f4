/*
 * Runs the pages' database operations through the ContentResolver, so every call passes through
 * the provider AppHost.prepare registers from the manifest. One category and one item are built
 * and inserted together, then read back as the Downloads page does. The item is then made a
 * favourite with an update, found by the Favorite raw query, and finally deleted. All steps share
 * one database and run in order, so each assertion depends on the writes before it.
 */
package com.selmevel.relaxingnaturesounds.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 21 through the manifest's provider and the URIs, values and queries the pages use: a download
 * stores the item with its category, Downloads lists it, a favourite shows up in the Favorite
 * query, and deleting the last item of the category removes the category.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {

    @Test
    public void downloadedItemIsListedFavouredAndDeletedWithItsCategory() throws Exception {
        AppHost.prepare();
        ContentResolver resolver = AppHost.app().getContentResolver();
        Category rain = new Category("1", "Rain sounds", "Rain", 2, "1");
        // The id is set apart from the constructor; the insert is expected to store the item under
        // cat-rain and create this category with it.
        rain.setCategoryId("cat-rain");
        SoundsItem storm = new SoundsItem("cat-rain", "1", "storm, thunder", "Storm", 3, 0f,
                "/files/storm.ogg", "1", "/files/storm.jpg", null, null, null, null, "wallpaper", "w-storm", false);

        // the marketplace download
        resolver.insert(UriHelper.WALLPAPER_URI, CastingUtils.getValuesFromSoundItemAndCategory(AppHost.app(), storm, rain));

        // the Downloads page: categories other than Home, then the category's items
        Cursor categories = resolver.query(UriHelper.CATEGORY_URI, CastingUtils.categorySelectionArray,
                "categoryId!=?", new String[]{"Home"}, "position ASC");
        // Home is excluded, so this single row is the category the insert created from rain.
        assertEquals(1, categories.getCount());
        assertEquals("Rain", new Category(categories).getName());
        categories.close();
        Cursor items = resolver.query(UriHelper.WALLPAPER_URI, CastingUtils.wallpapersSelectionArray,
                "categoryId=?", new String[]{"cat-rain"}, "position ASC");
        assertEquals(1, items.getCount());
        SoundsItem stored = new SoundsItem(items);
        items.close();
        assertEquals("w-storm", stored.getWallpaperId());
        assertEquals("/files/storm.ogg", stored.getSoundUrlOgg());
        // The false favourite flag given at construction comes back false after storage.
        assertEquals(false, stored.getFav());

        // the Downloads page's favourite toggle, then the Favorite page's query
        stored.setFav(true);
        // Matches one row by wallpaperId and is expected to report 1 changed row.
        assertEquals(1, resolver.update(UriHelper.WALLPAPER_URI, CastingUtils.getValuesFromSoundItem(AppHost.app(), stored),
                "wallpaperId=?", new String[]{"w-storm"}));
        // RAW_QUERY_URI takes the SQL in the selection argument; the query is expected to return
        // the one category whose item is now a favourite.
        Cursor favourites = resolver.query(UriHelper.RAW_QUERY_URI, null, SQLQueries.GET_FAV_CATEGORIES_QUERY, null, null);
        assertEquals(1, favourites.getCount());
        Category favouriteCategory = new Category(favourites);
        favourites.close();
        assertEquals("cat-rain", favouriteCategory.getCategoryId());
        assertEquals("Rain", favouriteCategory.getName());
        // The position 2 given to rain at construction survives the insert and the raw query.
        assertEquals(2, favouriteCategory.getPosition());

        // the music panel's delete
        resolver.delete(UriHelper.WALLPAPER_URI, "wallpaperId=?", new String[]{"w-storm"});
        // With no selection every category counts; zero means deleting the last item also removed
        // cat-rain.
        Cursor left = resolver.query(UriHelper.CATEGORY_URI, CastingUtils.categorySelectionArray, null, null, null);
        assertTrue(left.getCount() == 0);
        left.close();
    }
}

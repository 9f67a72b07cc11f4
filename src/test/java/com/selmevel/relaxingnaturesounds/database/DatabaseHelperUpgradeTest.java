/*
 * Builds an old database file by hand, for version 1 and then version 2, opens it through
 * DatabaseHelper, and checks that the upgrade kept the row and added the new columns. Each round
 * writes the current CREATE statements, with numberOfDownloads removed for version 1. It inserts
 * one category and one wallpaper, stamps the old version and closes. The helper upgrades on first
 * access, and the file is deleted at the end of each round so the next one starts empty.
 */
package com.selmevel.relaxingnaturesounds.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A database left by version 1 (no download count) or version 2 opens with the current helper,
 * keeps its rows, reads through the wallpaper columns the pages use and gains version 3's columns.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperUpgradeTest {

    @Test
    public void versionOneAndTwoFilesUpgradeKeepingTheirRows() {
        Context context = RuntimeEnvironment.getApplication();
        for (int version = 1; version <= 2; version++) {
            // This is the file the helper opens by DB_NAME; its folder may not exist yet in a
            // fresh app, hence mkdirs.
            File file = context.getDatabasePath(DatabaseContract.DB_NAME);
            file.getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            old.execSQL(SQLQueries.CREATE_CATEGORY_TABLE_QUERY);
            String wallpaperTable = SQLQueries.CREATE_WALLPAPERS_TABLE_QUERY;
            if (version == 1) {
                // The replace needs that exact text in the CREATE query; if it differs, the
                // version 1 table keeps the column.
                wallpaperTable = wallpaperTable.replace("numberOfDownloads INT, ", "");
            }
            old.execSQL(wallpaperTable);
            old.execSQL("INSERT INTO category(categoryId, name, position) VALUES ('c1', 'Rain', 1)");
            old.execSQL("INSERT INTO wallpaper(wallpaperId, name, categoryId, description, isFav) VALUES ('w1', 'Storm', 'c1', 'storm', 1)");
            // The stored schema version is what the helper compares with DB_VERSION to choose an
            // upgrade.
            old.setVersion(version);
            old.close();

            DatabaseHelper helper = new DatabaseHelper(context);
            // This first query opens the database and so triggers the upgrade from the stamped
            // version.
            Cursor cursor = helper.selectFromWallpaper(CastingUtils.wallpapersSelectionArray, "categoryId=?", new String[]{"c1"}, null);
            assertEquals(1, cursor.getCount());
            SoundsItem item = new SoundsItem(cursor);
            cursor.close();
            assertEquals("Storm", item.getName());
            // Neither old file set numberOfDownloads, so the item is expected to read 0 for it.
            assertEquals(0, item.getNumberOfDownloads());
            assertTrue(item.getFav());
            assertEquals(DatabaseHelper.DB_VERSION, helper.getReadableDatabase().getVersion());
            Cursor added = helper.rawQuery("SELECT downloadingPercentage, isBuffering FROM wallpaper");
            // Adding the two new columns of the single row expects both to be 0; a nonzero default
            // in either fails.
            assertEquals(0, added.getInt(0) + added.getInt(1));
            added.close();
            helper.close();
            // deleteDatabase returns true only if the file existed, and the next round needs it
            // gone.
            assertTrue(context.deleteDatabase(DatabaseContract.DB_NAME));
        }
    }
}

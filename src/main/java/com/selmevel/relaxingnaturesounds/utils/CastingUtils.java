/*
 * Converts Category and SoundsItem models into ContentValues keyed by DatabaseContract column
 * names, and lists the columns that queries project for each table. Sound rows use the wallpaper
 * columns. The soundUrl column is fed from getSoundUrlOgg, and packageName comes from the running
 * app rather than from a model field. The combined method prefixes every key with a table
 * qualifier, so one ContentValues can carry a sound and its category even where both tables have a
 * column of the same name, such as name, position or created.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.ContentValues;
import android.content.Context;

import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;

public class CastingUtils {
    /**
     * Projection for category queries. The order here is the column order of the returned cursor,
     * so index-based reads depend on it. It holds the same six columns that getValuesFromCategory
     * writes.
     */
    public static final String[] categorySelectionArray = {
            DatabaseContract.CategoriesEntry.categoryId,
            DatabaseContract.CategoriesEntry.name,
            DatabaseContract.CategoriesEntry.position,
            DatabaseContract.CategoriesEntry.description,
            DatabaseContract.CategoriesEntry.updated,
            DatabaseContract.CategoriesEntry.created
    };
    /**
     * Projection for sound rows. Its 17 columns are exactly the keys that getValuesFromSoundItem
     * writes, so a row read back with it carries every stored field. Reordering the entries shifts
     * cursor indexes for any code that reads by position.
     */
    public static final String[] wallpapersSelectionArray = {
            DatabaseContract.WallpaperEntry.name,
            DatabaseContract.WallpaperEntry.position,
            DatabaseContract.WallpaperEntry.categoryId,
            DatabaseContract.WallpaperEntry.created,
            DatabaseContract.WallpaperEntry.description,
            DatabaseContract.WallpaperEntry.price,
            DatabaseContract.WallpaperEntry.numberOfDownloads,
            DatabaseContract.WallpaperEntry.updated,
            DatabaseContract.WallpaperEntry.soundUrl,
            DatabaseContract.WallpaperEntry.wallpaperUrl,
            DatabaseContract.WallpaperEntry.wallpaperUrlhdpi,
            DatabaseContract.WallpaperEntry.wallpaperUrlxhdpi,
            DatabaseContract.WallpaperEntry.wallpaperUrlxxhdpi,
            DatabaseContract.WallpaperEntry.wallpaperUrlxxxhdpi,
            DatabaseContract.WallpaperEntry.isFav,
            DatabaseContract.WallpaperEntry.packageName,
            DatabaseContract.WallpaperEntry.wallpaperId


    };

    /**
     * Builds the row used to store a sound. The context is read only for getPackageName.
     * ContentValues accepts null values, so a null model field becomes a null column rather than
     * an error.
     */
    public static ContentValues getValuesFromSoundItem(Context context, SoundsItem soundsItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseContract.WallpaperEntry.wallpaperUrl, soundsItem.getWallpaperUrl());
        contentValues.put(DatabaseContract.WallpaperEntry.name, soundsItem.getName());
        contentValues.put(DatabaseContract.WallpaperEntry.position, soundsItem.getPosition());
        contentValues.put(DatabaseContract.WallpaperEntry.categoryId, soundsItem.getCategoryId());
        contentValues.put(DatabaseContract.WallpaperEntry.created, soundsItem.getCreated());
        contentValues.put(DatabaseContract.WallpaperEntry.description, soundsItem.getDescription());
        contentValues.put(DatabaseContract.WallpaperEntry.price, soundsItem.getPrice());
        contentValues.put(DatabaseContract.WallpaperEntry.numberOfDownloads, soundsItem.getNumberOfDownloads());
        contentValues.put(DatabaseContract.WallpaperEntry.updated, soundsItem.getUpdated());
        // The soundUrl column stores the Ogg URL, which matches AUDIO_FORMAT in Constants being
        // ".ogg".
        contentValues.put(DatabaseContract.WallpaperEntry.soundUrl, soundsItem.getSoundUrlOgg());
        contentValues.put(DatabaseContract.WallpaperEntry.wallpaperUrlhdpi, soundsItem.getWallpaperUrlhdpi());
        contentValues.put(DatabaseContract.WallpaperEntry.wallpaperUrlxhdpi, soundsItem.getWallpaperUrlxhdpi());
        contentValues.put(DatabaseContract.WallpaperEntry.wallpaperUrlxxhdpi, soundsItem.getWallpaperUrlxxhdpi());
        contentValues.put(DatabaseContract.WallpaperEntry.wallpaperUrlxxxhdpi, soundsItem.getWallpaperUrlxxxhdpi());
        contentValues.put(DatabaseContract.WallpaperEntry.isFav, soundsItem.getFav());
        // packageName is taken from the running app rather than the model, so every row written
        // here is stamped with this app's package.
        contentValues.put(DatabaseContract.WallpaperEntry.packageName, context.getPackageName());
        contentValues.put(DatabaseContract.WallpaperEntry.wallpaperId, soundsItem.getWallpaperId());
        return contentValues;
    }

    /**
     * Builds a category row with the same six columns as categorySelectionArray. The context
     * parameter is not read here.
     */
    public static ContentValues getValuesFromCategory(Context context, Category category) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseContract.CategoriesEntry.categoryId, category.getCategoryId());
        contentValues.put(DatabaseContract.CategoriesEntry.name, category.getName());
        contentValues.put(DatabaseContract.CategoriesEntry.position, category.getPosition());
        contentValues.put(DatabaseContract.CategoriesEntry.description, category.getDescription());
        contentValues.put(DatabaseContract.CategoriesEntry.created, category.getCreated());
        contentValues.put(DatabaseContract.CategoriesEntry.updated, category.getUpdated());
        return contentValues;
    }

    /**
     * Every key is qualified as "wallpaper." or "category." plus the column name. For example, the
     * two name columns become wallpaper.name and category.name, so neither entry overwrites the
     * other in the map. The prefixes are literals rather than values from DatabaseContract, so
     * renaming a table in the contract leaves them unchanged.
     */
    public static ContentValues getValuesFromSoundItemAndCategory(Context context, SoundsItem soundsItem, Category category) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.wallpaperUrl, soundsItem.getWallpaperUrl());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.name, soundsItem.getName());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.position, soundsItem.getPosition());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.categoryId, soundsItem.getCategoryId());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.created, soundsItem.getCreated());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.description, soundsItem.getDescription());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.price, soundsItem.getPrice());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.updated, soundsItem.getUpdated());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.soundUrl, soundsItem.getSoundUrlOgg());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.wallpaperUrlhdpi, soundsItem.getWallpaperUrlhdpi());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.wallpaperUrlxhdpi, soundsItem.getWallpaperUrlxhdpi());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.wallpaperUrlxxhdpi, soundsItem.getWallpaperUrlxxhdpi());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.wallpaperUrlxxxhdpi, soundsItem.getWallpaperUrlxxxhdpi());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.isFav, soundsItem.getFav());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.packageName, context.getPackageName());
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.wallpaperId, soundsItem.getWallpaperId());
        // numberOfDownloads is added last here but in the middle in getValuesFromSoundItem. The
        // order has no effect because ContentValues is keyed by name.
        contentValues.put("wallpaper." + DatabaseContract.WallpaperEntry.numberOfDownloads, soundsItem.getNumberOfDownloads());
        contentValues.put("category." + DatabaseContract.CategoriesEntry.categoryId, category.getCategoryId());
        contentValues.put("category." + DatabaseContract.CategoriesEntry.name, category.getName());
        contentValues.put("category." + DatabaseContract.CategoriesEntry.position, category.getPosition());
        contentValues.put("category." + DatabaseContract.CategoriesEntry.description, category.getDescription());
        contentValues.put("category." + DatabaseContract.CategoriesEntry.created, category.getCreated());
        contentValues.put("category." + DatabaseContract.CategoriesEntry.updated, category.getUpdated());
        return contentValues;
    }
}

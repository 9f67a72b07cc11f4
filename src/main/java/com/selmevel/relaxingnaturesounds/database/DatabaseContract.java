/*
 * Holds the database name, the two table names, the content authority and the column-name strings
 * used by the schema, the helper, the provider and the URI matcher. Everything here is a constant
 * lookup, and nothing runs SQL.
 */
package com.selmevel.relaxingnaturesounds.database;

public final class DatabaseContract {
    public static final String DB_NAME = "OmChaunting";
    public static final String TABLE_WALLPAPER = "wallpaper";
    public static final String TABLE_CATEGORY = "category";
    /**
     * UriHelper builds every content URI and registers every matcher path under this authority, so
     * changing it changes all of them together.
     */
    public static final String CONTENT_AUTHORITY = "com.selmevel.omchaunting";


    /**
     * These column names are used by the category CREATE statement in SQLQueries and by the
     * selections in DatabaseHelper.
     */
    public static class CategoriesEntry {
        public static String categoryId = "categoryId";
        public static String created = "created";
        public static String description = "description";
        public static String name = "name";
        public static String position = "position";
        public static String updated = "updated";
    }

    /**
     * downloadingPercentage and isBuffering are added as columns only by the version 2 to 3
     * upgrade statements in SQLQueries.
     */
    public static class WallpaperEntry {
        public static String wallpaperId = "wallpaperId";
        public static String wallpaperUrl = "wallpaperUrl";
        public static String name = "name";
        public static String position = "position";
        public static String numberOfDownloads = "numberOfDownloads";
        public static String categoryId = "categoryId";
        public static String created = "created";
        public static String description = "description";
        public static String price = "price";
        public static String updated = "updated";
        public static String soundUrl = "soundUrl";
        public static String isFav = "isFav";
        public static String packageName = "packageName";
        public static String wallpaperUrlhdpi = "wallpaperUrlhdpi";
        public static String wallpaperUrlxhdpi = "wallpaperUrlxhdpi";
        public static String wallpaperUrlxxhdpi = "wallpaperUrlxxhdpi";
        public static String wallpaperUrlxxxhdpi = "wallpaperUrlxxxhdpi";
        public static String downloadingPercentage = "downloadingPercentage";
        public static String isBuffering = "isBuffering";
        public static String type = "type";
    }

    /**
     * The private constructor means the class cannot be instantiated.
     */
    private DatabaseContract() {
    }
}

/*
 * Builds SQL strings from the DatabaseContract names when the class loads. It provides the CREATE
 * statements that DatabaseHelper.onCreate runs, the ALTER statements that onUpgrade applies, DROP
 * statements, and wallpaper-category join queries for favourites. All values are plain strings,
 * and callers run them through execSQL or through the provider's raw query URI.
 */
package com.selmevel.relaxingnaturesounds.database;

public class SQLQueries {
    /**
     * categoryId is a VARCHAR primary key, so inserting a second category with the same id fails.
     */
    public static final String CREATE_CATEGORY_TABLE_QUERY = "CREATE TABLE " + DatabaseContract.TABLE_CATEGORY + "(" +
            DatabaseContract.CategoriesEntry.categoryId + " VARCHAR(255) PRIMARY KEY" + ", " +
            DatabaseContract.CategoriesEntry.created + " INT" + ", " +
            DatabaseContract.CategoriesEntry.description + " TEXT" + ", " +
            DatabaseContract.CategoriesEntry.name + " TEXT" + ", " +
            DatabaseContract.CategoriesEntry.position + " INT" + ", " +
            DatabaseContract.CategoriesEntry.updated + " TEXT" +
            ")";

    /**
     * The foreign key links wallpaper.categoryId to category.categoryId; SQLite enforces it only
     * when foreign key support is turned on for the connection. isFav is declared BIT(1) and holds
     * 0 or 1, which is why the favourite queries compare it with 1.
     */
    public static final String CREATE_WALLPAPERS_TABLE_QUERY = "CREATE TABLE " + DatabaseContract.TABLE_WALLPAPER + "(" +
            DatabaseContract.WallpaperEntry.wallpaperId + " VARCHAR(255) PRIMARY KEY" + ", " +
            DatabaseContract.WallpaperEntry.wallpaperUrl + " TEXT" + ", " +
            DatabaseContract.WallpaperEntry.name + " TEXT" + ", " +
            DatabaseContract.WallpaperEntry.position + " INT" + ", " +
            DatabaseContract.WallpaperEntry.numberOfDownloads + " INT" + ", " +
            DatabaseContract.WallpaperEntry.categoryId + " VARCHAR(255)" + ", " +
            DatabaseContract.WallpaperEntry.created + " TEXT" + ", " +
            DatabaseContract.WallpaperEntry.description + " TEXT" + ", " +
            DatabaseContract.WallpaperEntry.price + " REAL" + ", " +
            DatabaseContract.WallpaperEntry.updated + " TEXT" + ", " +
            DatabaseContract.WallpaperEntry.soundUrl + " TEXT" + ", " +
            DatabaseContract.WallpaperEntry.wallpaperUrlhdpi + " TEXT" + ", " +
            DatabaseContract.WallpaperEntry.wallpaperUrlxhdpi + " TEXT" + ", " +
            DatabaseContract.WallpaperEntry.wallpaperUrlxxhdpi + " TEXT" + ", " +
            DatabaseContract.WallpaperEntry.wallpaperUrlxxxhdpi + " TEXT" + ", " +
            DatabaseContract.WallpaperEntry.isFav + " BIT(1)" + ", " +
            DatabaseContract.WallpaperEntry.packageName + " TEXT" + ", " +
            "FOREIGN KEY(" + DatabaseContract.WallpaperEntry.categoryId + ")" + " REFERENCES " + DatabaseContract.TABLE_CATEGORY + "(" + DatabaseContract.CategoriesEntry.categoryId + ")" +
            ")";

    /**
     * IF EXISTS makes these statements succeed even when the table is absent.
     */
    public static final String DELETE_WALLPAPER_TABLE_QUERY = "DROP TABLE IF EXISTS " + DatabaseContract.TABLE_WALLPAPER;
    public static final String DELETE_CATEGORY_TABLE_QUERY = "DROP TABLE IF EXISTS " + DatabaseContract.TABLE_CATEGORY;

    /**
     * The template takes seven arguments: the two tables, the two join columns, the filter column
     * and its value, and the ordering column.
     */
    public static final String GET_FROM_JOIN_TEMPLATE = "SELECT * FROM %s LEFT JOIN %s ON %s=%s WHERE %s=%s ORDER BY %s";

    /**
     * DEFAULT 0 gives rows that already exist the value 0 in the new column.
     */
    public static final String UPGRADE_FROM_1_TO_2 = String.format("ALTER TABLE %s ADD %s INT DEFAULT 0", DatabaseContract.TABLE_WALLPAPER, DatabaseContract.WallpaperEntry.numberOfDownloads);

    /**
     * The two columns for version 3 are added by separate statements because each ALTER TABLE ...
     * ADD adds one column.
     */
    public static final String UPGRADE_FROM_2_TO_3_A = String.format("ALTER TABLE %s ADD %s INT DEFAULT 0", DatabaseContract.TABLE_WALLPAPER, DatabaseContract.WallpaperEntry.downloadingPercentage);
    public static final String UPGRADE_FROM_2_TO_3_B = String.format("ALTER TABLE %s ADD %s BIT(1) DEFAULT 0", DatabaseContract.TABLE_WALLPAPER, DatabaseContract.WallpaperEntry.isBuffering);

    /**
     * Expands to "SELECT * FROM wallpaper LEFT JOIN category ON
     * category.categoryId=wallpaper.categoryId WHERE wallpaper.isFav=1 ORDER BY
     * category.position".
     */
    public static final String TEST_QUERY = String.format(
            "SELECT * FROM %s LEFT JOIN %s ON %s.%s=%s.%s WHERE %s.%s=1 ORDER BY %s.%s",
            DatabaseContract.TABLE_WALLPAPER,
            DatabaseContract.TABLE_CATEGORY,
            DatabaseContract.TABLE_CATEGORY,
            DatabaseContract.CategoriesEntry.categoryId,
            DatabaseContract.TABLE_WALLPAPER,
            DatabaseContract.WallpaperEntry.categoryId,
            DatabaseContract.TABLE_WALLPAPER,
            DatabaseContract.WallpaperEntry.isFav,
            DatabaseContract.TABLE_CATEGORY,
            DatabaseContract.CategoriesEntry.position
    );
    /**
     * Produces the same SQL as TEST_QUERY, with each table-qualified column formatted separately.
     * Because of SELECT *, columns whose names appear in both tables, such as name and position,
     * appear twice in the result.
     */
    public static final String GET_FAV_CATEGORIES_QUERY = String.format(
            "SELECT * FROM %s LEFT JOIN %s ON %s=%s WHERE %s=%s ORDER BY %s",
            DatabaseContract.TABLE_WALLPAPER,
            DatabaseContract.TABLE_CATEGORY,
            String.format("%s.%s", DatabaseContract.TABLE_CATEGORY, DatabaseContract.CategoriesEntry.categoryId),
            String.format("%s.%s", DatabaseContract.TABLE_WALLPAPER, DatabaseContract.WallpaperEntry.categoryId),
            String.format("%s.%s", DatabaseContract.TABLE_WALLPAPER, DatabaseContract.WallpaperEntry.isFav),
            "1",
            String.format("%s.%s", DatabaseContract.TABLE_CATEGORY, DatabaseContract.CategoriesEntry.position)
    );
}

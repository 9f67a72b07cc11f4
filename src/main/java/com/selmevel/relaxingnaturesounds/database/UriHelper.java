package com.selmevel.relaxingnaturesounds.database;

import android.content.UriMatcher;
import android.net.Uri;

public final class UriHelper {
    public static final int TABLE_WALLPAPER_CODE = 200;
    public static final int TABLE_CATEGORY_CODE = 300;
    /**
     * The three codes only need to differ from each other and from UriMatcher.NO_MATCH.
     */
    public static final int RAW_QUERY_CODE = 1947;
    public static final Uri WALLPAPER_URI = new Uri.Builder()
            .scheme("content")
            .authority(DatabaseContract.CONTENT_AUTHORITY)
            .appendPath(DatabaseContract.DB_NAME)
            .appendPath(DatabaseContract.TABLE_WALLPAPER)
            .build();
    public static final Uri CATEGORY_URI = new Uri.Builder()
            .scheme("content")
            .authority(DatabaseContract.CONTENT_AUTHORITY)
            .appendPath(DatabaseContract.DB_NAME)
            .appendPath(DatabaseContract.TABLE_CATEGORY)
            .build();

    /**
     * This URI has the database name as its only path segment, which matches RAW_QUERY_CODE.
     */
    public static final Uri RAW_QUERY_URI = new Uri.Builder()
            .scheme("content")
            .authority(DatabaseContract.CONTENT_AUTHORITY)
            .appendPath(DatabaseContract.DB_NAME)
            .build();

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(DatabaseContract.CONTENT_AUTHORITY, DatabaseContract.DB_NAME + "/" + DatabaseContract.TABLE_WALLPAPER, TABLE_WALLPAPER_CODE);
        URI_MATCHER.addURI(DatabaseContract.CONTENT_AUTHORITY, DatabaseContract.DB_NAME + "/" + DatabaseContract.TABLE_CATEGORY, TABLE_CATEGORY_CODE);
        // The paths are exact and have no wildcard segments, so a URI such as .../wallpaper/5 does
        // not match any code.
        URI_MATCHER.addURI(DatabaseContract.CONTENT_AUTHORITY, DatabaseContract.DB_NAME, RAW_QUERY_CODE);
    }

    public static UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }
}

/*
 * Routes content-URI calls to DatabaseHelper using the codes from UriHelper. The wallpaper and
 * category table URIs support query, insert, update and delete. The bare database URI is accepted
 * only by query, where the selection string is run as raw SQL. Every entry point calls
 * initDatabase first, and the helper and context live in static fields shared across the process.
 * Query cursors register the request URI, and each write notifies that same URI, so observers of a
 * table URI are told about changes made through it.
 */
package com.selmevel.relaxingnaturesounds.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class DatabaseProvider extends ContentProvider {
    /**
     * This matcher is the single static instance owned by UriHelper; a URI it does not match
     * returns NO_MATCH and reaches the default branch, which throws.
     */
    UriMatcher URI_MATCHER = UriHelper.getUriMatcher();
    /**
     * These fields are static, so the first initDatabase call in the process creates the helper,
     * and every later call reuses it.
     */
    private static DatabaseHelper databaseHelper;
    private static Context context;

    @Override
    public boolean onCreate() {
        initDatabase();
        return true;
    }

    private void initDatabase() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(getContext());
            context = getContext();
        }
    }

    @Override
    public Cursor query(Uri remoteUri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        initDatabase();
        Cursor returnCursor = null;
        switch (URI_MATCHER.match(remoteUri)) {
            case UriHelper.RAW_QUERY_CODE:
                // For the raw query code, the selection argument holds the whole SQL statement,
                // and the projection, arguments and sort order are ignored.
                returnCursor = databaseHelper.rawQuery(selection);
                break;
            case UriHelper.TABLE_WALLPAPER_CODE:
                returnCursor = databaseHelper.selectFromWallpaper(projection, selection, selectionArgs, sortOrder);
                break;
            case UriHelper.TABLE_CATEGORY_CODE:
                returnCursor = databaseHelper.selectFromCategory(projection, selection, selectionArgs, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("SELECT uri not supported " + remoteUri);
        }
        // The cursor registers remoteUri, so a notifyChange on that URI from insert, delete or
        // update tells its observers to reload.
        returnCursor.setNotificationUri(context.getContentResolver(), remoteUri);
        returnCursor.moveToFirst();
        return returnCursor;
    }

    @Override
    public String getType(Uri remoteUri) {
        throw new UnsupportedOperationException("TYPE uri not supported " + remoteUri);
    }

    @Override
    public Uri insert(Uri remoteUri, ContentValues categoryValues) {
        initDatabase();
        Uri returnUri = null;
        switch (URI_MATCHER.match(remoteUri)) {
            case UriHelper.TABLE_WALLPAPER_CODE:
                returnUri = databaseHelper.insertWallpaper(categoryValues);
                break;
            case UriHelper.TABLE_CATEGORY_CODE:
                returnUri = databaseHelper.insertCategory(categoryValues);
                break;
            default:
                throw new UnsupportedOperationException("INSERT uri not supported " + remoteUri);
        }
        // syncToNetwork is false, so this change only notifies local observers registered on
        // remoteUri.
        context.getContentResolver().notifyChange(remoteUri, null, false);
        return returnUri;
    }

    @Override
    public int delete(Uri remoteUri, String selection, String[] selectionArgs) {
        initDatabase();
        int result = -1;
        switch (URI_MATCHER.match(remoteUri)) {
            case UriHelper.TABLE_WALLPAPER_CODE:
                result = databaseHelper.deleteWallpaper(remoteUri, selection, selectionArgs);
                break;
            case UriHelper.TABLE_CATEGORY_CODE:
                result = databaseHelper.deleteCategory(remoteUri, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("DELETE uri not supported " + remoteUri);
        }
        context.getContentResolver().notifyChange(remoteUri, null, false);
        return result;
    }

    @Override
    public int update(Uri remoteUri, ContentValues values, String selection, String[] selectionArgs) {
        initDatabase();
        int result = -1;
        switch (URI_MATCHER.match(remoteUri)) {
            case UriHelper.TABLE_WALLPAPER_CODE:
                result = databaseHelper.updateWallpaper(remoteUri, values, selection, selectionArgs);
                break;
            case UriHelper.TABLE_CATEGORY_CODE:
                result = databaseHelper.updateCategory(remoteUri, values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("UPDATE uri not supported " + remoteUri);
        }
        context.getContentResolver().notifyChange(remoteUri, null, false);
        return result;
    }
}

/*
 * Opens the SQLite database named by DatabaseContract.DB_NAME and carries out the table operations
 * that DatabaseProvider hands to it. Read methods return cursors already moved to their first row.
 * Write methods run inside a transaction and return either a relative "table/id" Uri or a row
 * count, with -1 as the starting value. Wallpaper inserts and updates can take ContentValues whose
 * keys carry a "wallpaper." or "category." prefix; those values are split by prefix, and the
 * referenced category row is created when it is missing. Deleting a wallpaper also removes its
 * category once no wallpaper refers to it.
 */
package com.selmevel.relaxingnaturesounds.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.selmevel.relaxingnaturesounds.utils.CastingUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * When a stored database has a lower version than this, onUpgrade runs with that old version.
     */
    public static final int DB_VERSION = 3;
    private static final String TAG = "Database";
    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DatabaseContract.DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            // The category table is created first because the wallpaper table's foreign key
            // references it.
            db.execSQL(SQLQueries.CREATE_CATEGORY_TABLE_QUERY);
            db.execSQL(SQLQueries.CREATE_WALLPAPERS_TABLE_QUERY);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps add up: old version 1 runs the 1-to-2 statement and then both 2-to-3
        // statements, while old version 2 runs only the 2-to-3 pair. If a statement throws, the
        // remaining statements are skipped and the exception is only printed, so onUpgrade still
        // returns normally.
        try {
            if (oldVersion == 1) {
                db.execSQL(SQLQueries.UPGRADE_FROM_1_TO_2);
            }
            if (oldVersion <= 2) {
                db.execSQL(SQLQueries.UPGRADE_FROM_2_TO_3_A);
                db.execSQL(SQLQueries.UPGRADE_FROM_2_TO_3_B);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The provider's projection, selection, arguments and sort order go straight to the query,
     * with no grouping. Calling moveToFirst lets callers read the first row at once; an empty
     * result leaves the cursor with no current row.
     */
    public Cursor selectFromCategory(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(DatabaseContract.TABLE_CATEGORY, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor selectFromWallpaper(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(DatabaseContract.TABLE_WALLPAPER, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Finds the category whose key equals id, using a bound placeholder. insertWallpaper uses the
     * row count from this cursor to decide whether the category row must be created first.
     */
    private Cursor selectCategoryWithID(String id) {
        String sortColumn = DatabaseContract.CategoriesEntry.categoryId;
        String mSelection = String.format("%s=?", DatabaseContract.CategoriesEntry.categoryId);
        String[] mSelectionArgs = {id};
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(DatabaseContract.TABLE_CATEGORY, CastingUtils.categorySelectionArray, mSelection, mSelectionArgs, null, null, sortColumn);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure. An id of 7 gives the Uri
     * "category/7", which has no scheme or authority, and a failed insert gives "category/-1".
     */
    public Uri insertCategory(ContentValues contentValues) {
        Uri res = null;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            Log.d(TAG, "insertCategory: Transaction Started");
            long id = db.insert(DatabaseContract.TABLE_CATEGORY, null, contentValues);
            res = Uri.parse(DatabaseContract.TABLE_CATEGORY + "/" + id);
            db.setTransactionSuccessful();
            Log.d(TAG, "insertCategory: Transaction Successful");
        } finally {
            db.endTransaction();
            Log.d(TAG, "insertCategory: Transaction Ended");
        }
        return res;
    }

    /**
     * Runs in this order: split the values by prefix, look up the wallpaper's category, insert
     * that category if needed, then insert the wallpaper in its own transaction. The category
     * insert commits separately, so it is kept even if the wallpaper insert then fails. For
     * example, {"wallpaper.name":"Rain","wallpaper.categoryId":"c1","category.categoryId":"c1"}
     * creates category c1 if it is absent and then inserts the wallpaper.
     */
    public Uri insertWallpaper(ContentValues contentValues) {
        Uri res = null;
        ContentValues category = extractCategoryValues(contentValues);
        ContentValues wallpaper = extractWallpaperValues(contentValues);
        Cursor categoryCursor = selectCategoryWithID(wallpaper.getAsString(DatabaseContract.WallpaperEntry.categoryId));
        // The category is inserted only when no row with that id exists and the caller supplied at
        // least one "category."-prefixed value.
        if (categoryCursor.getCount() == 0 && !category.valueSet().isEmpty()) {
            insertCategory(category);
        }
        categoryCursor.close();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            Log.d(TAG, "insertWallpaper: Transaction Started");
            long id = db.insert(DatabaseContract.TABLE_WALLPAPER, null, wallpaper);
            res = Uri.parse(DatabaseContract.TABLE_WALLPAPER + "/" + id);
            db.setTransactionSuccessful();
            Log.d(TAG, "insertWallpaper: Transaction Successful");
        } finally {
            db.endTransaction();
            Log.d(TAG, "insertWallpaper: Transaction Ended");
        }
        return res;
    }

    /**
     * Copies each key that starts with "category", removing the "category." prefix; for example
     * "category.position" becomes "position". Only String and Integer values are copied, and
     * values of any other type are dropped.
     */
    private ContentValues extractCategoryValues(ContentValues contentValues) {
        ContentValues value = new ContentValues();
        for (String key : contentValues.keySet()) {
            if (key.startsWith(DatabaseContract.TABLE_CATEGORY)) {
                String columnName = key.replace(DatabaseContract.TABLE_CATEGORY + ".", "");
                if (contentValues.get(key) instanceof String) {
                    value.put(columnName, (String) contentValues.get(key));
                }
                if (contentValues.get(key) instanceof Integer) {
                    value.put(columnName, (Integer) contentValues.get(key));
                }
            }
        }
        return value;
    }

    /**
     * Works like extractCategoryValues for keys that start with "wallpaper", and also copies Float
     * values. The isFav column is always written through a boolean cast, so its value must be a
     * Boolean or the cast throws.
     */
    private ContentValues extractWallpaperValues(ContentValues contentValues) {
        ContentValues value = new ContentValues();
        for (String key : contentValues.keySet()) {
            if (key.startsWith(DatabaseContract.TABLE_WALLPAPER)) {
                String columnName = key.replace(DatabaseContract.TABLE_WALLPAPER + ".", "");
                if (contentValues.get(key) instanceof String) {
                    value.put(columnName, (String) contentValues.get(key));
                }
                if (contentValues.get(key) instanceof Integer) {
                    value.put(columnName, (Integer) contentValues.get(key));
                }
                if (contentValues.get(key) instanceof Float) {
                    value.put(columnName, (Float) contentValues.get(key));
                }
                if (DatabaseContract.WallpaperEntry.isFav.equals(columnName)) {
                    value.put(columnName, (boolean) contentValues.get(key));
                }
            }
        }
        return value;
    }

    /**
     * The same selection is applied to the wallpaper table and then the category table, so it must
     * name columns present in both, such as categoryId=?. The category delete runs only when that
     * selection matches no wallpaper; otherwise the method returns -1 and deletes nothing.
     */
    public int deleteCategory(Uri remoteUri, String selection, String[] selectionArgs) {
        int res = -1;
        SQLiteDatabase readableDatabase = this.getReadableDatabase();
        Cursor query = readableDatabase.query(DatabaseContract.TABLE_WALLPAPER, CastingUtils.wallpapersSelectionArray, selection, selectionArgs, null, null, null);
        int wallpaperNumberOfEntries = query.getCount();
        query.close();
        if (wallpaperNumberOfEntries == 0) {
            SQLiteDatabase db = this.getWritableDatabase();
            try {
                db.beginTransaction();
                Log.d(TAG, "deleteCategory: Transaction Started");
                res = db.delete(DatabaseContract.TABLE_CATEGORY, selection, selectionArgs);
                db.setTransactionSuccessful();
                Log.d(TAG, "deleteCategory: Transaction Successful");
            } finally {
                db.endTransaction();
                Log.d(TAG, "deleteCategory: Transaction Ended");
            }
        }
        return res;
    }

    /**
     * Records the categoryId of the first matching wallpaper, ordered by the first column of
     * wallpapersSelectionArray, then deletes the matches. If no wallpaper now references that
     * category, the category row is deleted in the same transaction. Returns 0 when nothing
     * matches, and otherwise the number of wallpaper rows deleted.
     */
    public int deleteWallpaper(Uri remoteUri, String selection, String[] selectionArgs) {
        String orderByColumn = CastingUtils.wallpapersSelectionArray[0];
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(DatabaseContract.TABLE_WALLPAPER, CastingUtils.wallpapersSelectionArray, selection, selectionArgs, null, null, orderByColumn);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return 0;
        }
        // wallpapersSelectionArray must include the categoryId column; otherwise getColumnIndex
        // returns -1.
        int index = cursor.getColumnIndex(DatabaseContract.CategoriesEntry.categoryId);
        String categoryId = cursor.getString(index);
        cursor.close();
        cursor = null;
        int res = -1;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            Log.d(TAG, "deleteWallpaper: Transaction Started");
            res = db.delete(DatabaseContract.TABLE_WALLPAPER, selection, selectionArgs);
            String mSelection = String.format("%s=?", DatabaseContract.CategoriesEntry.categoryId);
            String mSelectionArgs[] = {categoryId};
            cursor = db.query(DatabaseContract.TABLE_WALLPAPER, CastingUtils.wallpapersSelectionArray, mSelection, mSelectionArgs, null, null, mSelection);
            // Deleting the orphaned category inside the open transaction makes both deletes commit
            // together.
            if (cursor.getCount() == 0) {
                db.delete(DatabaseContract.TABLE_CATEGORY, mSelection, mSelectionArgs);
            }
            db.setTransactionSuccessful();
            Log.d(TAG, "deleteWallpaper: Transaction Successful");
        } finally {
            db.endTransaction();
            Log.d(TAG, "deleteWallpaper: Transaction Ended");
        }
        cursor.close();
        return res;
    }

    /**
     * Works as an upsert. If the selection matches no category row, the values are inserted and
     * the result is the new row id cast to int, or -1. Otherwise the result is the number of rows
     * updated.
     */
    public int updateCategory(Uri remoteUri, ContentValues category, String selection, String[] selectionArgs) {
        int res = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            Log.d(TAG, "updateCategory: Transaction Started");
            Cursor cursor = db.query(DatabaseContract.TABLE_CATEGORY, CastingUtils.categorySelectionArray, selection, selectionArgs, null, null, null);
            if (cursor.getCount() == 0) {
                res = (int) db.insert(DatabaseContract.TABLE_CATEGORY, null, category);
            } else {
                res = db.update(DatabaseContract.TABLE_CATEGORY, category, selection, selectionArgs);
            }
            db.setTransactionSuccessful();
            cursor.close();
            Log.d(TAG, "updateCategory: Transaction Successful");
        } finally {
            db.endTransaction();
            Log.d(TAG, "updateCategory: Transaction Ended");
        }
        return res;
    }

    /**
     * The values are split by prefix only when more than one "category."-prefixed key is present.
     * Otherwise they pass through unchanged, so a plain update such as {"isFav": true} must use
     * bare column names. A selection that matches no wallpaper, together with category data,
     * inserts the category and then the wallpaper. Any other case becomes an update, which returns
     * the row count.
     */
    public int updateWallpaper(Uri remoteUri, ContentValues value, String selection, String[] selectionArgs) {
        int res = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues category = extractCategoryValues(value);
        ContentValues wallpaper = value;
        if (category.size() > 1) {
            wallpaper = extractWallpaperValues(value);
        }
        try {
            db.beginTransaction();
            Log.d(TAG, "updateWallpaper: Transaction Started");
            Cursor cursor = db.query(DatabaseContract.TABLE_WALLPAPER, CastingUtils.wallpapersSelectionArray, selection, selectionArgs, null, null, null);
            if (cursor.getCount() == 0 && category.size() > 1) {
                db.insert(DatabaseContract.TABLE_CATEGORY, null, category);
                res = (int) db.insert(DatabaseContract.TABLE_WALLPAPER, null, wallpaper);
            } else {
                res = db.update(DatabaseContract.TABLE_WALLPAPER, wallpaper, selection, selectionArgs);
            }
            db.setTransactionSuccessful();
            cursor.close();
            Log.d(TAG, "updateWallpaper: Transaction Successful");
        } finally {
            db.endTransaction();
            Log.d(TAG, "updateWallpaper: Transaction Ended");
        }
        return res;
    }

    /**
     * Runs the given SQL with no bound arguments, such as SQLQueries.GET_FAV_CATEGORIES_QUERY, and
     * moves the cursor to its first row.
     */
    public Cursor rawQuery(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
}

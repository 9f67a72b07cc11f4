/*
 * Holds one category's fields and moves them between three sources: a keyed document through the
 * SerializedName keys, a database row through the cursor constructor, and a Parcel for passing
 * between screens. writeToParcel and the Parcel constructor must handle the same seven values in
 * the same order: categoryId, created, description, name, position, updated, then status as one
 * byte. Nothing is checked, and unset strings stay null while position stays 0.
 */
package com.selmevel.relaxingnaturesounds.models;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;

/**
 * A marketplace category. Built from a Firestore document of "Categories" (the annotations name
 * the keys), from a database cursor, or from the short constructor. The document id is not a
 * field of the document, so callers set categoryId themselves.
 */
public class Category implements Parcelable {

    @SerializedName("categoryId")
    String categoryId;
    @SerializedName("created")
    String created;
    @SerializedName("description")
    String description;
    @SerializedName("name")
    String name;
    @SerializedName("position")
    int position;
    @SerializedName("updated")
    String updated;
    @SerializedName("status")
    boolean status = false;

    /**
     * Used when a document is converted, so the field initializers apply to parsed categories.
     */
    public Category() {
    }

    /**
     * Leaves categoryId null and status false. MainActivity builds its Home category this way and
     * then calls setCategoryId.
     */
    public Category(String created, String description, String name, int position, String updated) {
        this.created = created;
        this.description = description;
        this.name = name;
        this.position = position;
        this.updated = updated;
    }

    /**
     * The cursor must already sit on a row holding the columns of
     * CastingUtils.categorySelectionArray. The cursor is neither moved nor closed here.
     */
    public Category(Cursor cursor) {
        // Each column is looked up by name, so the order of columns in the projection does not
        // matter, only that each one is present.
        this.categoryId = cursor.getString(cursor.getColumnIndex(DatabaseContract.CategoriesEntry.categoryId));
        this.name = cursor.getString(cursor.getColumnIndex(DatabaseContract.CategoriesEntry.name));
        this.position = cursor.getInt(cursor.getColumnIndex(DatabaseContract.CategoriesEntry.position));
        this.description = cursor.getString(cursor.getColumnIndex(DatabaseContract.CategoriesEntry.description));
        this.updated = cursor.getString(cursor.getColumnIndex(DatabaseContract.CategoriesEntry.updated));
        this.created = cursor.getString(cursor.getColumnIndex(DatabaseContract.CategoriesEntry.created));
    }

    /**
     * Must read in exactly writeToParcel's order, because Parcel values carry no names. Any
     * nonzero status byte reads as true.
     */
    protected Category(Parcel in) {
        categoryId = in.readString();
        created = in.readString();
        description = in.readString();
        name = in.readString();
        position = in.readInt();
        updated = in.readString();
        status = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static CREATOR so that getParcelable and arrays of categories can be
     * rebuilt from a Parcel.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(created);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeInt(position);
        dest.writeString(updated);
        // A Parcel has no boolean slot here, so status travels as the byte 1 or 0 that the Parcel
        // constructor turns back into a boolean.
        dest.writeByte((byte) (status ? 1 : 0));
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getUpdated() {
        return updated;
    }

    public boolean getStatus() {
        return status;
    }
}

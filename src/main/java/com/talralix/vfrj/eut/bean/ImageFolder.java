/*
 * Holds one album for the picker: bucket id, cover URI, display name and photo count. valueOf
 * reads a row of the album cursor and turns the cover string into a Uri, leaving it null when the
 * column is null. isAll tells the all-photos row from a real bucket by comparing the id with
 * ALBUM_ID_ALL. The Parcelable writes and reads the four fields in one fixed order.
 */
package com.talralix.vfrj.eut.bean;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One album row of the AlbumLoaderFactory cursor: a bucket of the media store, or the "all
 * photos" row whose id is ALBUM_ID_ALL.
 */
public class ImageFolder implements Parcelable {
    public static final String ALBUM_ID_ALL = "-1";

    /** Column names of the album cursor beside bucket_id and bucket_display_name. */
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_COUNT = "count";

    public String id;
    public Uri coverUri;
    public String displayName;
    public long count;

    public ImageFolder(String id, Uri coverUri, String displayName, long count) {
        this.id = id;
        this.coverUri = coverUri;
        this.displayName = displayName;
        this.count = count;
    }

    /** Reads the cursor's current row. */
    public static ImageFolder valueOf(Cursor cursor) {
        // A null cover string stays null and is never passed to Uri.parse.
        String cover = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URI));
        // bucket_id is read as a string, so real bucket ids and the all-photos id are compared the
        // same way in isAll.
        return new ImageFolder(cursor.getString(cursor.getColumnIndexOrThrow("bucket_id")),
                cover == null ? null : Uri.parse(cover),
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")),
                cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_COUNT)));
    }

    public boolean isAll() {
        // Calling equals on the constant makes a null id return false instead of throwing.
        return ALBUM_ID_ALL.equals(id);
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    protected ImageFolder(Parcel in) {
        id = in.readString();
        // Passing Uri's class loader lets the cover be rebuilt from the parcel; a null cover
        // written by writeParcelable reads back as null.
        coverUri = in.readParcelable(Uri.class.getClassLoader());
        displayName = in.readString();
        count = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(coverUri, flags);
        dest.writeString(displayName);
        dest.writeLong(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageFolder> CREATOR = new Creator<ImageFolder>() {
        @Override
        public ImageFolder createFromParcel(Parcel in) {
            return new ImageFolder(in);
        }

        @Override
        public ImageFolder[] newArray(int size) {
            return new ImageFolder[size];
        }
    };
}

/*
 * Holds one media-store image's id, mime type and size, together with its selection state in the
 * picker. valueOf builds one from the current cursor row, and getContentUri turns the id into an
 * external-images content URI. equals and hashCode compare the id alone. The Parcelable writes and
 * reads all five fields in the same order, so the selection flag and indicator survive being
 * passed between screens.
 */
package com.talralix.vfrj.eut.bean;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One photo of the media store. Two photos are equal when their ids are, whatever their selection
 * state, so a photo read again from the cursor finds its entry in a selection list.
 */
public class GalleryPhoto implements Parcelable {
    public long id;
    public String mimeType;
    public long size;

    public boolean isSelect;
    /** 1-based place in the selection order. */
    public int txtIndicator;

    public GalleryPhoto(long id, String mimeType, long size) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
    }

    /** Reads the cursor's current row: its _id, mime_type and _size columns. */
    public static GalleryPhoto valueOf(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the query did not project one
        // of these three columns.
        return new GalleryPhoto(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
    }

    public Uri getContentUri() {
        // For example, id 42 gives the external images content URI with /42 appended.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GalleryPhoto && ((GalleryPhoto) obj).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal photos always land in the same hash
        // bucket.
        return Long.hashCode(id);
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side means changing the other.
     */
    protected GalleryPhoto(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        size = in.readLong();
        // The boolean travels as a byte: 1 for true and 0 for false.
        isSelect = in.readByte() != 0;
        txtIndicator = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeInt(txtIndicator);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryPhoto> CREATOR = new Creator<GalleryPhoto>() {
        @Override
        public GalleryPhoto createFromParcel(Parcel in) {
            return new GalleryPhoto(in);
        }

        @Override
        public GalleryPhoto[] newArray(int size) {
            return new GalleryPhoto[size];
        }
    };
}

package com.eltator.gallery.internal.entity;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One album (media-store bucket) of the picker's album list, read from a row of the album
 * cursor: its id, the path of its cover (newest item), its name and how many items it has. The
 * album of id ALBUM_ID_ALL holds every item.
 */
public class Album implements Parcelable {
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    public static final String ALBUM_NAME_ALL = "所有照片";
    /** The album cursor's column of the item count. */
    public static final String COLUMN_COUNT = "count";
    /** The album cursor's column of the cover path. */
    public static final String COLUMN_COVER_PATH = MediaStore.MediaColumns.DATA;

    private final String id;
    private final String coverPath;
    private final String displayName;
    private long count;

    public Album(String id, String coverPath, String displayName, long count) {
        this.id = id;
        this.coverPath = coverPath;
        this.displayName = displayName;
        this.count = count;
    }

    /** The album of the cursor's current row. */
    public static Album valueOf(Cursor cursor) {
        return new Album(
                string(cursor, MediaStore.Images.Media.BUCKET_ID),
                string(cursor, COLUMN_COVER_PATH),
                string(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                cursor.getColumnIndex(COLUMN_COUNT) >= 0 ? cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT)) : 0);
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    public String getId() {
        return id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getCount() {
        return count;
    }

    /** A photo just taken goes into the album shown. */
    public void addCaptureCount() {
        count++;
    }

    public String getDisplayName(Context context) {
        return isAll() ? ALBUM_NAME_ALL : displayName;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(coverPath);
        dest.writeString(displayName);
        dest.writeLong(count);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in.readString(), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}

package com.eltator.gallery.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One cell of the picker's grid, read from a row of the album-media cursor: an image or video of
 * the media store (id, MIME type, path, size in pixels and bytes, duration of a video), or one of
 * the two special cells that the cursor puts first: the camera (ITEM_ID_CAPTURE) and the tips bar
 * (ITEM_ID_TOP_TIPS). edit_path is the edited copy of the image, when the user edited it.
 */
public class Item implements Parcelable {
    public static final long ITEM_ID_CAPTURE = -1;
    public static final long ITEM_ID_TOP_TIPS = -2;
    public static final String ITEM_DISPLAY_NAME_CAPTURE = "Capture";

    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final String path;
    public final long size;
    public final int width;
    public final int height;
    /** Milliseconds; 0 for an image. */
    public final long duration;
    public String edit_path;

    public Item(long id, String mimeType, String path, long size, int width, int height, long duration) {
        this.id = id;
        this.mimeType = mimeType == null ? "" : mimeType;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
        this.duration = duration;
        Uri base = isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        this.uri = id < 0 ? Uri.EMPTY : ContentUris.withAppendedId(base, id);
    }

    protected Item(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        edit_path = in.readString();
    }

    /** The item of the cursor's current row. */
    public static Item valueOf(Cursor cursor) {
        return new Item(
                cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                string(cursor, MediaStore.MediaColumns.MIME_TYPE),
                string(cursor, MediaStore.MediaColumns.DATA),
                number(cursor, MediaStore.MediaColumns.SIZE),
                (int) number(cursor, MediaStore.MediaColumns.WIDTH),
                (int) number(cursor, MediaStore.MediaColumns.HEIGHT),
                number(cursor, "duration"));
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getLong(index) : 0;
    }

    public Uri getContentUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public long getItemId() {
        return id;
    }

    public boolean isCapture() {
        return id == ITEM_ID_CAPTURE;
    }

    public boolean isTopTips() {
        return id == ITEM_ID_TOP_TIPS;
    }

    public boolean isImage() {
        return mimeType.startsWith("image/");
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }

    public boolean isVideo() {
        return mimeType.startsWith("video/");
    }

    /** Two items are the same media-store entry (the edited copy does not count). */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Item)) return false;
        Item other = (Item) o;
        return id == other.id && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode() * 31 + (path == null ? 0 : path.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeString(edit_path);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}

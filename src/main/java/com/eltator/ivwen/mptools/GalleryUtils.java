package com.eltator.ivwen.mptools;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.text.TextUtils;


/**
 * Makes saved pictures and videos show up in the system gallery (the media scanner reads the file and adds it
 * to the media store).
 */
public final class GalleryUtils {

    private GalleryUtils() {
    }

    public static void scanFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path},
                new String[]{FileUtils.getMimeType(path)}, null);
    }

    public static void scanFileToGallery(Context context, String path) {
        scanFile(context, path);
    }

    public static void saveToGallery(Context context, String path) {
        scanFile(context, path);
    }

    public static void saveImage(Context context, String path) {
        scanFile(context, path);
    }

    public static void notifyGallery(Context context, String path) {
        scanFile(context, path);
    }

    /** Adds a video file to the media store with its size and duration (milliseconds). */
    public static void insertVideo(Context context, int height, int width, String path, long duration) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, FileUtils.getFileNameFromUrl(path));
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        try {
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            scanFile(context, path);
        }
    }
}

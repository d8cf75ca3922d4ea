package com.eltator.gallery.model;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.eltator.ivwen.mpcommon.bean.image.ImageInfo;
import com.umeng.apm.monitor.PickedImageCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The local-image picker's state, shared by its screens (grid, folder list, full-screen preview):
 * the device's images from the media store, newest first, grouped into folders (folder 0 holds
 * all of them), the folder on show, the images picked in it (by position in the folder, in the
 * order picked) and, once imported, the picked images as compressed copies (ImageInfo).
 */
public class ImageModel {

    /** Loader id of the media-store scan. */
    public static final int LOADER_ID = 1;
    private static final String ALL_IMAGES = "所有图片";
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED};

    private static ImageModel instance;

    private final List<String> folderNames = new ArrayList<>();
    private final List<List<String>> folders = new ArrayList<>();
    private int currentFolder = 0;
    private final List<String> selectedPaths = new ArrayList<>();
    private final List<ImageInfo> selectedImages = new ArrayList<>();
    private boolean singleSelect = false;
    private boolean loadingEnabled = true;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ImageScanCallback {
        /** The scan is done (call getCurrentImages; it may be empty). */
        void onScanComplete();

        /** The media store could not be read. */
        void onScanEmpty();
    }

    public interface ImageLoadCallback {
        /** Called on the main thread once every picked image is imported. */
        void onComplete();

        /** Called on a worker thread with the number of images imported so far. */
        void onProgress(int progress);
    }

    public static synchronized ImageModel getInstance() {
        if (instance == null) instance = new ImageModel();
        return instance;
    }

    /**
     * Reads the device's images through the activity's loader (LOADER_ID); the callback hears
     * it once on the main thread. A new scan starts a new pick: the folder on show goes back to
     * all images and nothing is picked.
     */
    public void scanImages(final FragmentActivity activity, final ImageScanCallback callback) {
        loadImages(activity, PROJECTION, cursor -> {
            setImages(cursor);
            if (cursor == null) {
                callback.onScanEmpty();
            } else {
                callback.onScanComplete();
            }
        });
    }

    /**
     * Reads the device's images (these columns, newest first) through the activity's loader
     * (LOADER_ID) and hands the rows on once, on the main thread; null when they can't be read.
     */
    static void loadImages(final FragmentActivity activity, final String[] projection, final Consumer<Cursor> onLoaded) {
        LoaderManager.getInstance(activity).restartLoader(LOADER_ID, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            private boolean delivered = false;

            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
                if (delivered) return;
                delivered = true;
                onLoaded.accept(cursor);
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            }
        });
    }

    /** Fills the folders from media-store rows (DATA, BUCKET_DISPLAY_NAME first); null is none. */
    public synchronized void setImages(Cursor cursor) {
        folderNames.clear();
        folders.clear();
        selectedPaths.clear();
        selectedImages.clear();
        currentFolder = 0;
        List<String> all = new ArrayList<>();
        Map<String, List<String>> byBucket = new LinkedHashMap<>();
        if (cursor != null && cursor.moveToFirst()) {
            int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            do {
                String path = cursor.getString(pathColumn);
                if (TextUtils.isEmpty(path)) continue;
                all.add(path);
                String bucket = bucketColumn >= 0 ? cursor.getString(bucketColumn) : null;
                if (TextUtils.isEmpty(bucket)) bucket = new File(path).getParentFile() == null ? "" : new File(path).getParentFile().getName();
                List<String> list = byBucket.get(bucket);
                if (list == null) {
                    list = new ArrayList<>();
                    byBucket.put(bucket, list);
                }
                list.add(path);
            } while (cursor.moveToNext());
        }
        folderNames.add(ALL_IMAGES);
        folders.add(all);
        for (Map.Entry<String, List<String>> entry : byBucket.entrySet()) {
            folderNames.add(entry.getKey());
            folders.add(entry.getValue());
        }
    }

    public synchronized boolean isEmpty() {
        return folders.isEmpty() || folders.get(0).isEmpty();
    }

    public synchronized int getFolderCount() {
        return folderNames.size();
    }

    /** The name of a folder (folder 0: all images), or "" for none. */
    public synchronized String getFolderName(int position) {
        if (position < 0 || position >= folderNames.size()) return "";
        return folderNames.get(position);
    }

    public synchronized List<String> getFolderImages(int position) {
        if (position < 0 || position >= folders.size()) return new ArrayList<>();
        return new ArrayList<>(folders.get(position));
    }

    /** Shows another folder; what was picked in the folder before is let go. */
    public synchronized void setCurrentFolder(int position) {
        if (position < 0 || position >= folders.size() || position == currentFolder) return;
        currentFolder = position;
        selectedPaths.clear();
    }

    public synchronized int getCurrentFolder() {
        return currentFolder;
    }

    /** The images of the folder on show. */
    public synchronized List<String> getCurrentImages() {
        return getFolderImages(currentFolder);
    }

    /** The same list the full-screen preview pages through. */
    public synchronized List<String> getImagePaths() {
        return getCurrentImages();
    }

    /** Picks the image at this position of the folder on show (in single-pick mode, only it). */
    public synchronized void selectImage(int position) {
        List<String> images = folders.isEmpty() ? new ArrayList<String>() : folders.get(currentFolder);
        if (position < 0 || position >= images.size()) return;
        String path = images.get(position);
        if (singleSelect) selectedPaths.clear();
        if (!selectedPaths.contains(path)) selectedPaths.add(path);
    }

    public synchronized void deselectImage(int position) {
        List<String> images = folders.isEmpty() ? new ArrayList<String>() : folders.get(currentFolder);
        if (position < 0 || position >= images.size()) return;
        selectedPaths.remove(images.get(position));
    }

    public synchronized boolean isSelected(int position) {
        List<String> images = folders.isEmpty() ? new ArrayList<String>() : folders.get(currentFolder);
        return position >= 0 && position < images.size() && selectedPaths.contains(images.get(position));
    }

    /** 1 for the first image picked, 2 for the second ..., 0 when the image is not picked. */
    public synchronized int getSelectedOrder(int position) {
        List<String> images = folders.isEmpty() ? new ArrayList<String>() : folders.get(currentFolder);
        if (position < 0 || position >= images.size()) return 0;
        return selectedPaths.indexOf(images.get(position)) + 1;
    }

    public synchronized int getSelectedCount() {
        return selectedPaths.size();
    }

    public synchronized List<String> getSelectedPaths() {
        return new ArrayList<>(selectedPaths);
    }

    /** The picked images as imported (compressed copies); empty until an import finished. */
    public synchronized List<ImageInfo> getSelectedImages() {
        return new ArrayList<>(selectedImages);
    }

    public synchronized void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public synchronized boolean isSingleSelect() {
        return singleSelect;
    }

    /** Whether the grid may load thumbnails now (off while a scan runs). */
    public synchronized void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    public synchronized boolean isLoadingEnabled() {
        return loadingEnabled;
    }

    /** Imports the picked images as compressed copies scaled for articles. */
    public void importImages(final ImageLoadCallback callback) {
        final List<String> paths = getSelectedPaths();
        executor.execute(() -> finishImport(PickedImageCompressor.compressImages(paths, callback), callback));
    }

    /** Imports the picked images cropped to the screen's ratio, as frames of a video. */
    public void importImagesForVideo(final ImageLoadCallback callback) {
        final List<String> paths = getSelectedPaths();
        executor.execute(() -> finishImport(PickedImageCompressor.compressImagesCropped(paths, callback), callback));
    }

    /** Picks images from outside the grid (a photo just taken) and imports the pick. */
    public void addImages(List<String> paths, ImageLoadCallback callback) {
        synchronized (this) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path) && !selectedPaths.contains(path)) selectedPaths.add(path);
            }
        }
        importImages(callback);
    }

    private void finishImport(List<ImageInfo> infos, final ImageLoadCallback callback) {
        synchronized (this) {
            selectedImages.clear();
            selectedImages.addAll(infos);
        }
        mainHandler.post(callback::onComplete);
    }
}

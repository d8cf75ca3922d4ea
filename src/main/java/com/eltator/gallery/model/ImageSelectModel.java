package com.eltator.gallery.model;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.eltator.ivwen.mpcommon.bean.image.ImageItem;
import com.eltator.ivwen.mpcommon.bean.image.PickerImageItem;
import com.umeng.apm.monitor.PrintImageCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The print picker's state, shared by its grid (ImageSelectActivity2, ImageGridAdapter) and its
 * full-screen pager (ImageDetailActivity2): the device's images from the media store, newest
 * first, in albums (album 0 holds all of them), the album on show, the images picked (in the order
 * picked), the "original image" choices of the grid (originSelected) and of the pager
 * (originChecked), and, once imported, the picked images as print items (ImageItem).
 */
public class ImageSelectModel {

    /** Loader id of the media-store scan (the grid destroys it once loaded). */
    public static final int LOADER_ID = 1;
    private static final String ALL_IMAGES = "所有图片";
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATE_MODIFIED};

    private static ImageSelectModel instance;

    /** The grid's "original image" box. */
    public boolean originSelected = false;
    /** The pager's "original image" box. */
    public boolean originChecked = false;

    private final List<String> albumNames = new ArrayList<>();
    private final List<List<PickerImageItem>> albums = new ArrayList<>();
    private int currentAlbum = 0;
    private final List<PickerImageItem> selected = new ArrayList<>();
    private final List<ImageItem> selectedItems = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ImageLoadCallback {
        /** The scan is done (getImages may be empty). */
        void onLoaded();

        /** The media store could not be read. */
        void onError();
    }

    public interface ImportCallback {
        /** Called on the main thread once the images are imported (getSelectedItems). */
        void onImported();

        /** Called on a worker thread with the number of images imported so far. */
        void onProgress(int progress);
    }

    public static synchronized ImageSelectModel getInstance() {
        if (instance == null) instance = new ImageSelectModel();
        return instance;
    }

    /** Forgets the albums (and the picks and imported items unless keepSelection). */
    public synchronized void reset(boolean keepSelection) {
        albumNames.clear();
        albums.clear();
        currentAlbum = 0;
        if (!keepSelection) clearSelection();
    }

    /** Reads the device's images through the activity's loader; the callback hears it once, on the main thread. */
    public void load(final FragmentActivity activity, final ImageLoadCallback callback) {
        ImageModel.loadImages(activity, PROJECTION, cursor -> {
            setImages(cursor);
            if (cursor == null) {
                callback.onError();
            } else {
                callback.onLoaded();
            }
        });
    }

    /** Fills the albums from media-store rows (the columns of PROJECTION); null is none. */
    public synchronized void setImages(Cursor cursor) {
        albumNames.clear();
        albums.clear();
        currentAlbum = 0;
        List<PickerImageItem> all = new ArrayList<>();
        Map<String, List<PickerImageItem>> byBucket = new LinkedHashMap<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = column(cursor, MediaStore.Images.Media.DATA);
                if (TextUtils.isEmpty(path)) continue;
                PickerImageItem item = new PickerImageItem();
                item.path = path;
                item.size = parseLong(column(cursor, MediaStore.Images.Media.SIZE)) / 1024;
                item.width = (int) parseLong(column(cursor, MediaStore.Images.Media.WIDTH));
                item.height = (int) parseLong(column(cursor, MediaStore.Images.Media.HEIGHT));
                item.type = path.contains(".") ? path.substring(path.lastIndexOf('.') + 1).toLowerCase() : "";
                all.add(item);
                String bucket = column(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                if (TextUtils.isEmpty(bucket)) {
                    File parent = new File(path).getParentFile();
                    bucket = parent == null ? "" : parent.getName();
                }
                List<PickerImageItem> list = byBucket.get(bucket);
                if (list == null) {
                    list = new ArrayList<>();
                    byBucket.put(bucket, list);
                }
                list.add(item);
            } while (cursor.moveToNext());
        }
        albumNames.add(ALL_IMAGES);
        albums.add(all);
        for (Map.Entry<String, List<PickerImageItem>> entry : byBucket.entrySet()) {
            albumNames.add(entry.getKey());
            albums.add(entry.getValue());
        }
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long parseLong(String text) {
        try {
            return TextUtils.isEmpty(text) ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized boolean isEmpty() {
        return albums.isEmpty() || albums.get(0).isEmpty();
    }

    public synchronized int getAlbumCount() {
        return albumNames.size();
    }

    public synchronized String getAlbumName(int position) {
        return position >= 0 && position < albumNames.size() ? albumNames.get(position) : "";
    }

    /** The images of the album at position. */
    public synchronized List<PickerImageItem> getAlbumImages(int position) {
        return position >= 0 && position < albums.size() ? new ArrayList<>(albums.get(position)) : new ArrayList<PickerImageItem>();
    }

    /** Shows the album at position (0: all images); the picks stay. */
    public synchronized void selectAlbum(int position) {
        if (position >= 0 && position < albums.size()) currentAlbum = position;
    }

    /** The images of the album on show. */
    public synchronized List<PickerImageItem> getImages() {
        return currentAlbum < albums.size() ? new ArrayList<>(albums.get(currentAlbum)) : new ArrayList<PickerImageItem>();
    }

    /** The images the pager pages through: those of the album on show. */
    public synchronized List<PickerImageItem> getItems() {
        return getImages();
    }

    public synchronized boolean isSelected(PickerImageItem item) {
        return indexOf(item) >= 0;
    }

    /** Whether the pager's image at index is picked. */
    public synchronized boolean isSelected(int index) {
        List<PickerImageItem> items = getItems();
        return index >= 0 && index < items.size() && isSelected(items.get(index));
    }

    /** The image's place among the picks (0 first), or -1. */
    public synchronized int indexOf(PickerImageItem item) {
        for (int i = 0; i < selected.size(); i++) {
            if (TextUtils.equals(selected.get(i).path, item.path)) return i;
        }
        return -1;
    }

    public synchronized void add(PickerImageItem item) {
        if (!isSelected(item)) selected.add(item);
    }

    public synchronized void addItem(PickerImageItem item) {
        add(item);
    }

    public synchronized void remove(PickerImageItem item) {
        int index = indexOf(item);
        if (index >= 0) selected.remove(index);
    }

    /** Unpicks the pager's image at index. */
    public synchronized void removeAt(int index) {
        List<PickerImageItem> items = getItems();
        if (index >= 0 && index < items.size()) remove(items.get(index));
    }

    public synchronized int getCount() {
        return selected.size();
    }

    public synchronized int getSelectedCount() {
        return selected.size();
    }

    /** Forgets the picks and the imported items. */
    public synchronized void clearSelection() {
        selected.clear();
        selectedItems.clear();
    }

    /** The pager's "original image" box. */
    public void setOriginal(boolean original) {
        originChecked = original;
    }

    /** The picked images as imported print items (after importSelected or addImages). */
    public synchronized List<ImageItem> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    /**
     * Makes the print items of the picked images (sizes as shown upright, file size, the original
     * kept when originSelected), on a worker thread.
     */
    public void importSelected(final int maxEdge, final int maxSize, final ImportCallback callback) {
        final List<PickerImageItem> picks;
        synchronized (this) {
            picks = new ArrayList<>(selected);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<ImageItem> items = PrintImageCompressor.buildImageItems(originSelected, maxEdge, maxSize, picks, callback);
                synchronized (ImageSelectModel.this) {
                    selectedItems.clear();
                    selectedItems.addAll(items);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImported();
                    }
                });
            }
        });
    }

    /** Compresses the given files (a photo just taken) and adds them to the imported items, on a worker thread. */
    public void addImages(final List<String> paths, final ImportCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<ImageItem> items = PrintImageCompressor.compressAll(paths, callback);
                synchronized (ImageSelectModel.this) {
                    selectedItems.addAll(items);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImported();
                    }
                });
            }
        });
    }
}

package com.umeng.apm.monitor;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.eltator.gallery.internal.entity.Album;
import com.eltator.gallery.internal.entity.Item;
import com.eltator.gallery.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The media of one album of the picker, read from the media store through a loader: a cursor
 * whose rows Item.valueOf reads, newest first, after the tips row and the camera row where the
 * spec asks for them.
 */
public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 2;
    private static final String ARGS_ALBUM = "args_album";
    private static final String ARGS_CAPTURE = "args_enable_capture";
    static final String[] COLUMNS = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, "duration", MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    /** Told when the album's media are loaded (a(cursor)) and when the cursor goes (z_()). */
    public interface a_2 {
        void a(Cursor cursor);

        void z_();
    }

    private final SelectionSpec spec;
    private Context context;
    private LoaderManager loaderManager;
    private a_2 callbacks;

    public AlbumMediaCollection(SelectionSpec spec, boolean unused) {
        this.spec = spec;
    }

    public void a(FragmentActivity activity, a_2 callbacks) {
        this.context = activity.getApplicationContext();
        this.loaderManager = LoaderManager.getInstance(activity);
        this.callbacks = callbacks;
    }

    /** Loads the media of this album; with capture the "all" album starts with the camera cell. */
    public void a(Album album, boolean capture) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ALBUM, album);
        args.putBoolean(ARGS_CAPTURE, capture);
        loaderManager.restartLoader(LOADER_ID, args, this);
    }

    public void a() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
        callbacks = null;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Album album = args.getParcelable(ARGS_ALBUM);
        final boolean capture = args.getBoolean(ARGS_CAPTURE) && album.isAll();
        return new AsyncTaskLoader<Cursor>(context) {
            @Override
            protected void onStartLoading() {
                forceLoad();
            }

            @Override
            public Cursor loadInBackground() {
                MatrixCursor result = new MatrixCursor(COLUMNS);
                if (spec.topTips != null && !spec.topTips.isEmpty()) {
                    result.addRow(new Object[]{Item.ITEM_ID_TOP_TIPS, "", "", 0, 0, 0, 0, "", ""});
                }
                if (capture) {
                    result.addRow(new Object[]{Item.ITEM_ID_CAPTURE, "", Item.ITEM_DISPLAY_NAME_CAPTURE, 0, 0, 0, 0, "", ""});
                }
                for (Object[] row : query(getContext(), spec)) {
                    if (album.isAll() || album.getId().equals(row[7])) {
                        result.addRow(row);
                    }
                }
                return result;
            }
        };
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (callbacks != null) {
            callbacks.a(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (callbacks != null) {
            callbacks.z_();
        }
    }

    /**
     * The rows (in COLUMNS' order) of the media store's pictures and, unless the spec shows only
     * pictures, videos, newest first. An item without a bucket is in the folder of its file.
     */
    static List<Object[]> query(Context context, SelectionSpec spec) {
        List<Object[]> rows = new ArrayList<>();
        final List<Long> dates = new ArrayList<>();
        if (!spec.onlyShowVideos) {
            read(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg", rows, dates);
        }
        if (!spec.onlyShowImages) {
            read(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", rows, dates);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, (a, b) -> Long.compare(dates.get(b), dates.get(a)));
        List<Object[]> sorted = new ArrayList<>();
        for (int i : order) {
            sorted.add(rows.get(i));
        }
        return sorted;
    }

    private static void read(Context context, Uri uri, String defaultMime, List<Object[]> rows, List<Long> dates) {
        Cursor cursor = context.getContentResolver().query(uri, null,
                MediaStore.MediaColumns.SIZE + ">?", new String[]{"0"}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = string(cursor, MediaStore.MediaColumns.DATA);
                if (path == null) {
                    continue;
                }
                String mime = string(cursor, MediaStore.MediaColumns.MIME_TYPE);
                String folder = new File(path).getParent();
                String bucketId = string(cursor, MediaStore.Images.Media.BUCKET_ID);
                String bucketName = string(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                rows.add(new Object[]{number(cursor, MediaStore.Files.FileColumns._ID), mime == null ? defaultMime : mime,
                        path, number(cursor, MediaStore.MediaColumns.SIZE), number(cursor, MediaStore.MediaColumns.WIDTH),
                        number(cursor, MediaStore.MediaColumns.HEIGHT), number(cursor, "duration"),
                        bucketId == null ? folder : bucketId,
                        bucketName == null ? new File(folder == null ? "" : folder).getName() : bucketName});
                dates.add(number(cursor, MediaStore.MediaColumns.DATE_MODIFIED));
            }
        } finally {
            cursor.close();
        }
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getLong(index) : 0;
    }
}

package com.umeng.apm.monitor;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.eltator.gallery.internal.entity.Album;
import com.eltator.gallery.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker's albums, read from the media store through a loader: a cursor whose rows
 * Album.valueOf reads, the album of everything first, then one a folder (cover: its newest item),
 * and which album is chosen (kept in a Bundle across a restart).
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 1;
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    private static final String[] COLUMNS = {MediaStore.Files.FileColumns._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, Album.COLUMN_COVER_PATH, Album.COLUMN_COUNT};

    /** Told when the albums are loaded (a(cursor)) and when the cursor goes (d()). */
    public interface a_2 {
        void a(Cursor cursor);

        void d();
    }

    private final SelectionSpec spec;
    private Context context;
    private LoaderManager loaderManager;
    private a_2 callbacks;
    private int currentSelection;

    public AlbumCollection(SelectionSpec spec) {
        this.spec = spec;
    }

    public void a(FragmentActivity activity, a_2 callbacks) {
        this.context = activity.getApplicationContext();
        this.loaderManager = LoaderManager.getInstance(activity);
        this.callbacks = callbacks;
    }

    public void a(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void b(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    /** Loads the albums. */
    public void b() {
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    public void a() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
        callbacks = null;
    }

    public int c() {
        return currentSelection;
    }

    public void a(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<Cursor>(context) {
            @Override
            protected void onStartLoading() {
                forceLoad();
            }

            @Override
            public Cursor loadInBackground() {
                List<Object[]> media = AlbumMediaCollection.query(getContext(), spec);
                Map<String, Object[]> albums = new LinkedHashMap<>();
                for (Object[] item : media) {
                    Object[] album = albums.get((String) item[7]);
                    if (album == null) {
                        albums.put((String) item[7], new Object[]{albums.size() + 1, item[7], item[8], item[2], 1L});
                    } else {
                        album[4] = (Long) album[4] + 1;
                    }
                }
                MatrixCursor result = new MatrixCursor(COLUMNS);
                result.addRow(new Object[]{0, Album.ALBUM_ID_ALL, Album.ALBUM_NAME_ALL,
                        media.isEmpty() ? "" : media.get(0)[2], (long) media.size()});
                for (Object[] album : new ArrayList<>(albums.values())) {
                    result.addRow(album);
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
            callbacks.d();
        }
    }
}

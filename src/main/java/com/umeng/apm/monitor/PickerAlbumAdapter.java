package com.umeng.apm.monitor;

import android.content.Context;
import android.database.Cursor;

import com.eltator.gallery.internal.entity.SelectionSpec;

/** The gallery's album list (AlbumAdapter) under the short name that its caller uses. */
public class PickerAlbumAdapter extends AlbumAdapter {
    public PickerAlbumAdapter(Context context, Cursor cursor, boolean autoRequery, SelectionSpec spec) {
        super(context, cursor, autoRequery, spec);
    }
}

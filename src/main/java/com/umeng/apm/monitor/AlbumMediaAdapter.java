package com.umeng.apm.monitor;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.gallery.internal.entity.Album;
import com.eltator.gallery.internal.entity.Item;
import com.eltator.gallery.internal.entity.SelectionSpec;

import java.util.List;

/** The gallery's media grid (MediaGridAdapter) under the short names that its callers use. */
public class AlbumMediaAdapter extends MediaGridAdapter {

    /** Told when the selection changes. */
    public interface b_2 extends OnSelectionChangedListener {
        void A_();

        @Override
        default void onSelectionChanged() {
            A_();
        }
    }

    /** Told when a picture or video of the grid is tapped. */
    public interface d extends OnItemClickListener {
        void a(Album album, Item item, int position);

        @Override
        default void onItemClick(Album album, Item item, int position) {
            a(album, item, position);
        }
    }

    /** The screen that hosts the grid takes a photo or video when the capture cell is tapped. */
    public interface e extends OnCaptureClickListener {
        void g();

        @Override
        default void resetConfiguration() {
            g();
        }
    }

    public AlbumMediaAdapter(Context context, SelectedItemCollection selection, RecyclerView recyclerView, SelectionSpec spec,
               List<Item> selectedItems) {
        super(context, selection, recyclerView, spec, selectedItems);
    }

    public void a(b_2 listener) {
        setOnSelectionChangedListener(listener);
    }

    public void a(d listener) {
        setOnItemClickListener(listener);
    }

    /** Shows the media of this cursor (null empties the grid). */
    public void a(Cursor cursor) {
        swapCursor(cursor);
    }
}

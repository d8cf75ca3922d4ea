/*
 * Binds album rows from a cursor into a list: each row shows the album name, its media count and a
 * cover thumbnail with a themed placeholder. A check mark appears only on the row whose cursor
 * position equals the stored selected position.
 */
package com.umeng.apm.monitor;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gallery.internal.entity.Album;
import com.eltator.gallery.internal.entity.SelectionSpec;
import com.eltator.matisse.R;

import java.io.File;

public class AlbumAdapter extends CursorAdapter {

    private final Drawable placeholder;
    /**
     * Starts at 0, so the first row is marked until setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    private ImageLoader imageLoader = new GlideImageLoader();
    private SelectionSpec selectionSpec;

    public AlbumAdapter(Context context, Cursor c, boolean autoRequery, SelectionSpec selectionSpec) {
        super(context, c, autoRequery);
        // The placeholder comes from the theme's album_thumbnail_placeholder attribute, and the
        // TypedArray is recycled right after it is read.
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.album_thumbnail_placeholder});
        placeholder = ta.getDrawable(0);
        ta.recycle();
        this.selectionSpec = selectionSpec;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        if (imageLoader instanceof FrescoImageLoader) {
            return LayoutInflater.from(context).inflate(R.layout.album_list_item_fresco, parent, false);
        } else {
            return LayoutInflater.from(context).inflate(R.layout.album_list_item, parent, false);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Album album = Album.valueOf(cursor);
        String name = album.getDisplayName(context);
        if (album.isAll() && selectionSpec.onlyShowVideos) { // 仅显示视频时，“全部”相册使用视频的名称
            name = context.getString(R.string.album_name_videos_all);
        }
        ((TextView) view.findViewById(R.id.album_name)).setText(name);
        ((TextView) view.findViewById(R.id.album_media_count)).setText(String.valueOf(album.getCount()));
        // The cover is requested at the media_grid_size dimension in pixels and read from the
        // album's cover path as a file Uri. The theme placeholder shows until it loads.
        imageLoader.loadImageWithPlaceholder(context, context.getResources().getDimensionPixelSize(R.dimen.media_grid_size),
                placeholder, (ImageView) view.findViewById(R.id.album_cover), Uri.fromFile(new File(album.getCoverPath())));
        if (selectedPosition == cursor.getPosition()) {
            view.findViewById(R.id.dir_list_choose).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so selected and unselected rows
            // keep the same layout.
            view.findViewById(R.id.dir_list_choose).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only stores the position. The mark moves once rows are bound again, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}

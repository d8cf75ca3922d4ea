package com.umeng.apm.monitor;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gallery.model.ImageSelectModel;
import com.eltator.ivwen.mpcommon.bean.image.PickerImageItem;
import com.eltator.matisse.R;

import java.io.File;
import java.util.List;

/**
 * The album list of the print picker (AlbumPopupWindow): one row an album of ImageSelectModel
 * (name, number of images, the newest as cover); a(position) marks the album on show.
 */
public class PrintAlbumListAdapter extends BaseAdapter {
    private final Context context;
    private final ImageLoader imageLoader = new GlideImageLoader();
    private int selectedPosition;

    public PrintAlbumListAdapter(Context context) {
        this.context = context;
        this.selectedPosition = 0;
    }

    /** Marks the album at position; the list is drawn again. */
    public void a(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ImageSelectModel.getInstance().getAlbumCount();
    }

    /** The album's name. */
    @Override
    public Object getItem(int position) {
        return ImageSelectModel.getInstance().getAlbumName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.album_list_item, parent, false);
        List<PickerImageItem> images = ImageSelectModel.getInstance().getAlbumImages(position);
        ((TextView) view.findViewById(R.id.album_name)).setText((String) getItem(position));
        ((TextView) view.findViewById(R.id.album_media_count)).setText(String.valueOf(images.size()));
        if (!images.isEmpty()) {
            imageLoader.loadThumbnail(context, 0, 0, (ImageView) view.findViewById(R.id.album_cover), Uri.fromFile(new File(images.get(0).getPath())));
        }
        view.findViewById(R.id.dir_list_choose).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}

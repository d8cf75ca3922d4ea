package com.umeng.apm.monitor;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gallery.model.ImageModel;
import com.eltator.matisse.R;

import java.io.File;
import java.util.List;

/**
 * The folder list of the local-image picker (FolderPopupWindow): one row a folder of ImageModel
 * (name, number of images, the newest as cover); a(position) marks the folder on show.
 */
public class ImageFolderListAdapter extends BaseAdapter {
    private final Context context;
    private final ImageLoader imageLoader = new GlideImageLoader();
    private int selectedPosition;

    public ImageFolderListAdapter(Context context) {
        this.context = context;
        this.selectedPosition = ImageModel.getInstance().getCurrentFolder();
    }

    /** Marks the folder at position; the list is drawn again. */
    public void a(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ImageModel.getInstance().getFolderCount();
    }

    /** The folder's name. */
    @Override
    public Object getItem(int position) {
        return ImageModel.getInstance().getFolderName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.album_list_item, parent, false);
        List<String> images = ImageModel.getInstance().getFolderImages(position);
        ((TextView) view.findViewById(R.id.album_name)).setText((String) getItem(position));
        ((TextView) view.findViewById(R.id.album_media_count)).setText(String.valueOf(images.size()));
        if (!images.isEmpty()) {
            imageLoader.loadThumbnail(context, 0, 0, (ImageView) view.findViewById(R.id.album_cover), Uri.fromFile(new File(images.get(0))));
        }
        view.findViewById(R.id.dir_list_choose).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}

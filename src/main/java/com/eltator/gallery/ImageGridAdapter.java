package com.eltator.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.gallery.model.ImageModel;
import com.eltator.ivwen.mptools.BitmapUtils;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.mpfoundation.net.ErrorToast;
import com.umeng.apm.monitor.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the local-image picker (ImageSelectActivity): one cell per image of the folder on
 * show, in ImageModel's order. Tapping the corner picks or lets go of the image (at most maxCount,
 * a GIF over 5MB is refused); its badge shows its order in the pick. Tapping the image opens it
 * full-screen. The selection itself lives in ImageModel.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {

    private final Activity activity;
    private final int maxCount;
    private final boolean showGuide;
    private final int from;
    private final SelectionChangeListener listener;
    private final int minLimit;
    private final String credit;
    private List<String> data = new ArrayList<>();

    public interface SelectionChangeListener {
        void onSelectionChanged();
    }

    public ImageGridAdapter(Activity activity, int maxCount, boolean showGuide, int from, SelectionChangeListener listener,
                            int minLimit, String credit) {
        this.activity = activity;
        this.maxCount = maxCount;
        this.showGuide = showGuide;
        this.from = from;
        this.listener = listener;
        this.minLimit = minLimit;
        this.credit = credit;
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.gallery_item_image_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final String path = data.get(position);
        holder.image.setImageBitmap(ImageModel.getInstance().isLoadingEnabled() ? thumbnail(path) : null);
        int order = ImageModel.getInstance().getSelectedOrder(position);
        holder.check.setImageResource(order > 0 ? R.drawable.image_check_selected : R.drawable.image_check_unselected);
        holder.order.setVisibility(order > 0 ? View.VISIBLE : View.GONE);
        holder.order.setText(String.valueOf(order));
        holder.checkArea.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
        holder.image.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            // The preview counts positions from 1, except when composing a video (from 1002).
            ImageDetailActivity.start(activity, from, from == 1002 ? pos : pos + 1, maxCount, 0, false, minLimit, credit);
            EventTracker.getInstance().trackViewClick("video", "video_cj_yl");
        });
    }

    private void toggle(int position) {
        if (position == RecyclerView.NO_POSITION) return;
        ImageModel model = ImageModel.getInstance();
        if (model.isSelected(position)) {
            model.deselectImage(position);
        } else if (model.getSelectedCount() >= maxCount) {
            ErrorToast.showToastMessage("最多只能选择" + maxCount + "张图片");
            return;
        } else {
            String path = data.get(position);
            String type = BitmapUtils.getImageType(path);
            if (type != null && type.contains("gif") && FileUtils.scaleSizeToUnit(new File(path).length()) > 5120) {
                ErrorToast.showToastMessage("GIF图片因超大无法导入");
                return;
            }
            model.selectImage(position);
        }
        notifyDataSetChanged();
        if (listener != null) listener.onSelectionChanged();
    }

    /** A small copy of the image for its cell (null when it can't be read). */
    private static Bitmap thumbnail(String path) {
        if (TextUtils.isEmpty(path)) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= 240 && bounds.outHeight / (sample * 2) >= 240) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View checkArea;
        final ImageView check;
        final TextView order;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery_grid_image);
            checkArea = itemView.findViewById(R.id.gallery_grid_check_area);
            check = itemView.findViewById(R.id.gallery_grid_check);
            order = itemView.findViewById(R.id.gallery_grid_order);
        }
    }
}

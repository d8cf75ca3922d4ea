package com.umeng.apm.monitor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eltator.gallery.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The strip of selected pictures under the preview pager: square thumbnails, the current one framed.
 * Tapping a thumbnail reports its item to the a_2 listener.
 */
public class SelectedThumbnailAdapter extends RecyclerView.Adapter<SelectedThumbnailAdapter.Holder> {

    public interface a_2 {
        void a(Item item);
    }

    private final Context context;
    private final RecyclerView list;
    private final List<Item> items = new ArrayList<>();
    private Item current;
    private a_2 listener;

    public SelectedThumbnailAdapter(Context context, RecyclerView list) {
        this.context = context;
        this.list = list;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Replaces the items. */
    public void a(List<Item> selected) {
        items.clear();
        if (selected != null) {
            items.addAll(selected);
        }
        notifyDataSetChanged();
    }

    /** Adds an item at the end. */
    public void a(Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /** Removes an item. */
    public void b(Item item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** The current item, or null. */
    public Item a() {
        return current;
    }

    /** Makes the item current and scrolls to it when it is in the strip. */
    public void c(Item item) {
        current = item;
        notifyDataSetChanged();
        int index = items.indexOf(item);
        if (index >= 0 && list != null) {
            list.scrollToPosition(index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = dp(56);
        int margin = dp(4);
        FrameLayout frame = new FrameLayout(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(margin, margin, margin, margin);
        frame.setLayoutParams(lp);
        int pad = dp(2);
        frame.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(frame, image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Item item = items.get(position);
        Object source = TextUtils.isEmpty(item.edit_path) ? item.getContentUri() : Uri.fromFile(new File(item.edit_path));
        Glide.with(context).load(source).into(holder.image);
        if (item.equals(current)) {
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(dp(2), Color.WHITE);
            holder.itemView.setBackground(frame);
        } else {
            holder.itemView.setBackground(null);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.a(item);
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(FrameLayout view, ImageView image) {
            super(view);
            this.image = image;
        }
    }
}

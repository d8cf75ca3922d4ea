package com.eltator.gallery.internal.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.gallery.internal.entity.Item;
import com.eltator.matisse.R;
import com.umeng.apm.monitor.GlideImageLoader;

import java.io.File;

/**
 * One cell of the picker's grid (the root of media_grid_item): the thumbnail of a picture or
 * video, its check box (a number when countable) and a video's length. A tap on the thumbnail or
 * the check box goes to the OnMediaGridClickListener.
 */
public class MediaGrid extends FrameLayout implements View.OnClickListener {

    private ImageView thumbnail;
    private CheckView checkView;
    private View checkArea;
    private TextView videoDuration;
    private Item media;
    private PreBindInfo preBindInfo;
    private OnMediaGridClickListener listener;
    private boolean videoCheckEnabled = true;

    public MediaGrid(Context context) {
        super(context);
    }

    public MediaGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        thumbnail = findViewById(R.id.media_thumbnail);
        checkView = findViewById(R.id.check_view);
        checkArea = findViewById(R.id.gallery_grid_check_area);
        videoDuration = findViewById(R.id.video_duration);
        thumbnail.setOnClickListener(this);
        checkArea.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == thumbnail) {
            listener.onThumbnailClick(thumbnail, media, preBindInfo.viewHolder);
        } else if (v == checkArea && (!media.isVideo() || videoCheckEnabled) && checkView.isEnabled()) {
            listener.onCheckViewClick(checkView, media, preBindInfo.viewHolder);
        }
    }

    public void preBindMedia(PreBindInfo info) {
        preBindInfo = info;
    }

    public void bindMedia(Item item) {
        media = item;
        checkView.setCountable(preBindInfo.checkViewCountable);
        Uri uri = item.path == null ? item.getContentUri() : Uri.fromFile(new File(item.path));
        new GlideImageLoader().loadThumbnailWithPlaceholder(getContext(), preBindInfo.resize,
                preBindInfo.placeholder, thumbnail, uri);
        if (item.isVideo()) {
            videoDuration.setVisibility(VISIBLE);
            videoDuration.setText(DateUtils.formatElapsedTime(item.duration / 1000));
        } else {
            videoDuration.setVisibility(GONE);
        }
    }

    /** Single mode: no check box, a tap on the cell picks it. */
    public void setSingleMode(boolean single) {
        checkArea.setVisibility(single ? GONE : VISIBLE);
    }

    /** Pictures and videos together: pictures have a check box, videos are opened by a tap. */
    public void setMixedMode() {
        checkArea.setVisibility(media.isVideo() ? GONE : VISIBLE);
    }

    public void setCheckEnabled(boolean enabled) {
        checkView.setEnabled(enabled);
    }

    public void setCheckedNum(int checkedNum) {
        checkView.setCheckedNum(checkedNum);
    }

    public void setChecked(boolean checked) {
        checkView.setChecked(checked);
    }

    /** Whether a video may be chosen; one that may not is dimmed. */
    public void setVideoCheckEnable(boolean enabled) {
        videoCheckEnabled = enabled;
        thumbnail.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setOnMediaGridClickListener(OnMediaGridClickListener listener) {
        this.listener = listener;
    }

    public interface OnMediaGridClickListener {
        void onThumbnailClick(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder);

        void onCheckViewClick(CheckView checkView, Item item, RecyclerView.ViewHolder holder);
    }

    /** What a cell is bound with: thumbnail size, placeholder, check box kind, the original flag. */
    public static class PreBindInfo {
        int resize;
        Drawable placeholder;
        boolean checkViewCountable;
        boolean origin;
        RecyclerView.ViewHolder viewHolder;

        public PreBindInfo(int resize, Drawable placeholder, boolean checkViewCountable, boolean origin,
                           RecyclerView.ViewHolder viewHolder) {
            this.resize = resize;
            this.placeholder = placeholder;
            this.checkViewCountable = checkViewCountable;
            this.origin = origin;
            this.viewHolder = viewHolder;
        }
    }
}

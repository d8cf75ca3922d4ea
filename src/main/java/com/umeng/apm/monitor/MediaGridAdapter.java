/*
 * Turns media cursor rows into a RecyclerView grid of three cell kinds: a capture tile, media
 * cells and a top tips header, chosen per row by getItemViewType. Media cells report taps back
 * here. Thumbnail taps go to the item click listener. Check taps add to or remove from the shared
 * selectionManager, then call updateSelection, which refreshes the grid and informs the selection
 * listener. Each bind recomputes a cell's check state from selectionManager and selectionSpec, so
 * cells change only after a notify call. The RecyclerView must use a GridLayoutManager, since
 * sizing and refresh both cast to it.
 */
package com.umeng.apm.monitor;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.gallery.internal.entity.Album;
import com.eltator.gallery.internal.entity.Item;
import com.eltator.gallery.internal.entity.SelectionSpec;
import com.eltator.gallery.internal.ui.widget.CheckView;
import com.eltator.gallery.internal.ui.widget.MediaGrid;
import com.eltator.matisse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over a media cursor with three row types: capture (1), media (2) and top tips (3).
 * Check state is drawn from the shared selection (SelectedItemCollection).
 */
public class MediaGridAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> implements MediaGrid.OnMediaGridClickListener {
    private final Drawable placeholder;
    /**
     * Shared selection whose results decide each cell's check state, whether unselected cells are
     * disabled and whether the tips header shows.
     */
    private final SelectedItemCollection selectionManager;
    private OnSelectionChangedListener selectionChangedListener;
    private OnItemClickListener itemClickListener;
    private SelectionSpec selectionSpec;
    private RecyclerView recyclerView;
    /**
     * Cached pixel size of a cell thumbnail; 0 means it is not yet computed (see
     * getThumbnailSize).
     */
    private int thumbnailSize;

    /**
     * Replaced by the constructor argument. onCheckViewClick iterates it to carry over edit_path,
     * so it must not be null.
     */
    private List<Item> selectedItems = new ArrayList<>();

    public MediaGridAdapter(Context context, SelectedItemCollection selectionManager, RecyclerView recyclerView, SelectionSpec selectionSpec, List<Item> selectedItems) {
        // The adapter starts with no cursor.
        super(null);
        this.selectionSpec = selectionSpec;
        this.selectionManager = selectionManager;
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.item_placeholder});
        placeholder = ta.getDrawable(0);
        ta.recycle();
        this.recyclerView = recyclerView;
        this.selectedItems = selectedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types match getItemViewType: 1 is capture, 2 is media and 3 is tips.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_capture_item, parent,
                    false);
            CaptureHolder holder = new CaptureHolder(itemView);
            if (selectionSpec.onlyShowVideos || selectionSpec.onlyShowImages) { // 选择仅图片或仅视频
                if (selectionSpec.onlyShowVideos) { // 选择仅视频
                    holder.hintView.setImageResource(R.drawable.take_video);
                } else { // 选择仅图片
                    holder.hintView.setImageResource(R.drawable.take_photo);
                }
            } else { // 图片和视频都有
                holder.hintView.setImageResource(R.drawable.matisse_camer_icon);
            }
            // The tap does anything only when the cell's context implements
            // OnCaptureClickListener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getContext() instanceof OnCaptureClickListener) {
                        ((OnCaptureClickListener) v.getContext()).resetConfiguration();
                    }
                }
            });
            return holder;
        }
        if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_grid_item, parent, false);
            return new MediaGridHolder(itemView);
        }

        if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_grid_top_tips, parent,
                    false);
            return new TopTipsHolder(itemView);
        }
        return null;

    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // Capture cells need no per-row data: their icon and click handler are fixed when the
        // holder is created.
        if (holder instanceof CaptureHolder) {

        } else if (holder instanceof MediaGridHolder) {
            MediaGridHolder gridHolder = (MediaGridHolder) holder;
            Item item = Item.valueOf(cursor);
            // Each bind passes the computed cell size, the placeholder, the countable flag,
            // whether the item's path is in originImages, and the holder, so later click callbacks
            // can read its adapter position.
            gridHolder.gridView.preBindMedia(new MediaGrid.PreBindInfo(getThumbnailSize
                    (gridHolder.gridView.getContext()), placeholder, selectionSpec.countable,
                    selectionSpec.originImages.contains(item.path), holder));
            gridHolder.gridView.bindMedia(item);
            if (selectionSpec.onlyShowImages || selectionSpec.onlyShowVideos) { // 选择仅图片或仅视频
                gridHolder.gridView.setSingleMode(selectionSpec.isSingleMode);
            } else { // 图片和视频都有
                gridHolder.gridView.setMixedMode();
            }
            // The adapter itself listens, so cell taps come back to onThumbnailClick and
            // onCheckViewClick.
            gridHolder.gridView.setOnMediaGridClickListener(this);
            updateCheckState(item, gridHolder.gridView);
        } else if (holder instanceof TopTipsHolder) {
            TopTipsHolder tipsHolder = (TopTipsHolder) holder;
            // The header is shown only when tips text is set and selectionManager.e() returns
            // false. Otherwise it collapses with GONE and takes no space.
            if (!TextUtils.isEmpty(selectionSpec.topTips) && !selectionManager.e()) {
                tipsHolder.headerView.setVisibility(View.VISIBLE);
                tipsHolder.tipsView.setText(selectionSpec.topTips);
            } else {
                tipsHolder.headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In countable mode, a positive number from selectionManager.e(item) is shown. Otherwise the
     * cell is disabled with Integer.MIN_VALUE when selectionManager.e() is true, and enabled with
     * the returned value when it is false. Non-countable mode does the same with a checked flag
     * from selectionManager.c(item). In mixed mode this logic covers images only, and videos use a
     * separate enable flag.
     */
    private void updateCheckState(Item item, MediaGrid gridView) {
        if (selectionSpec.onlyShowImages || selectionSpec.onlyShowVideos) { // 选择仅图片或仅视频
            if (selectionSpec.countable) {
                int checkedNum = selectionManager.e(item);
                if (checkedNum > 0) { // 已选择（带数字提示）
                    gridView.setCheckEnabled(true);
                    gridView.setCheckedNum(checkedNum);
                } else {
                    if (selectionManager.e()) { // 未选择（禁用）
                        gridView.setCheckEnabled(false);
                        gridView.setCheckedNum(Integer.MIN_VALUE);
                    } else { // 未选择（可用）
                        gridView.setCheckEnabled(true);
                        gridView.setCheckedNum(checkedNum);
                    }
                }
            } else {
                boolean b = selectionManager.c(item);
                if (b) { // 已选择
                    gridView.setCheckEnabled(true);
                    gridView.setChecked(true);
                } else {
                    if (selectionManager.e()) { // 未选择（禁用）
                        gridView.setCheckEnabled(false);
                        gridView.setChecked(false);
                    } else { // 未选择（可用）
                        gridView.setCheckEnabled(true);
                        gridView.setChecked(false);
                    }
                }
            }
        } else { // 图片和视频都有
            if (item.isVideo()) {
                // 选择了视频&&视频时长>=3秒&&图片没超限 显示为可选
                if (selectionSpec.canChooseVideo && item.duration >= 3 * 1000 && !selectionManager.e()) {
                    gridView.setVideoCheckEnable(true);
                } else {
                    gridView.setVideoCheckEnable(false);
                }
            } else {
                if (selectionSpec.countable) {
                    int checkedNum = selectionManager.e(item);
                    if (checkedNum > 0) {
                        /** 已经选择 */
                        gridView.setCheckEnabled(true);
                        gridView.setCheckedNum(checkedNum);
                    } else {
                        if (selectionManager.e()) {
                            /** 已经选满 */
                            gridView.setCheckEnabled(false);
                            gridView.setCheckedNum(Integer.MIN_VALUE);
                        } else {
                            /** 未选择 */
                            gridView.setCheckEnabled(true);
                            gridView.setCheckedNum(checkedNum);
                        }
                    }
                } else {
                    boolean checked = selectionManager.c(item);
                    if (checked) {
                        /** 已经选择 */
                        gridView.setCheckEnabled(true);
                        gridView.setChecked(true);
                    } else {
                        if (selectionManager.e()) {
                            /** 已经选满 */
                            gridView.setCheckEnabled(false);
                            gridView.setChecked(false);
                        } else {
                            /** 未选择 */
                            gridView.setCheckEnabled(true);
                            gridView.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onThumbnailClick(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder) {
        if (itemClickListener != null) {
            // Album is passed as null, and the position is the holder's current adapter position
            // rather than the one from bind time.
            itemClickListener.onItemClick(null, item, holder.getAdapterPosition());
        }
    }

    @Override
    public void onCheckViewClick(CheckView checkView, Item item, RecyclerView.ViewHolder holder) {
        // 区分单多选模式
        if (selectionSpec.countable) { // 多选
            // Integer.MIN_VALUE from selectionManager.e(item) means not selected. Any other value
            // means the tap removes the item.
            int checkedNum = selectionManager.e(item);
            if (checkedNum == Integer.MIN_VALUE) { // 当前图片未被选中
                // Nothing is added unless selectionManager.a with the activity, item and spec
                // returns true. The cast requires the cell's context to be a FragmentActivity.
                if (selectionManager.a((FragmentActivity) holder.itemView.getContext(), item, selectionSpec)) {
                    boolean isAdd = !selectionManager.e(); // 判断之前是否可添加新图片
                    // The tapped item receives the edit_path of the first equal item in
                    // selectedItems before it is added.
                    for (Item selectedItem : selectedItems) {
                        if (selectedItem.equals(item)) {
                            item.edit_path = selectedItem.edit_path;
                            break;
                        }
                    }
                    selectionManager.a(item);
                    // The result of !e() from before the add becomes updateSelection's first
                    // argument, choosing between a range change and a full refresh.
                    updateSelection(isAdd, true);
                }
            } else { // 选中了，点击则删除
                // 删除前仅选中一项时更新提示语
                int selectionCnt = selectionManager.b().size();
                selectionManager.b(item);
                // Example: removing the only selected item passes true; removing one of three
                // passes false.
                updateSelection(selectionCnt == 1, false);
            }
        } else { // 单选
            // Single mode tests selectionManager.c(item) instead of a number, then follows the
            // same add and remove steps.
            if (selectionManager.c(item)) { // 已选中，则删除
                // 删除前仅选中一项时更新提示语
                int selectionCnt = selectionManager.b().size();
                selectionManager.b(item);
                updateSelection(selectionCnt == 1, false);
            } else { // 未选中，则添加
                if (selectionManager.a((FragmentActivity) holder.itemView.getContext(), item, selectionSpec)) {
                    boolean isAdd = !selectionManager.e(); // 判断之前是否可添加新图片
                    for (Item selectedItem : selectedItems) {
                        if (selectedItem.equals(item)) {
                            item.edit_path = selectedItem.edit_path;
                            break;
                        }
                    }
                    selectionManager.a(item);
                    updateSelection(isAdd, true);
                }
            }
        }
    }

    /**
     * When the first argument is true, tips text is set and position 0 is fully visible, every
     * item is reported changed with notifyItemRangeChanged(0, getItemCount()). In all other cases
     * notifyDataSetChanged is used. The selection listener is called after either path.
     */
    private void updateSelection(boolean isUpdateTipText, boolean isAdd) {
        // 获取第一个完全可见的 item position
        GridLayoutManager gridLayoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
        int firstVisibleItemPos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (isUpdateTipText && !TextUtils.isEmpty(selectionSpec.topTips) && firstVisibleItemPos == 0) {
            notifyItemRangeChanged(0, getItemCount());
        } else {
            notifyDataSetChanged();
        }
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionChanged();
        }
    }

    @Override
    public int getItemViewType(int position, Cursor cursor) {
        Item item = Item.valueOf(cursor);
        // Tips is tested before capture, so a row that is both becomes a tips cell.
        if (item.isTopTips()) return 3;
        if (item.isCapture()) {
            return 1;
        } else {
            return 2;
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionChangedListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Computes (screen width − spacing × (spanCount − 1)) / spanCount, times thumbnailScale, and
     * caches it. Example: width 1080, 4 spans and 4 px spacing give (1080 − 12) / 4 = 267, and
     * scale 0.5 gives 133 after the int cast. A result of 0 is recomputed on the next call.
     */
    private int getThumbnailSize(Context context) {
        if (thumbnailSize == 0) {
            int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
            int spacing = context.getResources().getDimensionPixelSize(R.dimen
                    .media_grid_spacing) * (spanCount - 1);
            thumbnailSize = (context.getResources().getDisplayMetrics().widthPixels - spacing) / spanCount;
            thumbnailSize = (int) (thumbnailSize * selectionSpec.thumbnailScale);
        }
        return thumbnailSize;
    }

    /**
     * Receives thumbnail taps; album is null when sent from this adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(Album album, Item item, int position);
    }

    /**
     * The capture tile casts its context to this interface to call resetConfiguration.
     */
    public interface OnCaptureClickListener {
        void resetConfiguration();
    }

    /**
     * Called after each add or removal, once the grid has been told to refresh.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    private static class MediaGridHolder extends RecyclerView.ViewHolder {

        private MediaGrid gridView;

        MediaGridHolder(View itemView) {
            super(itemView);
            // The root of media_grid_item is itself the MediaGrid, so the whole item view is cast.
            gridView = (MediaGrid) itemView;
        }
    }

    private static class TopTipsHolder extends RecyclerView.ViewHolder {

        private TextView tipsView;
        private LinearLayout headerView;

        TopTipsHolder(View itemView) {
            super(itemView);
            tipsView = itemView.findViewById(R.id.v_top_tips);
            // bindViewHolder shows or hides headerView and writes the text into tipsView.
            headerView = itemView.findViewById(R.id.v_header);
        }
    }

    private static class CaptureHolder extends RecyclerView.ViewHolder {

        private ImageView hintView;

        CaptureHolder(View itemView) {
            super(itemView);
            hintView = itemView.findViewById(R.id.hint);
        }
    }
}

/*
 * Feeds a RecyclerView grid of picker images, marks each cell against the rules in params and lets
 * the user toggle selection. Selection lives in the shared ImageSelectModel instance: bindItem
 * reads it for the check icon and the 1-based order badge, and SelectClickListener changes it,
 * sends a tracking event, tells the SelectionListener and rebinds every cell. A cell is blocked
 * when its type is outside the ext list. It is flagged when its shorter side is below min_edge or
 * its width/height ratio is outside the min/max range; a flagged image can be selected only when
 * the meta allows it. Tapping the image opens the detail screen at that position.
 */
package com.umeng.apm.monitor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.gallery.ImageDetailActivity2;
import com.eltator.gallery.R;
import com.eltator.gallery.model.ImageSelectModel;
import com.eltator.gallery.model.JSONImageModel;
import com.eltator.gallery.model.JSONUiModel;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpcommon.bean.image.PickerImageItem;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.mpui.mpimageloader.MPDraweeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {

    /**
     * Replaced whole by setItems, which does not call notifyDataSetChanged, so the caller has to
     * notify after setting a new list.
     */
    private List<PickerImageItem> items = new ArrayList<>();
    private final SelectionListener listener;
    private Context context;
    /**
     * Parsed from params in the constructor; 0 means unset, and each ratio check runs only when
     * both bounds are above zero.
     */
    float minWhRatio = 0, maxWhRatio = 0;
    public JSONImageModel params;
    /**
     * Empty means every type is accepted; it is filled from params.getExt() only when that array
     * has entries.
     */
    private List<String> allowedTypes = new ArrayList<>();

    public JSONUiModel uiModel2;

    public void setItems(List<PickerImageItem> items) {
        this.items = items;
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * Float.parseFloat throws NumberFormatException on a non-numeric ratio string, so params must
     * give parseable ratios or leave them empty.
     */
    public ImageGridAdapter(Context context, JSONUiModel uiModel, JSONImageModel params, SelectionListener listener) {
        this.listener = listener;
        this.context = context;
        this.params = params;
        uiModel2 = uiModel;
        if (params.getExt() != null && params.getExt().length > 0) {
            allowedTypes = Arrays.asList(params.getExt());
        }

        String min_wh_ratio = params.getMin_wh_ratio();
        String max_wh_ratio = params.getMax_wh_ratio();
        if (!TextUtils.isEmpty(min_wh_ratio)) {
            minWhRatio = Float.parseFloat(min_wh_ratio);
        }
        if (!TextUtils.isEmpty(max_wh_ratio)) {
            maxWhRatio = Float.parseFloat(max_wh_ratio);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    public ImageViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        return new ImageViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_image_grid2, null));
    }

    /**
     * Fresh listeners are made on every bind and keep this position and holder, so they stay
     * correct only because every click rebinds the whole grid.
     */
    public void bindItem(ImageViewHolder holder, int position) {
        PickerImageItem item = items.get(position);

        SelectClickListener clickListener = new SelectClickListener();
        clickListener.setData(position, item, holder);
        PreviewClickListener previewListener = new PreviewClickListener();
        previewListener.setPosition(position);
        holder.selectLayout.setOnClickListener(clickListener);
        holder.image.setOnClickListener(previewListener);
        holder.selectIcon.setImageResource(R.drawable.image_check_unselected);

        // Disallowed type: the image is dimmed and the select icon hidden; both click listeners
        // also check the type and show the unsupported-format toast.
        if (!allowedTypes.isEmpty() && !allowedTypes.contains(item.getType())) {
            holder.notClearText.setVisibility(View.GONE);
            holder.notClearIcon.setVisibility(View.VISIBLE);
            holder.image.setColorFilter(Color.parseColor("#77000000"));
            holder.selectIcon.setVisibility(View.GONE);
        } else {
            holder.notClearIcon.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.VISIBLE);
            int imgWidth = item.getWidth();
            int imgHeight = item.getHeight();
            // The clarity check comes first and skips the ratio check; e.g. min_edge 600 flags a
            // 1080x500 image because min(1080, 500) = 500 < 600, and the cell shows the "image not
            // clear" label.
            if (params.getMin_edge() > Math.min(imgWidth, imgHeight)) {
                holder.notClearText.setVisibility(View.VISIBLE);
                holder.notClearText.setText("图片不清晰");
                // The image is dimmed only when the meta forbids selecting such images; otherwise
                // the label shows over an undimmed image.
                if (!params.getMeta().isWh_error_can_select()) {
                    holder.image.setColorFilter(Color.parseColor("#77000000"));
                } else {
                    holder.image.setColorFilter(null);
                }
            } else if (minWhRatio > 0 && maxWhRatio > 0) {
                // Multiplying by 1.0 keeps the division in floating point; e.g. 1080x1920 gives
                // 0.5625, which is flagged as a bad aspect ratio when minWhRatio is 0.6.
                double ratio = imgWidth * 1.0 / imgHeight;
                if (ratio < minWhRatio || ratio > maxWhRatio) {
                    holder.notClearText.setVisibility(View.VISIBLE);
                    holder.notClearText.setText("长宽比过大");
                    if (!params.getMeta().isWh_error_can_select()) {
                        holder.image.setColorFilter(Color.parseColor("#77000000"));
                    } else {
                        holder.image.setColorFilter(null);
                    }
                } else {
                    holder.notClearText.setVisibility(View.GONE);
                    holder.image.setColorFilter(null);
                }
            } else {
                holder.notClearText.setVisibility(View.GONE);
                holder.image.setColorFilter(null);
            }
        }

        // Requests decoding at 80dp square for the cell, turned into pixels with the application
        // context's display density.
        holder.image.setupResizeOption(
                DensityUtils.dpToPx(80f, MPApplication.Companion.getContext()),
                DensityUtils.dpToPx(80f, MPApplication.Companion.getContext()));
        holder.image.setImageUrl(item.getPath());

        // The item's index in the shared selection is its order, shown 1-based, so the first
        // selected image shows 1; any index below 0 hides the badge.
        if (ImageSelectModel.getInstance().indexOf(item) >= 0) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(ImageSelectModel.getInstance().indexOf(item) + 1 + "");
        } else {
            holder.countText.setVisibility(View.GONE);
        }

        if (ImageSelectModel.getInstance().isSelected(item)) {
            holder.selectIcon.setImageResource(R.drawable.image_check_selected);
        } else {
            holder.selectIcon.setImageResource(R.drawable.image_check_unselected);
        }
    }


    /**
     * Stores only the position and reads items again at click time, so the list must not change
     * between bind and click.
     */
    private class PreviewClickListener implements View.OnClickListener {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (!allowedTypes.isEmpty() && !allowedTypes.contains(items.get(position).getType())) {
                CenterToast.getInstance(context);
                CenterToast.showCenter(context, "不支持此格式的图片", 0, 0);
            } else {
                // Opens the detail screen at this grid position; the cast needs the adapter's
                // context to be an Activity, or it throws ClassCastException.
                ImageDetailActivity2.start(
                        (Activity) context, position, uiModel2, params,
                        0, false);
            }
        }
    }

    /**
     * Keeps the item, holder and position from bind time; the holder lets it change the check icon
     * right away, before the full rebind.
     */
    private class SelectClickListener implements View.OnClickListener {

        private PickerImageItem item;
        private ImageViewHolder holder;
        private int position;

        public void setData(int position, PickerImageItem item, ImageViewHolder holder) {
            this.item = item;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View view) {


            // Removing a selection is never blocked by the rules; the event still reports size,
            // dimensions and is_clarity.
            if (ImageSelectModel.getInstance().isSelected(item)) {
                //删除选中事件
                ImageSelectModel.getInstance().remove(item);
                holder.selectIcon.setImageResource(R.drawable.image_check_unselected);
                holder.image.setColorFilter(null);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("size", item.size);
                jsonObject.put("width", item.width);
                jsonObject.put("height", item.height);
                // is_clarity uses bindItem's rules: 0 when the shorter side is under min_edge or,
                // with both ratio bounds set, the ratio is out of range, otherwise 1; e.g. 800x800
                // with min_edge 600 and no ratio bounds gives 1.
                if (params.getMin_edge() > Math.min(item.width, item.height)) {
                    jsonObject.put("is_clarity", 0);
                } else if (minWhRatio > 0 && maxWhRatio > 0) {
                    if (item.width * 1.0 / item.height < minWhRatio || item.width * 1.0 / item.height > maxWhRatio) {
                        jsonObject.put("is_clarity", 0);
                    } else {
                        jsonObject.put("is_clarity", 1);
                    }
                } else {
                    jsonObject.put("is_clarity", 1);
                }
                EventTracker.getInstance().trackViewClickExt1("xzzp", "photo_cancel", jsonObject.toJSONString());
            } else {
                //添加选中事件
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("size", item.size);
                jsonObject.put("width", item.width);
                jsonObject.put("height", item.height);
                if (params.getMin_edge() > Math.min(item.width, item.height)) {
                    jsonObject.put("is_clarity", 0);
                } else if (minWhRatio > 0 && maxWhRatio > 0) {
                    if (item.width * 1.0 / item.height < minWhRatio || item.width * 1.0 / item.height > maxWhRatio) {
                        jsonObject.put("is_clarity", 0);
                    } else {
                        jsonObject.put("is_clarity", 1);
                    }
                } else {
                    jsonObject.put("is_clarity", 1);
                }
                // The click is tracked before the type, count and rule checks, so a tap that ends
                // up rejected is still reported as photo_click.
                EventTracker.getInstance().trackViewClickExt1("xzzp", "photo_click", jsonObject.toJSONString());
                if (!allowedTypes.isEmpty() && !allowedTypes.contains(item.getType())) {
                    CenterToast.showCenter(context, "不支持此格式的图片", 0, 0);
                } else
                    // 避免图片数量溢出
                    if (ImageSelectModel.getInstance().getCount() < params.getMax_count()) {
                        if (item != null) {
                            AppLogger.logDebug2("ImageSelectAdapter2", "mItem.width is:  " + item.width + " mItem.height is: " + item.height + " ratio is: "  + item.width * 1.0 / item.height + " minratio is: " + params.getMin_wh_ratio() + " getMax_wh_ratio is: " + params.getMax_wh_ratio());
                            boolean canSelect = false;
                            // Unlike bindItem, the ratio is checked here before min_edge, so an
                            // image that fails both gets the ratio toast, not the size toast.
                            if (minWhRatio > 0 && maxWhRatio > 0) {
                                if (item.width * 1.0 / item.height < minWhRatio || item.width * 1.0 / item.height > maxWhRatio) {
                                    CenterToast.showCenter(context, uiModel2.getImg_wh_ratio_error(), 0, 0);
                                } else if (params.getMin_edge() > Math.min(item.width, item.height)) {
                                    CenterToast.showCenter(context, uiModel2.getImg_wh_error(), 0, 0);
                                } else {
                                    canSelect = true;
                                }
                            } else {
                                if (params.getMin_edge() > Math.min(item.width, item.height)) {
                                    CenterToast.showCenter(context, uiModel2.getImg_wh_error(), 0, 0);
                                } else {
                                    canSelect = true;
                                }
                            }
                            // A failed rule still selects the image after its error toast when the
                            // meta allows it.
                            if (canSelect || params.getMeta().isWh_error_can_select()) {
                                ImageSelectModel.getInstance().add(item);
                                holder.selectIcon.setImageResource(R.drawable.image_check_selected);
                            }
                        }
                    } else {
                        CenterToast.showCenter(context, uiModel2.getImg_count_more(), 0, 0);
                    }
            }
            // Runs on every path, including rejected taps, so the listener is told even when the
            // selection did not change.
            listener.onSelectionChanged();
            // Rebinds every cell, since each badge number comes from the item's index in the
            // shared selection, and any tap can change those indexes.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the cell's child views from item_image_grid2 once per holder, so binding does not
     * search the view tree again.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        public MPDraweeView image;
        public ImageView selectIcon;
        public RelativeLayout selectLayout;
        public TextView typeText;
        public TextView countText;
        public ImageView notClearIcon;
        public TextView notClearText;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.id_item_image);
            selectIcon = itemView.findViewById(R.id.id_item_select);
            selectLayout = itemView.findViewById(R.id.rl_id_item_select);
            typeText = itemView.findViewById(R.id.tv_type);
            countText = itemView.findViewById(R.id.tv_count);
            notClearIcon = itemView.findViewById(R.id.pic_not_clear_iv);
            notClearText = itemView.findViewById(R.id.pic_not_clear_tv);
        }
    }
}

/*
 * Shows a chat message whose remote extension holds an img_info map as one cover image, and opens
 * a full-screen preview when it is tapped. bindContentView sets the image URL from that map and
 * sizes the view from two integers in it. onItemClick reads the same map and writes a one-element
 * JSON array to the default MMKV store under preview_images. It then opens ImagePreviewWrapper.
 * When img_info is absent or not a Map, both methods do nothing beyond the base handling.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.gallery.ImagePreviewWrapper;
import com.eltator.ivwen.storage.StoreManager;
import com.eltator.mpui.mpimageloader.MPDraweeView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.util.Map;

public class MsgViewHolderTextPic extends MsgViewHolderBase {


    /**
     * Assigned in inflateContentView; bindContentView dereferences it, so inflation must come
     * first.
     */
    private MPDraweeView vCover;

    public MsgViewHolderTextPic(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.mp_nim_message_item_text_pic;
    }

    @Override
    protected void inflateContentView() {
        vCover = (MPDraweeView) findViewById(R.id.cover);
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        Object imgInfo = message.getRemoteExtension().get("img_info");
        if (imgInfo instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) imgInfo;
            int width = (int) map.get("");
            int height = (int) map.get("");
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("img_width", width);
            object.put("img_height", height);
            // The display URL and the original URL are the same value. url must be present,
            // because toString is called on it.
            object.put("img_url", map.get("url").toString());
            object.put("origin_img_url", map.get("url").toString());
            array.add(object);

            StoreManager.INSTANCE.getDefaultMMKVInstance().putString("preview_images", array.toJSONString());

            // context must be a FragmentActivity, or this cast throws ClassCastException. The
            // preview is opened only after the JSON array has been stored.
            new ImagePreviewWrapper((FragmentActivity) context).showWithActivity(true, "", 0, false, 1, "other", "", "");

        }
    }

    @Override
    protected void bindContentView() {
        Object imgInfo = message.getRemoteExtension().get("img_info");
        if (imgInfo instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) imgInfo;
            vCover.setImageURI(map.get("url").toString());
            int width = (int) map.get("");
            int height = (int) map.get("");
            // Fit the longer side to 650 and keep the aspect ratio
            ViewGroup.LayoutParams layoutParams = vCover.getLayoutParams();
            // For 1300x650 the width branch gives 650x325. Equal sides fall to the else branch and
            // give 650x650. The product is computed in int, divided as float, then truncated.
            if (width > height) {
                layoutParams.width = 650;
                layoutParams.height = (int) ((float) (layoutParams.width * height) / width);
            } else {
                layoutParams.height = 650;
                layoutParams.width = (int) ((float) (layoutParams.height * width) / height);
            }
            vCover.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector_new;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_item_right_selector_works;
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

}

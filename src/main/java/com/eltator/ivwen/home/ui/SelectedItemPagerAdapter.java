/*
 * Shows featured items from a JSONArray, each with a title and cover image, as an almost endless
 * loop. With two or more items getCount reports 100 times the size, and getRealPosition maps each
 * page back to an item by modulo. getView reuses the recycled view through a holder kept in its
 * tag and sets a tap to route to the item's uri. notifyDataSetChanged and getItemPosition work
 * together so that, after a refresh, existing pages are reported as gone and the pager builds them
 * again with new data.
 */
package com.eltator.ivwen.home.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.eltator.ivwen.home.R;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.mpui.autoscrollviewpager.RecyclingPagerAdapter;

public class SelectedItemPagerAdapter extends RecyclingPagerAdapter {
    private JSONArray items;
    private LayoutInflater inflater;
    private Activity activity;

    public SelectedItemPagerAdapter(Activity activity, JSONArray items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    /**
     * Set to the page count on each refresh. Each getItemPosition call then uses up one count and
     * returns POSITION_NONE until it reaches 0. For example, 3 items give 300 pages, so up to 300
     * calls report a page as removed.
     */
    private int pendingRefreshCount = 0;

    @Override
    public void notifyDataSetChanged() {
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingRefreshCount > 0) {
            --pendingRefreshCount;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    /**
     * For example, 5 items give 500 pages, while 0 or 1 item gives exactly that many pages with no
     * looping.
     */
    @Override
    public int getCount() {
        //设置成最大，使用户看不到边界
        if (items.size() <= 1) {
            return items.size();
        } else {
            return items.size() * 100;
        }
    }

    /**
     * For example, page 7 with 5 items maps to item 2; a single item maps page 0 to itself.
     */
    private int getRealPosition(int position) {
        if (items.size() <= 1) {
            return position;
        } else {
            return position % items.size();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        PhotoViewHolder holder ;
        // A fresh view is inflated only when there is none to recycle. Its holder is stored in the
        // tag so a reused view skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_ui_feed_selected_item, null);
            holder = new PhotoViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.home_feed_photography_item_img);
            holder.title = (AppCompatTextView) convertView.findViewById(R.id.home_photography_title_tv);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // A null entry skips binding, so a recycled view keeps its earlier title, image and click
        // listener.
        final JSONObject item = (JSONObject) items.get(getRealPosition(position));
        if (item != null){
            holder.title.setText(item.containsKey("title") ? item.getString("title") : "");
            holder.image.setImageURI(item.containsKey("cover_img") ? item.getString("cover_img") : "");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The uri is read when the tap happens; an empty uri or a null postcard makes
                    // the tap do nothing.
                    String uri = item.containsKey("uri") ? item.getString("uri") : "";
                    if (!TextUtils.isEmpty(uri)){
                        Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(uri);
                        if(postcard!=null){
                            postcard.navigation();
                        }
                    }
                }
            });
        }
        return convertView;
    }


    static class PhotoViewHolder{
        SimpleDraweeView image;
        AppCompatTextView title;
    }
}

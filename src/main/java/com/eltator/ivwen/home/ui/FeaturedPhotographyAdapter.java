/*
 * Drives a looping carousel of featured photographs backed by a fastjson array. It reports a
 * virtual page count 100 times the list size and maps each page back to an entry by remainder.
 * getView binds the title and cover image into a recycled row and routes taps through the item's
 * uri. After notifyDataSetChanged, the next getCount calls to getItemPosition return POSITION_NONE
 * so that the pager rebuilds its pages from the fresh data.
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

public class FeaturedPhotographyAdapter extends RecyclingPagerAdapter {

    private LayoutInflater inflater;
    private JSONArray items;
    private Activity activity;
    /**
     * Counts down the getItemPosition calls still forced to POSITION_NONE after a data change.
     */
    private int pendingRefreshCount = 0;

    public FeaturedPhotographyAdapter(Activity activity, JSONArray items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public void notifyDataSetChanged() {
        this.pendingRefreshCount = this.getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (this.pendingRefreshCount > 0) {
            this.pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // An empty or single-item list is not repeated, so it cannot be swiped in a loop; 4 items
        // become 400 pages.
        if (this.items.size() <= 1) {
            return this.items.size();
        }
        return this.items.size() * 100;
    }

    private int toRealPosition(int position) {
        if (this.items.size() <= 1) {
            return position;
        }
        // For example, with 4 items page 9 maps to entry 9 % 4 = 1.
        return position % this.items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder vh;
        if (view == null) {
            // The view is inflated without a parent; the holder kept as its tag lets a reused view
            // skip the lookups.
            view = inflater.inflate(R.layout.home_ui_feed_photography_item, null);
            vh = new ViewHolder();
            vh.image = (SimpleDraweeView) view.findViewById(R.id.home_feed_photography_item_img);
            vh.title = (AppCompatTextView) view.findViewById(R.id.home_photography_title_tv);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        final JSONObject item = (JSONObject) items.get(toRealPosition(position));
        if (item != null) {
            vh.title.setText(item.containsKey("title") ? item.getString("title") : "");
            vh.image.setImageURI(item.containsKey("cover_img") ? item.getString("cover_img") : "");
            // The listener is set again on each bind so a reused view opens the current photo's
            // uri; nothing happens when the uri is absent or the router returns no postcard.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = "";
                    if (item.containsKey("uri")) {
                        uri = item.getString("uri");
                    }
                    if (!TextUtils.isEmpty(uri)) {
                        Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(uri);
                        if (postcard != null) {
                            postcard.navigation();
                        }
                    }
                }
            });
        }
        return view;
    }

    static class ViewHolder {
        SimpleDraweeView image;
        AppCompatTextView title;
    }
}

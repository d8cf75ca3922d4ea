/*
 * Feeds a RecyclerView with reading-history rows held in a fastjson JSONArray, where each
 * element's integer "type" picks the row: 0 a time header, 1 an article, 2 or 3 a video, 4 a
 * footer. onCreateViewHolder inflates a holder per type, and onBindViewHolder asks getItemViewType
 * again so its cast matches that holder before calling the bind method. The article and video bind
 * methods fill the title, cover and author, and route taps through RouterWrapper. They also send
 * long presses to the listener set by setListener. setItems swaps the whole list and redraws every
 * row.
 */
package com.eltator.ivwen.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.home.R;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.mpfoundation.utils.ClickUtils;
import com.eltator.mpui.mpTextView.MPTextView;
import com.eltator.mpui.mpimageloader.MPDraweeView;
import com.eltator.mpui.recyclerpinnedheader.PinnedHeaderAdapter;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class ReadRecordAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0; every element is read as a JSONObject
     * with an integer "type".
     */
    private JSONArray items;
    /**
     * Optional; long presses are still consumed when it is null.
     */
    private OnItemLongClickListener listener;

    public interface OnItemLongClickListener {
        void onItemLongClick(JSONObject item);
    }

    public ReadRecordAdapter() {
        this((JSONArray) null);
    }

    public ReadRecordAdapter(JSONArray items) {
        this.items = items;
    }

    /** An empty list for [context]'s history page; the model gives it the records ([setItems]). */
    public ReadRecordAdapter(Context context) {
        this((JSONArray) null);
    }

    /**
     * Keeps the given array reference and redraws all rows, so later edits to that array show only
     * after another refresh.
     */
    public void setItems(JSONArray items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Types 2 and 3 share VideoViewHolder, and articles and videos inflate the same row
        // layout, so both kinds of row have the same view ids.
        switch (type) {
            case 0:
                return new TimeViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_read_record_title, parent, false));
            case 1:
                return new ArticleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.read_record_item_layout, parent, false));
            case 2:
            case 3:
                return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.read_record_item_layout, parent, false));
            case 4:
                return new FooterViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_read_record_footer, parent, false));
        }
        // Any type outside 0 to 4 gets a header view; onBindViewHolder binds nothing for it, so it
        // keeps the inflated layout's text.
        return new TimeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_read_record_title, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Type 4 (footer) and unknown types fall to default and are never bound.
        switch (getItemViewType(position)) {
            case 0:
                bindTimeViewHolder((TimeViewHolder) holder, (JSONObject) items.get(position));
                break;
            case 1:
                bindArticleViewHolder((ArticleViewHolder) holder, (JSONObject) items.get(position));
                break;
            case 2:
            case 3:
                bindVideoViewHolder((VideoViewHolder) holder, (JSONObject) items.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isPinnedPosition(int position) {
        // No position is reported as pinned, so every row scrolls normally.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the list size count as headers. fastjson's getIntValue gives 0 when
        // "type" is missing, so {"display_view_time":"Today"} is drawn as a header.
        if (position > items.size()) return 0;
        JSONObject object = (JSONObject) items.get(position);
        return object.getIntValue("type");
    }

    public void bindTimeViewHolder(TimeViewHolder holder, JSONObject jsonObject) {
        holder.timeView.setText(jsonObject.getString("display_view_time"));
    }

    /**
     * Returns before touching any view when the record has no "video" object.
     */
    public void bindVideoViewHolder(VideoViewHolder viewHolder, final JSONObject jsonObject) {
        JSONObject videoObject = jsonObject.getJSONObject("video");
        if (videoObject == null) return;

        // Asks the image loader for a 104 by 64 dp image, converted to pixels with the application
        // context.
        viewHolder.coverView.setupResizeOption(DensityUtils.dp2px(104.0F, MPApplication.getAppContext()),
                DensityUtils.dp2px(64.0F, MPApplication.getAppContext()));
        viewHolder.coverView.setImageURI(videoObject.getString("cover_url"));
        // "duration" is multiplied by 1000 before formatting, so 75 is passed as 75000; a value of
        // 0 or a missing key hides the duration label.
        int duration = videoObject.getIntValue("duration");
        if (duration == 0) {
            viewHolder.durationView.setVisibility(View.GONE);
        } else {
            viewHolder.durationView.setVisibility(View.VISIBLE);
            viewHolder.durationView.setText(CommonUtil.stringForTime(duration * 1000));
        }
        viewHolder.titleView.setText(videoObject.containsKey("description") ? videoObject.getString("description") : "");

        // With no uri the click listener is cleared, so a recycled row cannot keep the previous
        // record's navigation.
        final String uri = videoObject.containsKey("uri") ? videoObject.getString("uri") : "";
        if (!TextUtils.isEmpty(uri)) {
            final String cover_url = videoObject.containsKey("cover_url") ? videoObject.getString("cover_url") : "";
            // Missing cover sizes default to 540 by 1014. The target is the uri with query pairs
            // appended using "&", giving for example
            // <uri>&cover_url=<cover>&cover_width=540&cover_height=1014.
            final int cover_width = videoObject.containsKey("cover_width") ? videoObject.getIntValue("cover_width") : 540;
            final int cover_height = videoObject.containsKey("cover_height") ? videoObject.getIntValue("cover_height") : 1014;
            final String url = uri +
                    "&cover_url=" + cover_url +
                    "&cover_width=" + cover_width +
                    "&cover_height=" + cover_height;
            viewHolder.itemView.setOnClickListener(ClickUtils.Companion.disableReclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(url);
                    postcard.navigation();
                }
            }));
        } else {
            viewHolder.itemView.setOnClickListener(null);
        }

        // Returning true consumes the long press, so no normal click follows it, even when no
        // listener is set.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(jsonObject);
                }
                return true;
            }
        });

        // The author label is reset first, so a recycled row never shows the previous record's
        // nickname or author link when this record has no author.
        JSONObject author = jsonObject.getJSONObject("author");
        viewHolder.authorView.setText("");
        viewHolder.authorView.setOnClickListener(null);
        viewHolder.authorView.setClickable(false);
        if (author == null) return;

        String nickname = author.containsKey("nickname") ? author.getString("nickname") : "";
        viewHolder.authorView.setText(nickname);

        // With no author uri the nickname stays as plain, non-clickable text. Setting a click
        // listener below makes the view clickable again.
        String authorUri = author.getString("uri");
        if (TextUtils.isEmpty(authorUri)) return;
        viewHolder.authorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterWrapper.INSTANCE.buildPostcard(authorUri).navigation();
            }
        });

    }

    /**
     * Follows the same steps as bindVideoViewHolder but reads the "article" object, with no
     * duration and a cover taken from the "cover_imgs" array.
     */
    public void bindArticleViewHolder(ArticleViewHolder viewHolder, final JSONObject jsonObject) {
        JSONObject articleObject = jsonObject.getJSONObject("article");
        if (articleObject == null) return;

        // The shared row layout has a duration label that articles never use, so it is always
        // hidden here.
        viewHolder.durationView.setVisibility(View.GONE);
        viewHolder.titleView.setText(articleObject.containsKey("title")? articleObject.getString("title") : "");

        String uri = articleObject.containsKey("uri") ? articleObject.getString("uri") : "";
        if (!TextUtils.isEmpty(uri)) {
            final String url = uri;
            viewHolder.itemView.setOnClickListener(ClickUtils.Companion.disableReclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterWrapper.INSTANCE.buildPostcard(url).navigation();
                }
            }));
        } else {
            viewHolder.itemView.setOnClickListener(null);
        }

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(jsonObject);
                }
                return true;
            }
        });

        // Only the first cover image is shown, and its entry is cast to String; a missing or empty
        // array hides the cover.
        JSONArray coverImgs = articleObject.getJSONArray("cover_imgs");
        if (coverImgs == null || coverImgs.size() < 1) {
            viewHolder.coverView.setVisibility(View.GONE);
        } else {
            viewHolder.coverView.setVisibility(View.VISIBLE);
            String coverUrl = (String) coverImgs.get(0);
            viewHolder.coverView.setupResizeOption(DensityUtils.dp2px(104.0F, MPApplication.getAppContext()),
                    DensityUtils.dp2px(64.0F, MPApplication.getAppContext()));
            viewHolder.coverView.setImageURI(coverUrl);
        }

        // The author label is reset the same way as for video rows before being filled again.
        JSONObject author = jsonObject.getJSONObject("author");
        viewHolder.authorView.setText("");
        viewHolder.authorView.setOnClickListener(null);
        viewHolder.authorView.setClickable(false);
        if (author == null) return;

        String nickname = author.containsKey("nickname") ? author.getString("nickname") : "";
        viewHolder.authorView.setText(nickname);

        String authorUri = author.getString("uri");
        if (TextUtils.isEmpty(authorUri)) return;
        viewHolder.authorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterWrapper.INSTANCE.buildPostcard(authorUri).navigation();
            }
        });
    }

    /**
     * Looks up the same ids as VideoViewHolder, because both inflate read_record_item_layout.
     */
    static class ArticleViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView titleView;
        AppCompatTextView authorView;
        MPDraweeView coverView;
        MPTextView durationView;
        RelativeLayout rootLayout;

        ArticleViewHolder(View view) {
            super(view);
            titleView = (AppCompatTextView) view.findViewById(R.id.video_detail_title);
            authorView = (AppCompatTextView) view.findViewById(R.id.video_detail_author_tv);
            coverView = (MPDraweeView) view.findViewById(R.id.video_detail_img_b);
            durationView = (MPTextView) view.findViewById(R.id.home_feed_video_duration_tv);
            rootLayout = (RelativeLayout) view.findViewById(R.id.video_detail_rcmd_root_layout);
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView titleView;
        AppCompatTextView authorView;
        MPDraweeView coverView;
        MPTextView durationView;
        RelativeLayout rootLayout;

        VideoViewHolder(View view) {
            super(view);
            titleView = (AppCompatTextView) view.findViewById(R.id.video_detail_title);
            authorView = (AppCompatTextView) view.findViewById(R.id.video_detail_author_tv);
            coverView = (MPDraweeView) view.findViewById(R.id.video_detail_img_b);
            durationView = (MPTextView) view.findViewById(R.id.home_feed_video_duration_tv);
            rootLayout = (RelativeLayout) view.findViewById(R.id.video_detail_rcmd_root_layout);
        }
    }

    /**
     * Holds the header label, filled from "display_view_time".
     */
    static class TimeViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TimeViewHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.text_adapter_title_name);
        }
    }

    /**
     * Has no child views; footer rows are inflated but never bound.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The long-press closures read this field when the press happens, so a listener set later also
     * works for rows that are already bound.
     */
    public void setListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }
}

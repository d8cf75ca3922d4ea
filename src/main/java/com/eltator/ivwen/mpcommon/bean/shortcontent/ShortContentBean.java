/*
 * Plain data record for one short content item: its text, counters, flags, timestamps and ids,
 * plus a nested author block and share block and a few fields kept as raw fastjson JSONObject or
 * JSONArray values. Every field is public and mutable, with no accessors.
 */
package com.eltator.ivwen.mpcommon.bean.shortcontent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ShortContentBean implements Serializable {

    /**
     * mask_id and content start as empty strings, so they stay non-null until overwritten. author,
     * share, class_sab and the JSON fields start as null.
     */
    public String mask_id = "";
    public String content = "";
    public Author author;
    public int comment_count;
    public int review_state;
    public long created_at;
    public String class_sab;
    public int id;
    public int forward_count;
    public boolean is_author;
    public boolean is_praised;
    public long updated_at;
    public Share share;
    public JSONObject collection;
    public int praise_count;
    public JSONArray media;
    public long deleted_at;
    public int favorite_count;
    public int share_count;
    public int is_favorited;
    public JSONObject vote_info;
    public int user_id;

    public static class Author implements Serializable {
        public String head_img_url;
        public String nickname;
        public String uri;
        public int is_followed;
        public String badge_img_url;
        public String label_img_url;
        public String memo_name;
        public int wuser_id;
        public int id;
        public int relation_type;
    }

    public static class Share implements Serializable {
        /**
         * Share text fields also default to empty strings rather than null.
         */
        public String share_url = "";
        public String description = "";
        public String app_description = "";
        public String app_title = "";
        public String title = "";
        public String cover_image = "";
    }

}

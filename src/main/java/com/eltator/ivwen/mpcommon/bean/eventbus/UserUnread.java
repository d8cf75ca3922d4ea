package com.eltator.ivwen.mpcommon.bean.eventbus;

import com.alibaba.fastjson.JSONObject;

/** Unread counts of the user (follow_feed_unread ...), as the server sent them. */
public class UserUnread {
    public JSONObject data;

    public UserUnread(JSONObject data) {
        this.data = data != null ? data : new JSONObject();
    }
}

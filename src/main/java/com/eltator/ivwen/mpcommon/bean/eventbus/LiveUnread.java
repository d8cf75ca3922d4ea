package com.eltator.ivwen.mpcommon.bean.eventbus;

import com.alibaba.fastjson.JSONObject;

/** Unread state of the live tab, as the server sent it. */
public class LiveUnread {
    public JSONObject data;

    public LiveUnread(JSONObject data) {
        this.data = data != null ? data : new JSONObject();
    }
}

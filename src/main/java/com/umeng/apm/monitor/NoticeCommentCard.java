package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

/** A card of the notice list: a notice about a comment on the user's work; b is the notice id, a its data. */
public class NoticeCommentCard {
    public final int b;
    public final JSONObject a;

    public NoticeCommentCard(int id, JSONObject data) {
        this.b = id;
        this.a = data;
    }
}

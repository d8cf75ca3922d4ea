package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

/** A card of the notice list: a notice with its text and the comment it refers to; b is the notice id, a its data. */
public class NoticeTextWithCommentCard {
    public final int b;
    public final JSONObject a;

    public NoticeTextWithCommentCard(int id, JSONObject data) {
        this.b = id;
        this.a = data;
    }
}

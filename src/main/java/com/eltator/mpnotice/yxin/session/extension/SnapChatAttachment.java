package com.eltator.mpnotice.yxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** The attachment of a message that carries a picture that is deleted once read: its fields, as the message's JSON. */
public class SnapChatAttachment implements MsgAttachment {
    private JSONObject data = new JSONObject();

    public SnapChatAttachment() {
    }

    public SnapChatAttachment(JSONObject data) {
        if (data != null) {
            this.data = data;
        }
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toJson(boolean send) {
        return data.toJSONString();
    }
}

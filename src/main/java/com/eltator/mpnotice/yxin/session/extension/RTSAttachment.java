package com.eltator.mpnotice.yxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** The attachment of a message that carries a whiteboard session: its fields, as the message's JSON. */
public class RTSAttachment implements MsgAttachment {
    private JSONObject data = new JSONObject();

    public RTSAttachment() {
    }

    public RTSAttachment(JSONObject data) {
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

package com.eltator.mpnotice.yxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** The attachment of a message that carries a red packet: its fields, as the message's JSON. */
public class RedPacketAttachment implements MsgAttachment {
    private JSONObject data = new JSONObject();

    public RedPacketAttachment() {
    }

    public RedPacketAttachment(JSONObject data) {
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

package com.eltator.mpnotice.yxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.umeng.apm.monitor.bct;

/** The notice that a red packet was opened: who sent it, who opened it. */
public class RedPacketOpenedAttachment implements MsgAttachment {
    private String sendAccount = "";
    private String openAccount = "";
    private String redPacketId = "";

    public RedPacketOpenedAttachment() {
    }

    public RedPacketOpenedAttachment(String sendAccount, String openAccount, String redPacketId) {
        this.sendAccount = sendAccount == null ? "" : sendAccount;
        this.openAccount = openAccount == null ? "" : openAccount;
        this.redPacketId = redPacketId == null ? "" : redPacketId;
    }

    public String getSendAccount() {
        return sendAccount;
    }

    public String getOpenAccount() {
        return openAccount;
    }

    /** The line shown for it, seen from the signed-in account ("你" for oneself). */
    public String getDesc(SessionTypeEnum sessionType, String targetId) {
        String me = bct.a().i();
        String opener = openAccount.equals(me) ? "你" : openAccount;
        String sender = sendAccount.equals(me) ? "你" : sendAccount;
        if (sendAccount.equals(openAccount)) {
            return opener + "领取了自己的红包";
        }
        return opener + "领取了" + sender + "的红包";
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put("sendPacketId", sendAccount);
        data.put("openPacketId", openAccount);
        data.put("redPacketId", redPacketId);
        return data.toJSONString();
    }
}

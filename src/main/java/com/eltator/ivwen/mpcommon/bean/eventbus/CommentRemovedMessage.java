package com.eltator.ivwen.mpcommon.bean.eventbus;

import com.alibaba.fastjson.JSONObject;

/**
 * A comment was deleted from a work. commandId is the deleted comment's id; comment is the top-level comment it
 * belonged to (the same comment when a top-level comment was deleted).
 */
public class CommentRemovedMessage {
    public int worksType;
    public String maskId;
    public long commandId;
    public JSONObject comment;
    /** How many replies went with the comment. */
    public int replyCount;

    public CommentRemovedMessage(int worksType, String maskId, long commandId, JSONObject comment) {
        this.worksType = worksType;
        this.maskId = maskId;
        this.commandId = commandId;
        this.comment = comment != null ? comment : new JSONObject();
    }
}

package com.eltator.ivwen.mpcommon.bean.eventbus;

import com.alibaba.fastjson.JSONObject;

/**
 * A comment was posted on a work (worksType, maskId). commandId is the comment it replies to (0 for a top-level
 * comment); comment holds the new comment's fields (id, content, author, be_reply_author ...).
 */
public class CommentAddedMessage {
    public int worksType;
    public String maskId;
    public long commandId;
    public JSONObject comment;
    /** The comment was written while sharing: the share count goes up as well. */
    public boolean isShare;
    /** The page reloads its comments itself; native lists only update counts. */
    public boolean needJSRefresh;

    public CommentAddedMessage(int worksType, String maskId, long commandId, JSONObject comment) {
        this.worksType = worksType;
        this.maskId = maskId;
        this.commandId = commandId;
        this.comment = comment != null ? comment : new JSONObject();
    }
}

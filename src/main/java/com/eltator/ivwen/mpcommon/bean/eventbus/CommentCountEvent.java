package com.eltator.ivwen.mpcommon.bean.eventbus;

/** The comment count of a work. */
public class CommentCountEvent {
    public String maskId;
    public int commentCount;

    public CommentCountEvent(String maskId, int commentCount) {
        this.maskId = maskId;
        this.commentCount = commentCount;
    }
}

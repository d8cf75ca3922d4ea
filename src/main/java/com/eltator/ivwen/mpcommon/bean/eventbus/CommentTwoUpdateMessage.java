package com.eltator.ivwen.mpcommon.bean.eventbus;

/** A reply was added (isAdd) or removed under a comment of a short-content page. */
public class CommentTwoUpdateMessage {
    public boolean isAdd;
    public int commentCount;

    public CommentTwoUpdateMessage(boolean isAdd, int commentCount) {
        this.isAdd = isAdd;
        this.commentCount = commentCount;
    }
}

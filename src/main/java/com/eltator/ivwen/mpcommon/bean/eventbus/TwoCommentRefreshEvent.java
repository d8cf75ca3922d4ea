package com.eltator.ivwen.mpcommon.bean.eventbus;

/** A reply was added (isAdd) or removed under the top-level comment topId. */
public class TwoCommentRefreshEvent {
    public boolean isAdd;
    public int topId;
    public CommentTowResp.CommentsBean comment;

    public TwoCommentRefreshEvent(boolean isAdd, int topId, CommentTowResp.CommentsBean comment) {
        this.isAdd = isAdd;
        this.topId = topId;
        this.comment = comment;
    }
}

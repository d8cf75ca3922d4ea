package com.eltator.ivwen.mpcommon.bean.eventbus;

/** An article's comment count changed. */
public class CommentUpdateEvent {
    public String articleId;
    public boolean isDelete;
    public int commentCount;

    public CommentUpdateEvent(String articleId, boolean isDelete, int commentCount) {
        this.articleId = articleId;
        this.isDelete = isDelete;
        this.commentCount = commentCount;
    }
}

package com.eltator.ivwen.mpcommon.bean.eventbus;

/** An article's comment count went up (isAdd) or down. */
public class CommentArticleCount {
    public boolean isAdd;
    public int commentCount;

    public CommentArticleCount(boolean isAdd, int commentCount) {
        this.isAdd = isAdd;
        this.commentCount = commentCount;
    }
}

package com.eltator.ivwen.mpcommon.bean.eventbus;

/** A comment's praise state changed (comment.id, comment.praised). */
public class CommentPraiseEvent {
    public Comment comment;

    public CommentPraiseEvent(Comment comment) {
        this.comment = comment;
    }
}

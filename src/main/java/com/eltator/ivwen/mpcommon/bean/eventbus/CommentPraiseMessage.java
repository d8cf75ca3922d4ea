package com.eltator.ivwen.mpcommon.bean.eventbus;

/** A comment's praise state changed on a short-content page (comment.id, comment.praised). */
public class CommentPraiseMessage {
    public Comment comment;
    public long commandId;

    public CommentPraiseMessage(Comment comment) {
        this.comment = comment;
    }
}

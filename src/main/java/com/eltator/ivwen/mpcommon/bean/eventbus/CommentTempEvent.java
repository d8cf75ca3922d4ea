package com.eltator.ivwen.mpcommon.bean.eventbus;

/** The reply just written, shown before the list reloads. */
public class CommentTempEvent {
    public Comment comment;

    public CommentTempEvent(Comment comment) {
        this.comment = comment;
    }
}

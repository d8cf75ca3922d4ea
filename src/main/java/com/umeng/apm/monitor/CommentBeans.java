package com.umeng.apm.monitor;

/**
 * Comment beans of the short-content, course and video comment lists: b_2 is a comment (with replies),
 * a_2 its author; both are the fields of {@link CommentListResult}.
 */
public final class CommentBeans {

    private CommentBeans() {
    }

    public static class b_2 extends VideoCommentResp.VideoCommentInfo {
    }

    public static class a_2 extends CommentListResult.CommentAuthor {
    }
}

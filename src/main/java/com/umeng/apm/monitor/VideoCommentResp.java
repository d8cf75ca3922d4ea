package com.umeng.apm.monitor;

/**
 * Comment beans of the short video comment lists, as {@link CommentListResult}; a video comment can
 * also name the user it answers (at_nickname) and where it was written (ip_location).
 */
public final class VideoCommentResp {

    private VideoCommentResp() {
    }

    public static class Comment2 extends CommentListResult.Comment2 {
    }

    public static class VideoCommentInfo extends CommentListResult.Comment2 {
        private String at_nickname;
        private String ip_location;

        public String getAt_nickname() {
            return at_nickname;
        }

        public void setAt_nickname(String at_nickname) {
            this.at_nickname = at_nickname;
        }

        public String getIp_location() {
            return ip_location;
        }

        public void setIp_location(String ip_location) {
            this.ip_location = ip_location;
        }
    }
}

package com.umeng.apm.monitor;

import java.util.ArrayList;
import java.util.List;

/** The server's answer with the comments of a video. */
public class VideoCommentResBean {
    public List<VideoCommentBean> list = new ArrayList<>();

    /** One comment: its author, the user it replies to (or none), the text, when, and its praise. */
    public static class VideoCommentBean {
        public int id;
        public String content;
        public long create_time;
        public int praise_count;
        public int is_praised;
        public User user;
        public User be_reply_user;
    }

    public static class User {
        public String id;
        public String nickname;
        public String memo_name;
        public String head_img_url;
        /** The user's page (an app link), if the server gives one. */
        public String uri;
    }
}
